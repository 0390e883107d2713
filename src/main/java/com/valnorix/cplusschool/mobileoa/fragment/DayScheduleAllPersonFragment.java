/*
 * Shows schedule entries for one chosen day, fetched from the OA service, with pull-to-refresh,
 * paged load-more and a calendar dialog that changes the day. onCreateView builds the views, puts
 * today's date into the filter title and selectedDate, makes the first load, and then setListeners
 * wires the refresh, load-more, date-pick and empty-view taps. Every path ends in loadSchedules,
 * which reads the shared pageOffset and selectedDate fields, so each caller sets pageOffset first:
 * 0 for a fresh list, one more for the next page. The reply either replaces or extends
 * scheduleList, which the adapter renders in place, and switches the screen between the list and
 * the no-data layout.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.DaySchduleAllpersonAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayScheduleAllPersonFragment extends Fragment
{

    /**
     * Backing list for the adapter; it is cleared and refilled in place rather than replaced, so
     * the adapter keeps reading the same instance.
     */
    private List<DaySchduleBean.ContentBean> scheduleList;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DaySchduleAllpersonAdapter adapter;
    private RelativeLayout noDataLayout;


    /**
     * Page index sent as begin_num, where 0 is the first page; load-more raises it before the
     * request, and a failed request lowers it again by one.
     */
    private int pageOffset = 0;
    /**
     * Rows asked for per call, sent as num; a reply with fewer rows than this ends paging.
     */
    private int pageSize = 10;
    private Activity activity;
    private SharePreferenceUtils prefs;
    private e httpClient;
    private TextView filterText;
    /**
     * Today's date as yyyy-MM-dd, fixed when the view is created.
     */
    private String currentDate;
    /**
     * Sent as both ksdate and jsdate, so each request covers a single day; onCreateView sets it to
     * currentDate and the date picker replaces it.
     */
    private String selectedDate = "";
    private CalendarViewDialog calendarDialog;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Stored because onCreateView and all the listeners use it as their Context.
        this.activity = activity;
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.day_schdule_allperson_list, null);
        prefs = new SharePreferenceUtils(activity);
        httpClient = e.a(activity);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        filterText = view.findViewById(R.id.tv_mobile_office_name);
        currentDate = DateUtil.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        String weekday = DateUtil.weekday(currentDate, "yyyy-MM-dd");
        // The title puts the date and the weekday text together inside brackets, followed by the
        // filter label; onDateSelected rebuilds it the same way.
        String title = "[" + currentDate + weekday + "] " + "时间筛选";
        filterText.setText(title);
        selectedDate = currentDate;
        recyclerView = (RecyclerView) view.findViewById(R.id.daylist_recyclerview);
        scheduleList = new ArrayList<>();
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, 3, getResources().getColor(R.color.color_F0)));

        ProgressLayout header = new ProgressLayout(activity);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));

        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);


        //适配器
        scheduleList = new ArrayList<>();
        // The adapter wraps scheduleList directly, and the list was created again just above, so
        // this is the instance that loadSchedules clears and fills.
        adapter = new DaySchduleAllpersonAdapter(scheduleList);
        recyclerView.setAdapter(adapter);
        // First load for today while pageOffset is still 0, so the reply replaces the list.
        loadSchedules(selectedDate,selectedDate);

        setListeners();
        return view;
    }


    public void setListeners()
    {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {

            @Override
            public void b(TwinklingRefreshLayout refreshLayout)
            {
                // A pull-down refresh restarts from the first page, so onSuccess clears the old
                // rows instead of appending to them.
                pageOffset = 0;
                loadSchedules(selectedDate,selectedDate);
            }

        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                recyclerView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // pageOffset is raised only when the delayed runnable runs, so the request
                        // carries the next page; with pages 0 and 1 already shown, it sends
                        // begin_num 2.
                        pageOffset += 1;
                        loadSchedules(selectedDate,selectedDate);
                    }
                }, 500);
            }
        }, recyclerView);


        filterText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (calendarDialog != null) {
                    calendarDialog = null;
                }
                // A new dialog is built on every tap, with today preselected in the dotted
                // yyyy.MM.dd form that setDateRange also uses.
                calendarDialog = new CalendarViewDialog(activity);
                calendarDialog.setDateRange("1960.01.01", "2049.12.31")
                        .setTimeRange("00:00", "24:00", "HH:mm")
                        .setTitle("选择日期查询");
                String today = DateUtil.format(Calendar.getInstance().getTime(), "yyyy.MM.dd");
                calendarDialog.setTimeListVisible(false).setDefaultSelection(today, "");
                calendarDialog.build();
                calendarDialog.show();
                calendarDialog.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener()
                {
                    @Override
                    public void onDateSelected(Date date)
                    {
                        calendarDialog.dismiss();
                        // The picked date is turned back into the yyyy-MM-dd pattern that
                        // currentDate, DateUtil.weekday and the request all use.
                        String select = DateUtil.format(date, "yyyy-MM-dd");
                        selectedDate = select;
                        if (TextUtils.isEmpty(selectedDate)) {
                            filterText.setText("时间筛选");
                        } else {
                            String weekday = DateUtil.weekday(selectedDate, "yyyy-MM-dd");
                            String title = "[" + selectedDate + weekday + "] " + "时间筛选";
                            filterText.setText(title);
                        }
                        // A new date resets paging, so that day's rows replace the list instead of
                        // being added to it.
                        pageOffset = 0;
                        loadSchedules(selectedDate, selectedDate);
                        LogUtils.logDebug("TAG", "选择的时间为:" + selectedDate);
                    }
                });

            }
        });

        noDataLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the empty-state view retries the first page for the current date.
                pageOffset = 0;
                loadSchedules(selectedDate, selectedDate);
            }
        });
    }

    /**
     * Builds the signed list request for the given range and the current page. Only the dates,
     * pageOffset and the schoolCode from preferences change between calls; the two state filters
     * stay at -1 and content stays empty.
     */
    public void loadSchedules(String fromDate , String toDate)
    {
        String url = AppConfig.oaServiceUrl + ApiPaths.scheduleListPath;
        f requstParams = new f();
        requstParams.a("fbstate", -1);
        requstParams.a("gkstate", -1);
        requstParams.a("ksdate", fromDate);
        requstParams.a("jsdate", toDate);
        requstParams.a("content", "");
        requstParams.a("begin_num", pageOffset);
        requstParams.a("num", pageSize);
        // sfckzj is 0 here; the personal schedule fragment sends 1 in an otherwise identical
        // request.
        requstParams.a("sfckzj", 0);
        requstParams.a("scode", prefs.getString("schoolCode", ""));
        // The name list repeats the nine keys added above, in the same order.
        RequestSigner.sign(requstParams, "fbstate,gkstate,ksdate,jsdate,content,begin_num,num,sfckzj,scode");
        httpClient.a(url, false, requstParams, new ResponseCallback(activity, false)
        {
            @Override
            public void onStart() {
                super.onStart();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logDebug("TAG","日程信息--------------------------"+response);
                try {
                    // pageOffset is read when the reply arrives, not when the request was built;
                    // at 0 the old rows are dropped, so refreshes and date changes replace the
                    // list.
                    if (pageOffset == 0) {
                        scheduleList.clear();
                    }
                    DaySchduleBean scheduleBean = JsonParser.parse(response, DaySchduleBean.class);
                    if (scheduleBean != null && scheduleBean.getContent() != null) {
                        scheduleList.addAll(scheduleBean.getContent());
                        // the rows are redrawn from the new data (the notify in onStart ran before it came)
                        adapter.notifyDataSetChanged();
                        LogUtils.logDebug("TAG","数据大小："+scheduleList.size());
                        // With pageSize 10, a reply of 10 rows leaves load-more open, while a
                        // reply of 7 ends it.
                        if (scheduleBean.getContent().size() < pageSize) {
                            adapter.loadMoreEnd();//完全加载完毕
                        } else {
                            adapter.loadMoreComplete();//本次数据加载完成
                        }
                    }
                } catch (Exception e) {
                    // A parse error reports a failed load-more; the check below still runs and
                    // decides which view is shown.
                    adapter.loadMoreFail();
                    e.printStackTrace();
                }
                // The switch depends on the total rows held, not on this page alone, so an empty
                // later page keeps the earlier rows on screen.
                if (scheduleList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Undoes the load-more increment so the next attempt asks for the same page again;
                // a failed request for page 3 leaves pageOffset at 2, and a failed first page
                // stays at 0.
                if (pageOffset > 0) {
                    pageOffset -= 1;
                }
                adapter.loadMoreFail();
            }
        });

    }

}
