/*
 * Shows one notice's title, bmmc, content and creation time from the bean the list screen passes
 * in. onCreate inflates the layout, init finds the views and then calls getData to fill them, and
 * setListener wires the back button to close the screen.
 */
package com.valnorix.cplusschool.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * 学生端公告详情
 */
public class StudentNoticeDetailActivity extends ImmersiveBaseActivity{

    private ImageView backButton;
    //标题
    private TextView titleView;
    //公告标题
    private TextView noticeTitleView;
    //公告部门
    private TextView dormitoryView;
    //公告内容
    private TextView contentView;
    //公告发布时间
    private TextView timeView;

    @Override
    protected void getData() {
        super.getData();
        // This is null when the screen is opened without a "noticeBean" extra. In that case
        // nothing is set and the views keep whatever text the layout gives them.
        NoticeBean noticeBean = (NoticeBean)getIntent().getSerializableExtra("noticeBean");
        if (noticeBean != null){
            noticeTitleView.setText(noticeBean.getSgn_title());
            dormitoryView.setText(noticeBean.getBmmc());
            contentView.setText(noticeBean.getSgn_content());
            timeView.setText(noticeBean.getCreate_time());
        }
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("公告详情");
        noticeTitleView = (TextView)findViewById(R.id.tv_notice_title);
        dormitoryView = (TextView)findViewById(R.id.tv_notice_dormitory);
        contentView = (TextView)findViewById(R.id.tv_notice_content);
        timeView = (TextView)findViewById(R.id.tv_notce_time);

        // Must run after the lookups above, since getData writes into these views and would hit
        // null fields if called earlier.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_notice_detail);

        init();
        // Follows init because backButton is only assigned there.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
