/*
 * Lists the meeting sign-ins the user started, in pages of 20, and lets the user open one or start
 * its sign-in. Every load goes through loadSignList, which reads the shared pageIndex. Page 1
 * replaces signList, later pages append to it, and the number of rows returned sets the adapter's
 * load-more state. Pull-to-refresh, the error image and a successful start all reset pageIndex to
 * 1 before loading, while the adapter's load-more callback increments it. After each response, the
 * size of signList decides whether the list or the empty-state layout is shown.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.json.JsonParser;

/**
 * 会议签到列表（会议发起人）：查看自己发起的会议签到，进入签到详情与统计
 */
public class SignListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private RelativeLayout noDataLayout;
    private ImageView errorImage;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private SignListAdapter adapter;
    private RecyclerView signListView;
    /**
     * The adapter was built around this list object, so it is cleared and filled in place rather
     * than replaced.
     */
    private List<SignBean> signList;
    /**
     * The 1-based page number sent as "page"; it is the only paging state, so each load uses
     * whatever value the last listener left here.
     */
    private int pageIndex = 1;
    /**
     * Also the last-page threshold: a response with fewer rows than this ends load-more.
     */
    private int pageSize = 20;

    @Override
    protected void init() {
        super.init();
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        errorImage = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout = findViewById(R.id.refreshLayout);
        signListView = findViewById(R.id.rlv_sign_list);
        // Paging is driven by the adapter's load-more listener, so the refresh layout only handles
        // pull-to-refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        signListView.addItemDecoration(new DividerItemDecoration(this,
                1, DensityUtils.dip2px(this, 8),
                getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(signListView);
        signListView.setLayoutManager(new MyLinearLayoutManager(this));
        signList = new ArrayList<>();
        adapter = new SignListAdapter(signList);
        signListView.setAdapter(adapter);
        // Only this first load shows the progress dialog; every later reload passes false.
        loadSignList(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SignListActivity.this, SignListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped row's bean under the key "signBean".
                bundle.putSerializable("signBean", signList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Among the row's child views, only the start-sign button sends a request.
                if (view.getId() == R.id.tv_begin_sign) {
                    beginSign(signList.get(position).getCa_id());
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested 500 ms later; pageIndex is incremented inside the
                // delayed task, so it changes only when that request is actually made.
                signListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadSignList(false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Resetting to 1 makes handleData clear the old rows before adding the new first
                // page.
                pageIndex = 1;
                loadSignList(false);
            }
        });
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                loadSignList(false);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadSignList(boolean showDialog) {
        ServerRequestParams params = new ServerRequestParams("getSignList");
        params.add("page", pageIndex);
        params.add("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, showDialog, params) {
            @Override
            public void handleData(String response) {
                // Only the first page replaces the list; for example, with pageIndex 2 the new
                // rows are appended after the first 20.
                if (pageIndex == 1) signList.clear();
                SignListBean signListBean = JsonParser.parseObject(response, SignListBean.class);
                if (signListBean != null && signListBean.getData().size() > 0) {
                    signList.addAll(signListBean.getData());
                    // For example, a page of 13 rows is under 20, so no further page is requested.
                    // A page of exactly 20 leaves load-more open; if the next page then comes back
                    // empty, the else branch ends it.
                    if (signListBean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // Redraws the rows after the response is handled; an empty list, such as an empty
                // first page, shows noDataLayout and hides the list.
                adapter.notifyDataSetChanged();
                if (signList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    signListView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    signListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 开启签到：会议开始前由发起人打开签到
     */
    private void beginSign(int caId) {
        ServerRequestParams params = new ServerRequestParams("startMeetingSign");
        params.add("ca_id", caId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server's "msg" text is shown whatever the outcome.
                    MessageUtils.getInstance().showToast(Function.getInstance().getString(object, "msg"));
                    // A "data" value of 1 is taken as success; the list is then reloaded from page
                    // 1 so its rows reflect the server's current state.
                    if (Function.getInstance().getInteger(object, "data") == 1) {
                        pageIndex = 1;
                        loadSignList(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
