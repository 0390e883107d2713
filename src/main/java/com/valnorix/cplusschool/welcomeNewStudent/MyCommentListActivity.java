/*
 * Lists comments received by the user whose ROLE_ID preference is stored, in pages of 20, and
 * opens a detail screen when a row is tapped. onCreate sets the layout, then init binds the views,
 * configures the refresh header and adapter and loads page 1 with the handler's dialog flag on,
 * and then setListener attaches callbacks to those views. loadComments sends
 * getReceivedReplyByUserid with the user id, the launching intent's "type" extra, page and
 * pageCount; page 1 replaces the list and later pages append. Pull-to-refresh reloads page 1
 * without the dialog flag, and load-more raises page after a delay.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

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
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.MyCommentListAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListActivity extends ImmersiveBaseActivity {


    private ImageView backButton;
    private TextView titleText;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView commentList;
    /**
     * 1-based page number; a page-1 response clears comments before adding, while any other page
     * appends.
     */
    private int page = 1;
    private int pageSize = 20;
    private MyCommentListAdapter adapter;
    /**
     * Shared with the adapter, so click positions index directly into this list.
     */
    private List<CommentBean.CommentuseridBean> comments;
    private SharePreferenceUtils preferences;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("title"));
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        commentList = (RecyclerView) findViewById(R.id.rlv_comment_list);
        refreshLayout.setTargetView(commentList);
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        comments = new ArrayList<>();
        adapter = new MyCommentListAdapter(R.layout.item_my_comment_list2, comments);
        adapter.setListType(1);//1表示我收到的评论
        adapter.setEnableLoadMore(false);
        commentList.setAdapter(adapter);
        // The first load passes true as BaseJsonHandler's dialog flag; refresh and load-more pass
        // false.
        loadComments(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_my_comment_list);
        // init must run before setListener because the listeners are attached to refreshLayout,
        // adapter and backButton, which init assigns.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the response replaces the current comments.
                page = 1;
                loadComments(false);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page rises only when the delayed runnable fires, 500 ms after the
                        // adapter asks for more.
                        page++;
                        loadComments(false);
                    }
                }, 500);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCommentListActivity.this, NewStudentDynamicDetailActivity.class);
                // The tapped comment's cdi_id is passed as "did" to the detail screen.
                intent.putExtra("did", comments.get(position).getCdi_id());
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadComments(boolean isShowDialgo) {
        ServerRequestParams params = new ServerRequestParams("getReceivedReplyByUserid");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        // The "type" extra defaults to 0 when the launching intent omits it.
        params.put("type", getIntent().getIntExtra("type", 0));
        params.put("page", page);
        params.put("pageCount", pageSize);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, isShowDialgo, params) {
            @Override
            public void handleData(String response) {
                // Clearing happens only inside handleData, so a failed refresh keeps the existing
                // rows.
                if (page == 1) {
                    comments.clear();
                }
                CommentListBean listBean = JsonParser.fromJson(response, CommentListBean.class);
                if (listBean != null && listBean.getData() != null && !"[]".equals(listBean.getData())) {
                    comments.addAll(listBean.getData());
                    // With pageSize 20, a page of 12 comments calls loadMoreEnd, while a full 20
                    // calls loadMoreComplete so another page can be requested.
                    if (listBean.getData().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A missing bean or null data ends paging.
                    adapter.loadMoreEnd();
                }
                // Unlike the fragment's list, this screen notifies the adapter inside handleData,
                // so rows change as soon as the response is applied.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                // Only the adapter's load-more state changes; page keeps the value the failed
                // request used.
                adapter.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
            }
        });
    }
}
