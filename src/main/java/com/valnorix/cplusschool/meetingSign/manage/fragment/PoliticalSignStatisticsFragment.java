/*
 * Shows, for one meeting sign-in identified by the ca_id argument, one row per political
 * affiliation with its head count, and opens SignListDetailActivity for the tapped affiliation.
 * onCreateView inflates the layout, and initViews builds the list and refresh header and sends the
 * first request. setListeners then wires row taps, load-more, pull refresh and the empty-image tap
 * to loadData. Each load clears and refills dataList in handleData, and onFinish redraws and
 * chooses between the list and the no-data layout, while onFailure shows the no-data layout.
 */
package com.valnorix.cplusschool.meetingSign.manage.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.bean.PoliticalStatisticsBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.SignListDetailActivity;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到详情管理者页面-政治面貌统计Fragment
 */
public class PoliticalSignStatisticsFragment extends Fragment {

    //页面传参
    private String caId = "";
    /**
     * Kept from onAttach for use as the context of views, requests and intents; it is null until
     * the fragment is attached.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private PoliticalStatisticsAdapter adapter;
    /**
     * The adapter is built over this same list, so the changes handleData makes appear after
     * notifyDataSetChanged.
     */
    private List<PoliticalStatisticsBean.DataBean> dataList = new ArrayList<PoliticalStatisticsBean.DataBean>();
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.political_signin_statistics, container, false);
        // initViews must come first, because setListeners attaches to the adapter, refreshLayout
        // and emptyImage that it assigns.
        initViews(rootView);
        setListeners();
        return rootView;
    }

    protected void setListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // position indexes dataList directly.
                final PoliticalStatisticsBean.DataBean data = dataList.get(position);
                switch (view.getId()) {
                    // layoutid is the only child registered in convert, so it is the only case
                    // handled.
                    case R.id.layoutid:
                        //跳转到签到/未签详情列表
                        Intent intent = new Intent(activity, SignListDetailActivity.class);
                        // caId holds the value read by loadData, which initViews calls before any
                        // row exists to tap.
                        intent.putExtra("ca_id",caId);
                        // The tapped row's zzmmm value goes to the detail screen under the key
                        // zzmmm, and its zzmmmc name plus a suffix becomes the title.
                        intent.putExtra("zzmmm",data.getZzmmm());
                        intent.putExtra("titleval",data.getZzmmmc() + "党派");
                        intent.putExtra("state",1);
                        Bundle bundle = new Bundle();
                        // Forwards the signBean stored in the arguments by newInstance.
                        bundle.putSerializable("signBean",getArguments().getSerializable("signBean"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });

        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms and then repeats the whole request; loadData always replaces the
                // full list, so nothing is appended.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadData(false);

                    }
                },500);
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        //刷新
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image retries the request.
                loadData(false);
            }
        });
    }

    protected void initViews(View view) {
        // This adapter is replaced further down; the field ends up holding the second instance,
        // which the recycler view shows and setListeners later wires.
        adapter = new PoliticalStatisticsAdapter(dataList);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.rlv_sign_list);
        // The refresh layout's own load-more is turned off; only pull-down refresh is enabled on
        // it.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, 1, getResources().getColor(R.color.gray_toumming)));
        // 设置样式
        ProgressLayout progressLayout = new ProgressLayout(activity);
        progressLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(progressLayout);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        emptyImage = view.findViewById(R.id.iv_dis);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // This instance replaces the earlier one and is the one set on the recycler view; both are
        // built over the same dataList.
        adapter = new PoliticalStatisticsAdapter(dataList);
        recyclerView.setAdapter(adapter);
        // The first request goes out here, while the view is still being created and before
        // setListeners runs.
        loadData(false);
    }

    /**
     * caId is stored only in the arguments; loadData reads it back each time, so it survives the
     * fragment being rebuilt from its arguments.
     */
    public static PoliticalSignStatisticsFragment newInstance(SignBean signBean, String caId) {
        PoliticalSignStatisticsFragment fragment = new PoliticalSignStatisticsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ca_id",caId);
        args.putSerializable("signBean",signBean);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadData(final boolean isShowLoading) {
        // Re-read on every call so the field always matches the argument given to newInstance.
        caId = (String) getArguments().getSerializable("ca_id");
        // Names the server action; the request carries only ca_id and goes to
        // AppConfig.secondaryApiUrl.
        String requestHead = "getPoliticalSignStatistics";
        ServerRequestParams params = new ServerRequestParams(requestHead);
        params.put("ca_id",caId);
        e.a(activity).a(AppConfig.secondaryApiUrl,params, new BaseJsonHandler(activity, isShowLoading,params) {

            @Override
            public void handleData(String data) {
                // Cleared before parsing, so a null result or an empty data list leaves the screen
                // with no rows.
                dataList.clear();
                PoliticalStatisticsBean bean = JsonParser.parse(data,PoliticalStatisticsBean.class);
                if(bean != null){
                    if(bean.getData().size()>0){
                        dataList.addAll(bean.getData());
                        // loadMoreEnd runs in every branch, because the whole list arrives in one
                        // response and there is never another page.
                        adapter.loadMoreEnd();
                    }else {
                        adapter.loadMoreEnd();
                    }
                }else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // Redraws after handleData has replaced the list, then shows the list when at
                // least one row came back and the no-data layout otherwise.
                adapter.notifyDataSetChanged();
                if(dataList.size()>0){
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                // dataList keeps its previous rows here; only the views switch to the no-data
                // layout, whose image retries the request on tap.
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inner class; each row shows the affiliation name and its count with 人 appended, and has no
     * progress bar.
     */
    public class PoliticalStatisticsAdapter extends BaseQuickAdapter<PoliticalStatisticsBean.DataBean, BaseViewHolder> {
        public PoliticalStatisticsAdapter(@Nullable List<PoliticalStatisticsBean.DataBean> data) {
            super(R.layout.political_signin_statistics_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PoliticalStatisticsBean.DataBean bean) {
            helper.setText(R.id.zzmmmc,bean.getZzmmmc());
            helper.setText(R.id.politcount,bean.getCount() + "人");
            // Registering layoutid routes taps on the row container to the fragment's child-click
            // listener.
            helper.addOnClickListener(R.id.layoutid);
        }
    }
}
