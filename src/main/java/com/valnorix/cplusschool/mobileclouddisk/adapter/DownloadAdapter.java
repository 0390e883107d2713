/*
 * Shows the running download tasks as list rows and lets the user start or stop each one from its
 * circular progress button. The task list comes from the download manager at construction. A
 * listener registered with that manager finds the matching task by taskId whenever a download
 * reports progress, an error or success, updates it and repaints the list. On success the task
 * leaves the list and goes to the supplied Handler. Tapping a row's button goes through
 * toggleTask, which flips the task's running flag and asks the manager to start or stop it.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadListener;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.DownDataKeeper;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;
import com.valnorix.cplusschool.widget.ButtonCircleProgressBar;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

/**
 * @Description: 网盘文件下载界面的适配器
 */

public class DownloadAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Shared by every getView call and reassigned on each bind, so it only holds the row being
     * bound at that moment.
     */
    DownloadViewHolder holder = null;
    // 正在下载的任务
    private ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    // 已经完成的任务
    private ArrayList<DownloadTask> completedTasks = new ArrayList<DownloadTask>();
    private DownLoadManager downLoadManager;
    private Handler handler;

    public DownloadAdapter(Context context, DownLoadManager downLoadManager, Handler handler) {
        this.context = context;
        this.downLoadManager = downLoadManager;
        this.handler = handler;
        new DownDataKeeper(context);
        // The manager's list replaces the empty list created at the field, and the listener
        // callbacks below search and edit this list.
        tasks = downLoadManager.getTasks();

        // The listener is registered on every construction; the manager keeps only the newest
        // adapter's, so a closed screen's adapter no longer takes the finished tasks.
        this.downLoadManager.addListener(new DownloadTaskListener());
        // Kept only so getCompletedTasks can return it; these tasks are never shown as rows.
        completedTasks = downLoadManager.getCompletedTasks();
    }

    @Override
    public int getCount() {
        // Only unfinished tasks count as rows, so a task drops out of the list once onSuccess
        // removes it.
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with no parent, so the layout's root params are not applied; the holder is
            // stored as the tag for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.webdav_download_list_item, null);
            holder = new DownloadViewHolder();
            holder.fileName = (TextView) view.findViewById(R.id.tv_file_name);
            holder.fileSize = (TextView) view.findViewById(R.id.tv_file_size);
            holder.fileRate = (TextView) view.findViewById(R.id.tv_files_rate);
            holder.progressBar = (ButtonCircleProgressBar) view.findViewById(R.id.progress_bar);
            view.setTag(holder);
        } else {
            // Get holder back...much faster than inflate
            holder = (DownloadViewHolder) view.getTag();
        }
        holder.fileName.setText(tasks.get(i).getFileName());
        // Shows downloaded over total size in readable units, such as "1.5 MB/3.0 MB".
        holder.fileSize.setText(Formatter.formatFileSize(context, tasks.get(i).getDownloadedSize())+"/"+ Formatter.formatFileSize(context, tasks.get(i).getTotalSize()));
        holder.fileRate.setText(tasks.get(i).getProgress() + "%");
        holder.progressBar.setProgress(tasks.get(i).getProgress());
        LogUtils.logError("DownloadAdapter",tasks.get(i).isRunning()+"");
        // The button shows Starting while the task runs and End otherwise, so it reflects the flag
        // that toggleTask and onError set.
        if (tasks.get(i).isRunning()){
            holder.progressBar.setStatus(ButtonCircleProgressBar.Status.Starting);
        } else {
            holder.progressBar.setStatus(ButtonCircleProgressBar.Status.End);
        }
        // A new listener is attached on every bind and holds the row index from this bind.
        holder.progressBar.setOnClickListener(new MyOnClickListener(i));
        return view;
    }

    /**
     * Callbacks search whatever list was set last, so tasks in a replaced list no longer get
     * progress updates.
     */
    public void setTasks(ArrayList<DownloadTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public ArrayList<DownloadTask> getCompletedTasks() {
        return completedTasks;
    }

    /**
     * The local running flag changes before the manager is called, so the next repaint shows the
     * new button status right away. The position must be a valid index in tasks.
     */
    public void toggleTask(int position) {
        if (!tasks.get(position).isRunning()) {
            tasks.get(position).setRunning(true);
            downLoadManager.startTask(tasks.get(position).getTaskId());
        } else {
            tasks.get(position).setRunning(false);
            downLoadManager.stopTask(tasks.get(position).getTaskId());
        }
        notifyDataSetChanged();
    }
    /**
     * 任务下載回调
     */
    private class DownloadTaskListener implements DownloadListener {
        /**
         * Start and stop events are only logged; the row state comes from toggleTask and onError.
         */
        @Override
        public void onStop(TransferInfo taskInfo, boolean isManuallyStopped) {
            LogUtils.logError("onStop", taskInfo.toString());
        }

        @Override
        public void onStart(TransferInfo taskInfo) {
            LogUtils.logError("onStart", taskInfo.toString());
        }

        @Override
        public void onSuccess(TransferInfo taskInfo) {
            LogUtils.logError("onSuccess", taskInfo.toString());
            // Searches by taskId; if no task matches, for example one already removed, nothing is
            // sent and nothing repaints.
            DownloadTask finishedTask=null;
            for(DownloadTask downloadTask:tasks){
                if(downloadTask.getTaskId().equals(taskInfo.getTaskId())){
                    finishedTask=downloadTask;
                    break;
                }
            }
            if(finishedTask!=null){
                // The task is removed first so that the repaint below drops its row. The final
                // sizes, speed and time are then copied onto it for the Handler's receiver.
                tasks.remove(finishedTask);
                finishedTask.setTotalSize(taskInfo.getTotalSize());
                finishedTask.setDownloadedSize(taskInfo.getDownloadedSize());
                finishedTask.setSpeed(taskInfo.getSpeed());
                finishedTask.setTime(taskInfo.getTime());
                LogUtils.logError("taskInfo",finishedTask.toString());
                // The finished task travels as the message object, under a fixed what code.
                Message message =new Message();
                message.what=101121;
                message.obj=finishedTask;
                handler.sendMessage(message);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError(TransferInfo taskInfo) {
            LogUtils.logError("onError", taskInfo.toString());
            for(DownloadTask downloadTask:tasks){
                if(downloadTask.getTaskId().equals(taskInfo.getTaskId())){
                    // Clearing the flag makes the row show End, and a later tap goes through
                    // toggleTask's start branch.
                    downloadTask.setRunning(false);
                    notifyDataSetChanged();
                    break;
                }
            }

        }

        @Override
        public void onProgress(TransferInfo taskInfo, boolean userInvisible) {
            LogUtils.logError("onProgress", taskInfo.toString());
            for(DownloadTask downloadTask:tasks){
                if(downloadTask.getTaskId().equals(taskInfo.getTaskId())){
                    // Only the sizes are copied; getView reads them and the task's progress again
                    // on repaint.
                    downloadTask.setDownloadedSize(taskInfo.getDownloadedSize());
                    downloadTask.setTotalSize(taskInfo.getTotalSize());
                    notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    // ViewHolder静态类
    private static class DownloadViewHolder {
        private TextView fileName;
        private TextView fileSize;
        private TextView fileRate;
        private ButtonCircleProgressBar progressBar;
    }
    class MyOnClickListener implements View.OnClickListener{
        /**
         * The row index is fixed when the listener is built and is passed to toggleTask on click.
         */
        int position=0;
        public MyOnClickListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View view) {
            toggleTask(position);
        }
    }

}
