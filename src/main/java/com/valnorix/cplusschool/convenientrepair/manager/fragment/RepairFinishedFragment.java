/*
 * Shows a paged, pull-to-refresh list of repair requests fetched with status 2, and lets the user
 * open a request's detail screen or phone the number on a row. onCreateView builds the list and
 * refresh header, binds the listeners, then requests the first page. Pull-down, a tap on the
 * empty-view image and a matching activity result reset pageIndex to 0 and reload, while the
 * adapter's load-more callback increments it after a 500 ms delay. All callbacks share pageIndex
 * and repairList: a page-0 success clears the list, later pages append, and a failure steps
 * pageIndex back by one.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import app.util.json.JsonParser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairFinishAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.BaseListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairListBean;
import com.valnorix.cplusschool.mobileoa.bean.OABaseBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：报修管理 已完成列表
 */

public class RepairFinishedFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private RepairFinishAdapter adapter;
    private List<RepairBean> repairList;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Sent unchanged as begin_num and moved by one per load-more. The value 0 marks the first page
     * and makes a successful response replace the rows instead of appending to them.
     */
    private int pageIndex = 0;
    /**
     * Sent as num. A page that returns fewer rows than this ends load-more for the list.
     */
    private int pageSize = 10;
    private RelativeLayout noDataLayout;
    private ImageView emptyImage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the prefs, HTTP client, adapter decoration and intents used later. It is set
        // here, before onCreateView runs.
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mrepair_finish_list, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The refresh layout's own load-more is off, because paging comes from the adapter's
        // load-more listener bound in bindListeners.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        emptyImage = view.findViewById(R.id.iv_dis);
        recyclerView = view.findViewById(R.id.rlv_repair_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        repairList = new ArrayList<>();
        adapter = new RepairFinishAdapter(repairList);
        adapter.setPendingFlag(0);
        adapter.setStartUpFetchPosition(2);
        adapter.setUpFetchEnable(true);
        recyclerView.setAdapter(adapter);

        bindListeners();
        loadData();

        return view;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        SharePreferenceUtils utils = new SharePreferenceUtils(context);
        // An empty stored raid is sent as "0" below.
        String allowedReadRaid = utils.getString("raid", "");
        String url = AppConfig.repairServiceUrl + ApiPaths.repairFinishedList;
        RequestParams params = new RequestParams();
        params.put("begin_num", pageIndex);
        params.put("num", pageSize);
        params.put("status", 2);
        params.put("raid", TextUtils.isEmpty(allowedReadRaid) ? "0" : allowedReadRaid);
        params.put("scode", utils.getString("schoolCode", ""));
        // The list passed to the signer names exactly the five parameters put above.
        RequestSigner.sign(params, "status,raid,begin_num,num,scode");
        HttpClient2.getInstance(context).post(url, false, params, new ResponseCallback(context, false) {

            @Override
            public void onFailure(int statusCode, String errorResponse, Throwable e) {
                super.onFailure(statusCode, errorResponse, e);
                // Stepping back keeps the next load-more on the failed page. For example, if
                // loading page 2 fails, pageIndex returns to 1, and the next load-more increments
                // it back to 2.
                adapter.loadMoreFail();
                if (pageIndex > 0) {
                    pageIndex--;
                }
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String responseResult) {
                // Clearing before parsing lets a refresh replace the old rows. If parsing then
                // throws, the list stays empty.
                if (pageIndex == 0) {
                    repairList.clear();
                }
                try {
                    // Throws JSONException if the body is not a JSON object or has no content key.
                    // The catch below then shows the no-data view.
                    Object content = new JSONObject(responseResult).get("content");
                    OABaseBean<NRepairBean> repairBeanOABaseBean;
                    if (content instanceof JSONObject) {
                        // Object-shaped content carries a data list plus a base URL, which the
                        // adapter uses for images.
                        repairBeanOABaseBean = JsonParser.fromJson(responseResult, NRepairListBean.class);
                        List<RepairBean> listBeans;
                        // A missing or empty data list ends load-more and leaves the rows as they
                        // are.
                        if (repairBeanOABaseBean != null && repairBeanOABaseBean.getContent() != null
                                && repairBeanOABaseBean.getContent().getData().size() > 0) {
                            String imgBaseUrl = repairBeanOABaseBean.getContent().getUrl();
                            listBeans = repairBeanOABaseBean.getContent().getData();
                            repairList.addAll(listBeans);
                            adapter.setImageBaseUrl(imgBaseUrl);
                            adapter.setNewData(repairList);
                            // With pageSize 10, a page of 7 rows calls loadMoreEnd. A full page of
                            // 10 calls loadMoreComplete, so another page can be requested.
                            if (listBeans.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // Any other content shape is parsed as a plain list. No image base URL is
                        // set on this path, so the adapter keeps whatever it had.
                        BaseListBean<RepairBean> repairListBean = JsonParser.fromJson(responseResult, RepairListBean.class);
                        List<RepairBean> listBeans;
                        if (repairListBean != null && repairListBean.getContent() != null
                                && repairListBean.getContent().size() > 0) {
                            listBeans = repairListBean.getContent();
                            repairList.addAll(listBeans);
                            adapter.setNewData(repairList);
                            if (listBeans.size() < pageSize) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Visibility here depends only on whether repairList has rows, not on how the
                // request ended.
                refreshLayout.finishRefreshing();
                adapter.notifyDataSetChanged();
                if (repairList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        //条目点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailMainActivity.class);
                // The position indexes repairList, the same list passed to setNewData.
                // RepairTimeLineFragment reads tTime with getDoubleExtra, so it shows a total only
                // when this extra is stored as a positive double.
                intent.putExtra("ri_id", repairList.get(position).getRi_id());
                intent.putExtra("tTime", repairList.get(position).getT_min());
                startActivity(intent);
            }
        });

        //按钮点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RepairBean listBean = repairList.get(position);

                if (view.getId() == R.id.tv_repair_phone) { //拨打电话
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without CALL_PHONE, only a permission request with code 1 is made, and
                        // the number is not dialled on this tap.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        CallUtil.call(context, listBean.getSj());
                    }
                }
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A pull-down always restarts from the first page, so the success handler clears
                // the list before adding rows.
                pageIndex = 0;
                loadData();
            }
        });

        //上拉加载
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page increment runs inside the delayed task, so pageIndex changes only when
                // the request is actually sent.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadData();
                    }
                }, 500);
            }
        }, recyclerView);

        //无数据点击刷新
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;
                loadData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying RepairUnFinishedFragment.evaluateRequestCode reloads the list
        // from page 0. The startActivity call above passes no request code.
        super.onActivityResult(requestCode, resultCode, data);
        //返回成功后重新加载列表
        if (resultCode == Activity.RESULT_OK && requestCode == RepairUnFinishedFragment.evaluateRequestCode) {
            pageIndex = 0;
            loadData();
        }
    }
}
