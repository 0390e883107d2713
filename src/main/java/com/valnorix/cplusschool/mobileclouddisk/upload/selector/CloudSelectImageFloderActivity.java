/*
 * Shows the device's image folders and opens the image upload screen for the one tapped. onCreate
 * runs init, which finds the views and calls getData, and then setListener. getData shows a
 * loading dialog and loads the folder list from MediaUtils on a background task. When the task
 * finishes, the dialog is dismissed and the list adapter is built from that result. A tap reads
 * the same folders list by position, then starts CloudUploadImageActivtiy with the folder's
 * directory and the caller's "uploadUrl" extra passed through unchanged.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.selector;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MediaUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.BaseListAdapter;
import com.valnorix.cplusschool.adapter.CommonViewHolder;
import com.valnorix.cplusschool.mobileclouddisk.upload.info.ImageFolder;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class CloudSelectImageFloderActivity extends BaseActivity {

    /*****************************************************************
     * 以下是声明区域
     ****************************************************************/
    private ListView               listView;
    /**
     * Starts empty so a tap before loading finishes has nothing to index. getData replaces the
     * whole list with the loaded result, and both the adapter and the click handler read this
     * field.
     */
    private List<ImageFolder> folders   = new ArrayList<>();
    private TextView               titleText;       //标题内容


    /*****************************************************************
     * 以下是生命周期区域
     ****************************************************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_select_imagefloder);
        init();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        LoadingDialog.show(context, 0, getString(R.string.p2refresh_doing_end_refresh));
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // Runs off the main thread. The list is only handed to an adapter in
                // onPostExecute, so the views are never touched from here.
                folders = MediaUtils.getImageFolders(context);
                SystemUtils.logLongMessage(activityName, folders.toString());
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();

                // The dialog is dismissed before the adapter is set, so a failure while building
                // the adapter cannot leave the dialog on screen.
                LoadingDialog.dismiss(context);
                listView.setAdapter(new BaseListAdapter<ImageFolder>(CloudSelectImageFloderActivity.this,folders,R.layout.item_cloud_select_imagefloder_list) {
                    @Override
                    public void convert(CommonViewHolder viewHolder,ImageFolder item) {
                        viewHolder.setImageUrl(R.id.item_cloud_select_imageFloder_imagetitle,item.getFirstImagePath());
                        // Each folder name must contain a '/' with text after it. For example,
                        // "/Camera" splits into ["", "Camera"], and with a count of 12 the row
                        // reads "Camera（12）".
                        viewHolder.setText(R.id.item_cloud_select_imageFloder_texttitle,item.getName().split("/")[1]+"（"+item.getCount()+"）");

                    }
                });
            }
        });
        TaskExecutor.newInstance().execute(task);
    }

    @Override
    protected void init() {
        super.init();
        listView = (ListView) findViewById(R.id.lv_cloud_select_imagefloder);
        titleText = (TextView) findViewById(R.id.init_text_title);
        ImageView open = (ImageView) findViewById(R.id.init_image_title);
        titleText.setText("选择相册");
        getData();
    }

    /***
     * 监听区域
     */
    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto folders because the adapter was built from this same
                // list.
                ImageFolder folder = folders.get(position);
                Intent intent = new Intent();
                intent.setClass(context,CloudUploadImageActivtiy.class);
                intent.putExtra("imagedir", folder.getDir());
                // The upload destination is not chosen here; it is copied from the intent that
                // opened this screen.
                intent.putExtra("uploadUrl", getIntent().getStringExtra("uploadUrl"));
                startActivity(intent);
            }
        });
    }

}
