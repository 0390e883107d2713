/*
 * Lists the replies to one short message page by page, sending the "shortMsgId" extra as the
 * token. pageIndex is shared state: pull-to-refresh and a tap on the empty image reset it to 1,
 * load-more raises it by one, and a failed load-more lowers it again. getData adds each page to
 * replyList, which the adapter shows, and tells the adapter whether more pages remain. init builds
 * the list and adapter and loads page 1, so it must run before setListener, which attaches
 * listeners to that adapter.
 */
package com.valnorix.cplusschool.shortMessages;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageReplayListAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复短信列表
 */

public class ShortMessageReplayListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;

    private List<ShortMsgReplayBean> replyList;
    private ShortMessageReplayListAdapter replyAdapter;

    /**
     * 1-based page number sent as "page"; page 1 replaces the list and higher pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Sent as "pageCount" and also used as the threshold that detects the last page.
     */
    private int pageSize = 10;

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("commonSmsMessageServiceAndReplyByToken");
        params.put("token", getIntent().getStringExtra("shortMsgId"));
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String json) {
                // A first-page response clears the list before adding, so a refresh does not
                // duplicate rows.
                if (pageIndex == 1) {
                    replyList.clear();
                    replyAdapter.notifyDataSetChanged();
                }
                ShortMsgReplayListBean shortMsgReplayListBean = JsonParser.fromJson(json, ShortMsgReplayListBean.class);
                // A null parse result or an empty page both end load-more.
                if (shortMsgReplayListBean != null && shortMsgReplayListBean.getData().size() > 0) {
                    List<ShortMsgReplayBean> data = shortMsgReplayListBean.getData();
                    replyList.addAll(data);
                    replyAdapter.notifyDataSetChanged();
                    // A short page is taken as the last one: with pageSize 10, a page of 7 rows
                    // calls loadMoreEnd, while a full page of 10 calls loadMoreComplete so
                    // scrolling can ask for the next page. When the total is an exact multiple of
                    // 10, the end is found only when the following page comes back empty.
                    if (data.size() < pageSize) {
                        replyAdapter.loadMoreEnd();
                    } else {
                        replyAdapter.loadMoreComplete();
                    }
                } else {
                    replyAdapter.loadMoreEnd();
                }
                // Visibility follows the whole list, not the last page, so an empty later page
                // leaves the earlier rows showing.
                if (replyList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.b();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // A failed load-more steps pageIndex back, so the adapter's retry after
                // loadMoreFail asks for the failed page again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                replyAdapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("短信回复列表");
        recyclerView = (RecyclerView) findViewById(R.id.lv_msg_replay_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImage = (ImageView) findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 10,
                getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setTargetView(recyclerView);
        // The list and adapter are created before getData, because its handler writes to both.
        replyList = new ArrayList<ShortMsgReplayBean>();
        replyAdapter = new ShortMessageReplayListAdapter(replyList);
        recyclerView.setAdapter(replyAdapter);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_replay_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The next page is requested after a 500 ms delay, and pageIndex is raised only
                // when the delayed task runs.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        getData();
                    }
                }, 500);

            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Refresh restarts at page 1, so the handler clears the list before adding.
                pageIndex = 1;
                getData();
            }
        });
        // Tapping the empty-state image retries from page 1.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                getData();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
