/*
 * Shows one suggested travel companion for the current user and lets the user open that person's
 * contact details. init configures the pull-to-refresh layout and sends the first goTogether
 * request with the ROLE_ID preference. A pull refresh hides the person card, shows the progress
 * bar and repeats the request. handleData fills the card from the first returned student and keeps
 * that student's JID, which the card's click listener passes to ConstactDetailActivity.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import app.util.json.JsonParser;
import app.chat.JidUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentBean;
import com.valnorix.cplusschool.welcomeNewStudent.bean.NewStudentListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 描述： 新生结伴搜寻界面
 */

public class NewStudentCompanionSearchActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private TwinklingRefreshLayout tRefreshLayout;
    private ProgressBar bar_loading;
    private RelativeLayout ll_person;
    private ImageView iv_head;
    private TextView tv_nickname;
    private SharePreferenceUtils sPUtils;
    /**
     * JID of the companion on the card; it stays null until a reply with at least one student has
     * been handled.
     */
    private String userJid;

    @Override
    protected void init() {
        super.init();
        sPUtils = new SharePreferenceUtils(NewStudentCompanionSearchActivity.this);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("结伴同行");
        tRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        bar_loading = (ProgressBar) findViewById(R.id.bar_loading);
        ll_person = (RelativeLayout) findViewById(R.id.ll_person);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        ProgressLayout header = new ProgressLayout(this);
        // The refresh header spinner takes the app's logo_color.
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
        tRefreshLayout.setFloatRefresh(true);//是否启用浮动刷新
        tRefreshLayout.setEnableOverScroll(true);//是否启用越界回弹
        tRefreshLayout.setHeaderHeight(140);
        tRefreshLayout.setMaxHeadHeight(240);
        tRefreshLayout.setHeaderView(header);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.rl_center);
        // Refresh gestures act on the rl_center container that holds the card and progress bar.
        tRefreshLayout.setTargetView(container);
        // Called last in init because it reads sPUtils and its handler writes to the views looked
        // up above.
        loadCompanionInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_companion_search);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // The card is hidden and the spinner shown before reloading; handleData only flips
                // them back when students are found, so an empty reply leaves the spinner showing.
                ll_person.setVisibility(View.GONE);
                bar_loading.setVisibility(View.VISIBLE);
                loadCompanionInfo();
            }

        });
        ll_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentCompanionSearchActivity.this, ConstactDetailActivity.class);
                // The extra is null if no student has been loaded yet.
                intent.putExtra("userJid", userJid);
                startActivity(intent);
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadCompanionInfo() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("goTogether");
        params.put("userid", sPUtils.getString("ROLE_ID", ""));
        e.a(NewStudentCompanionSearchActivity.this).a(url, params, new BaseJsonHandler(NewStudentCompanionSearchActivity.this, false, params) {
            @Override
            public void handleData(String result) {
                // The reply text is parsed into NewStudentListBean; a null bean or null list
                // leaves every view as it was.
                NewStudentListBean searchBean = JsonParser.parse(result, NewStudentListBean.class);
                if (searchBean != null && searchBean.getData() != null && !"[]".equals(searchBean.getData())) {
                    List<NewStudentBean> students = searchBean.getData();
                    if (students.size() > 0) {
                        ll_person.setVisibility(View.VISIBLE);
                        bar_loading.setVisibility(View.GONE);
                        // Only the first student is shown; any further entries in the list are
                        // ignored.
                        NewStudentBean student = students.get(0);
                        // The avatar path has "/thumb" removed before loading, e.g.
                        // "/img/thumb/a.jpg" becomes "/img/a.jpg".
                        GlideManager.getInstance().loadImageWithDefaults(NewStudentCompanionSearchActivity.this, student.getTxdz().replace("/thumb", ""), iv_head);
                        tv_nickname.setText(student.getXm());
                        // The student's yhbh value is turned into a JID by
                        // JidUtil.withDefaultDomain and kept for the card's click listener.
                        userJid = JidUtil.withDefaultDomain(student.getYhbh());
                    }
                }
            }

            @Override
            public void a() {
                super.a();
                tRefreshLayout.d();
            }
        });
    }
}
