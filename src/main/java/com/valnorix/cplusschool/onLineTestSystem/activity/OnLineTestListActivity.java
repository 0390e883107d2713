/*
 * Shows the user's online tests in a pull-to-refresh list and routes each tap, by the item's state
 * and time window, to a score page, a test page or a "not started" toast. Each load sends one
 * "oleGetOnlineExamList" request; its handler fills the tests list shared with the adapter and
 * switches between the list and the no-data layout. onCreate must run init before setListener,
 * because init creates the adapter and views that setListener attaches to. Finishing a test page
 * returns here with a tpiId, which opens the score page, and coming back from that page reloads
 * the list.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.json.JsonParser;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestListAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOnLineListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的在线测验
 */
public class OnLineTestListActivity extends ImmersiveBaseActivity {

    private ImageView returnIcon;
    private TextView titleView,nextText;
    private RelativeLayout noDataLayout;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView testList;
    private ImageView retryIcon;
    private OnLineTestListAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; handleData changes it in place, and rows
     * update only when notifyDataSetChanged runs in the handler's no-argument a() override.
     */
    private List<TestOnLineBean> tests;

    /**
     * Page index; when it is 0, the next response replaces the list instead of being appended to
     * it. Each refresh path resets it to 0 before loading.
     */
    private int pageNo = 0;
    /**
     * A response with fewer items than this marks the list as ended; for example, 7 items give
     * loadMoreEnd and 10 give loadMoreComplete.
     */
    private int pageSize = 10;

    @Override
    protected void init() {
        super.init();
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        nextText = (TextView) findViewById(R.id.tv_next);
        // The header's right-hand text is reused as the entry to the sign-up list; its click
        // handler is set in setListener.
        nextText.setText(getString(R.string.online_test_sign_up_entrance));
        nextText.setVisibility(View.VISIBLE);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        testList = (RecyclerView) findViewById(R.id.rv_test_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        retryIcon = (ImageView) findViewById(R.id.iv_dis);

        testList.setLayoutManager(new LinearLayoutManager(this));
        testList.addItemDecoration(new DividerItemDecoration(this, 1, 20, getResources().getColor(R.color.gray)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        // Load-more is switched off here and on the adapter below, so the list changes only
        // through pull-down refresh, retry and activity results.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(testList);

        // The adapter wraps this same list instance, so later clear and addAll calls act on the
        // adapter's data directly.
        tests = new ArrayList<>();
        adapter = new OnLineTestListAdapter(tests);
        adapter.setStartUpFetchPosition(2);
        adapter.setEnableLoadMore(false);
        testList.setAdapter(adapter);
        // The first fetch starts during init, before any listener is attached.
        loadTests();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 测验提交后进入成绩页，成绩页返回后刷新列表
        if(resultCode == Activity.RESULT_OK && requestCode == 0x1101){
            Intent intent = new Intent(this, OnLineTestFinishScoreActivity.class);
            intent.putExtra("tpiId", data.getStringExtra("tpiId"));
            startActivityForResult(intent, 0x1102);
        } else if(requestCode == 0x1102){
            pageNo = 0;
            loadTests();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // An item whose acb_state is 2 goes straight to its score page, whatever its times
                // are.
                if(tests.get(position).getAcb_state() == 2){
                    Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestFinishScoreActivity.class);
                    intent.putExtra("tpiId", tests.get(position).getTpi_id());
                    startActivity(intent);
                } else {
                    long startTime = tests.get(position).getEi_starttime();
                    long endTime = tests.get(position).getEi_endtime();
                    // The "now" compared here is the item's own in_time field from the response,
                    // not the device clock.
                    long now = tests.get(position).getIn_time();
                    // Both bounds are inclusive for taking the test: with start 1000 and end 2000,
                    // in_time 1000, 1500 or 2000 opens the test page, 999 shows the toast and 2001
                    // opens the score page.
                    if(now < startTime){
                        MessageUtils.getInstance().showToastWithContext(OnLineTestListActivity.this, getString(R.string.online_test_now_no_start));
                    } else if(now > endTime){
                        Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestFinishScoreActivity.class);
                        intent.putExtra("tpiId", tests.get(position).getTpi_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestDetailActivity.class);
                        intent.putExtra("testId", tests.get(position).getEi_id());
                        // Started for result so that onActivityResult can chain into the score
                        // page when the test page returns RESULT_OK.
                        startActivityForResult(intent, 0x1101);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageNo = 0;
                loadTests();
            }
        });
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNo = 0;
                loadTests();
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a request code, so returning from the sign-up list does not
                // reload this list.
                Intent intent = new Intent(OnLineTestListActivity.this, OnlineTestSignUpListActivity.class);
                startActivity(intent);
            }
        });
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadTests() {
        ServerRequestParams params = new ServerRequestParams("oleGetOnlineExamList");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(OnLineTestListActivity.this,true,params){

            @Override
            public void handleData(String content) {
                // Clearing happens before parsing, so if pageNo is 0 and the response is empty or
                // unparsable, the old rows are dropped and the no-data layout is shown.
                if (pageNo == 0) {
                    tests.clear();
                }
                TestOnLineListBean result = JsonParser.parse(content, TestOnLineListBean.class);
                // A null result or an empty data list both lead to the no-data layout and mark
                // load-more as ended.
                if (result != null && result.getData().size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    tests.addAll(result.getData());
                    if (result.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void a(int errorNo, String errorMsg, Throwable t) {
                super.a(errorNo, errorMsg, t);
                adapter.loadMoreFail();
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void a() {
                super.a();
                refreshLayout.b();
                adapter.loadMoreEnd();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
