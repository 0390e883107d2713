/*
 * Runs one file upload as an HTTP PUT on a pool thread and reports its progress to registered
 * listeners. start() posts a start message and submits an UploadWorker. The worker streams the
 * local file from the saved offset and posts pause, progress, failure or success codes to the
 * handler, which calls the matching notify method; each listener gets the snapshot from
 * syncTaskInfo. uploadedBytes, totalSize, retryCount and worker are shared between the worker
 * thread and callers of start/stop. saveProgress stores uploadedBytes through the data keeper only
 * when resumable.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.config.UploadResponse;
import com.valnorix.cplusschool.mobileclouddisk.db.DownloadDbHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepositoryManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 功能：上传任务类
 */
public class UploadTask {
    /**
     * The transfer record; syncTaskInfo writes uploadedBytes and completeTime back into it before
     * each listener call.
     */
    private TransferInfo task;
    /**
     * Non-null while a worker is submitted; start() creates a new worker only when this is null,
     * and the worker clears it when it finishes, succeeds or gives up.
     */
    private UploadWorker worker;
    /**
     * Keyed by tag, so adding a listener under an existing tag replaces the old one.
     */
    private HashMap<String, UploadListener> listeners;
    private boolean uploading;
    private boolean resumable = false;//是否支持断点续传
    private long totalSize = 0L;//文件总大小   大于0文件存在（或文件大小为0）
    private long uploadedBytes = 0L;//已经上传了多大  
    private String completeTime = "";
    private String userId;
    private ThreadPoolExecutor executor;
    private UploadDataKeeper dataKeeper;
    /**
     * Single finish callback, called with the task id after the progress listeners on success.
     */
    private OnFinishListener listener;

    /**
     * Message codes; handleMessage reads only msg.what to pick the notify method.
     */
    private int MSG_START = 0;
    private int MSG_PAUSE = 1;
    private int MSG_PROGRESS = 2;
    private int MSG_FAILED = 3;
    private int MSG_SUCCESS = 4;

    /**
     * Reset by start(); the worker loop runs while this is below maxRetries. Success, cancel and
     * non-resumable failure set it to maxRetries to end the loop. With maxRetries 3, a resumable
     * upload is tried at most three times before MSG_FAILED.
     */
    private int retryCount = 0;//重试次数
    private int maxRetries = 3;//最大重试次数

    /**
     * 构造方法
     *
     * @param task         上传任务
     * @param userId       the user the upload record is kept under
     * @param resumable    是否支持断点续传
     * @param isManulStart 为true时先保存进度
     */
    public UploadTask(Context context, TransferInfo task, ThreadPoolExecutor executor, String userId, boolean resumable, boolean isManulStart) {
        DownloadDbHelper.getInstance();
        this.resumable = resumable;
        this.executor = executor;
        this.userId = userId;
        // Counters start from the stored sizes, so a resumed upload seeks past the bytes already
        // sent.
        totalSize = task.getTotalSize();
        uploadedBytes = task.getCompletedSize();
        this.dataKeeper = new UploadDataKeeper(context);
        listeners = new HashMap<>();
        this.task = task;
        if (isManulStart) {
            saveProgress();//保存进度
        }
    }

    private void notifyStart() {
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners.values()) {
                listener.onTaskStarted(syncTaskInfo());
            }
        }
    }

    private void notifyPause() {
        // Reset before the listeners run, so their snapshot shows 0 completed.
        if (!resumable) {//如果不支持断点续传，那么暂停的时候就从0开始上传
            uploadedBytes = 0L;
        }
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners.values()) {
                listener.onTaskPaused(syncTaskInfo(), resumable);
            }
        }
    }

    private void notifyProgress() {
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners.values()) {
                listener.onTaskProgress(syncTaskInfo(), resumable);
            }
        }
    }

    private void notifyFailed() {
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners.values()) {
                listener.onTaskFailed(syncTaskInfo());
            }
        }
    }

    private void notifySuccess() {
        if (!listeners.isEmpty()) {
            for (UploadListener listener : listeners.values()) {
                listener.onTaskFinished(syncTaskInfo());
            }
        }
        if (listener != null) {
            listener.onFinished(task.getTaskId());
        }
    }

    /**
     * 开始上传，如果是手动开启任务，需要调用此方法
     */
    public void start() {
        // A second start while a worker exists does nothing; the start message is queued before
        // the worker runs, so listeners see it before any progress.
        if (worker == null) {
            retryCount = 0;
            handler.sendEmptyMessage(MSG_START);
            worker = new UploadWorker();
            executor.execute(worker);
        }
    }

    /**
     * Built without a Looper argument, the Handler binds to the looper of the thread constructing
     * this task, so every listener callback runs there rather than on the worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START) {
                notifyStart();
            } else if (msg.what == MSG_PAUSE) {
                notifyPause();
            } else if (msg.what == MSG_PROGRESS) {
                notifyProgress();
            } else if (msg.what == MSG_FAILED) {
                notifyFailed();
            } else if (msg.what == MSG_SUCCESS) {
                notifySuccess();
            }
        }
    };

    class UploadWorker extends Thread {
        private URL url;
        private HttpURLConnection connection;
        private RandomAccessFile file;
        private InputStream inputStream;
        /**
         * Cleared by cancel(); the copy loop reads a chunk before checking it, so after a cancel
         * the chunk just read is dropped, not written.
         */
        private boolean running = true;

        public UploadWorker() {
        }

        /**
         * 开始上传
         */
        public void run() {
            super.run();
            while (retryCount < maxRetries) {
                try {
                    // Nothing left to send: the worker posts one progress message (arg1 is not
                    // read) and ends without a request.
                    if (uploadedBytes == totalSize && totalSize > 0) {//如果已经上传完成，直接结束
                        uploading = false;
                        Message message = new Message();
                        message.what = MSG_PROGRESS;
                        message.arg1 = 100;
                        handler.sendMessage(message);
                        retryCount = maxRetries;
                        worker = null;
                        break;
                    }

                    // Each attempt opens a new connection and fetches the token again.
                    url = new URL(task.getUrl());

                    connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setConnectTimeout(5 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true); // Android's HttpURLConnection sends a PUT body without it; the JVM's (Robolectric) needs it
                    // Chunk length 0 lets HttpURLConnection pick its default size, so the body
                    // streams instead of being held whole in memory.
                    connection
                            .setChunkedStreamingMode(0);
                    connection.setRequestProperty("Connection",
                            "Keep-Alive");// 维持长连
                    connection.setRequestProperty("Content-Type",
                            "application/octet-stream");
                    String token = FileRepositoryManager.getInstance().getRepository().getAuthorization();
                    connection.setRequestProperty("Authorization", token);
                    // A size below 1 means no known total, so openFile decides how to open the
                    // file.
                    if (totalSize<1) {
                        openFile();
                    } else {
                        File targetFile = new File(task.getFilePath());
                        if (targetFile.exists()) {
                            file = new RandomAccessFile(task.getFilePath(), "rwd");
                            // Example: totalSize 5000, uploadedBytes 2048 → read resumes at offset
                            // 2048 and the header is "bytes=2048-".
                            file.seek(uploadedBytes);
                            connection.setRequestProperty("Range", "bytes=" + uploadedBytes + "-");
                        } else {//如果文件不存在从0开始上传
                            // openFile opens the file only when the task's stored completed size
                            // is below 1; saveProgress sets it to 0 here only when resumable.
                            totalSize = 0L;
                            uploadedBytes = 0L;
                            saveProgress();
                            openFile();
                        }
                    }

                    BufferedOutputStream output = new BufferedOutputStream(connection.getOutputStream());
                    byte[] buffer = new byte[1024];
                    int len ;
                    // Progress goes out at most once per 2000 ms, whatever the chunk count; the
                    // last stretch is covered by the success message.
                    long lastProgressTime = System.currentTimeMillis();
                    while ((len = file.read(buffer)) != -1 && running) {
                        output.write(buffer, 0, len);
                        output.flush();
                        uploadedBytes += len;

                        if (System.currentTimeMillis() - lastProgressTime > 2000) {
                            lastProgressTime = System.currentTimeMillis();
                            LogUtils.logError("UploadTask", "长度:" + uploadedBytes);
                            handler.sendEmptyMessage(MSG_PROGRESS);
                        }

                    }
                    // getResponseCode is what completes the exchange and reads the server reply.
                    // Success needs the byte count (or a finished copy when the total is unknown)
                    // and a 2xx status code.
                    if (uploadedBytes == totalSize || (totalSize < 1 && running)) {
                        int code = connection.getResponseCode();
                        // A non-2xx reply clears the count and goes to the catch block, where it
                        // counts as one failed attempt.
                        if (code < 200 || code > 299) {
                            uploadedBytes = 0L;
                            throw new Exception("upload failed, code:" + code);
                        }
                        LogUtils.logError("UploadTask", "任务完成,上传长度为：" + uploadedBytes + ",文件总长度为:" + totalSize + " \ncode:" + code + " \nresponse:" + connection.getResponseMessage());
                        completeTime = "";
                        completeTime = new UploadResponse().getTime();
                        // The record is marked complete under userId before the success message,
                        // so the snapshot listeners get already carries completeTime.
                        dataKeeper.markCompleted(completeTime, userId, task.getTaskId());
                        handler.sendEmptyMessage(MSG_SUCCESS);
                        worker = null;
                        uploading = false;
                    }
                    // Any attempt that reaches here without an exception ends the loop.
                    retryCount = maxRetries;

                } catch (Exception e) {
                    // running false means cancel() ran: no failure is reported and the loop ends.
                    if (running) {
                        // Below the limit the loop tries again, resuming from uploadedBytes as
                        // counted so far; at the limit the offset is saved only when the size is
                        // known.
                        if (resumable) {
                            retryCount++;
                            if (retryCount >= maxRetries) {
                                if (totalSize > 0) {
                                    saveProgress();
                                }
                                executor.remove(worker);
                                worker = null;
                                uploading = false;
                                //添加上传和下载的通知
                                handler.sendEmptyMessage(MSG_FAILED);
                            }
                        } else {
                            // Without resume support there is no retry: progress restarts from 0
                            // and failure is reported at once.
                            uploadedBytes = 0L;
                            retryCount = maxRetries;
                            uploading = false;
                            worker = null;
                            //添加上传和下载的通知
                            handler.sendEmptyMessage(MSG_FAILED);

                        }
                    } else {
                        retryCount = maxRetries;
                    }
                    e.printStackTrace();
                } finally {
                    // Each resource is closed in its own try, so one failing close does not skip
                    // the others; this runs after every attempt.
                    try {
                        if (connection != null)
                            connection.disconnect();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        if (file != null)    file.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * 任务尚无进度时打开本地文件
         */
        private void openFile() throws Exception {
            // Acts only when the task has no stored progress; it reloads totalSize from the task
            // and saves progress unless cancelled.
            if (task.getCompletedSize() < 1) {
                file = new RandomAccessFile(task.getFilePath(), "rwd");
                totalSize = task.getTotalSize();
                file.seek(totalSize);
                if (running) {
                    saveProgress();//保存进度
                }
            }
        }

        /**
         * 取消上传
         */
        public void cancel() {
            // Called from stop() on the caller's thread while the copy loop may still be running;
            // the flags end the loop after its current chunk.
            running = false;
            retryCount = maxRetries;
            if (totalSize > 0) {
                saveProgress();//保存进度
            }
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /**
     * 获取任务Id
     *
     * @return 任务Id
     */
    public String getTaskId() {
        return task.getTaskId();
    }

    /**
     * 是否支持断点续传
     *
     * @param resumable 是否支持断点续传
     */
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * 保存上传进度
     */
    private void saveProgress() {
        // Does nothing when not resumable; otherwise copies uploadedBytes into the task before
        // storing it.
        if (resumable) {
            task.setCompletedSize(uploadedBytes);
            dataKeeper.saveRecord(task);
        }
    }

    /**
     * 停止上传任务
     */
    public void stop() {
        if (worker != null) {
            worker.cancel();
            // ThreadPoolExecutor.remove takes the worker out only if it is still queued; a running
            // worker stops through its running flag. Clearing the field lets start() submit a new
            // worker.
            executor.remove(worker);
            worker = null;
        }
    }

    /**
     * 添加进度监听
     *
     * @param tag      监听标记
     * @param listener 进度监听
     */
    public void addListener(String tag, UploadListener listener) {
        // A null listener removes the tag's entry instead of storing null.
        if (listener == null) {
            removeListener(tag);
        } else {
            listeners.put(tag, listener);
        }
    }

    public void setFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 删除进度监听
     *
     * @param tag 监听标记
     */
    public void removeListener(String tag) {
        if (listeners.containsKey(tag)) {
            listeners.remove(tag);
        }
    }

    public interface OnFinishListener {
        void onFinished(String taskId);
    }

    /**
     * 同步获取任务信息
     *
     * @return 任务信息
     */
    public TransferInfo syncTaskInfo() {
        LogUtils.logError("completeTime", "" + completeTime);
        // Updates and returns the same task object, so every listener receives that one shared
        // instance.
        task.setCompletedSize(uploadedBytes);
        task.setCompleteTime(completeTime);
        return task;
    }
}
