/*
 * Lists the current user's scholarship applications fetched with getMyScholarship. The refresh
 * layout has both pull-to-refresh and load-more turned off. The list is therefore loaded only at
 * startup, on the reload button, and when RewardsSelectTypeActivity returns RESULT_OK for request
 * 200. The add button starts that chain: the user picks a type, that screen opens the approver
 * screen, and a successful result flows back here and triggers a reload.
 */
package com.valnorix.cplusschool.rewards;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.rewards.adapter.ScholarshipListAdapter;
import com.valnorix.cplusschool.rewards.bean.RewardBean;
import com.valnorix.cplusschool.rewards.bean.RewardListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖学金申请
 */

public class ScholarshipListActivity extends ImmersiveBaseActivity {

    private ImageView backButton, reloadButton, addButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ScholarshipListAdapter adapter;
    private List<RewardBean> scholarships;
    private RelativeLayout noDataLayout;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        addButton = (ImageView) findViewById(R.id.iv_scholarship_add);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_scholarship_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 1),
                getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more is off here and refresh is switched off below, so the header view configured
        // above is never pulled into view; all loading goes through loadScholarships.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140.0f);
        refreshLayout.setMaxHeadHeight(160.0f);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setTargetView(recyclerView);
        scholarships = new ArrayList<>();
        adapter = new ScholarshipListAdapter(scholarships);
        recyclerView.setAdapter(adapter);
        // The first load runs from init, before setListener has wired the buttons.
        loadScholarships();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 matches the add button's request. RESULT_OK arrives only when
        // RewardsSelectTypeActivity forwards its own child's success, and the reload then shows
        // the new application.
        if (resultCode == RESULT_OK && requestCode == 200) {
            loadScholarships();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scholarship_list);
        // init must run before setListener, because the listeners are attached to the buttons that
        // init looks up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RewardsSelectTypeActivity.class);
                // The result comes back through onActivityResult with request code 200.
                startActivityForResult(intent, 200);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the whole list; nothing here is paged.
                loadScholarships();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadScholarships() {
        ServerRequestParams params = new ServerRequestParams("getMyScholarship");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void a() {
                // After the super call, any applications show the list, and none show
                // noDataLayout.
                super.a();
                if (scholarships.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void handleData(String result) {
                // Clearing first means a null bean or empty data leaves the list empty rather than
                // keeping old applications.
                scholarships.clear();
                RewardListBean bean = JsonParser.parse(result, RewardListBean.class);
                if (null != bean) {
                    if (bean.getData().size() > 0) {
                        scholarships.addAll(bean.getData());
                    }
                }
                // Passes the adapter the same list reference it was built with, now refilled.
                adapter.setNewData(scholarships);
            }

            @Override
            public void b(String result) {
            }
        });
    }
}
