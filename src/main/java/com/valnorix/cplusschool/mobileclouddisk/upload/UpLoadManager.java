/*
 * Keeps the in-memory list of upload tasks for the current user and runs them on one shared
 * executor. The list is built from unfinished rows that UploadDataKeeper returns, plus new tasks
 * from addTask. The user id is read from the "UserInfo" preferences at construction and replaced
 * by setUserId, which stores it and rebuilds the list; each rebuild first stops the old tasks.
 * Every task gets the same finish callback, which drops it from the list by task id, and the
 * shared UploadListener under the key "public". Task state is copied into DownloadTask objects so
 * callers can show uploads with the download model.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.db.DownloadDbHelper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上传文件管理类
 */
public class UpLoadManager {
    private Context context;
    private UploadListener listener;
    /**
     * Shared by every task; it is created in initialize, so it is null only until the constructor
     * reaches that call.
     */
    private UploadTask.OnFinishListener taskCallback;
    /**
     * Active tasks; an entry leaves only through the finish callback or when reloadTasks replaces
     * the whole list.
     */
    private ArrayList<UploadTask> tasks;
    private ThreadPoolExecutor executor;
    /**
     * Passed to each new task and, when true, makes tasks added later resumable; see setSuspended.
     */
    private boolean suspended;
    private String userId;
    private SharedPreferences preferences;

    public UpLoadManager(Context context) {
        this.tasks = new ArrayList<>();
        this.taskCallback = null;
        this.suspended = false;
        this.userId = "";
        this.context = context;
        // initialize overwrites the empty userId with the stored one, so it must run after the
        // defaults above are set.
        initialize(context);
    }

    /**
     * Builds a fresh snapshot in list order by copying each task's syncTaskInfo result field by
     * field into a new DownloadTask.
     */
    public ArrayList<DownloadTask> getTaskInfos() {
        ArrayList<DownloadTask> uploadTasks = new ArrayList<DownloadTask>();
        TransferInfo info = null;
        for (int i = 0, len = this.tasks.size(); i < len; ++i) {
            info = this.tasks.get(i).syncTaskInfo();

            DownloadTask uploadTask = new DownloadTask();
            uploadTask.setFileName(info.getFileName());
            uploadTask.setFilePath(info.getFilePath());
            uploadTask.setComplete(true);
            uploadTask.setTaskId(info.getTaskID());
            uploadTask.setFileSize(info.getFileSize());
            uploadTask.setDownLoadSize(info.getDownLoadSize());

            uploadTasks.add(uploadTask);
        }
        return uploadTasks;
    }

    /**
     * Stops only the first task whose id equals taskId; an unknown id does nothing. Since addTask
     * uses the file name as id, two uploads of files with the same name share an id and only the
     * earlier one is reached.
     */
    public void stopTask(String taskId) {
        UploadTask task = null;
        for (int i = 0, jSize = this.tasks.size(); i < jSize; ++i) {
            task = this.tasks.get(i);
            if (task.getTaskId().equals(taskId)) {
                task.stop();
                return;
            }
        }
    }

    /**
     * Stops every task but keeps it in the list, so startAll or startTask can start it again.
     */
    public void pauseAll() {
        UploadTask task = null;
        for (int i = 0, jSize = this.tasks.size(); i < jSize; ++i) {
            task = this.tasks.get(i);
            task.stop();
        }
    }

    private void initialize(Context context) {
        // Three core and three maximum threads, so at most three uploads run at once; more work
        // waits in a queue bounded at 2000. The 30-second keep-alive does not apply to core
        // threads by default.
        this.executor = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue(2000));
        this.taskCallback = new UploadTask.OnFinishListener() {
            @Override
            public void onFinished(String id) {
                for (int i = 0, len = UpLoadManager.this.tasks.size(); i < len; ++i) {
                    UploadTask task = UpLoadManager.this.tasks.get(i);
                    if (task.getTaskId().equals(id)) {
                        // Removing by object and breaking at once keeps the loop from reading past
                        // the shortened list.
                        UpLoadManager.this.tasks.remove(task);
                        break;
                    }
                }
            }
        };
        preferences = this.context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // A missing preference gives an empty string, not null, so reloadTasks takes the per-user
        // query.
        userId = preferences.getString("UserID", "");
        // Runs last because it hands the executor and callback created above to every reloaded
        // task.
        this.reloadTasks(this.context, userId);
    }

    public void startAll() {
        UploadTask task = null;
        for (int i = 0, len = this.tasks.size(); i < len; ++i) {
            task = this.tasks.get(i);
            task.start();
        }
    }

    private void reloadTasks(Context context, String userId) {
        // Old tasks are stopped first, because once the list is replaced nothing here can reach
        // them again.
        this.pauseAll();
        this.tasks = new ArrayList<UploadTask>();
        UploadDataKeeper keeper = new UploadDataKeeper(context);

        //查询所有未完成的上传任务
        ArrayList<TransferInfo> unfinishedInfos = null;
        // A null userId loads unfinished uploads of every user.
        if (userId == null) {
            unfinishedInfos = keeper.queryUnfinished();
        } else {
            unfinishedInfos = keeper.queryUnfinishedByUser(userId);
        }
        if (unfinishedInfos.size() > 0) {
            for (int i = 0, len = unfinishedInfos.size(); i < len; ++i) {
                TransferInfo info = unfinishedInfos.get(i);
                // Reloaded tasks get false as the last argument, unlike addTask which passes true,
                // and they are not started here.
                UploadTask task = new UploadTask(context, info, this.executor, userId,
                        this.suspended, false);
                task.setFinishListener(this.taskCallback);
                // listener may still be null if setListener has not been called; setListener later
                // adds it to every task in the list.
                task.addListener("public", this.listener);
                this.tasks.add(task);
            }
        }
    }

    public void startTask(String taskId) {
        UploadTask task = null;
        for (int i = 0, jSize = this.tasks.size(); i < jSize; ++i) {
            task = this.tasks.get(i);
            if (task.getTaskId().equals(taskId)) {
                task.start();
                return;
            }
        }
    }

    public void setSuspended(boolean suspend) {
        // Only the switch from not suspended to suspended marks existing tasks resumable; clearing
        // the flag leaves them unchanged.
        if (!this.suspended && suspend) {
            for (int i = 0, len = this.tasks.size(); i < len; ++i) {
                this.tasks.get(i).setResumable(true);
            }
        }
        this.suspended = suspend;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        //存储当前用户名
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the stored id is in place before the reload below.
        editor.putString("UserID", userId);
        editor.commit();
        DownloadDbHelper.initUser(userId);
        //重新加载该用户的任务
        this.reloadTasks(context, userId);
    }

    public int addTask(String url, FileInfoBean fileInfoBean) {
        TransferInfo record = new TransferInfo();
        record.setUserID(this.userId);
        record.setDownLoadSize(0L);
        record.setFileSize(fileInfoBean.getContentLength());
        // The file name doubles as the task id that stopTask, startTask and the finish callback
        // match against.
        record.setTaskID(fileInfoBean.getFilename());
        record.setFileName(fileInfoBean.getFilename());
        record.setUrl(url);
        record.setFilePath(fileInfoBean.getFilePath());
        UploadTask task = new UploadTask(this.context, record, this.executor,
                this.userId, this.suspended, true);
        task.setFinishListener(this.taskCallback);
        // The task's resumable flag mirrors the current suspended state.
        if (this.suspended) {
            task.setResumable(true);
        } else {
            task.setResumable(false);
        }
        task.start();
        task.addListener("public", this.listener);
        this.tasks.add(task);
        // Returns 1 on every path.
        return 1;
    }

    /**
     * Reads completed uploads from the database, not from the in-memory list; a null userId
     * returns completed rows of every user.
     */
    public ArrayList<DownloadTask> loadTaskInfos() {
        UploadDataKeeper keeper = new UploadDataKeeper(this.context);
        ArrayList<TransferInfo> records = null;
        if (this.userId == null) {
            records = keeper.queryCompleted();
        } else {
            records = keeper.queryCompletedByUser(this.userId);
        }
        TransferInfo record = null;
        ArrayList<DownloadTask> completedTasks = new ArrayList<DownloadTask>();
        for (int i = 0; i < records.size(); ++i) {
            record = records.get(i);

            DownloadTask completedTask = new DownloadTask();
            completedTask.setFileName(record.getFileName());
            completedTask.setFilePath(record.getFilePath());
            completedTask.setTaskId(record.getTaskID());
            completedTask.setFileSize(record.getFileSize());
            completedTask.setDownLoadSize(record.getDownLoadSize());
            // The stored flag is text; Boolean.parseBoolean gives true only for "true" in any
            // letter case, so null or any other text reads as not complete.
            completedTask.setComplete(Boolean.parseBoolean(record.getDownLoadComplete()));
            completedTask.setCompleteTime(record.getCompleteTime());
            completedTasks.add(completedTask);
        }
        return completedTasks;
    }

    /**
     * Tasks already in the list get the listener here under the "public" key; tasks created later
     * get it in reloadTasks and addTask.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
        for (int i = 0, len = this.tasks.size(); i < len; ++i) {
            this.tasks.get(i).addListener("public", listener);
        }
    }
}
