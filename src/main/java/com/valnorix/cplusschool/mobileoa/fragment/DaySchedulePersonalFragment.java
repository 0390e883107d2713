/*
 * Lists the user's own schedule entries for a chosen day and lets the user add, edit or delete
 * them. Paging, refresh and date picking work as in the all-person list, and the list request
 * differs only in sending sfckzj 1. onCreateView sets up the views and loads today's entries, and
 * setListeners then wires the add, refresh, load-more, empty-view, date-pick, row-tap and delete
 * taps. Add and row taps open DayScheduleOperationActivity with request code 4101, and
 * onActivityResult reads the returned time extra to switch the day and reload. loadSchedules and
 * deleteSchedule share scheduleList with the adapter: the first fills it page by page, and the
 * second removes one row after the server answers OK.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.DayScheduleOperationActivity;
import com.valnorix.cplusschool.mobileoa.adapter.DaySchdulePersonalAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DaySchedulePersonalFragment extends Fragment
{

    /**
     * Rows shown by the adapter; it is created once in onCreateView and passed to the adapter, so
     * clear, addAll and remove on it change what is displayed.
     */
    private List<DaySchduleBean.ContentBean> scheduleList;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DaySchdulePersonalAdapter adapter;
    private RelativeLayout noDataLayout;
    private ImageView addButton;


    /**
     * Page index sent as begin_num; every fresh load sets it to 0 first, load-more raises it by
     * one, and a failed request undoes that raise.
     */
    private int pageOffset = 0;
    private int pageSize = 10;
    private Activity activity;
    private SharePreferenceUtils prefs;
    private e httpClient;
    private TextView filterText;
    private String currentDate;
    /**
     * Day used as both start and end of the query; set to today in onCreateView and later replaced
     * by a picked date or by the time extra returned from the operation screen.
     */
    private String selectedDate = "";
    private CalendarViewDialog calendarDialog;


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.day_schdule_personal_list, null);
        prefs = new SharePreferenceUtils(activity);
        httpClient = e.a(activity);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        addButton = view.findViewById(R.id.personal_schedule_add);
        filterText = view.findViewById(R.id.tv_mobile_office_name);
        // Today's date in yyyy-MM-dd, used for the first title and query and as the dialog's
        // preselected date.
        currentDate = DateUtil.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        String weekday = DateUtil.weekday(currentDate, "yyyy-MM-dd");
        String title = "[" + currentDate + weekday + "] " + "时间筛选";
        filterText.setText(title);
        selectedDate = currentDate;
        recyclerView = (RecyclerView) view.findViewById(R.id.daylist_recyclerview);
        scheduleList = new ArrayList<>();
        adapter = new DaySchdulePersonalAdapter(scheduleList);

        ProgressLayout header = new ProgressLayout(activity);
        // setHasFixedSize lets changes to the adapter's content skip re-measuring the RecyclerView
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, 3, getResources().getColor(R.color.color_F0)));

        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));

        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);


        //适配器
        recyclerView.setAdapter(adapter);

        // Loads today's rows with pageOffset 0, before setListeners attaches the handlers.
        loadSchedules(selectedDate,selectedDate);
        setListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, paging restarts and the current day is reloaded,
        // so changes made elsewhere appear.
        if (!hidden){
            pageOffset = 0;
            loadSchedules(selectedDate,selectedDate);
        }
    }

    public void setListeners()
    {
        //添加新日程
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent addIntent = new Intent(activity, DayScheduleOperationActivity.class);
                // sid 0 is sent for a new entry, while row taps send the entry's rc_id; both use
                // request code 4101, which onActivityResult handles.
                addIntent.putExtra("sid",0);
                startActivityForResult(addIntent, 4101);

            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {

            @Override
            public void b(TwinklingRefreshLayout refreshLayout)
            {
                // A refresh restarts at page 0, so onSuccess replaces the rows instead of
                // appending them.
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
                        // The page is raised only when the delayed runnable runs; with pages 0 and
                        // 1 shown, this request sends begin_num 2.
                        pageOffset += 1;
                        loadSchedules(selectedDate,selectedDate);
                    }
                }, 500);
            }
        }, recyclerView);

        noDataLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the empty-state view retries the first page for the current day.
                pageOffset = 0;
                loadSchedules(selectedDate, selectedDate);
            }
        });

        filterText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (calendarDialog != null) {
                    calendarDialog = null;
                }
                calendarDialog = new CalendarViewDialog(activity);
                calendarDialog.setDateRange("1960.01.01", "2049.12.31")
                        .setTimeRange("00:00", "24:00", "HH:mm")
                        .setTitle("选择日期查询");
                // The dialog preselects currentDate, the day the view was created, in yyyy-MM-dd
                // form, rather than the last picked day.
                calendarDialog.setTimeListVisible(false).setDefaultSelection(currentDate, "");
                calendarDialog.build();
                calendarDialog.show();
                calendarDialog.setOnDateSelectListener(new CalendarViewDialog.DateSelectListener()
                {
                    @Override
                    public void onDateSelected(Date date)
                    {
                        calendarDialog.dismiss();
                        String select = DateUtil.format(date, "yyyy-MM-dd");
                        selectedDate = select;
                        // The title is always rebuilt with the weekday; this handler has no branch
                        // for an empty date.
                        String weekday = DateUtil.weekday(selectedDate, "yyyy-MM-dd");
                        String title = "[" + selectedDate + weekday + "] " + "时间筛选";
                        filterText.setText(title);
                        // A new date resets paging, so that day's rows replace the list.
                        pageOffset = 0;
                        loadSchedules(select, select);

                    }
                });
            }
        });

        //item编辑监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                LogUtils.logDebug("TAG", "点击编辑-----");
                Intent itemEditIntent = new Intent(activity, DayScheduleOperationActivity.class);
                // The tapped position indexes scheduleList directly, and that entry's rc_id,
                // rc_state and zx_state go to the operation screen as extras.
                itemEditIntent.putExtra("sid", scheduleList.get(position).getRc_id());
                itemEditIntent.putExtra("rc_state", scheduleList.get(position).getRc_state());
                itemEditIntent.putExtra("zx_state", scheduleList.get(position).getZx_state());
                startActivityForResult(itemEditIntent, 4101);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Only the delete icon is handled; taps on any other child id do nothing.
                switch (view.getId()) {
                    case R.id.day_schedule_delete:
                        CustomDialog dialog = new CustomDialog(activity);
                        dialog.applyLineStyle();
                        dialog.setTitle("提示");
                        dialog.setDetailVisible(true);
                        dialog.setDetailText("确定要删除此日程吗？");
                        // The labels are set against the setter names: the cancel-side button
                        // shows 确定 and its listener deletes, while the ensure-side button shows 取消
                        // and only closes the dialog.
                        dialog.setCancelText("确定");
                        dialog.setEnsureText("取消");
                        dialog.setCancelListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                                // position is the one captured when the delete icon was tapped,
                                // and it is passed on unchanged to the request.
                                deleteSchedule(position);
                            }
                        });
                        dialog.setEnsureListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result causes a reload; a cancelled add or edit leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4101:
                    // The operation screen returns a day in the time extra; the list switches to
                    // that day and reloads its first page, and an empty value leaves only the
                    // plain filter label.
                    String date = data.getStringExtra("time");
                    selectedDate = date;
                    if (!TextUtils.isEmpty(selectedDate)) {
                        String weekday = DateUtil.weekday(selectedDate, "yyyy-MM-dd");
                        String title = "[" + selectedDate + weekday + "] " + "时间筛选";
                        filterText.setText(title);
                    } else {
                        filterText.setText("时间筛选");
                    }
                    pageOffset = 0;
                    loadSchedules(date, date);
                    break;
            }
        }
    }

    /**
     * Asks the server to delete the entry at position by its rc_id. On an OK status it removes
     * that same index from scheduleList and animates only that row out with notifyItemRemoved,
     * without reloading the list.
     */
    public void deleteSchedule(final int position)
    {
        String url = AppConfig.oaServiceUrl + ApiPaths.scheduleDeletePath;
        f requstParams = new f();
        requstParams.a("in_rc_id", scheduleList.get(position).getRc_id());
        requstParams.a("scode", prefs.getString("schoolCode", ""));
        // The name list matches the two keys added above.
        RequestSigner.sign(requstParams, "in_rc_id,scode");
        httpClient.a(url, false, requstParams, new ResponseCallback(activity, true)
        {
            @Override
            public void onStart()
            {
                super.onStart();

            }

            @Override
            public void onSuccess(String content)
            {
                try {
                    JSONObject json = new JSONObject(content);
                    // Any status other than OK leaves the list unchanged and shows a toast asking
                    // the user to retry.
                    String status = Function.getInstance().getString(json, "status");
                    if ("OK".equals(status)) {
                        // Removal is by index, so the row removed is the one at position when the
                        // reply arrives.
                        scheduleList.remove(position);
                        adapter.notifyItemRemoved(position);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(activity, "删除失败请重试");
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is only logged; no row is removed and no toast is
                    // shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                super.onFailure(statusCode, content, error);
            }
        });
    }

    /**
     * Same request as the all-person list except for sfckzj, which is 1 here; the date range and
     * pageOffset are read as they stand at the time of the call.
     */
    public void loadSchedules(String formDate, String toDate)
    {
        String url = AppConfig.oaServiceUrl + ApiPaths.scheduleListPath;
        f requstParams = new f();
        requstParams.a("fbstate", -1);
        requstParams.a("gkstate", -1);
        requstParams.a("ksdate", formDate);
        requstParams.a("jsdate", toDate);
        requstParams.a("content", "");
        requstParams.a("begin_num", pageOffset);
        requstParams.a("num", pageSize);
        requstParams.a("sfckzj", 1);
        requstParams.a("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(requstParams, "fbstate,gkstate,ksdate,jsdate,content,begin_num,num,sfckzj,scode");
        httpClient.a(url, false, requstParams, new ResponseCallback(activity, false)
        {
            @Override
            public void onStart()
            {
                super.onStart();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String content)
            {
                try {
                    // pageOffset is read in the callback, so a value of 0 clears the list before
                    // the new page is added.
                    if (pageOffset == 0) {
                        scheduleList.clear();
                    }
                    DaySchduleBean scheduleBean = JsonParser.parse(content, DaySchduleBean.class);
                    if (scheduleBean != null && scheduleBean.getContent() != null) {
                        scheduleList.addAll(scheduleBean.getContent());
                        // the rows are redrawn from the new data (the notify in onStart ran before it came)
                        adapter.notifyDataSetChanged();
                        // With pageSize 10, a reply of 10 rows keeps load-more open, while 4 rows
                        // end it.
                        if (scheduleBean.getContent().size() < pageSize) {
                            adapter.loadMoreEnd();//完全加载完毕
                        } else {
                            adapter.loadMoreComplete();//本次数据加载完成
                        }
                    }
                } catch (Exception e) {
                    // A parse error marks load-more as failed; the view switch below still runs.
                    adapter.loadMoreFail();
                    e.printStackTrace();
                }

                // The switch uses the total rows held, so an empty later page keeps the earlier
                // rows visible.
                if (scheduleList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error)
            {
                super.onFailure(statusCode, content, error);
                // Undoes the load-more increment so the same page is asked for again next time; a
                // failed request for page 2 leaves pageOffset at 1, and page 0 stays at 0.
                if (pageOffset > 0) {
                    pageOffset -= 1;
                }
                adapter.loadMoreFail();
            }
        });
    }

}
