/*
 * Lets a user pick a course for a classroom test and then either choose questions or start a
 * one-key test. `onCreate` calls `init`, which builds the views, the adapter and `courseList`, and
 * then loads the first page. Only after that does `setListener` attach handlers, since it
 * dereferences `adapter`, `refreshLayout` and the buttons. `isAdmin` picks both the server action
 * used to load courses and what a tap does. An admin opens question selection for result code 101.
 * Anyone else creates a test at once and opens its detail. `courseList` is the single list that
 * both the loader and the adapter read and write.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.util.json.JsonParser;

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
import com.lcodecore.tkrefreshlayout.j;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestSelectCourseListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.CourseListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * function： 选择测试科目列表
 */

public class ClassTestCourseListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private ImageView disButton;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView courseRecyclerView;

    private List<CourseBean> courseList;
    private ClassRoomTestSelectCourseListAdapter adapter;

    /**
     * Every assignment in this class sets this to 1, so each load clears the list before filling
     * it.
     */
    private int pageIndex = 1;
    //是否是管理员
    private boolean isAdmin;

    @Override
    protected void init() {
        super.init();
        // When the caller passes no `isAdmin` extra, this is false and the non-admin one-key flow
        // applies.
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        new SharePreferenceUtils(this);//存储类初始化

        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("选择科目");

        disButton = findViewById(R.id.iv_dis);

        refreshLayout = findViewById(R.id.tRefreshLayout);
        courseRecyclerView = findViewById(R.id.rv_test_select_list);
        courseRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        courseRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 1), getResources().getColor(R.color.gray)));

        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));

        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);

        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(courseRecyclerView);

        courseList = new ArrayList<>();
        // The adapter holds this same `courseList` instance, so the response handler and the click
        // listener work on exactly what is displayed.
        adapter = new ClassRoomTestSelectCourseListAdapter(courseList);
        courseRecyclerView.setAdapter(adapter);

        loadCourses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 matches the one used when an admin opens
        // `TestSelectQuestionListActivity`. A successful result there is passed up as this
        // activity's own result, and the chooser closes.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_select_course_list);

        // `init` must run before `setListener`, because the listeners need `adapter`,
        // `refreshLayout` and the buttons, and `init` creates or looks these up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // `position` indexes `courseList`, which is the list the adapter shows, so it
                // picks the tapped course's `ci_id`.
                String ciId = courseList.get(position).getCi_id();
                if (isAdmin) {
                    Intent questionIntent = new Intent(activity, TestSelectQuestionListActivity.class);
                    questionIntent.putExtra("ciId", ciId);
                    startActivityForResult(questionIntent, 101);
                } else {
                    createOneKeyTest(ciId);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // The page index is reset before reloading so the handler clears the old items
                // instead of appending to them.
                pageIndex = 1;
                loadCourses();
            }
        });

        disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadCourses();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载课程列表
     */
    private void loadCourses() {
        // Admins load every test course. Other users load the one-key test entries, and those same
        // entries are later sent to `createOneKeyTest` by `ci_id`.
        final ServerRequestParams params;
        if (isAdmin) {
            params = new ServerRequestParams("getAllTestCourse");
        } else {
            params = new ServerRequestParams("queryOnekeyTestInfo");
        }
        e.a(this).a(AppConfig.secondaryApiUrl, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                // With `pageIndex` at 1 the old rows are dropped. A refresh therefore replaces the
                // list rather than duplicating entries.
                if (pageIndex == 1) {
                    courseList.clear();
                }
                CourseListBean bean = JsonParser.fromJson(response, CourseListBean.class);
                // An empty data array adds nothing, which leaves `courseList` empty and leads
                // `a()` to show the no-data view.
                if (bean != null && bean.getData().size() > 0) {
                    courseList.addAll(bean.getData());
                }
                // The same list reference is passed back to the adapter, so it redraws the items
                // that were just added. `loadMoreEnd` is called because load-more is disabled on
                // the refresh layout.
                adapter.setNewData(courseList);
                adapter.loadMoreEnd();
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.b();
                // Visibility follows the list size: zero items hides the refresh layout and shows
                // the no-data view, and one or more does the reverse.
                if (courseList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    ClassTestCourseListActivity.this.hideNoData();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    ClassTestCourseListActivity.this.showNoData();
                }
            }
        });

    }

    /**
     * 一键发起测试
     */
    private void createOneKeyTest(String ciId) {
        ServerRequestParams params = new ServerRequestParams("onekeyCraeteTest");
        // The tapped course's `ci_id` is sent as `onekeyId`, so the id from the non-admin course
        // list names the one-key test to create.
        params.put("onekeyId", ciId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                ClassTestDataBean bean = JsonParser.fromJson(response, ClassTestDataBean.class);
                if (bean != null && bean.getData() != null) {
                    Intent detailIntent = new Intent(activity, ClassTestDetailActivity.class);
                    // The cast selects the `Serializable` overload of `putExtra`, which lets the
                    // whole test data object reach `ClassTestDetailActivity`.
                    detailIntent.putExtra("classTestBean", (Serializable) bean.getData());
                    startActivity(detailIntent);
                    // `RESULT_OK` tells the caller that a test was created before this chooser
                    // closes, so the detail screen stays the top screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // If the response cannot be parsed or has no data, the user stays on the list
                    // and can tap again.
                    MessageUtils.getInstance().showToast("一键发起测试异常,请重试");
                }
            }
        });
    }
}
