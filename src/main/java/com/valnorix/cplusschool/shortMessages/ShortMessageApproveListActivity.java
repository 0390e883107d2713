/*
 * Lists messages pending audit in pages of pageSize rows, with pull-to-refresh and a reload icon
 * for page 1 and the adapter's load-more for later pages. Every trigger sets pageIndex first and
 * then calls loadPendingList, which is the only request path. Its handleData reads pageIndex again
 * when the response arrives, clearing the list for page 1 and appending otherwise. Tapping a row
 * opens the detail screen for a result, and a RESULT_OK from it reloads page 1.
 */
package com.valnorix.cplusschool.shortMessages;

import app.util.json.JsonParser;

import android.app.Activity;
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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageApproveAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ShortMessageApproveListActivity extends ImmersiveBaseActivity {

    private TextView titleView;
    private ImageView returnIcon, reloadIcon;
    private RecyclerView listView;
    private ShortMessageApproveAdapter approveAdapter;

    private List<ShortMessageBean> messages;
    private RelativeLayout noDataLayout;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Pages are 1-based. This is reset to 1 by refresh, reload and a detail result, raised by
     * load-more, and lowered again by the override further down when it is above 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * The same code is used to start the detail screen and to recognise its result in
     * onActivityResult.
     */
    private static int detailRequestCode = 0x1012;

    @Override
    protected void init() {
        super.init();
        returnIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadIcon = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);

        listView = (RecyclerView) findViewById(R.id.rlv_approve_list);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(this,
                1, 1, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout only refreshes; paging is left to the adapter's load-more listener
        // registered in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(listView);

        messages = new ArrayList<>();
        approveAdapter = new ShortMessageApproveAdapter(messages);
        listView.setAdapter(approveAdapter);

        // Only this first load and the reload icon pass true for the loading indicator; refresh,
        // load-more and the detail result pass false.
        loadPendingList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return icon on the detail screen finishes without setResult, so it yields
        // RESULT_CANCELED by default and no reload happens.
        if (resultCode == Activity.RESULT_OK && requestCode == detailRequestCode) {
            pageIndex = 1;
            loadPendingList(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_approve_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        approveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ShortMessageApproveListActivity.this, ShortMessageApproveDetailActivity.class);
                // position indexes messages directly because the adapter was built on this same
                // list object.
                intent.putExtra("shortMsgBean", messages.get(position));
                startActivityForResult(intent, detailRequestCode);
            }
        });

        approveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is started 500 ms after the adapter asks for more.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request; a failed load rolls it back
                        // in the failure handler, so a retry asks for the same page again.
                        pageIndex++;
                        loadPendingList(false);
                    }
                }, 500);
            }
        }, listView);

        // pull-to-refresh reloads the first page
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 1;
                loadPendingList(false);
            }
        });

        reloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to page 1 like pull-to-refresh, but shows the loading indicator.
                pageIndex = 1;
                loadPendingList(true);
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPendingList(boolean showLoading) {
        ServerRequestParams params = new ServerRequestParams("getSmsMessagePendingAuditList");
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl,
                params, new BaseJsonHandler(this, showLoading, params) {
                    @Override
                    public void handleData(String responseString) {
                        // The clear happens inside the response, so the old rows stay on screen
                        // until new data has arrived.
                        if (pageIndex == 1) {
                            messages.clear();
                        }
                        ShortMessageListBean listBean = JsonParser.parse(responseString, ShortMessageListBean.class);
                        if (listBean != null && listBean.getData() != null) {
                            messages.addAll(listBean.getData());
                            // With pageSize 10, a page of 7 rows ends load-more, while a page of
                            // 10 completes it so that the next scroll asks for page 2. If exactly
                            // 10 rows exist, page 2 comes back empty and only then ends load-more.
                            if (listBean.getData().size() < pageSize) {
                                approveAdapter.loadMoreEnd();
                            } else
                                approveAdapter.loadMoreComplete();
                        } else {
                            // A response that fails to parse or has no data is treated as the last
                            // page. On page 1 the list was already cleared, so the no-data layout
                            // appears.
                            approveAdapter.loadMoreEnd();
                        }
                        // Exactly one of the no-data layout and the refresh layout is visible,
                        // chosen from the list's total size rather than from this page.
                        if (messages.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        refreshLayout.d();
                        // handleData changes messages without notifying the adapter, so this
                        // notifyDataSetChanged is the only one in this file.
                        approveAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        // The guard keeps pageIndex at 1 when a page-1 request goes through this
                        // override, so it never drops to 0; from 3 it steps back to 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        approveAdapter.loadMoreFail();
                    }
                });
    }

}
