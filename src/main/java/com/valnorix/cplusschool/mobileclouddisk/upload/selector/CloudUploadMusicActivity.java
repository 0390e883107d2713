/*
 * Lets the user pick audio files on the device to upload to the cloud disk. init binds the views
 * and calls getData, which fills fileList from MediaUtils.getAudioList in a background task and
 * then builds the list adapter; setListener then wires the handlers. Each MediaInfo in fileList
 * holds its own checked flag, which a row tap or the select-all button changes. The commit button
 * and the package-folder row both turn the checked entries into FileInfoBean objects through
 * getSelectedFiles and open FileListTransferActivity. The package-folder row does so only after
 * SelectDirectoryActivity returns a target folder.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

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
import com.valnorix.cplusschool.Utils.SystemUtils;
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
 * @Description 云端选择音频
 */
public class CloudUploadMusicActivity extends BaseActivity {
    private ListView listView;
    private TextView selectAllButton;
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private LinearLayout packageLayout;

    private BaseListAdapter<MediaInfo> adapter;
    /**
     * Starts empty, so the handlers and getSelectedFiles see no entries before loading ends;
     * getData later replaces it with the loaded list.
     */
    private List<MediaInfo> fileList = new ArrayList<MediaInfo>();

    @Override
    protected void getData() {
        super.getData();
        // The dialog is shown before the task starts and dismissed in onPostExecute, so it covers
        // the whole load.
        LoadingDialog.show(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // Replaces the initial empty list with a new one; nothing is bound to the list
                // view until setupAdapter runs in onPostExecute.
                fileList = MediaUtils.getAudioList(context);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(context);
                SystemUtils.logLongMessage(activityName, fileList.toString());
                // The adapter is created only here, so it stays null until loading ends, which is
                // what the select-all handler checks for.
                setupAdapter();
            }
        });
        TaskExecutor.create().execute(backgroundTask);
    }

    @Override
    protected void init() {
        super.init();
        listView = (ListView) findViewById(R.id.cloud_upload_music_listview);
        selectAllButton = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelButton = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitButton = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        packageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);

        titleView.setText(getString(R.string.cloud_upload_music_title));
        // Called after all view lookups, so listView is already set when loading ends and
        // setupAdapter attaches the adapter.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return of the 12124 request started by the package-folder row;
        // if the folder picker is cancelled, this screen stays as it was.
        if (RESULT_OK == resultCode) {
            if (12124 == requestCode) {
                // The folder chosen in SelectDirectoryActivity becomes the upload target, in place
                // of the uploadUrl this activity was started with.
                String nowPath = data.getStringExtra("nowPath");
                // The selection is read again here, not carried over from the click, so it
                // reflects fileList as it stands when the picker returns.
                List<FileInfoBean> selectFileList = getSelectedFiles();
                Intent intent = new Intent(CloudUploadMusicActivity.this, FileListTransferActivity.class);
                intent.putExtra("selectedTag", 1);
                intent.putExtra("selectedList", (Serializable) selectFileList);
                intent.putExtra("uploadUrl", nowPath);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id and setListener
        // needs those views to be non-null.
        setContentView(R.layout.act_cloud_upload_music);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped entry's checked flag, and re-inserting it at the same index
                // keeps the order. notifyDataSetChanged then redraws the check boxes.
                MediaInfo fileInfoBean = fileList.get(position);
                fileList.remove(position);
                if (fileInfoBean.isChecked()) {
                    fileInfoBean.setChecked(false);
                } else {
                    fileInfoBean.setChecked(true);
                }
                fileList.add(position, fileInfoBean);
                adapter.notifyDataSetChanged();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                List<MediaInfo> newList = new ArrayList<MediaInfo>();
                // The button's label serves as its state. While it reads 全选, a tap checks every
                // entry and changes the label to 全不选; otherwise it unchecks every entry and
                // changes it back. Single row taps do not change the label.
                if ("全选".equals(selectAllButton.getText())) {
                    selectAllButton.setText("全不选");
                    for (MediaInfo item : fileList) {
                        item.setChecked(true);
                        newList.add(item);
                    }
                } else {
                    selectAllButton.setText("全选");
                    for (MediaInfo item : fileList) {
                        item.setChecked(false);
                        newList.add(item);
                    }
                }
                // fileList is refilled in place with the same objects rather than replaced by a
                // new list.
                fileList.clear();
                fileList.addAll(newList);
                adapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, a toast is shown and no screen opens. Otherwise the upload
                // uses the uploadUrl passed in to this activity.
                List<FileInfoBean> selectFileList = getSelectedFiles();
                if (selectFileList.size() > 0) {
                    Intent intent = new Intent(CloudUploadMusicActivity.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) selectFileList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadMusicActivity.this, "请选择要上传的文件");
                }
            }
        });

        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection is required before the folder picker opens; the files themselves are
                // gathered again in onActivityResult, not passed along here.
                List<FileInfoBean> selectFileList = getSelectedFiles();
                if (selectFileList.size() > 0) {
                    Intent intent = new Intent(CloudUploadMusicActivity.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, 12124);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadMusicActivity.this, "请选择要上传的文件");

                }
            }
        });
    }

    /**
     * @Description 得到当前已选择的文件列表
     * @Method getSelectedFiles
     * @Return List<FileInfoBean>
     */
    private List<FileInfoBean> getSelectedFiles() {
        // Copies each checked MediaInfo, in fileList order, into a new FileInfoBean. When nothing
        // is checked it returns an empty list rather than null. fileUri holds the percent-decoded
        // path, so a path containing %20 gets a space there.
        List<FileInfoBean> selectFileList = new ArrayList<FileInfoBean>();
        for (MediaInfo fileInfoBean : fileList) {
            if (fileInfoBean.isChecked()) {
                FileInfoBean infoBean = new FileInfoBean();
                infoBean.setFilename(fileInfoBean.getFileName());
                infoBean.setFilePath(fileInfoBean.getFilePath());
                infoBean.setFileUri(Uri.decode(fileInfoBean.getFilePath()));
                infoBean.setContentLength(fileInfoBean.getFileSize());
                selectFileList.add(infoBean);
            }
        }
        return selectFileList;
    }

    /**
     * @Description 加载数据
     * @Method setupAdapter
     * @Return void
     */
    private void setupAdapter() {
        // Every bind sets the check box from isChecked, so a recycled row never keeps the tick of
        // the entry it showed before.
        adapter = new BaseListAdapter<MediaInfo>(this, fileList, R.layout.item_cloud_upload_music_list) {
            @Override
            public void convert(CommonViewHolder helper, MediaInfo item) {
                helper.setText(R.id.item_cloud_upload_music_texttitle, item.getTitle().split("//.")[0]);
                CheckBox checkBox=(CheckBox)helper.findView(R.id.item_cloud_upload_music_check);
                checkBox.setChecked(item.isChecked());
            }
        };
        listView.setAdapter(adapter);
    }
}
