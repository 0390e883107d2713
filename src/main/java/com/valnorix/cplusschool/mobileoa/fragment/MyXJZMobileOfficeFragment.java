/*
 * Lists absence reports requested with t_state set by tState, in pages the user can filter by time
 * range, and opens a detail screen for the tapped row. onCreateView sets up the list, the
 * pull-down header and the listeners, then fires the first request. pageIndex is shared by every
 * path: reloads reset it to 0, load-more raises it, and the response handler uses it to choose
 * between replacing and appending. The filter bar works only once filterItems has been built at
 * the end of a request.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MyReportAbsenceAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceListBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyXJZMobileOfficeFragment extends Fragment {
    private Context context;
    private LinearLayout filterLayout;
    private TextView stateText;
    private SelectDialog filterDialog;
    private List<CommonBean> filterItems;

    private RecyclerView recyclerView;
    private MyReportAbsenceAdapter adapter;
    /**
     * This single list is both the adapter's data and the source the click handlers read by
     * position.
     */
    private List<ReportAbsenceBean> reports;
    private SharePreferenceUtils sharePrefs;

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Sent as begin_num. A value of 0 makes the response clear the rows first; any other value
     * appends.
     */
    private int pageIndex = 0;
    /**
     * Sent as num and reused as the cutoff when the response handler checks the total row count to
     * decide whether paging continues.
     */
    private int pageSize = 15;
    /**
     * Holds the id of the selected filter entry and is sent as timestate.
     */
    private String stateCode = "0";//查询条件状态码
    /**
     * Sent as t_state in every request.
     */
    protected int tState = 2;
    private RelativeLayout emptyLayout;

    private ImageView refreshButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8193 must match the request code used in the item click handler. The reload starts
        // again from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 8193) {
            pageIndex = 0;
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This context is used by the view setup, the divider color lookup and the HTTP call.
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_report_absence_list, null);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_selected);
        stateText = (TextView) view.findViewById(R.id.tv_mobile_office_state);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_mobile_office_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        refreshButton = (ImageView) view.findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.trefreshLayout);
        // Pull-down is the only gesture the refresh layout handles; load-more comes from the
        // adapter listener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 10, context.getResources().getColor(R.color.color_F0)));
        //创建并设置Header
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);//控制滑动View
        sharePrefs = new SharePreferenceUtils(context);
        reports = new ArrayList<>();
        // The adapter wraps reports directly, so clearing or adding to reports changes what it
        // shows.
        adapter = new MyReportAbsenceAdapter(reports);
        recyclerView.setAdapter(adapter);
        setListeners();
        // The first request starts here, and filterItems stays null until that request finishes.
        loadData();
        return view;
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, MobileOfficeDetailActivity.class);
                // fid is converted to text by concatenation, so fi_id reaches the detail screen as
                // a String.
                intent.putExtra("fi_id", reports.get(position).getFid() + "");
                // The detail screen receives the row's Xj_oi_id under the key oi_id, together with
                // fi_name.
                intent.putExtra("oi_id", reports.get(position).getXj_oi_id());
                intent.putExtra("fi_name", reports.get(position).getFi_name());
                // The request code 8193 is what onActivityResult checks before it reloads.
                startActivityForResult(intent, 8193);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the filter bar is ignored until filterItems exists, which is after the
                // first request finishes.
                if (filterItems != null) {
                    // Each tap creates a fresh dialog, with the label currently shown as the
                    // selection.
                    filterDialog = new SelectDialog(context, "条件筛选", filterItems, stateText.getText().toString());
                    filterDialog.listView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    stateText.setText(filterItems
                                            .get(position).getDes());
                                    // The adapter is notified only when there were rows to remove.
                                    if (reports.size() > 0) {
                                        reports.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                    // stateCode and pageIndex are updated before loadData, since
                                    // loadData reads both when building parameters.
                                    stateCode = filterItems.get(position).getId();
                                    pageIndex = 0;
                                    loadData();
                                    filterDialog.dismiss();
                                }
                            });
                    filterDialog.show();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                loadData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment happens inside the delayed runnable, so begin_num moves from 0 to
                // 1 on the first load-more after the initial page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadData();
                    }

                }, 500);
            }
        }, recyclerView);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                loadData();
            }
        });
    }

    /**
     * Called on every finish, so the four entries with ids 0 to 3 are rebuilt after each request.
     */
    private void initFilterItems() {
        filterItems = new ArrayList<CommonBean>();
        filterItems.add(new CommonBean("0", "全部"));
        filterItems.add(new CommonBean("1", "3个月内"));
        filterItems.add(new CommonBean("2", "3个月以上"));
        filterItems.add(new CommonBean("3", "未开始假期"));
    }

    private void loadData() {
        String httpPath = AppConfig.oaServiceUrl + ApiPaths.REPORT_ABSENCE_LIST;
        com.ab.http.f params = new com.ab.http.f();
        params.a("timestate", stateCode);
        params.a("t_state", tState);
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        // scode is read from the stored schoolCode preference, falling back to the call's default.
        params.a("scode", sharePrefs.getString("schoolCode", ""));
        // The signer gets the parameters and the names t_state, begin_num, num and scode;
        // timestate is not in that list.
        RequestSigner.sign(params, "t_state,begin_num,num,scode");
        com.ab.http.e.a(context).a(httpPath, false, params, new ResponseCallback(
                context, false) {
            @Override
            public void onResponse(String json) {
                // A page-0 reply clears the rows and resets the adapter before the new rows are
                // added.
                if (pageIndex == 0) {
                    reports.clear();
                    recyclerView.setAdapter(adapter);
                }
                ReportAbsenceListBean bean = JsonParser.fromJson(
                        json, ReportAbsenceListBean.class);
                // When the bean or its content is null or empty, no rows are added and paging is
                // ended.
                if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                    reports.addAll(bean.getContent());
                    adapter.setNewData(reports);
                    // This compares the running total, not this page's size. For example, a first
                    // reply of 9 rows ends paging; 15 rows keeps it open, and 15 plus 4 more still
                    // does until a reply comes back empty.
                    if (reports.size() < pageSize)
                        adapter.loadMoreEnd();
                    else
                        adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // Visibility depends on the total rows held after this reply.
                if (reports.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs whether the request succeeded or failed, so the pull-down header
                // is handled in both cases.
                refreshLayout.d();
                // filterItems is only ever assigned here, so the filter dialog becomes available
                // once the first reply ends.
                initFilterItems();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                adapter.loadMoreFail();
                // On failure the empty view replaces the list, even if earlier pages had loaded
                // rows.
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

}
