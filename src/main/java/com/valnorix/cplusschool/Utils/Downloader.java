/*
 * Each start call spawns a new thread that streams the response body into filePath, creating the
 * parent folders first. It reports to the listener at each step. Listener code runs on that thread
 * and must move to the UI thread itself before touching views.
 */
package com.valnorix.cplusschool.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file to a local path on its own thread, telling the listener the progress (percent)
 * and the finished file; the listener is called on the download thread.
 */
public class Downloader {
    private final String url;
    private final String filePath;
    /**
     * Not volatile and read from the download thread; set it before start so the thread is sure to
     * see it.
     */
    private DownloadListener listener;

    public interface DownloadListener {
        void onProgress(int progress);

        void onDownloadCompleted(File file);

        /**
         * Handling failure is optional; a listener that doesn't override this method hears nothing
         * when the download fails.
         */
        default void onDownloadFailed(Exception e) {
        }
    }

    public Downloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // This is -1 when the server sends no length; every percent then computes to 0, so the
            // listener sees only 0 and the final 100.
            long total = connection.getContentLength();
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An HTTP error status makes getInputStream throw before the file is opened, so no
            // file is written.
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Progress is reported only when the whole percent changes: with 200,000 bytes in
                // total, a first read of 8,192 bytes gives 4.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent && listener != null) {
                    lastPercent = percent;
                    listener.onProgress(percent);
                }
            }
            out.close();
            // Clearing out marks the file as complete, since the catch below deletes the file only
            // while out is still set.
            out = null;
            in.close();
            if (listener != null) {
                // 100 is sent even when the length was unknown or 100 was already reported.
                listener.onProgress(100);
                listener.onDownloadCompleted(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
                new File(filePath).delete();
            }
            if (listener != null) {
                listener.onDownloadFailed(e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
