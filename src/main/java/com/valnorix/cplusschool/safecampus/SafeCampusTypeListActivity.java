/*
 * Shows one row per dorm-managed class with four head counts and opens the student list for
 * whichever count is tapped. onCreate sets the layout, then init wires the views and the refresh
 * header and starts loadClassList, then setListener attaches the click and refresh handlers.
 * loadClassList posts getNotBackClassList with the stored ROLE_ID. Its callback replaces classes,
 * puts a totals row first and hands the list to SafeCampusTypeListAdapter. Tapping one of a row's
 * count cells starts SafeCampusStudentListActivity with a state code and that row's class code and
 * name.
 */
package com.valnorix.cplusschool.safecampus;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.ResponseCallback;
import com.valnorix.cplusschool.safecampus.adapter.SafeCampusTypeListAdapter;
import com.valnorix.cplusschool.safecampus.bean.ClassTypeBean;
import com.valnorix.cplusschool.safecampus.bean.ClassTypeListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿舍管理类型
 */
public class SafeCampusTypeListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView disImage;

    private SafeCampusTypeListAdapter typeAdapter;
    /**
     * After each load this is the same list object the adapter was given, since handleData swaps
     * in the parsed list and passes it to setNewData. That is why a click position from the
     * adapter can index it directly.
     */
    private List<ClassTypeBean> classes;

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("宿舍管理");
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.trefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_type_list);
        disImage = (ImageView) findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // With load-more off, the only gesture handled is pull-down, which reloads the whole list
        // through onRefresh.
        refreshLayout.setEnableLoadmore(false);
        ProgressLayout progressLayout = new ProgressLayout(activity);
        progressLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(progressLayout);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        // The adapter is built over an empty list so it has data before the first response;
        // loadClassList later replaces this list.
        classes = new ArrayList<>();
        typeAdapter = new SafeCampusTypeListAdapter(classes);
        recyclerView.setAdapter(typeAdapter);
        loadClassList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_campus_type_list);
        // init must run before setListener, because setListener registers on typeAdapter and views
        // that init creates or looks up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        typeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The codes are the ones SafeCampusStudentListAdapter.stateLabel labels (0, 1, 2,
                // 10). The adapter registers only these four cells, so -1 stays only for any other
                // child view.
                int gqState = -1;
                switch (view.getId()) {
                    case R.id.ll_zq:
                        //在寝
                        gqState = 1;
                        break;
                    case R.id.ll_wg:
                        //未归
                        gqState = 0;
                        break;
                    case R.id.ll_wangui:
                        //晚归
                        gqState = 2;
                        break;
                    case R.id.ll_wsj:
                        //无数据
                        gqState = 10;
                        break;
                }
                Intent intent = new Intent(activity, SafeCampusStudentListActivity.class);
                intent.putExtra("gqState", gqState);
                // For the totals row at position 0, classId is the empty string, because
                // handleData builds that row with setBjdm("").
                intent.putExtra("classId", classes.get(position).getBjdm());
                intent.putExtra("className", classes.get(position).getBjm());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadClassList();
            }
        });
        // When the list is empty, onFinish sets refreshLayout to GONE and pull-down is no longer
        // reachable, so tapping disImage is the other way to reload.
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClassList();
            }
        });
        backButton.setOnClickListener(v -> finish());
    }

    /**
     * 加载班级列表
     */
    private void loadClassList() {
        ServerRequestParams params = new ServerRequestParams("getNotBackClassList");
        // userid1 falls back to an empty string when no ROLE_ID is stored.
        params.put("userid1", preferenceUtils.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new ResponseCallback(this, true, params) {
            @Override
            public void handleData(String response) {
                BaseListBean<ClassTypeBean> baseListBean = JsonParser.fromJson(response, ClassTypeListBean.class);
                // If the body cannot be parsed or has no data, classes is left as it was, so the
                // previous rows stay on screen.
                if (baseListBean == null || baseListBean.getData() == null)
                    return;
                classes = baseListBean.getData();
                // Column totals for the summary row; for example, two classes with zqrs 3 and 5
                // give zq = 8.
                int zq = 0, wg = 0, wh = 0, wsj = 0;
                for (ClassTypeBean typeBean : classes) {
                    zq += typeBean.getZqrs();
                    wh += typeBean.getWhrs();
                    wg += typeBean.getWgrs();
                    wsj += typeBean.getWsjrs();
                }
                // 汇总行插在列表最前
                if (classes.size() > 0) {
                    // The empty class code marks this row: the adapter sets ll_zq visibility from
                    // it, and a click passes it on as classId.
                    ClassTypeBean typeBean = new ClassTypeBean();
                    typeBean.setBjdm("");
                    typeBean.setBjm("全部管理班级");
                    typeBean.setWgrs(wg);
                    typeBean.setWhrs(wh);
                    typeBean.setWsjrs(wsj);
                    typeBean.setZqrs(zq);
                    classes.add(0, typeBean);
                }
                typeAdapter.setNewData(classes);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The list/no-data switch sits here rather than in handleData, so it also applies
                // when handleData returned early. An empty response leaves size 0, because no
                // totals row is added then.
                if (classes != null && classes.size() > 0) {
                    hideNoData();
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    showNoData();
                    refreshLayout.setVisibility(View.GONE);
                }
                // Resyncs the adapter with classes, which covers the case where handleData
                // returned before calling setNewData.
                typeAdapter.setNewData(classes);
                refreshLayout.b();
            }
        });
    }
}
