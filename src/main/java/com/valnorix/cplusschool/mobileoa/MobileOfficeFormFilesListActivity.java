/*
 * Shows the form attachments passed in the "fileList" extra under a fixed title, and downloads and
 * opens the one tapped. init builds the RecyclerView and adapter before handing it the list, and
 * setListener sends each tap's URL and name to FileUtils.downloadAndOpen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFormFilesListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MobileOfficeFormFilesListActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MobileOfficeFormFilesListAdapter adapter;
    private List<FormFileBean> fileList;

    @Override
    protected void init() {
        super.init();
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("附件列表");
        recyclerView = (RecyclerView) findViewById(R.id.rlv_file_list);
        // The divider thickness is the raw value 1, not converted from dp as on other screens.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new MobileOfficeFormFilesListAdapter();
        recyclerView.setAdapter(adapter);
        // fileList is kept as a field so the click handler can index it by the same positions the
        // adapter shows.
        fileList = (List<FormFileBean>) getIntent().getSerializableExtra("fileList");
        adapter.setNewData(fileList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_form_files_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String urlPath = fileList.get(position).getFileUrl();
                String fileName = fileList.get(position).getFileName();
                // Downloading and opening are left to FileUtils; this screen only passes the URL
                // and name of the tapped entry.
                FileUtils.downloadAndOpen(MobileOfficeFormFilesListActivity.this, urlPath, fileName, true);

            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
