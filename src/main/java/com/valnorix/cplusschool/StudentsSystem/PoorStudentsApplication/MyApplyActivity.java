/*
 * Shows the current user's grant applications in a refreshable list, and lets the user start a new
 * application or open one for details. getData posts getMyApplyInfo with the role id and school
 * code, parses the reply into PoorStudentBean, and refills the list that the adapter was built
 * with. Pull-to-refresh, the adapter's load-more callback, and a RESULT_OK return from the
 * new-application screen all call getData again. A tapped row opens the detail screen with that
 * row's sa_id.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import a.a.e.i;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter.MyApplyAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请页面
 */

public class MyApplyActivity extends ImmersiveBaseActivity {

    private TextView titleView; // 标题
    private ImageView backView; // 返回
    /**
     * The same list instance is given to MyApplyAdapter; getData clears and refills it in place
     * and never replaces it.
     */
    private List<PoorStudentBean.DataBean> applyList;
    private MyApplyAdapter adapter;
    private RecyclerView recyclerView; // recyclerView
    private TwinklingRefreshLayout refreshLayout;
    private SharePreferenceUtils prefs;
    private TextView nextView; // 下一步按钮
    /**
     * Used as the request code when StudentInitiationActivity is started, and checked again in
     * onActivityResult.
     */
    public  final int RESULTCODE = 0x45; //跳转结果

    /**
     * Each call fetches the whole list again rather than the next page, so a refresh and a
     * load-more do the same work.
     */
    @Override
    public void getData() {
        String path = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getMyApplyInfo");
        params.a("role_roleID", prefs.getString("ROLE_ID",""));
        params.a("schoolCode", prefs.getString("schoolCode", ""));
        e.a(this).a(path, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    // The list is cleared before parsing, so a failed parse or an empty reply
                    // leaves it empty.
                    applyList.clear();
                    PoorStudentBean applys = i.a(response, PoorStudentBean.class);
                    // loadMoreEnd is called only when data is present; a null bean or null data
                    // skips it.
                    if (applys!=null&&applys.getData()!=null){
                        List<PoorStudentBean.DataBean> list = applys.getData();
                        applyList.addAll(list);
                        // The whole list comes in one response, so no further page is expected.
                        adapter.loadMoreEnd(); // 加载完成
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    adapter.loadMoreFail(); //加载失败
                }
            }

            @Override
            public void a() {
                // Ends the refresh header and redraws the rows; the changes handleData made to
                // applyList appear only through this notify.
                super.a();
                refreshLayout.d(); // 结束刷新
                adapter.notifyDataSetChanged();
            }

            @Override
            public void a(int backCode, String errorMsg, Throwable error) {
                super.a(backCode, errorMsg, error);
                adapter.loadMoreFail(); //加载失败
            }
        });
    }

    /**
     * Runs from onCreate after setContentView. It sets up the views and adapter, starts the first
     * load, and then attaches the listeners.
     */
    @Override
    public void init() {
        nextView = (TextView) findViewById(R.id.tv_next);
        nextView.setText("申请助学金");
        nextView.setVisibility(View.VISIBLE);
        prefs = new SharePreferenceUtils(this);
        applyList = new ArrayList<>();
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_return);
        titleView.setText("我已申请的列表");

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.applylist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 5, this.getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(this.getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);//设置刷新样式
        // Loading more through the refresh layout is turned off; the adapter's load-more listener
        // set in setLisenter handles that instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        // The header is 140 tall and can be pulled to at most 240.
        refreshLayout.setHeaderHeight(140);//刷新头高度
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        adapter = new MyApplyAdapter(applyList);
        adapter.setStartUpFetchPosition(2);
        recyclerView.setAdapter(adapter);
        getData();
        setLisenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the new-application screen returns RESULT_OK for this
        // request code.
        if (resultCode == RESULT_OK&&requestCode==RESULTCODE){
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_myapply_list);
        init();
    }

    public void setLisenter(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplyActivity.this, StudentInitiationActivity.class);
                startActivityForResult(intent, RESULTCODE);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {	//设置刷新事件
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                getData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms and then reloads the full list, because getData has no paging.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 500);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyApplyActivity.this, ClassGroupsReviewDetailActivity.class);
                // The position indexes applyList, which holds the rows the adapter shows.
                intent.putExtra("sa_id", applyList.get(position).getSa_id());
                startActivity(intent);
            }
        });
    }
}
