/*
 * Shows the user's punishment records one page at a time. init builds the views and an adapter
 * over punishList, then requests page 1. setListener wires three triggers: load-more moves to the
 * next page, while the pull override b and the reload button both go back to page 1.
 * loadPunishList sends getMyPunishmentRecord with page and pageCount. Its handler clears the list
 * on page 1, appends the page's rows, and tells the adapter whether more pages may follow. The
 * handler's a override then picks the list or the no-data layout.
 */
package com.valnorix.cplusschool.rewards;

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
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.rewards.adapter.PunishListAdapter;
import com.valnorix.cplusschool.rewards.bean.PunishBean;
import com.valnorix.cplusschool.rewards.bean.PunishListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的处分记录
 */

public class PunishListActivity extends ImmersiveBaseActivity {

    /**
     * Pages are 1-based, and page 1 is the only value that makes handleData replace the list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Also used as the end test: a page that returns fewer rows than this marks the end of
     * loading.
     */
    private int pageSize = 15;
    private ImageView backButton, reloadButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PunishListAdapter adapter;
    private List<PunishBean> punishList;
    private RelativeLayout noDataLayout;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_punish_list);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The gap between items is 10 dp, converted to pixels for the decoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 10),
                getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140.0f);
        refreshLayout.setMaxHeadHeight(160.0f);
        refreshLayout.setTargetView(recyclerView);
        punishList = new ArrayList<>();
        // The adapter keeps this same list instance. handleData mutates punishList in place and
        // then notifies the adapter, so assigning a new list to the field would leave the adapter
        // showing the old one.
        adapter = new PunishListAdapter(punishList);
        recyclerView.setAdapter(adapter);
        loadPunishList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.punish_list);
        // init must run before setListener, because setListener dereferences the adapter, buttons
        // and refresh layout that init creates.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1500 ms before asking for the next page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request, so after page 1 is shown, the
                        // next load-more asks for page 2.
                        pageIndex++;
                        loadPunishList();
                    }
                }, 1500);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Resetting to 1 makes handleData clear the list, so a pull replaces the rows
                // instead of appending duplicates.
                pageIndex = 1;
                loadPunishList();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadPunishList();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPunishList() {
        ServerRequestParams params = new ServerRequestParams("getMyPunishmentRecord");
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                // Clearing happens before parsing, so a page-1 response that parses to null or has
                // no rows leaves the list empty, and the no-data layout is shown.
                if (pageIndex == 1) {
                    punishList.clear();
                }
                PunishListBean bean = JsonParser.parse(result, PunishListBean.class);
                // Three cases: a full page of 15 rows is appended and load-more stays active; a
                // short page, say 4 rows, is appended and loading ends; a null bean or an empty
                // page adds nothing and loading ends.
                if (null != bean && bean.getData().size() > 0) {
                    punishList.addAll(bean.getData());
                    if (bean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
                // Needed because punishList was changed directly rather than through the adapter.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.b();
                if (punishList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        });
    }
}
