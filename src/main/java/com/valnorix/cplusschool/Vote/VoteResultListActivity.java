/*
 * Shows a paged list of answers for the vote whose id arrives as the viId extra, each page
 * requested through ServerRequestParams named getVoteResultById. The page and pageSize fields are
 * shared by every caller of loadData. The first load and the retry button reset to page 1 with the
 * loading flag true, pull-down refresh resets to page 1 with it false, and the load-more listener
 * advances the page after a delay. The handler replaces the list on page 1 and appends on later
 * pages. Tapping a row opens its link in CommonWebViewActivity, and tv_next opens
 * VoteStatisticsActivity.
 */
package com.valnorix.cplusschool.Vote;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Vote.adapter.VoteResultListAdapter;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class VoteResultListActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private List<AnswersListBean.DataBean> answers;
    private TwinklingRefreshLayout refreshLayout;
    private VoteResultListAdapter resultAdapter;
    private RelativeLayout emptyLayout;
    private ImageView refreshButton;
    /**
     * 1-based page index sent with each request; page 1 clears the list before its rows are added.
     */
    private int page = 1;
    /**
     * Sent as pageCount and also used as the end-of-data threshold: a response with fewer rows
     * than this ends load-more.
     */
    private int pageSize = 20;

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("投票结果");
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton = (ImageView) findViewById(R.id.iv_dis);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_vote_result_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1,
                getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        // The refresh layout's own load-more is off; paging goes through the adapter's
        // RequestLoadMoreListener registered in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);//取消越界尾部回弹
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        answers = new ArrayList<>();
        // loadData changes answers and then calls notifyDataSetChanged, and the click listener
        // reads answers by row position, so the rows must follow this list's order.
        resultAdapter = new VoteResultListAdapter(answers);

        recyclerView.setAdapter(resultAdapter);
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_result_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // A row whose vo_url is null or empty does nothing when tapped.
                String url = answers.get(position).getVo_url();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(VoteResultListActivity.this, CommonWebViewActivity.class);
                    // replace drops every occurrence of thumb/, so a/thumb/b.jpg becomes a/b.jpg.
                    intent.putExtra("url", url.replace("thumb/", ""));
                    intent.putExtra("title", answers.get(position).getVo_content());
                    startActivity(intent);
                }
            }
        });
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised only when the delayed task runs, 500 ms later; if that load
                // fails, the three-argument a in loadData steps page back, so the next attempt
                // asks for the same page.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData(false);
                    }
                }, 500);
            }
        }, recyclerView);

        refreshLayout.setOnRefreshListener(new j() {
            // pull-down refresh reloads the first page
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Resetting page to 1 makes handleData clear the old rows before it adds the new
                // first page.
                page = 1;
                loadData(false);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadData(true);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoteResultListActivity.this, VoteStatisticsActivity.class);
                intent.putExtra("viId", getIntent().getStringExtra("viId"));
                startActivity(intent);
            }
        });
    }

    private void loadData(boolean isShowLoading) {
        ServerRequestParams params = new ServerRequestParams("getVoteResultById");
        // Every request reads viId from the starting intent, so refreshes and later pages all
        // target the same vote.
        params.addParam("id", getIntent().getStringExtra("viId"));
        params.addParam("page", page);
        params.addParam("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, isShowLoading, params) {
                    @Override
                    public void handleData(String result) {
                        // The clear happens only when a response is handled, so the old rows stay
                        // visible until the new first page is parsed.
                        if (page == 1) answers.clear();
                        AnswersListBean bean = JsonParser.parse(result, AnswersListBean.class);
                        if (bean != null && bean.getData().size() > 0) {
                            answers.addAll(bean.getData());
                        }
                        resultAdapter.notifyDataSetChanged();
                        // With pageSize 20, a page of 20 rows calls loadMoreComplete and leaves
                        // load-more open, while 7 rows or 0 rows call loadMoreEnd; a null bean
                        // takes the loadMoreComplete branch.
                        if (bean != null && bean.getData().size() < pageSize) {
                            resultAdapter.loadMoreEnd();
                        } else {
                            resultAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        // The view shown then depends only on whether answers holds any rows, so
                        // an empty result hides the list and shows rl_nodata.
                        refreshLayout.b();
                        // show the list or the empty view
                        if (answers.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void a(int statusCode, String content,
                                            Throwable error) {
                        super.a(statusCode, content, error);
                        // Undoes the load-more increment, so a failed request for page 3 leaves
                        // page at 2; page 1 is never lowered.
                        if (page > 1) page--;
                        resultAdapter.loadMoreFail();
                    }

                });
    }
}
