/*
 * Loads the schedule details for the `in_sid` Intent extra from the OA service and shows them as a
 * flat list grouped by date. `getData` sends `in_sid` and the stored school code, signs both
 * parameters, and on success rebuilds `dataList`. The rebuilt list holds, for each date, a header
 * row followed by that date's entries; the adapter shares the same list. `onCreate` sets the
 * layout, then `init` binds the views and makes the first request, then `setLisenter` attaches the
 * back, pull-to-refresh and empty-view handlers. Refresh and the empty view reload the whole list,
 * since there is no paging.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.WeekScheduleDetailAdapter;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleDetailBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class WeekSchduleDetailActivity extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WeekScheduleDetailAdapter scheduleAdapter;
    private List<WeekScheduleDetailBean.ContentBean.DataBean> dataList;

    /**
     * Request client obtained once in `init` and reused for every reload.
     */
    private e httpClient;
    private SharePreferenceUtils preferenceUtils;
    private RelativeLayout noDataLayout;

    @Override
    public void getData() {
        String url=  AppConfig.OA_SERVICE_URL + ApiPaths.WEEK_SCHEDULE_PATH;
        f params = new f();
        // A missing `in_sid` extra sends 0.
        params.a("in_sid",getIntent().getIntExtra("in_sid",0));
        // The school code is read from shared preferences; an absent key sends an empty string.
        String sCode = preferenceUtils.getString("schoolCode", "");
        params.a("scode",sCode);
        // Signing runs after both parameters are added, and the name list names those same two
        // keys in the order they were added.
        RequestSigner.sign(params,"in_sid,scode");
        httpClient.a(url,false,params, new ResponseCallback(this,false) {
            @Override
            public void onSuccess(String content) {
                try {
                    // The list is cleared only when a response arrives, so a failed request keeps
                    // the rows from the previous load.
                    dataList.clear();
                    WeekScheduleDetailBean scheduleDetailBean = JsonParser.fromJson(content,WeekScheduleDetailBean.class);
                    if (scheduleDetailBean!=null&&scheduleDetailBean.getContent()!=null){
                        List<WeekScheduleDetailBean.ContentBean> data = scheduleDetailBean.getContent();
                        if (data.size()>0){
                            for (int i = 0; i < data.size(); i++) {
                                List<WeekScheduleDetailBean.ContentBean.DataBean> resultData = data.get(i).getData();
                                // Each date contributes a header row built from the rc_date value,
                                // followed by its entries. Example: dates with 3 and 2 entries
                                // give 7 rows: header, 3 entries, header, 2 entries.
                                WeekScheduleDetailBean.ContentBean.DataBean title = new WeekScheduleDetailBean.ContentBean.DataBean(true, data.get(i).getRc_date());
                                dataList.add(title);
                                dataList.addAll(resultData);
                            }
                        }
                        // Even a response with groups but no entries yields header rows, so the
                        // list is shown rather than the empty view.
                        if (dataList.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any parse or build error shows the empty view. Rows added before the error
                    // stay in `dataList` and are drawn by the notify in `onFinish`.
                    noDataLayout.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Notified here, after `onSuccess` has rebuilt `dataList`.
                scheduleAdapter.notifyDataSetChanged();
                refreshLayout.d();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
            }
        });

    }

    @Override
    public void init() {
        // The list, client and preferences are created before `getData` uses them. `init` runs
        // after `setContentView` in `onCreate`, so `findViewById` finds the layout's views.
        dataList = new ArrayList<>();
        httpClient = e.a(this);
        preferenceUtils = new SharePreferenceUtils(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_schdule_title);
        backButton = (ImageView) findViewById(R.id.iv_schdule_back);

        // The screen title comes from the `title` extra.
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);


        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView= (RecyclerView) findViewById(R.id.schedule_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 5, getResources().getColor(R.color.color_F0)));


        // 初始化刷新框架
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);


        // Built over `dataList`, so each rebuild in `getData` shows after the notify in
        // `onFinish`.
        scheduleAdapter = new WeekScheduleDetailAdapter(this,dataList);
        //设置adapter
        recyclerView.setAdapter(scheduleAdapter);

        getData();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.week_schedule_detail);

        init();
        setLisenter();

    }

    public void setLisenter() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the full request; the empty-view tap below does the same.
                getData();
            }

        });

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });




    }
}
