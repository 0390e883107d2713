/*
 * Searches students by the typed name or number and shows the results as a paged, pull-to-refresh
 * list. init builds the views and an adapter over the shared students list, and setListener wires
 * the search text, search icon, pull-down refresh and load-more to loadStudents. loadStudents
 * sends the current pageIndex with each request; page 1 replaces the list and later pages append
 * to it. After each request the list is redrawn, and either the list or the empty placeholder is
 * shown. When the screen opens with a "stuno" extra, a search for that value starts at once.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.searchStudentInfo.adapter.SearchStudentInfoAdapter;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentInfoBean;
import com.valnorix.cplusschool.searchStudentInfo.util.SearchPopupWindow;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchStudentInfoActivity extends ImmersiveBaseActivity {
    private TextView searchText;
    private EditText searchInput;
    private ImageView backButton;
    /**
     * The adapter holds this same list, and the response handlers change it in place, so the
     * adapter shows new rows after notifyDataSetChanged.
     */
    private List<StudentInfoBean.DataBean> students;
    private SearchStudentInfoAdapter adapter;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    /**
     * A 1-based page number sent with each request. New searches and refresh set it back to 1,
     * load-more raises it, and a failed later page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageCount. A returned page shorter than this marks the end of the results.
     */
    private int pageSize = 10;
    private TextView emptyText;
    private LinearLayout parentLayout;
    private ImageView searchIcon;
    private String stuNo = "";

    @Override
    protected void init() {
        super.init();
        // When the extra is absent this is null; TextUtils.isEmpty below treats null the same as
        // empty, so no search starts.
        stuNo = getIntent().getStringExtra("stuno");
        emptyText = (TextView) findViewById(R.id.tv_disa);
        emptyText.setText("暂无搜索结果,请输入姓名或学号搜索");
        parentLayout = (LinearLayout) findViewById(R.id.parentlayout);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        backButton = (ImageView) findViewById(R.id.iv_return);

        e.a(SearchStudentInfoActivity.this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.search_list);

        // Load-more is off on the refresh layout itself. Paging runs through the adapter's
        // load-more listener instead, set in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_toumming)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        // The placeholder shows from the start, before any search has run.
        noDataLayout.setVisibility(View.VISIBLE);
        searchIcon = (ImageView) findViewById(R.id.iv_dis);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The list must exist before the adapter is built, because the adapter keeps this exact
        // instance.
        students = new ArrayList<>();
        adapter = new SearchStudentInfoAdapter(students);
        recyclerView.setAdapter(adapter);
        // A student number passed in (e.g. from a scan) triggers an immediate search
        if (!TextUtils.isEmpty(stuNo)) {
            searchInput.setText(stuNo);
            // pageIndex still holds its starting value of 1 here, so the results replace the empty
            // list.
            loadStudents(true, stuNo);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_info);
        // init must run before setListener, because the listeners attach to views and an adapter
        // that init creates.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search_content = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(search_content)) {
                    MessageUtils.getInstance().showToastWithContext(SearchStudentInfoActivity.this, "请输入姓名或学号再搜索");
                    return;
                }
                // Going back to page 1 makes handleData clear the previous results instead of
                // adding to them.
                pageIndex = 1;
                loadStudents(true, search_content);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes into students, the same list the adapter displays, so it picks
                // the tapped row.
                new SearchPopupWindow(SearchStudentInfoActivity.this,
                        parentLayout,
                        students.get(position).getYhbh());
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched after a 500 ms delay, and pageIndex is raised inside
                // the runnable, just before the request is sent.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        // This reads the input box again, so text edited since the last search is
                        // used for the next page.
                        loadStudents(false, searchInput.getText().toString().trim());
                    }
                }, 500);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Pull-down reloads page 1 without a progress bar. Unlike the two buttons, it does
                // not check for empty input.
                pageIndex = 1;
                loadStudents(false, searchInput.getText().toString().trim());
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIndex is reset before the empty check, so tapping with empty input still
                // resets the page but sends no request.
                pageIndex = 1;
                String search = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    MessageUtils.getInstance().showToastWithContext(SearchStudentInfoActivity.this, "请输入姓名或学号再搜索");
                    return;
                }
                loadStudents(false, search);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Requests one page of search results; page 1 replaces the current list
    protected void loadStudents(boolean isNeedProgressBar, String search) {
        super.getData();
        ServerRequestParams requestParams = new ServerRequestParams("searchStudentInfo");
        requestParams.a("search", search);
        requestParams.a("page", pageIndex);
        requestParams.a("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(SearchStudentInfoActivity.this, isNeedProgressBar, requestParams) {
            @Override
            public void handleData(String content) {
                LogUtils.logError("TAG", "----" + content);
                // pageIndex is read when the response arrives, so page 1 drops the old rows before
                // the new ones are added.
                if (pageIndex == 1) {
                    students.clear();
                }
                StudentInfoBean studentInfoBean = JsonParser.parse(content, StudentInfoBean.class);
                // A response that fails to parse, or one that has no rows, ends load-more and adds
                // nothing.
                if (studentInfoBean != null && studentInfoBean.getData().size() > 0) {
                    students.addAll(studentInfoBean.getData());
                    // With pageSize 10, a page of 7 rows calls loadMoreEnd, while a full page of
                    // 10 calls loadMoreComplete, which allows another load-more request.
                    if (studentInfoBean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                adapter.notifyDataSetChanged();
                // The choice depends on the total row count, not on this page. For example, 0 rows
                // shows the placeholder and hides the list.
                if (students.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Stepping back lets a retry ask for the same page again. Page 1 never goes below
                // 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
