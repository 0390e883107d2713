/*
 * Lets the user pick video files on the device, shown as a thumbnail grid, to upload to the cloud
 * disk. init binds the views and calls getData, which fills videoList from MediaUtils.getVideoList
 * in a background task and then attaches a VideoGridAdapter over that same list. Each MediaInfo
 * carries a checked flag and a checkNum, its place in the selection order. The item click and
 * select-all handlers keep these in step with the selectedCount field. The commit button and the
 * package-folder row both pass the checked entries from getSelectedFiles to
 * FileListTransferActivity, the latter once SelectDirectoryActivity supplies a target folder.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MediaUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.FileListTransferActivity;
import com.valnorix.cplusschool.mobileclouddisk.SelectDirectoryActivity;
import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;
import com.valnorix.cplusschool.mobileclouddisk.upload.info.MediaInfo;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择视频文件上传
 */
public class CloudUploadVideoActivtiy extends BaseActivity {
    private TextView selectAllButton;
    private TextView cancelButton;
    private TextView commitButton;
    private TextView titleView;
    private LinearLayout packageLayout;
    private GridView gridView;

    /**
     * Stays null until onPostExecute in getData creates it.
     */
    private VideoGridAdapter adapter;
    /**
     * The number of checked videos, which is also the highest checkNum in use. Each handler sets
     * it directly rather than recounting from the list.
     */
    private int selectedCount;

    /**
     * The adapter holds this same list object, so the handlers change it with clear and addAll
     * instead of assigning a new list. This keeps the grid and getSelectedFiles reading the same
     * entries.
     */
    private List<MediaInfo> videoList = new ArrayList<MediaInfo>();

    @Override
    protected void getData() {
        super.getData();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                LoadingDialog.show(context, 0, getString(R.string.p2refresh_doing_end_refresh));
                // Assigned before the adapter exists; onPostExecute then hands this list to
                // VideoGridAdapter, so both refer to one object from then on.
                videoList = MediaUtils.getVideoList(context);
                LogUtils.logError(activityName, videoList.toString());
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(context);
                adapter = new VideoGridAdapter(videoList);
                gridView.setAdapter(adapter);
            }
        });
        TaskExecutor.create().execute(backgroundTask);
    }

    @Override
    protected void init() {
        super.init();
        gridView = (GridView) findViewById(R.id.cloud_upload_video_gridview);
        selectAllButton = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelButton = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitButton = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        packageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);

        titleView.setText(getString(R.string.cloud_upload_video_title));
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Handles only a successful return of the 12123 request from the package-folder row.
            // The chosen folder nowPath replaces the incoming uploadUrl as the target.
            if (12123 == requestCode) {
                String nowPath = data.getStringExtra("nowPath");
                List<FileInfoBean> selectFileList = adapter.getSelectedFiles();
                Intent intent = new Intent(CloudUploadVideoActivtiy.this, FileListTransferActivity.class);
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
        // The layout is set before init, which looks up views by id; setListener runs last because
        // it needs those views.
        setContentView(R.layout.act_cloud_upload_video);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking lowers the count and moves every video numbered after the removed one
                // down by one. For example, with checked items numbered 1, 2 and 3, unchecking
                // number 2 renumbers the last one to 2 and leaves selectedCount at 2.
                MediaInfo fileInfoBean = videoList.get(position);
                videoList.remove(position);
                List<MediaInfo> newList = new ArrayList<MediaInfo>();
                if (fileInfoBean.isChecked()) {
                    fileInfoBean.setChecked(false);
                    selectedCount--;



                    // 后选中的需要更改数字


                    for (MediaInfo item : videoList) {
                        if (item.getCheckNum() > fileInfoBean.getCheckNum()) {
                            item.setCheckNum(item.getCheckNum() - 1);
                        }
                        newList.add(item);
                    }
                    videoList.clear();
                    videoList.addAll(newList);
                } else {
                    // Checking gives the tapped video one more than the number of other checked
                    // videos, so with two already checked it becomes 3. The tapped entry was
                    // removed above, so it is not counted in that total.
                    fileInfoBean.setChecked(true);
                    int count = 0;
                    for (MediaInfo item : videoList) {
                        if (item.isChecked()) {
                            count++;
                        }
                        newList.add(item);
                    }
                    selectedCount = ++count;
                    videoList.clear();
                    videoList.addAll(newList);
                }
                // On uncheck, this stores the reduced count on the unchecked entry. getView does
                // not show it, because it hides the number for unchecked items.
                fileInfoBean.setCheckNum(selectedCount);
                // Putting the entry back at its old index keeps the grid order unchanged.
                videoList.add(position, fileInfoBean);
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
                // As on the audio screen, the label serves as the state. Selecting all numbers the
                // videos 1 to n in list order, so three videos get 1, 2, 3 and selectedCount
                // becomes 3. Clearing resets the count to 0 but leaves the old checkNum values on
                // the now-unchecked items, where getView hides them. Single taps do not change the
                // label.
                if ("全选".equals(selectAllButton.getText())) {
                    selectAllButton.setText("全不选");
                    int count = 0;
                    selectedCount = videoList.size();
                    newList.addAll(videoList);
                    videoList.clear();
                    for (MediaInfo item : newList) {
                        count++;
                        item.setCheckNum(count);
                        item.setChecked(true);
                        videoList.add(item);
                    }
                } else {
                    selectAllButton.setText("全选");
                    selectedCount = 0;
                    newList.addAll(videoList);
                    videoList.clear();
                    for (MediaInfo item : newList) {
                        item.setChecked(false);
                        videoList.add(item);
                    }
                }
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
                // If nothing is checked, a toast is shown. Otherwise the upload goes to the
                // uploadUrl this activity was started with.
                List<FileInfoBean> selectFileList = adapter.getSelectedFiles();
                if (selectFileList.size() > 0) {
                    Intent intent = new Intent(CloudUploadVideoActivtiy.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) selectFileList);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadVideoActivtiy.this, "请选择要上传的文件");
                }
            }
        });

        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder picker opens only when something is checked; the files are collected
                // again when the picker returns.
                List<FileInfoBean> selectFileList = adapter.getSelectedFiles();
                if (selectFileList.size() > 0) {
                    Intent intent = new Intent(CloudUploadVideoActivtiy.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, 12123);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadVideoActivtiy.this, "请选择要上传的文件");
                }
            }
        });
    }

    /**
     * BaseAdapter over the same list object as videoList. It draws one cell per video with a
     * thumbnail, the duration and the selection marks.
     */
    private class VideoGridAdapter extends BaseAdapter {
        private List<MediaInfo> items;

        public VideoGridAdapter(List<MediaInfo> items) {
            this.items = items;
        }

        /**
         * @Description 得到当前已选择的文件列表
         * @Method getSelectedFiles
         * @Return List<FileInfoBean>
         */
        public List<FileInfoBean> getSelectedFiles() {
            List<FileInfoBean> selectFileList = new ArrayList<FileInfoBean>();
            // Reads the activity's videoList rather than items; the two name one list once the
            // adapter exists. Checked entries are copied in list order, not checkNum order. When
            // nothing is checked the result is an empty list, not null.
            for (MediaInfo fileInfoBean : videoList) {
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

        @Override
        public int getCount() {
            // A null list is shown as an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            View view = null;
            // A cell is inflated only when no recycled view is offered. Its child views are cached
            // in the tag, so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                holder = new GridViewHolder();
                view = LayoutInflater.from(CloudUploadVideoActivtiy.this.context).inflate(R.layout.item_cloud_uploadvideo_gridview, null);
                holder.thumbnail = (ImageView) view.findViewById(R.id.item_cloud_uploadvideo_image);
                holder.duration = (TextView) view.findViewById(R.id.item_cloud_uploadvideo_duration);
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_cloud_uploadvideo_selectcheck);
                holder.checkNum = (TextView) view.findViewById(R.id.item_cloud_uploadvideo_text_checknum);
                holder.selectBg = (ImageView) view.findViewById(R.id.item_cloud_uploadvideo_selectbg);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
                view = convertView;
            }
            MediaInfo info = items.get(position);
            // Glide loads the video file at info's path into the thumbnail and shows the zhanwei
            // mipmap if loading fails.
            RequestBuilder<Drawable> requestBuilder = Glide.with(CloudUploadVideoActivtiy.this.context)
                    .load(Uri.fromFile(new File(info.getFilePath())));
            requestBuilder.apply(new RequestOptions().error(R.mipmap.zhanwei));
            requestBuilder.into(holder.thumbnail);

            holder.duration.setText(info.getDuration());
            // getDuration must hold a decimal count of milliseconds; otherwise Integer.parseInt
            // throws NumberFormatException.
            setDurationText(holder.duration, Integer.parseInt(info.getDuration()));
            holder.checkBox.setChecked(info.isChecked());
            // A checked cell shows its selection number and a translucent black overlay, and an
            // unchecked cell hides both. Both branches are needed because a recycled view may
            // still carry the other state.
            if (info.isChecked()) {
                holder.checkNum.setVisibility(View.VISIBLE);
                holder.checkNum.setText(info.getCheckNum() + "");
                holder.selectBg.setVisibility(View.VISIBLE);
                holder.selectBg.setColorFilter(Color.parseColor("#77000000"));
            } else {
                holder.selectBg.setVisibility(View.GONE);
                holder.checkNum.setVisibility(View.GONE);
            }


            return view;
        }

        /**
         * Holds the child views of one cell, looked up once when the cell is inflated.
         */
        class GridViewHolder {
            private ImageView thumbnail;
            private ImageView selectBg;
            private TextView duration;
            private TextView checkNum;
            private CheckBox checkBox;
        }
    }

    /**
     * @Description 设置时长
     * @Method setDurationText
     * @Return void
     */
    private void setDurationText(TextView durationText, int fileDuration) {
        //总的秒数
        int second = fileDuration / 1000;
        //得到小时数
        int hour = (second / 3600);
        //得到分钟数
        int minutes = ((second % 3600) / 60);
        //得到秒数
        int seconds = second % 60;
        // Milliseconds are truncated to whole seconds and split into hours, minutes and seconds.
        // The hour field appears only when it is nonzero, so 3725000 gives 01:02:05 and 65000
        // gives 01:05.
        durationText.setText(hour != 0
                ? String.format("%02d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(minutes), Integer.valueOf(seconds))
                : String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)));
    }
}
