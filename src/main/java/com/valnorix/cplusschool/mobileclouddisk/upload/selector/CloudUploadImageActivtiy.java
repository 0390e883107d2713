/*
 * Lists image files from the directory named by the "imagedir" extra and shows them in a grid with
 * Glide thumbnails. Selection is numbered: each checked image carries a checkNum giving its place
 * in the order of selection, and unchecking renumbers the images picked after it. onCreate runs
 * init (views plus load) and then setListener. The `images` list is shared by reference with
 * ImageGridAdapter, so handlers rebuild it in place before notifyDataSetChanged. Checked images go
 * to FileListTransferActivity with either the launching intent's "uploadUrl" or a directory picked
 * in SelectDirectoryActivity.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import android.app.Activity;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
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
 * 云盘上传图片子界面
 */

public class CloudUploadImageActivtiy extends BaseActivity {

    private GridView gridView;
    private TextView selectAllView, cancelView, commitView, titleView;
    private LinearLayout minePackageLayout;
    private ImageGridAdapter adapter;
    /**
     * Created up front and only appended to by the load task, so it is never null. It is the same
     * instance the adapter reads.
     */
    private List<MediaInfo> images = new ArrayList<>();
    /**
     * Count of checked images; the uncheck path decrements it, so it must stay in step with the
     * check flags.
     */
    private int selectedCount;
    /**
     * Read from the intent in init before getData runs, because the load task lists this
     * directory.
     */
    private String imageDir;


    @Override
    protected void getData() {
        super.getData();
        //获取所有的图片信息
        BackgroundTask getPicTask = new BackgroundTask();
        getPicTask.setCallback(new TaskCallback() {
            @Override
            public void onExecute() {
                super.onExecute();
                LoadingDialog.show(context, 0, getString(R.string.p2refresh_doing_end_refresh));
                // Keeps only names ending in .jpg, .png, .jpeg or .bmp, compared with a
                // case-sensitive endsWith; other files in the directory are skipped.
                List<File> fileList = FileUtils.listPlainFiles(imageDir);
                for (File file : fileList) {
                    String name = file.getName();
                    if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".bmp")) {
                        MediaInfo imageInfo = new MediaInfo();
                        imageInfo.setFilePath(file.getPath());
                        imageInfo.setFileName(name);
                        imageInfo.setFileSize(file.length());
                        images.add(imageInfo);
                    }
                }
                // Logs the directory, the raw file list and the built entries under the activity's
                // name.
                SystemUtils.logLongMessage(activityName, "文件夹路径：" + imageDir + "图片路径集合：" + fileList + "图片的实体类：" + images.toString());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                LoadingDialog.dismiss(context);
                // The adapter is created only after loading, so item clicks and select-all cannot
                // reach a null adapter.
                adapter = new ImageGridAdapter(images);
                gridView.setAdapter(adapter);
            }
        });
        TaskExecutor.getInstance().execute(getPicTask);
    }

    @Override
    protected void init() {
        super.init();
        // The directory must be read before getData, which init calls at its end.
        imageDir = getIntent().getStringExtra("imagedir");
        gridView = (GridView) findViewById(R.id.cloud_upload_video_gridview);
        selectAllView = (TextView) findViewById(R.id.base_cloud_upload_selectall);
        cancelView = (TextView) findViewById(R.id.base_cloud_upload_cancel);
        commitView = (TextView) findViewById(R.id.cloud_upload_file_text_commit);
        titleView = (TextView) findViewById(R.id.init_text_title);
        minePackageLayout = (LinearLayout) findViewById(R.id.cloud_upload_mine_package_file);
        titleView.setText(getString(R.string.cloud_upload_image_title));
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker started with this request code from the "my package" row; the
        // upload target becomes its "nowPath".
        if (resultCode == Activity.RESULT_OK && requestCode == 12121) {
            String path = data.getStringExtra("nowPath");
            List<FileInfoBean> infoBeans = getSelectedFiles();
            Intent intent = new Intent(CloudUploadImageActivtiy.this, FileListTransferActivity.class);
            intent.putExtra("selectedTag", 1);
            intent.putExtra("selectedList", (Serializable) infoBeans);
            intent.putExtra("uploadUrl", path);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                // The tapped entry is taken out first so that the loops below cover only the other
                // images.
                MediaInfo mediaInfo = images.get(position);
                images.remove(position);
                List<MediaInfo> mediaInfos = new ArrayList<>();
                // Unchecking: every other image numbered higher than this one moves down by one.
                // For example, with A=1, B=2 and C=3, unchecking B leaves the count at 2 and C
                // becomes 2.
                if (mediaInfo.isChecked()) {
                    mediaInfo.setChecked(false);
                    selectedCount--;
                    for (MediaInfo info : images) {
                        if (info.getCheckNum() > mediaInfo.getCheckNum()) {
                            info.setCheckNum(info.getCheckNum() - 1);
                        }
                        mediaInfos.add(info);
                    }
                    images.clear();
                    images.addAll(mediaInfos);
                } else {
                    // Checking: the other checked images are counted again and this one takes the
                    // next number. For example, with two others checked, it gets 3.
                    mediaInfo.setChecked(true);
                    int count = 0;
                    for (MediaInfo info : images) {
                        if (info.isChecked()) {
                            count++;
                        }
                        mediaInfos.add(info);
                    }
                    selectedCount = count + 1;
                    images.clear();
                    images.addAll(mediaInfos);
                }
                // Also runs on uncheck, giving the unchecked image a number. The adapter shows the
                // number only while an image is checked.
                mediaInfo.setCheckNum(selectedCount);
                // Putting the entry back at its old index keeps the grid order matching the rows.
                images.add(position,mediaInfo);
                adapter.notifyDataSetChanged();
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                selectedCount = images.size();
                List<MediaInfo> mediaInfos = new ArrayList<>();
                // "全选" numbers the images 1..n in grid order and checks them all. The other branch
                // unchecks them all and sets the count to 0 but leaves their checkNum values as
                // they were.
                if ("全选".equals(selectAllView.getText())) {
                    selectAllView.setText("全不选");
                    selectedCount = images.size();
                    mediaInfos.addAll(images);
                    images.clear();
                    int number = 0;
                    for (MediaInfo info : mediaInfos) {
                        number++;
                        info.setCheckNum(number);
                        info.setChecked(true);
                        images.add(info);
                    }
                } else {
                    selectAllView.setText("全选");
                    selectedCount = 0;
                    mediaInfos.addAll(images);
                    images.clear();
                    for (MediaInfo info : mediaInfos) {
                        info.setChecked(false);
                        images.add(info);
                    }
                }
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
                // Commits directly to the "uploadUrl" extra; an empty selection only shows a
                // toast.
                List<FileInfoBean> infoBeans = getSelectedFiles();
                if (infoBeans.size() > 0) {
                    Intent intent = new Intent(CloudUploadImageActivtiy.this, FileListTransferActivity.class);
                    intent.putExtra("selectedTag", 1);
                    intent.putExtra("selectedList", (Serializable) infoBeans);
                    intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                    startActivity(intent);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadImageActivtiy.this, "请选择要上传的文件");
                }


            }
        });
        minePackageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileInfoBean> infoBeans = getSelectedFiles();
                // The picker opens only when at least one image is checked; the selection is
                // rebuilt when the result comes back.
                if (infoBeans.size() > 0) {
                    Intent intent = new Intent(CloudUploadImageActivtiy.this, SelectDirectoryActivity.class);
                    intent.putExtra("flag", 3);
                    startActivityForResult(intent, 12121);
                } else {
                    MessageUtils.getInstance().showToastWithContext(CloudUploadImageActivtiy.this, "请选择要上传的文件");
                }
            }
        });
    }


    /**
     * Copies checked images in grid order, not in checkNum order, into FileInfoBean. The file URI
     * is the path passed through Uri.decode. Returns an empty list when nothing is checked.
     */
    private List<FileInfoBean> getSelectedFiles() {
        List<FileInfoBean> infoBeans = new ArrayList<>();
        for (MediaInfo mediaInfo : images) {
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

    /**
     * Grid adapter that reads the activity's shared `images` list by reference, so changes made
     * there appear after notifyDataSetChanged.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private List<MediaInfo> items;

        public ImageGridAdapter(List<MediaInfo> itemList) {
            this.items = itemList;
        }

        @Override
        public int getCount() {
            // A null list reports zero cells instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are only stable while the list order is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when there is no view to recycle; recycled cells carry their
            // ViewHolder in the tag, which saves repeating findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_cloud_uploadimage_gridview, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_cloud_uploadimage_image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cloud_uploadimage_selectcheck);
                holder.selectBgView = (ImageView) convertView.findViewById(R.id.item_cloud_uploadimage_selectbg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MediaInfo mediaInfo = items.get(position);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(mediaInfo.getFilePath());
            // Thumbnails are loaded from the file path with disk caching turned off and memory
            // caching allowed; a failed load shows the zhanwei placeholder.
            requestBuilder.apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.zhanwei));
            requestBuilder.into(holder.imageView);
            holder.checkBox.setChecked(mediaInfo.isChecked());
            // Checked cells show their selection number and a visible overlay tinted
            // semi-transparent black (ARGB with alpha 0x77).
            if (mediaInfo.isChecked()) {
                holder.checkBox.setText(mediaInfo.getCheckNum() + "");
                holder.selectBgView.setVisibility(View.VISIBLE);
                holder.selectBgView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                // Clearing the tint, hiding the overlay and emptying the text are needed because a
                // recycled cell may still show an earlier checked state.
                holder.selectBgView.setColorFilter(null);
                holder.selectBgView.setVisibility(View.GONE);
                holder.checkBox.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView imageView;
            private CheckBox checkBox;
            private ImageView selectBgView;
        }

    }
}
