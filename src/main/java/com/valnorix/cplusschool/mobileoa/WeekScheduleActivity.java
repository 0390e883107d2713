/*
 * Shows the school leaders' weekly work schedule as a paged list with pull-to-refresh and
 * load-more. onCreate inflates the layout, init wires the views, builds the adapter around
 * scheduleList and fetches the first page, and setLisenter then attaches the handlers. Every fetch
 * goes through getData, whose callback fills scheduleList, which the adapter shares, and then
 * chooses between the list and the empty view. pageIndex is the shared cursor: refresh and the
 * empty-view click reset it to 0, load-more advances it by one, and failures step it back.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.WeekScheduleListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校领导周工作安排
 */
public class WeekScheduleActivity extends ImmersiveBaseActivity{

    private ImageView returnButton;
    private TextView titleView;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page cursor sent as begin_num. It moves by one per load-more, so it counts pages, not items.
     */
    private int pageIndex = 0;
    /**
     * Page length sent as num. onSuccess also uses it as the threshold for detecting the last
     * page.
     */
    private int pageSize = 10;

    /**
     * The same list instance is handed to the adapter in init, so adding to or clearing it changes
     * what the adapter shows once the adapter is notified.
     */
    private List<WeekScheduleBean.ContentBean> scheduleList;
    private WeekScheduleListAdapter adapter;
    private e asyncHttp;
    private SharePreferenceUtils preferences;
    private RelativeLayout noDataLayout;

    @Override
    public void getData() {
        // The request is built from the current pageIndex, so callers set pageIndex before
        // calling. scode falls back to an empty string when no schoolCode is stored.
        String url=AppConfig.oaServiceUrl + ApiPaths.WEEK_SCHEDULE_LIST;
        f params = new f();//请求参数

        //定义状态变量参数
        params.a("fbstate", -1);
        params.a("gkstate", -1);
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("scode", preferences.getString("schoolCode", ""));
        // The key list here names the five parameters above in the order they were added. Adding
        // or renaming a parameter means updating this string too.
        RequestSigner.sign(params, "fbstate,gkstate,begin_num,num,scode");//签名参数排序

        asyncHttp.a(url, false, params, new ResponseCallback(this, false) {
            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // onSuccess only edits scheduleList, so this notifyDataSetChanged is what makes
                // the adapter redraw the new rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.logError("TAG", "------" + content);
                try{
                    // A first-page response replaces the list; a later page is appended to what is
                    // already shown.
                    if (pageIndex == 0) {
                        scheduleList.clear();
                    }
                    WeekScheduleBean info = JsonParser.parse(content, WeekScheduleBean.class);
                    if (info != null && info.getContent() != null) {
                        List<WeekScheduleBean.ContentBean> addList=info.getContent();

                        scheduleList.addAll(addList);
                        // A short page marks the end. With pageSize 10, a response of 7 items
                        // calls loadMoreEnd and stops further load-more, while exactly 10 calls
                        // loadMoreComplete and allows another request.
                        if(addList.size()<pageSize){
                            adapter.loadMoreEnd();
                        }else{
                            adapter.loadMoreComplete();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Stepping pageIndex back lets the next load-more ask for the same page again
                    // instead of skipping it. Page 0 is never taken below zero.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    adapter.loadMoreFail();
                }
                // This choice runs after every successful response, including one whose parse
                // failed, so an empty first page shows noDataLayout and hides the list.
                if(scheduleList.size()>0){
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content,Throwable error) {
                super.onFailure(statusCode, content, error);
                // Same rollback as the parse-failure path, so a retried load-more asks for the
                // page that failed.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void init() {
        // Created before the adapter so that both refer to the same list.
        scheduleList= new ArrayList<WeekScheduleBean.ContentBean>();
        asyncHttp = e.a(this);
        preferences = new SharePreferenceUtils(this);
        noDataLayout=(RelativeLayout)findViewById(R.id.rl_nodata);
        noDataLayout.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.tv_title);
        returnButton = (ImageView)findViewById(R.id.iv_return);
        titleView.setText("校领导周工作安排");
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.weeklist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, 1, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The layout's own pull-up loading is switched off; paging is driven by the adapter's
        // load-more listener set in setLisenter.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setTargetView(recyclerView);

        adapter= new WeekScheduleListAdapter(scheduleList);
        adapter.setStartUpFetchPosition(2);
        recyclerView.setAdapter(adapter);
        // Fetches page 0 at once; the listeners are attached only afterwards, in setLisenter.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, which looks up views by id. init must run
        // before setLisenter, which uses the adapter and views that init creates.
        setContentView(R.layout.week_schedule_list);
        init();
        setLisenter();
    }

    public void setLisenter(){
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from the first page, which onSuccess then treats as a
                // replacement.
                pageIndex=0;
                getData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment and fetch run 500 ms later on the RecyclerView's message queue,
                // not inside the adapter's callback.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        getData();
                    }
                }, 500);
            }
        },recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.logError("TAG","11111");
                Intent intent=new Intent(WeekScheduleActivity.this,WeekSchduleDetailActivity.class);
                // The click position is used directly as an index into scheduleList, the adapter's
                // own data list.
                WeekScheduleBean.ContentBean contentBean=scheduleList.get(position);
                // The detail screen receives sid, title and bz under the keys in_sid, title and
                // des.
                intent.putExtra("in_sid",contentBean.getSid());
                intent.putExtra("title",contentBean.getTitle());
                intent.putExtra("des",contentBean.getBz());
                startActivity(intent);
            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from the first page.
                pageIndex=0;
                getData();
            }
        });
    }
}
