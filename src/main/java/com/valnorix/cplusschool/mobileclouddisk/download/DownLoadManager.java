/*
 * Queues downloads on a fixed pool of three threads and relays their events to listeners on the
 * main thread. addTask stores a TransferInfo in infos and a DownloadTask row in tasks, both keyed
 * by task id, and starts the task unless suspended. startTask wraps the info in a DownloadWorker
 * registered in workers, so one id never runs twice. The worker streams the URL into the local
 * file while updating the shared TransferInfo, and reports through post, which removes finished
 * workers and fans each event out. Finished downloads are saved to the record database, and
 * getCompletedTasks rebuilds rows for the current user from there.
 */
package com.valnorix.cplusschool.mobileclouddisk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.config.UploadResponse;
import com.valnorix.cplusschool.mobileclouddisk.db.DownloadDbHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DownDataKeeper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;
import com.valnorix.cplusschool.mobileclouddisk.repository.FileRepositoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载文件管理类: 下载队列(最多3个同时下载), 进度与结果在主线程回调给监听
 */
public class DownLoadManager {
    /**
     * Every listener callback and every removal of a finished worker goes through this main-looper
     * handler, so listeners may touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Core and maximum size are both 3 and the queue is unbounded, so at most three downloads run
     * at once and the rest wait in FIFO order; the keep-alive applies only to threads above core
     * size, and there are none.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Rows for the transfer list in insertion order; getTasks and getTaskInfos both return this
     * same list object.
     */
    private final ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Task id to the TransferInfo the worker writes into; listeners receive this same object, so
     * they read live sizes and speed.
     */
    private final Map<String, TransferInfo> infos = new HashMap<>();
    /**
     * Task id to the worker that is queued or running; an entry here is what blocks a second
     * start. Entries leave through stopTask, or on the main thread after success or error.
     */
    private final Map<String, DownloadWorker> workers = new HashMap<>();
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final DownDataKeeper dataKeeper;
    /**
     * Stamped onto each new TransferInfo and used to query completed records; stays empty until
     * setUserId runs.
     */
    private String userId = "";
    private boolean suspended;

    public DownLoadManager(Context context) {
        dataKeeper = new DownDataKeeper(context);
    }

    /**
     * Call before addTask so new infos and saved records carry the right user; the id is also
     * passed to DownloadDbHelper.initUser.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        DownloadDbHelper.initUser(userId);
    }

    /** 挂起时新加的任务不立即开始, 由 startAll/startTask 开始 */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * 下载界面的监听: 新打开的界面的监听取代之前的(已关闭的界面不再拿走完成的任务), 如上传管理的 setListener
     */
    public void addListener(DownloadListener listener) {
        // Clearing first keeps at most one listener, so adding the same listener twice still
        // leaves one entry.
        listeners.clear();
        listeners.add(listener);
    }

    /** 加入下载队列; 同一任务已在队列中时不再加入 */
    public void addTask(String taskId, String url, String fileName, String localPath) {
        // The duplicate check looks only at the in-memory list; records of finished downloads in
        // the database are not consulted.
        for (DownloadTask task : tasks) {
            if (task.getTaskId().equals(taskId)) {
                return;
            }
        }
        TransferInfo info = new TransferInfo();
        info.setUserID(userId);
        info.setTaskID(taskId);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(localPath);
        // The row and the info are separate objects; the worker writes progress only into the
        // info, which is what listeners receive.
        infos.put(taskId, info);

        DownloadTask task = new DownloadTask();
        task.setTaskId(taskId);
        task.setFileName(fileName);
        task.setFilePath(localPath);
        task.setFileUrl(url);
        tasks.add(task);
        // While suspended the task just waits in the list until startAll or startTask is called.
        if (!suspended) {
            startTask(taskId);
        }
    }

    public ArrayList<DownloadTask> getTasks() {
        return tasks;
    }

    public ArrayList<DownloadTask> getTaskInfos() {
        return tasks;
    }

    /** 当前用户已完成的下载(来自记录库) */
    public ArrayList<DownloadTask> getCompletedTasks() {
        // Rebuilt from the database on every call and marked complete, so records saved in earlier
        // sessions appear too.
        ArrayList<DownloadTask> completed = new ArrayList<>();
        for (TransferInfo info : dataKeeper.queryCompletedByUser(userId)) {
            DownloadTask task = new DownloadTask();
            task.setTaskId(info.getTaskID());
            task.setFileName(info.getFileName());
            task.setFilePath(info.getFilePath());
            task.setFileUrl(info.getUrl());
            task.setFileSize(info.getFileSize());
            task.setDownloadedSize(info.getDownLoadSize());
            task.setComplete(true);
            task.setCompleteTime(info.getCompleteTime());
            completed.add(task);
        }
        return completed;
    }

    public void startAll() {
        // Tasks that already have a worker are skipped by the check in startTask, so calling this
        // repeatedly starts nothing twice.
        for (DownloadTask task : tasks) {
            startTask(task.getTaskId());
        }
    }

    public void startTask(String taskId) {
        TransferInfo info = infos.get(taskId);
        // Unknown ids and ids that already have a worker are ignored, so a double tap cannot start
        // two workers writing one file.
        if (info == null || workers.containsKey(taskId)) {
            return;
        }
        for (DownloadTask task : tasks) {
            if (task.getTaskId().equals(taskId)) {
                task.setRunning(true);
            }
        }
        DownloadWorker worker = new DownloadWorker(info);
        workers.put(taskId, worker);
        // When all three threads are busy the worker waits in the executor queue, from which
        // stopTask can still remove it.
        executor.execute(worker);
    }

    public void stopTask(String taskId) {
        // Removing from the map first lets startTask create a fresh worker for the same id
        // straight away.
        DownloadWorker worker = workers.remove(taskId);
        if (worker != null) {
            // A running worker sees the cleared flag at its next loop check and reports a stop; a
            // worker still queued is pulled from the executor and reports nothing.
            worker.running = false;
            executor.remove(worker);
        }
    }

    /**
     * Called from worker threads; the info is passed by reference, so a callback may see values
     * written after the event was posted.
     */
    private void post(final TransferInfo info, final int event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only success and error free the id here; a stopped worker was already removed by
                // stopTask.
                if (event == EVENT_SUCCESS || event == EVENT_ERROR) {
                    workers.remove(info.getTaskID());
                }
                // Iterating over a copy lets a listener call addListener from inside a callback
                // without breaking the loop.
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    if (event == EVENT_START) {
                        listener.onStart(info);
                    } else if (event == EVENT_PROGRESS) {
                        // Progress is always reported with userInvisible false.
                        listener.onProgress(info, false);
                    } else if (event == EVENT_SUCCESS) {
                        listener.onSuccess(info);
                    } else if (event == EVENT_STOP) {
                        // Every stop is reported as manual, including a failure that happened
                        // after stopTask.
                        listener.onStop(info, true);
                    } else {
                        listener.onError(info);
                    }
                }
            }
        });
    }

    /**
     * Event codes for post; any value other than 0 to 3 is dispatched as an error.
     */
    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;
    private static final int EVENT_SUCCESS = 2;
    private static final int EVENT_STOP = 3;
    private static final int EVENT_ERROR = 4;

    /** 一个文件的下载: 已有部分时用 Range 续传 */
    private class DownloadWorker implements Runnable {
        private final TransferInfo info;
        /**
         * Volatile because stopTask clears it on the caller's thread while the read loop checks it
         * on a pool thread.
         */
        private volatile boolean running = true;

        DownloadWorker(TransferInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                // Posted before any network work, so listeners see a start even when the
                // connection then fails.
                post(info, EVENT_START);
                File file = new File(info.getFilePath());
                file.getParentFile().mkdirs();
                // Resumes only when the file on disk is exactly as long as the recorded progress:
                // 4096 bytes on disk with downLoadSize 4096 gives start 4096, while any mismatch
                // gives 0 and the file is rewritten. A new info has downLoadSize 0, so a first run
                // starts at 0.
                long start = file.exists() && file.length() == info.getDownLoadSize() ? info.getDownLoadSize() : 0L;

                connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                connection.setConnectTimeout(5 * 1000);
                connection.setReadTimeout(10 * 1000);
                // The Authorization header comes from the current file repository.
                connection.setRequestProperty("Authorization", FileRepositoryManager.getInstance().getRepository().getAuthorization());
                if (start > 0) {
                    // Open-ended range asking for everything from the offset, e.g. "bytes=4096-".
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = connection.getResponseCode();
                // Any status but 200 or 206 lands in the catch block and ends as an error, or as a
                // stop if stopTask ran meanwhile.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new java.io.IOException("HTTP " + code + " " + info.getUrl());
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // A 200 means the server sent the whole file despite the range, so the local
                    // file is rewritten from the start.
                    start = 0L;
                }
                // The content length counts only the bytes still to come, so the total is offset
                // plus remainder: start 4096 with 6000 remaining gives 10096.
                info.setFileSize(start + connection.getContentLength());
                info.setDownLoadSize(start);

                InputStream input = connection.getInputStream();
                // Appends only when resuming; otherwise the file is truncated.
                FileOutputStream output = new FileOutputStream(file, start > 0);
                byte[] buffer = new byte[8192];
                int len;
                long begin = System.currentTimeMillis();
                long lastProgress = begin;
                try {
                    // The flag is checked before each read, so a stop takes effect after at most
                    // one 8 KB buffer or one read timeout.
                    while (running && (len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                        info.setDownLoadSize(info.getDownLoadSize() + len);
                        long now = System.currentTimeMillis();
                        // Average bytes per second over this run only; Math.max keeps the divisor
                        // at least 1 ms. E.g. 512000 new bytes after 2000 ms gives 256000.
                        info.setSpeed((info.getDownLoadSize() - start) * 1000 / Math.max(1, now - begin));
                        // Throttles progress events to at most one per 500 ms so the main thread
                        // is not flooded.
                        if (now - lastProgress > 500) {
                            lastProgress = now;
                            post(info, EVENT_PROGRESS);
                        }
                    }
                } finally {
                    output.close();
                    input.close();
                }
                // A cleared flag means stopTask ended the loop; the partial file and downLoadSize
                // stay, so a later startTask on the same info can resume.
                if (!running) {
                    post(info, EVENT_STOP);
                    return;
                }
                // A last progress event so listeners see the final size even if the latest
                // throttled update was skipped.
                post(info, EVENT_PROGRESS);
                info.setDownLoadComplete("true");
                info.setCompleteTime(new UploadResponse().getTime());
                // Saved on the worker thread before the success event is posted, so
                // getCompletedTasks called from onSuccess already finds the record.
                dataKeeper.saveCompleted(info);
                post(info, EVENT_SUCCESS);
            } catch (Exception e) {
                LogUtils.logError("DownLoadManager", e.toString());
                // Failures after stopTask are reported as a stop rather than an error.
                post(info, running ? EVENT_ERROR : EVENT_STOP);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
