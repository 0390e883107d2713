/*
 * Finds document files by extension through MediaUtils, shows them as a checkable list, and passes
 * the checked ones to FileListTransferActivity for upload. onCreate runs init, which binds views
 * and starts the load, then setListener. The loaded `documents` list is the same instance the
 * adapter reads, so handlers change it in place and call notifyDataSetChanged. The upload target
 * is either the "uploadUrl" extra of the launching intent, or a directory returned by
 * SelectDirectoryActivity.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MediaUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.BaseListAdapter;
import com.valnorix.cplusschool.adapter.CommonViewHolder;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.info.MediaInfo;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 云盘上传文档子界面
 */

public class CloudUploadDocumentActivity extends BaseActivity {

    private ListView listView;
    private TextView selectAllView, cancelView, commitView, titleView;
    private LinearLayout minePackageLayout;
    /**
     * Stays null until the load task's onFinished builds it; the select-all handler returns early
     * while it is null.
     */
    private BaseListAdapter<MediaInfo> adapter;
    /**
     * Assigned by the load task and then handed to the adapter unchanged, so every edit to this
     * list shows up on the next notifyDataSetChanged.
     */
    private List<MediaInfo> documents;

    @Override
    protected void getData() {
        super.getData();
        // The loading dialog is shown before the task is queued and dismissed only in onFinished,
        // so it covers the whole scan.
        LoadingDialog.show(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        //获取所有的文档信息
        BackgroundTask getFileTask = new BackgroundTask();
        getFileTask.setCallback(new TaskCallback() {
            @Override
            public void onExecute() {
                super.onExecute();
                //获取所有的文档文件
                documents = MediaUtils.getFilesByExtension(context, new String[]{".txt", ".doc", ".docx", ".pdf"});


            }

            @Override
            public void onFinished() {
                super.onFinished();
                LoadingDialog.dismiss(context);
                // The adapter is created here, after the scan, so that it wraps the list the scan
                // produced rather than a null one.
                initAdapter();
            }
        });
        TaskExecutor.getInstance().execute(getFileTask);
    }

    @Override
    protected void init() {
        super.init();
        listView = (ListView) findViewById(R.id.listview_cloud_upload_document);
        selectAllView = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelView = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitView = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        minePackageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);
        titleView.setText(getString(R.string.cloud_upload_document_title));
        //绑定数据
        getData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the directory picker started with this same request code from the "my
        // package" row; other results fall through to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 12125) {
            String path = data.getStringExtra("nowPath");
            // The selection is rebuilt from the current check flags rather than saved when the
            // picker was opened.
            List<FileInfoBean> infoBeans = getSelectedFiles();
            Intent intent = new Intent(CloudUploadDocumentActivity.this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) infoBeans);
            // Here the upload target is the "nowPath" the picker returned, not the launching
            // intent's "uploadUrl".
            intent.putExtra("uploadUrl", path);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_upload_document);
        // init must run before setListener, because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing the entry and reinserting it at the same index keeps the list order
                // unchanged, so the only net effect is flipping its check flag.
                MediaInfo mediaInfo = documents.get(position);
                documents.remove(position);
                if (mediaInfo.isChecked()) {
                    mediaInfo.setChecked(false);
                } else {
                    mediaInfo.setChecked(true);
                }
                documents.add(position, mediaInfo);
                adapter.notifyDataSetChanged();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                List<MediaInfo> mediaInfos = new ArrayList<>();
                // The label's text decides the direction: "全选" checks every entry and switches the
                // label to "全不选", otherwise every entry is unchecked and the label goes back. Only
                // this handler changes the label.
                if ("全选".equals(selectAllView.getText())) {
                    selectAllView.setText("全不选");
                    for (MediaInfo mediaInfo : documents) {
                        mediaInfo.setChecked(true);
                        mediaInfos.add(mediaInfo);
                    }
                } else {
                    selectAllView.setText("全选");
                    for (MediaInfo mediaInfo : documents) {
                        mediaInfo.setChecked(false);
                        mediaInfos.add(mediaInfo);
                    }
                }
                // Refills the list with the same objects in the same order, so positions still
                // match the rows.
                documents.clear();
                documents.addAll(mediaInfos);
                adapter.notifyDataSetChanged();

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits straight to the "uploadUrl" extra the activity was started with; an
                // empty selection only shows a toast.
                List<FileInfoBean> infoBeans = getSelectedFiles();
                if (infoBeans.size() > 0) {
                    Intent intent = new Intent(CloudUploadDocumentActivity.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) infoBeans);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadDocumentActivity.this, "请选择要上传的文件");
                }
            }
        });
        minePackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> infoBeans = getSelectedFiles();
                // The directory picker opens only when something is checked; the selection is read
                // again when its result arrives.
                if (infoBeans.size() > 0) {
                    Intent intent = new Intent(CloudUploadDocumentActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, 12125);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadDocumentActivity.this, "请选择要上传的文件");
                }
            }
        });
    }

    /**
     * Each row shows the entry's title, and its check box mirrors `isChecked`. Check state changes
     * only through the list's item-click handler.
     */
    private void initAdapter() {
        adapter = new BaseListAdapter<MediaInfo>(context,
                documents, R.layout.item_cloud_upload_document_list) {
            @Override
            public void convert(CommonViewHolder holder, MediaInfo item) {
                holder.setText(R.id.item_cloud_upload_document_texttitle, item.getTitle());
                CheckBox checkBox = (CheckBox) holder.findView(R.id.item_cloud_upload_document_check);
                checkBox.setChecked(item.isChecked());
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Walks `documents` in list order and copies each checked entry into a FileInfoBean, using the
     * path passed through Uri.decode as the file URI. Returns an empty list when nothing is
     * checked.
     */
    private List<FileInfoBean> getSelectedFiles() {
        List<FileInfoBean> infoBeans = new ArrayList<>();
        for (MediaInfo mediaInfo : documents) {
            if (mediaInfo.isChecked()) {
                FileInfoBean infoBean = new FileInfoBean();
                infoBean.setFilename(mediaInfo.getFileName());
                infoBean.setFilePath(mediaInfo.getFilePath());
                infoBean.setFileUri(Uri.decode(mediaInfo.getFilePath()));
                infoBean.setContentLength(mediaInfo.getFileSize());
                infoBeans.add(infoBean);
            }
        }
        return infoBeans;
    }
}
