/*
 * Shows the user's exam list in pages of ten, fetched with "getExamInfo" requests and drawn by
 * OnLineTestListAdapter in a RecyclerView inside a pull-to-refresh layout. Every fetch goes
 * through loadTests, which reads the shared page field. Pull-down refresh, the reload button and a
 * RESULT_OK return from the exam screen reset page to zero, while the adapter's load-more callback
 * increments it. The response handler clears testList only for page zero and otherwise appends. It
 * then sets the adapter's load-more state and switches between the list and the no-data view.
 * Tapping a row's go button opens the exam screen or the score screen, depending on the row's
 * approval status.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.onlinetest.adapter.OnLineTestListAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.onlinetest.bean.TestListBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class OnLineTestListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;//返回按钮
    private TextView titleView;//标题
    private TwinklingRefreshLayout refreshLayout;//刷新加载控件
    private RecyclerView listView;//试卷列表
    private RelativeLayout noDataLayout;//无数据显示的界面
    private ImageView reloadButton;//重新加载数据按钮

    /**
     * Holds the same testList instance that init creates, so adding to or clearing testList
     * changes what the adapter shows once it is notified.
     */
    private OnLineTestListAdapter adapter;
    private List<TestBean> testList; //从服务器中获取的试卷列表

    /**
     * Zero-based page sent as "page"; a value of zero also tells handleData to replace the list
     * rather than append to it.
     */
    private int page = 0;//请求服务器分页页码
    /**
     * Sent as "pageCount" and also used as the last-page threshold: a response with fewer rows
     * than this ends load-more.
     */
    private int pageSize = 10;//每页显示的个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_list);
        // init must run first, because setListener registers listeners on the adapter and views
        // that init creates; in the reverse order those fields would still be null.
        init();
        setListener();
    }

    /**
     * UI控件初始化
     */
    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        // The title text comes from the "functionName" extra of the starting intent.
        String functionName = getIntent().getStringExtra("functionName");
        titleView.setText(functionName);
        refreshLayout = findViewById(R.id.tRefreshLayout);

        listView = findViewById(R.id.rv_test_list);
        noDataLayout = findViewById(R.id.rl_nodata);
        reloadButton = findViewById(R.id.iv_dis);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        // Rows are separated by a 10 dp gray divider.
        listView.addItemDecoration(new DividerItemDecoration(this, 1,
                DensityUtils.dp2px(this, 10), getResources().getColor(R.color.gray)));

        ProgressLayout progressLayout = new ProgressLayout(this);
        progressLayout.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        //设置头部刷新控件
        refreshLayout.setHeaderView(progressLayout);
        //禁用控件自带的加载更多
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(listView);
        testList = new ArrayList<>();
        adapter = new OnLineTestListAdapter(testList);
        // Paging is handled by the adapter's load-more listener instead of the refresh layout's
        // own load-more, which is turned off above.
        adapter.setEnableLoadMore(true);
        listView.setAdapter(adapter);
        // The first fetch runs with page still 0 and the dialog flag set.
        loadTests(true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        //给adapter 添加点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int viewId = view.getId();
                // Only the go button is registered as a child click, by OnLineTestListAdapter, so
                // other views in the row never reach this branch.
                if(viewId == R.id.tv_test_go){
                    // Status 1 opens the exam with request code 8195, so that onActivityResult can
                    // reload the list afterwards. Every other status opens the score screen, which
                    // reads the same "testBean" extra.
                    if(testList.get(position).getAcb_approved() == 1) {
                        Intent intent = new Intent(OnLineTestListActivity.this,OnLineTestDetailActivity.class);
                        intent.putExtra("testBean",testList.get(position));
                        startActivityForResult(intent,8195);
                    } else {
                        Intent intent = new Intent(OnLineTestListActivity.this, OnLineTestResultActivity.class);
                        intent.putExtra("testBean",testList.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                          @Override
                                          public void onLoadMoreRequested() {
                                              // The request waits 500 ms. page is incremented just
                                              // before loadTests, so after the first ten rows page
                                              // goes from 0 to 1 and the next ten are requested.
                                              listView.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      //上拉加载
                                                      page++;
                                                      loadTests(false);
                                                  }
                                              }, 500);
                                          }
                                      }
        );

        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                page = 0;
                // Resets to the first page and fetches without the dialog flag; handleData then
                // clears the list before adding the fresh rows.
                loadTests(false);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 0;
                // Same first-page reload as pull-down refresh, but with the dialog flag set.
                loadTests(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnLineTestListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the exam screen started with 8195 triggers a first-page reload
        // without the dialog, so every row is fetched again.
        if(resultCode == RESULT_OK && requestCode == 8195) {
            page = 0;
            loadTests(false);
        }
    }

    //加载试卷列表
    private void loadTests(boolean isDialog) {
        // The request names "getExamInfo" and carries the current page and page size. Its response
        // is handled by the BaseJsonHandler subclass below, which is given the isDialog flag.
        ServerRequestParams params = new ServerRequestParams("getExamInfo");
        params.put("page",page);
        params.put("pageCount",pageSize);
        e client = e.a(this);
        client.a(AppConfig.secondaryApiUrl,params,new BaseJsonHandler(OnLineTestListActivity.this,isDialog,params){
            @Override
            public void handleData(String jsonData) {
                // page is read when the response arrives, not when the request was sent. Clearing
                // only on page 0 makes a refresh replace the list and a load-more append to it.
                if(page == 0){
                    testList.clear();
                }
                TestListBean bean = JsonParser.fromJson(jsonData,TestListBean.class);
                if(bean != null && bean.getData().size() > 0) {
                    testList.addAll(bean.getData());
                    // With pageSize 10, a response of 10 rows leaves load-more open, while 7 rows
                    // marks the end.
                    if(bean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();//没有更多数据了
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A null or empty response also ends load-more. On page 0 the list has already
                    // been cleared, so the no-data view appears below.
                    adapter.loadMoreEnd();//没有更多数据了
                }
                // Which view is shown depends on the whole accumulated list, not only on this
                // response.
                if(testList.size() > 0){
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showToast(String message) {
                super.showToast(message);
                // Whenever the handler shows a message, the list is hidden in favour of the
                // no-data view, even if testList still holds rows.
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // This override leaves testList untouched. It only marks the load-more footer as
                // failed and swaps in the no-data view.
                adapter.loadMoreFail();//请求错误
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void a() {
                super.a();
                //结束刷新状态
                refreshLayout.b();
                // handleData changes testList directly without notifying the adapter, so this call
                // is what makes new or cleared rows appear.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
