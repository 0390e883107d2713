/*
 * Shows a paged list of classroom tests and picks the server action from the "isAdmin" intent
 * extra: tests the user created for admins, or the user's own tests otherwise. init builds the
 * views, the pull-to-refresh layout and a one-option drop-down type filter, then loads page one.
 * setListener wires item clicks, load-more, refresh and navigation. Every load goes through
 * loadTestList, which reads the shared pageIndex and pageSize fields, so each caller sets
 * pageIndex first: it resets it to 1 for a fresh list or increments it for the next page. Results
 * build up in testList, the same list instance the adapter shows, and page 1 clears it first.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import app.util.json.JsonParser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassRoomTestListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestTypeFilterListAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.bean.ClassTestListBean;
import com.valnorix.cplusschool.widget.DropDownMenu;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @func：课堂考试
 */
public class ClassTestListActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private TextView nextButton;
    private ImageView addButton;
    private ImageView disImage;
    private DropDownMenu dropDownMenu;
    /**
     * Filter options, read by position in the filter click handler, so they must stay in the same
     * order as the list given to typeFilterAdapter.
     */
    private List<CommonBean> commonBeans;
    private List<ClassTestBean> testList;
    private ClassTestTypeFilterListAdapter typeFilterAdapter;
    private ClassRoomTestListAdapter testAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Tab titles for the drop-down menu; the single entry pairs with the single filter view that
     * createTypeFilterView adds to pageViews.
     */
    private String[] typeNames = {"全部考试"};

    /**
     * Id of the filter option picked last, taken from commonBeans by the clicked position.
     */
    private String selectedTypeId;
    private boolean isAdmin;
    private List<View> pageViews = new ArrayList<>();

    /**
     * 1-based page number sent as "page"; refresh paths reset it to 1 and load-more increments it.
     */
    private int pageIndex = 1;
    /**
     * Sent as "pageCount"; a response with fewer items than this marks the end of the list.
     */
    private int pageSize = 20;

    @Override
    protected void init() {
        super.init();
        // Defaults to false when the extra is missing, which selects the non-admin branch
        // everywhere below.
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        new SharePreferenceUtils(this);

        backIcon = (ImageView) this.findViewById(R.id.iv_return);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        nextButton = (TextView) this.findViewById(R.id.tv_next);
        addButton = (ImageView) this.findViewById(R.id.iv_class_test_add);

        // Admins get no join button; other users see it labelled "加入考试".
        if (isAdmin) {
            addButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText("加入考试");
        }
        dropDownMenu = (DropDownMenu) this.findViewById(R.id.dropDownMenu);
        // Inflated without a parent; its refresh layout is handed to the drop-down menu as its
        // content view in setupDropDownMenu, which is how these views reach the screen.
        View classRoomTestCenterView = LayoutInflater.from(this).inflate(R.layout.classroom_test_list_center, null);
        refreshLayout = (TwinklingRefreshLayout) classRoomTestCenterView.findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) classRoomTestCenterView.findViewById(R.id.rv_test_list);
        disImage = (ImageView) findViewById(R.id.iv_dis);

        // 筛选类型数据
        commonBeans = new ArrayList<>();
        // Position 0 holds id "0", the "all tests" option; the filter handler uses the fixed tab
        // title for this position.
        commonBeans.add(new CommonBean("0", "全部考试"));

        //设置中间内容
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The 10dp gap is converted to pixels for the divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 10), getResources().getColor(R.color.gray)));

        ProgressLayout progressLayout = new ProgressLayout(this);
        progressLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(progressLayout);
        // 不设置底部加载
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight((float) 140);
        refreshLayout.setMaxHeadHeight((float) 160);
        refreshLayout.setTargetView(recyclerView);

        testList = new ArrayList<>();
        // The adapter shares testList, so loadTestList's changes to the list are what the adapter
        // displays.
        testAdapter = new ClassRoomTestListAdapter(testList);

        recyclerView.setAdapter(testAdapter);

        // Must run after refreshLayout and commonBeans are set, since it builds the filter from
        // commonBeans and passes refreshLayout to the menu.
        setupDropDownMenu();
        // The first load passes needLoading as true; the refresh and load-more paths pass false.
        loadTestList(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results act; request 102 from the course list reloads page 1 without the
        // loading flag, while 101 from the join screen does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    break;
                case 102:
                    // 选择课程
                    pageIndex = 1;
                    loadTestList(false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter menu and leaves the screen only when the menu is
        // already closed.
        if (dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must run before setListener,
        // which uses the adapter and views that init creates.
        setContentView(R.layout.classroom_test_list_top);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        testAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isAdmin) {
                    // 结果列表
                    Intent intent = new Intent(activity, ClassTestListReleaseResultActivity.class);
                    // The clicked bean goes to the result screen for admins, or to the detail
                    // screen for other users.
                    intent.putExtra("classTestBean", (Serializable) testList.get(position));
                    startActivity(intent);
                } else {
                    // 考试列表
                    Intent intent = new Intent(activity, ClassTestDetailActivity.class);
                    intent.putExtra("classTestBean", (Serializable) testList.get(position));
                    startActivity(intent);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 学生表示加入考试
                Intent intent = new Intent(activity, ClassTestStudentJoinTestActivity.class);
                // Request code 101 matches the case in onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 课程列表
                Intent intent = new Intent(activity, ClassTestCourseListActivity.class);
                intent.putExtra("isAdmin", isAdmin);
                // Request code 102 makes a successful return reload the list from page 1.
                startActivityForResult(intent, 102);
            }
        });
        // 加载更多
        testAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay the next page is requested; for example, when page 1
                // returned 20 items, pageIndex becomes 2 and those items are appended.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadTestList(false);
                    }
                }, 500);
            }
        }, recyclerView);
        // 刷新
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 without the loading flag; page 1 clears the
                // list once data arrives.
                pageIndex = 1;
                loadTestList(false);
            }
        });
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this image reloads page 1 with the loading flag.
                pageIndex = 1;
                loadTestList(true);
            }
        });


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupDropDownMenu() {
        createTypeFilterView();
        // The menu receives the tab titles, the filter views and refreshLayout as its content.
        dropDownMenu.setDropDownMenu(Arrays.asList(typeNames), pageViews, refreshLayout);
    }

    private void createTypeFilterView() {
        // 创建添加到下拉菜单里的类型筛选列表
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0));
        RecyclerView mRecyclerView = new RecyclerView(this);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.addItemDecoration(divider);
        typeFilterAdapter = new ClassTestTypeFilterListAdapter(commonBeans);
        mRecyclerView.setAdapter(typeFilterAdapter);
        // The "all tests" option starts selected.
        typeFilterAdapter.setSelectedPosition(0);
        typeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedTypeId = commonBeans.get(position).getId();
                typeFilterAdapter.setSelectedPosition(position);
                // Position 0 restores the default title; any other option shows its own
                // description.
                dropDownMenu.setTabText(position == 0 ? typeNames[0] : commonBeans.get(position).getDes());
                dropDownMenu.closeMenu();
                // 刷新列表
                pageIndex = 1;
                // The list restarts at page 1 with the loading flag after the menu closes.
                loadTestList(true);
            }
        });
        pageViews.add(mRecyclerView);
    }


    // 加载考试列表
    private void loadTestList(boolean needLoading) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params;
        // The role only changes the action name; both requests carry the same paging parameters.
        if (isAdmin) {
            // 发起考试
            params = new ServerRequestParams("queryTestListByCreator");
        } else {
            // 我的考试
            params = new ServerRequestParams("queryMyTestList");
        }
        // 通用参数
        params.put("page", pageIndex);
        params.put("pageCount", pageSize);
        // 请求接口
        e httpClients = e.a(this);
        httpClients.a(url, params, new BaseJsonHandler(this, needLoading, params) {
            @Override
            public void handleData(String data) {
                // 获取数据,解析数据
                if (pageIndex == 1) {
                    // The list is cleared when the response arrives rather than before the
                    // request, so the old items stay visible while loading.
                    testList.clear();
                }
                ClassTestListBean testListBean = JsonParser.fromJson(data, ClassTestListBean.class);
                // A null bean or an empty page adds nothing.
                if (testListBean != null && testListBean.getData().size() > 0) {
                    testList.addAll(testListBean.getData());
                }
                testAdapter.setNewData(testList);
                // 隐藏加载更多进度条
                if (testListBean == null || testListBean.getData().size() < pageSize) {
                    testAdapter.loadMoreEnd();
                } else {
                    testAdapter.loadMoreComplete();
                }
                // 取消加载
                refreshLayout.b();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the base onFinish and switches between the list and the no-data view
                // based on how many items are held so far.
                if (testList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    hideNoData();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    showNoData();
                }
            }
        });
    }
}
