/*
 * Shows, for one meeting sign-in identified by the ca_id argument, one row per department with its
 * head count and a progress bar scaled against the first row's count. onCreateView inflates the
 * layout, and initViews builds the adapter, refresh header and list and sends the first request.
 * setListeners then wires row taps, load-more, pull refresh and the empty-image tap, all of which
 * call the same loadData. Each load replaces dataList as a whole: handleData refills it, onFinish
 * redraws and picks between the list and the no-data view, and onFailure shows the no-data view.
 * Tapping a department row opens SignListDetailActivity for that department.
 */
package com.valnorix.cplusschool.meetingSign.manage.fragment;

import app.util.json.JsonParser;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.bean.DepartSignInStatisticsBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.manage.SignListDetailActivity;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到详情管理者页面-部门签到统计Fragment
 */
@SuppressLint("ValidFragment")
public class DepartSignInStatisticsFragment extends Fragment {
    //页面传参
    private String caId = "";
    /**
     * Kept from onAttach and used as the context for views, requests and intents; it is null until
     * the fragment is attached.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private DepartSignInStatisticsAdapter adapter;
    /**
     * The adapter is built over this same list object, so clearing and refilling it in handleData
     * changes what the rows show once notifyDataSetChanged runs.
     */
    private List<DepartSignInStatisticsBean.DataBean> dataList = new ArrayList<DepartSignInStatisticsBean.DataBean>();
    /**
     * Count of the first department in the last non-empty response, used as every progress bar's
     * maximum; it keeps its old value when a response is empty.
     */
    private int totalCount = 0;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;
    /**
     * Two fifths of the screen width, computed in initViews.
     */
    private int itemWidth;
    /**
     * itemParams is one instance applied to each row's department label, so all labels get the
     * same width.
     */
    private RelativeLayout.LayoutParams itemParams ,centerParams;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.depart_signin_statistics, container, false);
        // initViews must run first, because setListeners attaches to the adapter, refreshLayout
        // and emptyImage that it creates.
        initViews(rootView);
        setListeners();
        return rootView;
    }

    protected void setListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // position is used directly as an index into dataList, the list the adapter shows.
                final DepartSignInStatisticsBean.DataBean data = dataList.get(position);
                switch (view.getId()) {
                    // Only bmlayout is registered as a clickable child in convert, so this is the
                    // one case that fires.
                    case R.id.bmlayout:
                        //跳转到签到/未签详情列表
                        Intent intent = new Intent(activity, SignListDetailActivity.class);
                        // caId was filled by the loadData call made in initViews, which runs
                        // before any row can be tapped.
                        intent.putExtra("ca_id",caId);
                        intent.putExtra("dwdm",data.getDwdm());
                        intent.putExtra("titleval",data.getDwbzmc() + "部门");
                        intent.putExtra("state",1);
                        Bundle bundle = new Bundle();
                        // The signBean stored by newInstance is passed on unchanged to the detail
                        // screen.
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
                // After a 500 ms pause this repeats the full request rather than fetching another
                // page, because loadData always clears and refills the whole list.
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
                // Tapping the empty-state image retries the same request.
                loadData(false);
            }
        });


    }

    /**
     * caId goes only into the arguments here; loadData reads it back into the field on each
     * request, so the value survives the fragment being rebuilt from its arguments.
     */
    public static DepartSignInStatisticsFragment newInstance(SignBean signBean, String caId) {
        DepartSignInStatisticsFragment fragment = new DepartSignInStatisticsFragment();
        Bundle args = new Bundle();
        args.putSerializable("ca_id",caId);
        args.putSerializable("signBean",signBean);
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews(View view) {
        // Division happens before the multiply: a 1080 px wide screen gives 1080/5 = 216, then
        // 432; a 1084 px screen also gives 216 and 432 because the remainder is dropped.
        itemWidth = ScreenUtils.getScreenWidth(activity)/5*2;
        itemParams = new RelativeLayout.LayoutParams(itemWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        centerParams = new RelativeLayout.LayoutParams(itemWidth,30);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        adapter = new DepartSignInStatisticsAdapter(dataList);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.depart_sign);
        // The refresh layout's own load-more is off; load-more requests come only from the
        // adapter's listener.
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
        //默认无数据布局
        noDataLayout = view.findViewById(R.id.rl_nodata);
        emptyImage = view.findViewById(R.id.iv_dis);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The first request goes out here, while the view is still being created and before
        // setListeners runs.
        loadData(false);
    }

    private void loadData(final boolean isShowLoading) {
        // ca_id is read from the arguments on every call, so caId always holds the value given to
        // newInstance.
        caId = (String) getArguments().getSerializable("ca_id");
        // The request names the getDepartSignInStatistics action, carries ca_id and goes to
        // AppConfig.secondaryApiUrl; every caller here passes isShowLoading as false.
        ServerRequestParams params = new ServerRequestParams("getDepartSignInStatistics");
        params.put("ca_id",caId);
        e.a(activity).a(AppConfig.secondaryApiUrl,params, new BaseJsonHandler(activity, isShowLoading, params) {

            @Override
            public void handleData(String data) {
                // Cleared first, so a response that parses to null or to an empty list leaves no
                // rows.
                dataList.clear();
                DepartSignInStatisticsBean bean = JsonParser.parse(data,DepartSignInStatisticsBean.class);
                if(bean != null){
                    if(bean.getData().size()>0){
                        // Worked example: counts 40, 25 and 10 give totalCount 40, so the bars
                        // read 40/40, 25/40 and 10/40.
                        totalCount = bean.getData().get(0).getCount();
                        dataList.addAll(bean.getData());
                        // loadMoreEnd runs in every branch, since one response carries the whole
                        // list.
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
                // Redraw after the list has been replaced, then show the list or the no-data
                // layout depending on whether any row arrived.
                adapter.notifyDataSetChanged();
                if(dataList.size()>0){
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                refreshLayout.d();//结束下拉刷新
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                // On failure dataList is left as it was, but the list is hidden and the no-data
                // layout, whose image can be tapped to retry, is shown.
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Declared as an inner class so convert can read the fragment's totalCount and itemParams.
     */
    public class DepartSignInStatisticsAdapter extends BaseQuickAdapter<DepartSignInStatisticsBean.DataBean, BaseViewHolder> {
        public DepartSignInStatisticsAdapter(@Nullable List<DepartSignInStatisticsBean.DataBean> data) {
            super(R.layout.depart_signin_statistics_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DepartSignInStatisticsBean.DataBean bean) {
            helper.setText(R.id.departid,bean.getDwbzmc());
            helper.setText(R.id.departcount,bean.getCount() + "人");
            helper.getView(R.id.departid).setLayoutParams(itemParams);
            // Registers the row container so taps reach the fragment's child-click listener with
            // this row's position.
            helper.addOnClickListener(R.id.bmlayout);
            ProgressBar progressBar = helper.getView(R.id.indicate_progress);
            // Max is set before progress because ProgressBar clamps progress to the current max;
            // with max 40 a count of 25 shows 25 of 40, while a max of 0 would leave every bar
            // empty.
            progressBar.setMax(totalCount);
            progressBar.setProgress(bean.getCount());
        }
    }

}
