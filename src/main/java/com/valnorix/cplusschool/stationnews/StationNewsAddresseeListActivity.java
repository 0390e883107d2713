/*
 * Shows either the recipients or their read state for the message id passed as the newsId extra,
 * in one RecyclerView that switches between two adapters on tab clicks. currentTab decides which
 * loader the refresh listener and tab handlers call. loadAddressees and loadReaders send the id
 * with page and pageCount, and each fills its own list. Each loader's onFinish stops the refresh
 * animation, redraws its adapter and switches between the list and the no-data view. Only page 1
 * is ever requested, because load-more is disabled and page is only ever set to 1.
 */
package com.valnorix.cplusschool.stationnews;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsAddresseeListAdapter;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsReaderListAdapter;
import com.valnorix.cplusschool.stationnews.bean.StationNewsAddresseeBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsAddresseeListBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class StationNewsAddresseeListActivity extends ImmersiveBaseActivity {


    TextView tvTitle;
    RelativeLayout rlNodata;
    RecyclerView rlvStationNewsAddressee;
    TwinklingRefreshLayout tRefreshLayout;
    TextView tvSjr;
    TextView tvYdzt;
    /**
     * Always 1 here; the handlers below clear their list when it is 1, so every load replaces the
     * list.
     */
    private int page = 1;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int pageCount = 15;
    private List<StationNewsAddresseeBean> addresseeList;
    private StationNewsAddresseeListAdapter addresseeAdapter;//收件人
    private StationNewsReaderListAdapter readerAdapter;//阅读人
    private List<StationNewsReaderBean> readerList;
    /**
     * 1 shows recipients and 2 shows read state; the value selects the adapter, loader and title.
     */
    private int currentTab = 1;//默认为收件人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_addressee_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }


    @Override
    protected void init() {
        super.init();
        tvTitle.setText("收件人");
        rlvStationNewsAddressee.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvStationNewsAddressee.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setHeaderView(headerView);
        // Only the pull-down header is used; loading more and overscroll are turned off.
        tRefreshLayout.setFloatRefresh(true);
        tRefreshLayout.setEnableLoadmore(false);
        tRefreshLayout.setEnableOverScroll(false);
        tRefreshLayout.setHeaderHeight(140);
        tRefreshLayout.setMaxHeadHeight(240);
        tRefreshLayout.setTargetView(rlvStationNewsAddressee);

        //初始化收件人
        addresseeList = new ArrayList<>();
        addresseeAdapter = new StationNewsAddresseeListAdapter(addresseeList);
        rlvStationNewsAddressee.setAdapter(addresseeAdapter);

        //初始化阅读人
        readerList = new ArrayList<>();
        // Built now, but attached to the RecyclerView only when the read-state tab is chosen.
        readerAdapter = new StationNewsReaderListAdapter(readerList);

        // The first load shows the loading dialog; tab switches and refreshes pass false.
        loadAddressees(true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                page = 1;
                if (currentTab == 1){
                    loadAddressees(false);
                } else {
                    loadReaders(false);
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                // Reloads the recipient list with the loading dialog shown.
                loadAddressees(true);
                break;
            case R.id.tv_sjr: {
                // Tapping the active tab does nothing, so no repeat request is sent.
                if (currentTab == 1){
                    return;
                }
                currentTab = 1;
                // The title follows the tab's label; the active tab is drawn in the logo colour
                // and the other in gray.
                tvTitle.setText(tvSjr.getText().toString());
                rlvStationNewsAddressee.setAdapter(addresseeAdapter);
                tvSjr.setTextColor(getResources().getColor(R.color.logo_color));
                tvYdzt.setTextColor(getResources().getColor(R.color.gray333));
                page = 1;
                loadAddressees(false);
                break;
            }
            case R.id.tv_ydzt: {
                if (currentTab == 2){
                    return;
                }
                currentTab = 2;
                tvTitle.setText(tvYdzt.getText().toString());
                // After the adapter swap the read-state list shows at once with its previous rows,
                // until the reload below replaces them.
                rlvStationNewsAddressee.setAdapter(readerAdapter);
                tvSjr.setTextColor(getResources().getColor(R.color.gray333));
                tvYdzt.setTextColor(getResources().getColor(R.color.logo_color));
                page = 1;
                loadReaders(false);
                break;
            }
        }
    }

    private void loadReaders(boolean isShowDialog){
        ServerRequestParams params = new ServerRequestParams("getWebMessageReadState");
        // infoID comes from the launching intent; both loaders read the same extra.
        String infoId = getIntent().getStringExtra("newsId");
        params.put("infoID",infoId);
        params.put("page", page);
        params.put("pageCount", pageCount);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, isShowDialog, params) {
            @Override
            public void handleData(String result) {
                // Clearing on page 1 before parsing makes a refresh replace the rows instead of
                // adding to them.
                if (page == 1) {
                    readerList.clear();
                }
                StationNewsReaderListBean readerListBean = JsonParser.fromJson(result, StationNewsReaderListBean.class);
                // A full page may have more rows after it, so the adapter is told loading
                // completed; a shorter or empty page tells it the end was reached. With pageCount
                // 15, 15 rows give loadMoreComplete and 7 give loadMoreEnd.
                if (readerListBean != null && readerListBean.getData().size() > 0) {
                    readerList.addAll(readerListBean.getData());
                    if (readerListBean.getData().size() < pageCount) {
                        readerAdapter.loadMoreEnd();
                    } else {
                        readerAdapter.loadMoreComplete();
                    }
                } else {
                    readerAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh indicator and redraws from readerList; with no rows, both the
                // refresh layout and its list are hidden and the no-data view is shown.
                tRefreshLayout.finishRefreshing();
                readerAdapter.notifyDataSetChanged();
                if (readerList != null && readerList.size() > 0) {
                    tRefreshLayout.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    tRefreshLayout.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadAddressees(boolean isShowDialog){
        // Same request shape as loadReaders under a different method name; it fills addresseeList
        // for the recipients tab.
        ServerRequestParams params = new ServerRequestParams("getWebMessageReceiveUser");
        String infoId = getIntent().getStringExtra("newsId");
        params.put("infoID",infoId);
        params.put("page", page);
        params.put("pageCount", pageCount);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, isShowDialog, params) {
            @Override
            public void handleData(String result) {
                // Page 1 clears the recipients first, so the response below replaces the previous
                // rows.
                if (page == 1) {
                    addresseeList.clear();
                }
                StationNewsAddresseeListBean addresseeListBean = JsonParser.fromJson(result, StationNewsAddresseeListBean.class);
                if (addresseeListBean != null && addresseeListBean.getData().size() > 0) {
                    addresseeList.addAll(addresseeListBean.getData());
                    if (addresseeListBean.getData().size() < pageCount) {
                        addresseeAdapter.loadMoreEnd();
                    } else {
                        addresseeAdapter.loadMoreComplete();
                    }
                } else {
                    addresseeAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Same ending as the read-state loader, but it checks addresseeList to choose
                // between the list and the no-data view.
                tRefreshLayout.finishRefreshing();
                addresseeAdapter.notifyDataSetChanged();
                if (addresseeList != null && addresseeList.size() > 0) {
                    tRefreshLayout.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    tRefreshLayout.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
