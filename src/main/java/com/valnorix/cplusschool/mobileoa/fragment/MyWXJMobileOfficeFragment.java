/*
 * Shows a paged, filterable list of absence reports fetched from the office service, and opens a
 * detail screen for a tapped row. Creating the view wires up the list, the pull-down header and
 * the listeners, then sends the first request. Pull-down, the refresh icon, a filter choice and a
 * RESULT_OK return from the detail screen all set pageIndex to 0 before calling loadData.
 * Load-more increments it instead. The response handler reads pageIndex to decide whether to
 * replace the rows or append to them. Filter choices exist only once a request has finished.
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
import com.valnorix.cplusschool.mobileoa.MobileOfficeMRReleasePersonInfoActivity;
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

public class MyWXJMobileOfficeFragment extends Fragment {
    private Context context;
    private LinearLayout filterLayout;
    private TextView stateText;
    private SelectDialog filterDialog;
    private List<CommonBean> filterItems;

    private RecyclerView recyclerView;
    private MyReportAbsenceAdapter adapter;
    /**
     * The same list instance backs the adapter, so rows are cleared and appended here, and click
     * handlers index into it by adapter position.
     */
    private List<ReportAbsenceBean> reports;
    private SharePreferenceUtils sharePrefs;

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Sent as begin_num. When it is 0 the next response replaces the rows; any larger value makes
     * the response append.
     */
    private int pageIndex = 0;
    /**
     * Sent as num, and also the threshold that the response handler compares the accumulated row
     * count against when deciding whether more pages may follow.
     */
    private int pageSize = 15;
    /**
     * Id of the chosen filter entry, sent as timestate; its initial value matches the id of the
     * first entry built in initFilterItems.
     */
    private String stateCode = "0";//查询条件状态码
    private RelativeLayout emptyLayout;

    private ImageView refreshButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the row click starts an activity with 8193, so results for other request codes
        // leave the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 8193) {
            // pageIndex is reset so the reload starts from page 0, and the response handler clears
            // the list first.
            pageIndex = 0;
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building views, the adapter's divider and the HTTP call.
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
        // The refresh layout handles only pull-down; paging comes from the adapter's load-more
        // listener set in setListeners.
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
        // The adapter is built on reports itself, which is what lets the click handlers read
        // reports.get(position).
        adapter = new MyReportAbsenceAdapter(reports);
        recyclerView.setAdapter(adapter);
        setListeners();
        // The first request goes out before the view is returned, and filterItems stays null until
        // that request finishes.
        loadData();
        return view;
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, MobileOfficeMRReleasePersonInfoActivity.class);
                // The row's fid is turned into a String with + "", so the detail screen receives
                // fi_id as text.
                intent.putExtra("title", reports.get(position).getBiaoti());
                intent.putExtra("fi_id", reports.get(position).getFid() + "");
                intent.putExtra("qj_oi_id", reports.get(position).getQj_oi_id());
                // Same request code as checked in onActivityResult, so a RESULT_OK return reloads
                // from page 0.
                startActivityForResult(intent, 8193);
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any request has finished, filterItems is null and tapping the filter bar
                // does nothing.
                if (filterItems != null) {
                    // A new dialog is built on every tap, with the label currently shown passed in
                    // as its selection.
                    filterDialog = new SelectDialog(context, "条件筛选", filterItems, stateText.getText().toString());
                    filterDialog.listView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    stateText.setText(filterItems
                                            .get(position).getDes());
                                    // The visible rows are dropped right away so the old filter's
                                    // data is not shown while the new request runs.
                                    if (reports.size() > 0)
                                        reports.clear();
                                    adapter.notifyDataSetChanged();
                                    // stateCode and pageIndex must be set before loadData, because
                                    // loadData reads both when it builds the parameters.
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
                // pageIndex is incremented when the delayed runnable runs, not when load-more
                // fires. After the first page, for example, the first load-more sends begin_num 1.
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
     * Rebuilds the four filter entries with ids 0 to 3 each time a request finishes. A chosen
     * entry's id becomes stateCode and its text becomes the filter label.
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
        // t_state is fixed at 0 for this list.
        params.a("t_state", 0);
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        // The school code comes from the stored preference schoolCode, with the call's default
        // when nothing is stored.
        params.a("scode", sharePrefs.getString("schoolCode", ""));
        // The signer is given the parameter map and a comma-separated list of names; timestate is
        // not among those names.
        RequestSigner.sign(params, "t_state,begin_num,num,scode");
        com.ab.http.e.a(context).a(httpPath, false, params, new ResponseCallback(
                context, false) {
            @Override
            public void onResponse(String json) {
                // On page 0 the rows are cleared and the adapter is set again, so a reload
                // replaces the list rather than appending to it.
                if (pageIndex == 0) {
                    reports.clear();
                    recyclerView.setAdapter(adapter);
                }
                ReportAbsenceListBean bean = JsonParser.fromJson(
                        json, ReportAbsenceListBean.class);
                // A null bean, a null content list or an empty one all end paging without adding
                // rows.
                if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                    reports.addAll(bean.getContent());
                    adapter.setNewData(reports);
                    // The accumulated count is compared, not the page size. For example, 12 rows
                    // on page 0 ends paging, while 15 rows allows another load-more; if that next
                    // page adds 3, the total of 18 still allows one more, and only an empty reply
                    // ends it.
                    if (reports.size() < pageSize)
                        adapter.loadMoreEnd();
                    else
                        adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                // The empty view and the list swap visibility based on the total rows held, not on
                // what this response added.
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
                // Runs after both success and failure, so the pull-down header is handled however
                // the request ends.
                refreshLayout.d();
                // This is the only place filterItems is set, which is what enables the filter bar
                // after the first reply.
                initFilterItems();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                adapter.loadMoreFail();
                // A failure shows the empty view even when rows from earlier pages are still held.
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

}
