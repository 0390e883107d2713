/*
 * Shows the running and finished uploads for the files handed to the activity. Building the view
 * queues a message that polls UploadService.getInstance every 50 ms, starting the service while
 * the poll returns null. Once a manager exists, the handler builds both adapters and
 * loadUploadTasks queues each file from the intent's "selectedList" under the target folder URL,
 * then starts every task. The same handler goes to UploadAdapter, and messages whose what is
 * ADD_TASK_MESSAGE carry a finished DownloadTask into the finished list. Tapping a running row
 * toggles its task, and tapping a finished row opens its local file.
 */
package com.valnorix.cplusschool.mobileclouddisk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.mobileclouddisk.adapter.DownloadAdapter2;
import com.valnorix.cplusschool.mobileclouddisk.adapter.UploadAdapter;
import com.valnorix.cplusschool.mobileclouddisk.config.CloudConfig;
import com.valnorix.cplusschool.mobileclouddisk.download.DownloadTask;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.UpLoadManager;
import com.valnorix.cplusschool.mobileclouddisk.upload.UploadService;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传监控
 */
public class FileListUploadFragment extends Fragment {

    /**
     * The what value the handler reads as a finished upload; any other what is taken as a poll for
     * the service.
     */
    public static int ADD_TASK_MESSAGE = 1111;

    private ListViewInScrollView nowUploadList;
    private TextView loadingCountView;
    private TextView finishCountView;
    private ListViewInScrollView finishUploadList;
    private Activity activity;

    private UploadAdapter uploadAdapter = null;


    private UpLoadManager uploadManager;


    private DownloadAdapter2 finishedAdapter;
    /**
     * Starts empty, then is replaced by the adapter's completed list once the manager is ready, so
     * rows and this list stay the same object.
     */
    private ArrayList<DownloadTask> finishedTasks = new ArrayList<DownloadTask>();

    /**
     * File names are appended directly: a folder URL ending in "docs/" and file "a b.txt" give
     * "docs/a%20b.txt", with no separator added.
     */
    private String uploadUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webdav_file_list_upload, null);
        initViews(view);
        // Runs after initViews because the listeners go on the list views it looks up.
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindListeners() {
        nowUploadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                uploadAdapter.toggleTask(postion);
            }
        });
        finishUploadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // The position indexes finishedTasks, the list backing finishedAdapter, so the
                // tapped row and the opened task match.
                String filePath = finishedTasks.get(postion).getFilePath();
                FileUtils.openFile(activity, filePath);

            }
        });

    }

    private void initViews(View view) {
        // The poll is queued before the views are looked up, but it runs 50 ms later on the main
        // thread, after this method has returned, so the views are set by then.
        handler.sendEmptyMessageDelayed(1, 50);
        loadingCountView = ((TextView) view.findViewById(R.id.tv_loading_number));
        finishCountView = ((TextView) view.findViewById(R.id.tv_load_finish_number));
        nowUploadList = (ListViewInScrollView) view.findViewById(R.id.lv_now_download);
        finishUploadList = (ListViewInScrollView) view.findViewById(R.id.lv_finish_download);


        nowUploadList.setFocusable(false);
        finishUploadList.setFocusable(false);

    }

    /**
     * Needs uploadManager and uploadAdapter, and is called only from the handler once the service
     * instance exists.
     */
    private void loadUploadTasks() {
        // 从Intent读取待上传文件并加入上传队列

        uploadUrl = activity.getIntent().getStringExtra("uploadUrl");
        // A missing or empty extra falls back to the cloud disk root URL.
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = CloudConfig.webdavRootUrl;

        }

        // When the intent has no list, nothing is queued, but tasks the manager already holds are
        // still listed and started.
        List<FileInfoBean> selectedList = (List<FileInfoBean>) activity.getIntent().getSerializableExtra("selectedList");
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                FileInfoBean fileInfoBean = selectedList.get(i);
                // Uri.encode escapes spaces and slashes in the name, so the name stays one path
                // segment.
                String newUrl = uploadUrl + Uri.encode(fileInfoBean.getFilename());
                uploadManager.addTask(newUrl, fileInfoBean);
            }

        }
        // The adapter gets all of the manager's tasks, including any queued earlier, so the count
        // can exceed this selection.
        uploadAdapter.setItems(uploadManager.getTaskInfos());

        loadingCountView.setText("(" + uploadAdapter.getCount() + ")");
        finishCountView.setText("(" + finishedTasks.size() + ")");

        uploadManager.startAll();

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TASK_MESSAGE) {
                //上传完成的任务
                DownloadTask taskInfo = (DownloadTask) msg.obj;
                finishedTasks.add(taskInfo);
                finishedAdapter.notifyDataSetChanged();
                // At this point finishedTasks is the adapter's list, so notifying finishedAdapter
                // redraws it; the running count is read again from uploadAdapter.
                loadingCountView.setText("(" + uploadAdapter.getCount() + ")");
                finishCountView.setText("(" + finishedTasks.size() + ")");
            } else {
                // 如果有，就获取uploadManager
                uploadManager = UploadService.getInstance();
                // Null means the service is not created yet; calling startService while it is
                // already running goes to its onStartCommand and does not create a second
                // instance.
                if (uploadManager == null) {
                    //打开上传的后台服务
                    activity.startService(new Intent(activity, UploadService.class));
                    // 启动后相应很快也没关系，因为后台服务的启动需要一点时间，这里发个延迟消息，确保后台启动起来了
                    handler.sendEmptyMessageDelayed(1, 50);
                } else {
                    // Falls back to "admin" when no ROLE_ID is stored.
                    String curUserId = new SharePreferenceUtils(activity).getString("ROLE_ID", "admin");
                    uploadManager.setUserId(curUserId);
                    // Set before loadUploadTasks queues the tasks and calls startAll.
                    uploadManager.setSuspended(true);
                    uploadAdapter = new UploadAdapter(activity, uploadManager, handler);
                    nowUploadList.setAdapter(uploadAdapter);

                    // The finished list is backed by the list returned by getCompletedTasks.
                    // Handler additions at ADD_TASK_MESSAGE go into this same list.
                    finishedTasks = uploadAdapter.getCompletedTasks();
                    finishedAdapter = new DownloadAdapter2(activity, finishedTasks);
                    finishUploadList.setAdapter(finishedAdapter);

                    loadUploadTasks();
                }
            }
        }
    };
}
