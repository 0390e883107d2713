/*
 * Shows upload tasks from an upload manager with live progress, and lets the user pause or resume
 * each task by tapping its progress bar. The constructor takes the manager's task list, registers
 * a listener that updates matching tasks by task id and refreshes the list, and keeps completed
 * tasks loaded from storage in a separate list. When a task finishes, it is removed from the shown
 * list and sent to the given Handler as an ADD_TASK_MESSAGE whose obj is the task. Taps go through
 * toggleTask, which flips the task's running flag and starts or stops the task in the manager.
 */
package com.valnorix.cplusschool.mobileclouddisk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.download.dbcontrol.bean.TransferInfo;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListUploadFragment;
import com.valnorix.cplusschool.mobileclouddisk.upload.UpLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadListener;
import com.valnorix.cplusschool.widget.ButtonCircleProgressBar;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

public class UploadAdapter extends BaseAdapter {

    private Context context = null;
    private UpLoadManager uploadManager;
    /**
     * One holder field is shared by all rows; getView reassigns it on every call before use, so it
     * only refers to the row being bound.
     */
    ViewHolder viewHolder = null;
    private ArrayList<DownloadTask> items = new ArrayList<DownloadTask>();
    private Handler handler;
    private ArrayList<DownloadTask> completedTasks = new ArrayList<DownloadTask>();

    public UploadAdapter(Context context, UpLoadManager uploadManager, Handler handler) {
        this.context = context;
        this.uploadManager = uploadManager;
        this.handler = handler;
        this.items = uploadManager.getTaskInfos();
        // Registering the listener here means manager callbacks update items from the moment the
        // adapter exists.
        uploadManager.setListener(new UploadTaskListener());
        // Completed tasks loaded from storage are kept apart from the list that is shown. They are
        // only handed out through getCompletedTasks.
        completedTasks = uploadManager.loadTaskInfos();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.webdav_download_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_file_transfer_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
            viewHolder.size = (TextView) convertView.findViewById(R.id.tv_file_size);
            viewHolder.rate = (TextView) convertView.findViewById(R.id.tv_files_rate);
            viewHolder.progressBar = (ButtonCircleProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Image files show a thumbnail from the task's file URL, with a placeholder image while
        // loading and on error; other files show the fixed document icon.
        if (FileUtils.isImageFile(items.get(position).getFileName())) {
            String imageUrl = items.get(position).getFileUrl();
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
            requestBuilder.apply(new RequestOptions().error(R.mipmap.zhanwei).placeholder(R.mipmap.zhanwei));
            requestBuilder.into(viewHolder.icon);
        } else {
            Glide.with(context).load(R.mipmap.webdav_wendang).into(viewHolder.icon);
        }
        viewHolder.name.setText(items.get(position).getFileName());
        viewHolder.size.setText(Formatter.formatFileSize(context, items.get(position).getCompletedSize()) + "/" +
                Formatter.formatFileSize(context,
                        items.get(position).getTotalSize()
                ));
        // Progress is used as a percentage: a value of 40 shows "40%" in the rate text and sets
        // the circular bar to 40.
        viewHolder.rate.setText(items.get(position).getProgress() + "%");
        viewHolder.progressBar.setProgress(items.get(position).getProgress());
        LogUtils.logError("UploadAdapter", items.get(position).isRunning() + "");
        // The bar's status follows the task's running flag, Starting while running and End
        // otherwise, so it updates on the next bind after toggleTask or a failure changes the
        // flag.
        if (items.get(position).isRunning()) {
            viewHolder.progressBar.setStatus(ButtonCircleProgressBar.Status.Starting);
        } else {
            viewHolder.progressBar.setStatus(ButtonCircleProgressBar.Status.End);
        }
        // A new listener is set on each bind with the current position, so a recycled bar toggles
        // the task it now shows, not the one it showed before.
        viewHolder.progressBar.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView size;
        private TextView rate;
        private ButtonCircleProgressBar progressBar;
    }

    /**
     * Replaces the shown list and redraws at once; the listener's lookups by task id then search
     * the new list.
     */
    public void setItems(ArrayList<DownloadTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the list loaded from storage in the constructor; tasks removed by onTaskFinished are
     * not added to it here.
     */
    public ArrayList<DownloadTask> getCompletedTasks() {
        return completedTasks;
    }

    private class UploadTaskListener implements UploadListener {
        @Override
        public void onTaskFailed(TransferInfo taskInfo) {
            LogUtils.logError("onError", taskInfo.toString());
            for (DownloadTask item : items) {
                if (item.getTaskId().equals(taskInfo.getTaskId())) {
                    item.setRunning(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onTaskPaused(TransferInfo taskInfo, boolean resumable) {
            LogUtils.logError("onStop", taskInfo.toString());
        }

        @Override
        public void onTaskStarted(TransferInfo taskInfo) {
            LogUtils.logError("onStart", taskInfo.toString());
        }

        @Override
        public void onTaskProgress(TransferInfo taskInfo, boolean resumable) {
            LogUtils.logError("onProgress", taskInfo.toString());
            // Copies progress and completed size onto the first shown task with the same id and
            // redraws; events for ids that are not in items change nothing.
            for (DownloadTask item : items) {
                if (item.getTaskId().equals(taskInfo.getTaskId())) {
                    item.setProgress(taskInfo.getProgress());
                    item.setCompletedSize(taskInfo.getCompletedSize());
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onTaskFinished(TransferInfo taskInfo) {
            LogUtils.logError("onSuccess", taskInfo.toString());
            // On finish, the task leaves the shown list, takes its final size, progress and time,
            // and is passed to the handler.
            for (DownloadTask item : items) {
                if (item.getTaskId().equals(taskInfo.getTaskId())) {
                    items.remove(item);
                    item.setCompletedSize(taskInfo.getCompletedSize());
                    item.setProgress(taskInfo.getProgress());
                    item.setTime(taskInfo.getTime());
                    LogUtils.logError("taskInfo", item.toString());
                    Message message = new Message();
                    message.what = FileListUploadFragment.ADD_TASK_MESSAGE;
                    message.obj = item;
                    handler.sendMessage(message);
                    notifyDataSetChanged();
                    // Leaving the loop right after items.remove is needed, because continuing a
                    // for-each over an ArrayList after removing from it can throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 暂停/开始任务
     *
     * @param position
     */
    public void toggleTask(int position) {
        // The local running flag is set before the manager call, so the redraw triggered by
        // notifyDataSetChanged already shows the new status.
        if (!items.get(position).isRunning()) {
            items.get(position).setRunning(true);
            uploadManager.startTask(items.get(position).getTaskId());
        } else {
            items.get(position).setRunning(false);
            uploadManager.stopTask(items.get(position).getTaskId());
        }
        notifyDataSetChanged();
    }

    class MyOnClickListener implements View.OnClickListener {
        int position;

        public MyOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            toggleTask(position);
        }
    }
}
