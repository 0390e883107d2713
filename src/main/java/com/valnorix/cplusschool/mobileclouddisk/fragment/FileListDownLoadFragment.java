package com.valnorix.cplusschool.mobileclouddisk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.mobileclouddisk.adapter.DownloadAdapter;
import com.valnorix.cplusschool.mobileclouddisk.adapter.DownloadAdapter2;
import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.download.DownLoadService;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.db.DownloadDbHelper;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.model.SelectedFiles;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载监控
 */
public class FileListDownLoadFragment extends Fragment {

    private Activity activity;
    private ListViewInScrollView nowDownloadList;
    private TextView loadingCountView;
    private TextView finishCountView;
    private ListViewInScrollView finishDownloadList;


    private DownloadAdapter downloadAdapter = null;


    private DownLoadManager downloadManager;


    private DownloadAdapter2 finishedAdapter;
    private ArrayList<DownloadTask> finishedTasks = new ArrayList<DownloadTask>();

    /**
     * Handles two kinds of message. 101121 carries a finished DownloadTask; any other "what" is a
     * poll for the download service, re-sent every 50 ms until the service instance exists or the view is
     * destroyed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101121 is expected to come from DownloadAdapter, which gets this handler at
            // construction, with msg.obj set to the finished DownloadTask.
            if (msg.what == 101121) {
                //下载完成的任务
                DownloadTask taskInfo = (DownloadTask) msg.obj;
                // finishedTasks is the same list given to finishedAdapter, so adding here and
                // notifying is enough to refresh the finished list. A file downloaded again is
                // listed once, as the finished records keep one per task id.
                for (int i = finishedTasks.size() - 1; i >= 0; i--) {
                    if (finishedTasks.get(i).getTaskId().equals(taskInfo.getTaskId())) {
                        finishedTasks.remove(i);
                    }
                }
                finishedTasks.add(taskInfo);
                finishedAdapter.notifyDataSetChanged();
                loadingCountView.setText("(" + downloadAdapter.getCount() + ")");
                finishCountView.setText("(" + finishedTasks.size() + ")");
            } else {
                // 如果有，就获取downloadManager
                downloadManager = DownLoadService.getInstance();
                // A null instance means the service has not been created yet, so start it and poll
                // again, until getInstance returns non-null or onDestroyView stops it.
                if (downloadManager == null) {
                    //打开下载的后台服务
                    activity.startService(new Intent(activity, DownLoadService.class));
                    // 启动后相应很快也没关系，因为后台服务的启动需要一点时间，这里发个延迟消息，确保后台启动起来了
                    handler.sendEmptyMessageDelayed(1, 50);
                } else {
                    // The user id comes from preferences and falls back to "admin" when ROLE_ID
                    // was never stored.
                    String curUserId = new SharePreferenceUtils(activity).getString("ROLE_ID", "admin");

                    downloadManager.setUserId(curUserId);
                    // The manager is suspended while tasks are added, and startAll at the end of
                    // loadDownloadTasks starts them together.
                    downloadManager.setSuspended(true);
                    downloadAdapter = new DownloadAdapter(activity, downloadManager, handler);

                    nowDownloadList.setAdapter(downloadAdapter);

                    // This replaces the field's initial empty list with the adapter's completed
                    // tasks. Later additions and click lookups must use this same list.
                    finishedTasks = downloadAdapter.getCompletedTasks();
                    finishedAdapter = new DownloadAdapter2(activity, finishedTasks);
                    finishDownloadList.setAdapter(finishedAdapter);

                    loadDownloadTasks();
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webdav_file_list_download, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The static selection is cleared when the view goes away, so the same files are not
        // queued again the next time the view is built. The polling stops too: a closed screen's
        // tab would build an adapter whose listener replaces the open screen's in the manager.
        SelectedFiles.files.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void bindListeners() {
        nowDownloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                downloadAdapter.toggleTask(postion);
            }
        });
        finishDownloadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The position indexes finishedTasks, which is the list backing finishedAdapter,
                // so the two stay aligned.
                String filePath = finishedTasks.get(postion).getFilePath();
                FileUtils.openFile(activity, filePath);

            }
        });

    }

    private void initViews(View view) {
        // The first poll is posted before the views are looked up. This works because the message
        // runs on this thread's looper only after initViews returns.
        handler.sendEmptyMessageDelayed(1, 50);
        loadingCountView = ((TextView) view.findViewById(R.id.tv_loading_number));
        finishCountView = ((TextView) view.findViewById(R.id.tv_load_finish_number));
        nowDownloadList = (ListViewInScrollView) view.findViewById(R.id.lv_now_download);
        finishDownloadList = (ListViewInScrollView) view.findViewById(R.id.lv_finish_download);

        nowDownloadList.setFocusable(false);
        finishDownloadList.setFocusable(false);

        bindListeners();
    }

    /**
     * Queues every file in SelectedFiles.files into the download directory, then shows the counts
     * and starts all tasks. It runs only once a manager exists.
     */
    private void loadDownloadTasks() {
        List<FileInfoBean> downloadingList = SelectedFiles.files;

        for (int i = 0; i < downloadingList.size(); i++) {
            FileInfoBean fileInfoBean = downloadingList.get(i);
            String downloadDir = DownloadDbHelper.getDownloadDir();
            // The file keeps its name, below the folders it is in on the cloud disk, so two files of
            // one name from two folders get two local paths.
            String remotePath = fileInfoBean.getFilePath();
            String localPath = downloadDir + "/" + remotePath.substring(CloudConfig.webdavRootUrl.length(),
                    remotePath.lastIndexOf("/") + 1) + fileInfoBean.getFilename();
            // Names that resolve outside the download directory, such as "../x", are skipped
            // rather than written elsewhere.
            if (!isInsideDir(downloadDir, localPath)) {
                continue;
            }
            DownloadTask task = new DownloadTask();
            task.setFileName(fileInfoBean.getFilename());

            task.setFileSize(fileInfoBean.getContentLength());
            task.setDownloading(true);

            // The file's URL is the task id, so two selected files with the same name keep two ids.
            task.setTaskId(fileInfoBean.getFileUri());
            downloadManager.addTask(task.getTaskId(), fileInfoBean.getFileUri(), task.getFileName(), localPath);
        }
        downloadAdapter.setTasks(downloadManager.getTaskInfos());

        loadingCountView.setText("(" + downloadAdapter.getCount() + ")");
        finishCountView.setText("(" + finishedTasks.size() + ")");

        downloadManager.startAll();
    }

    /**
     * Returns true only if path resolves strictly below baseDir. The separator is appended so that
     * base "/a/dl" rejects "/a/dl2/x". The base itself returns false, and so does any IOException
     * during canonicalization.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(String.valueOf(baseDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
