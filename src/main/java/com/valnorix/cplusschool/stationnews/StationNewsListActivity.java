/*
 * Lists the user's station messages from either the inbox or the outbox, one page of fifteen at a
 * time. It supports pull-to-refresh, loading more on scroll, per-row addressee and delete actions,
 * and a two-step first-use guide. Every reload path sets page and then calls loadNews, whose
 * handler clears the list on page 1, appends the rows, and tells the adapter whether more pages
 * remain. The shared state is newsList, which the adapter displays and the click handlers index,
 * plus page, newsState and showSendMsg; showSendMsg is copied from each response and passed on to
 * the add and detail screens. onCreate must bind the views, then call init, then setListener,
 * because the listeners attach to the adapter built in init.
 */
package com.valnorix.cplusschool.stationnews;

import app.util.json.JsonParser;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.MessageDialog;
import com.hjq.dialog.e;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsListAdapter;
import com.valnorix.cplusschool.stationnews.bean.StationNewsBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StationNewsListActivity extends ImmersiveBaseActivity {
    /**
     * ButterKnife binding assigns these, so they are package-visible and hold views only between
     * bind and unbind.
     */
    ImageView ivReturn;
    ImageView ivSearch;
    ImageView ivDis;
    ImageView ivAdd;
    TextView tvTitle;
    TextView tvNewsList;
    TextView tvNewsMyList;
    RecyclerView rlvStationNews;
    RelativeLayout rlNodata;
    TwinklingRefreshLayout tRefreshLayout;

    private StationNewsListAdapter adapter;
    //加载站内信引导
    private GuideView searchGuide, addGuide;

    private List<StationNewsBean> newsList;
    private int newsState = 1;//消息状态 1：收件箱 2：发件箱
    /**
     * The 1-based page for the current request. Every full reload resets it to 1, only load-more
     * raises it, and only the rollback in the handler lowers it.
     */
    private int page = 1;
    /**
     * This is the page size sent to the server and also the test in handleData: a page with fewer
     * rows than this marks the end of the list.
     */
    private int pageCount = 15;

    /**
     * Taken from the latest list response and passed on as "isShowSendMsg". It stays false until
     * the first response with a parsed body arrives.
     */
    private boolean showSendMsg;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText(getIntent().getStringExtra("functionName"));
        ivSearch.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.VISIBLE);
        rlvStationNews.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvStationNews.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setHeaderView(headerView);

        tRefreshLayout.setFloatRefresh(true);//是否开启悬浮刷新
        tRefreshLayout.setEnableLoadmore(false);//是否开启上拉加载
        tRefreshLayout.setEnableOverScroll(false);//是否开启越界回弹
        tRefreshLayout.setHeaderHeight(140.0f);//头部高度
        tRefreshLayout.setMaxHeadHeight(240.0f);//最大高度
        tRefreshLayout.setTargetView(rlvStationNews);

        // The adapter holds this same list object, so every handler changes newsList in place and
        // then notifies the adapter instead of replacing the list.
        newsList = new ArrayList<>();
        adapter = new StationNewsListAdapter(newsList);
        rlvStationNews.setAdapter(adapter);
        // Only this first load passes true as showDes; every later reload passes false.
        loadNews(true);
        showGuides();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 4353 is the request code for StationNewsAddActivity. A successful add reloads the
            // current box from page 1 so the new message can appear.
            if (requestCode == 4353) {
                page = 1;
                loadNews(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_list);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_search:
                startActivity(StationNewsSearchActivity.class);
                break;
            case R.id.iv_dis:
                page = 1;
                loadNews(false);
                break;
            case R.id.iv_add:
                Intent intent = new Intent();
                intent.putExtra("isShowSendMsg", showSendMsg);
                startActivityForResult(intent, StationNewsAddActivity.class, 4353);
                break;
            case R.id.tv_news_list://收件箱
                tvNewsList.setTextColor(getResources().getColor(R.color.logo_color));
                tvNewsMyList.setTextColor(getResources().getColor(R.color.gray333));
                newsState = 1;
                page = 1;
                // The adapter gets the same 1 or 2 as newsState before the reload. page resets
                // because the old page number belonged to the other box.
                adapter.setManageMode(newsState);
                loadNews(false);
                break;
            case R.id.tv_news_my_list://发件箱
                tvNewsList.setTextColor(getResources().getColor(R.color.gray333));
                tvNewsMyList.setTextColor(getResources().getColor(R.color.logo_color));
                newsState = 2;
                page = 1;
                adapter.setManageMode(newsState);
                loadNews(false);
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("newsBean", (Serializable) newsList.get(position));
                intent.putExtra("isShowSendMsg", showSendMsg);
                startActivity(intent, StationNewDetatilActivity.class);
                // The row's state is set to 1 only locally and only that row is redrawn. No
                // request is made here, so the next reload takes the state from the server again.
                newsList.get(position).setState(1);
                StationNewsListActivity.this.adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_news_addressee://收件人
                        Intent intent = new Intent();
                        intent.putExtra("newsId", newsList.get(position).getId());
                        startActivity(intent, StationNewsAddresseeListActivity.class);
                        break;
                    case R.id.rl_news_delete://删除
                        // The id is captured as final before the dialog opens because deletion
                        // happens later, in the callback. Using the id there means a list that has
                        // changed in the meantime cannot shift it to another row.
                        final String newsId = newsList.get(position).getId();
                        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
                        builder.l(R.string.trip)
                                .c("确定删除该条数据吗")
                                .j(R.string.commit)
                                .i(R.string.cancel)
                                .a(false)
                                .a(new e() {
                                    @Override
                                    public void a(Dialog dialog) {

                                    }

                                    @Override
                                    public void b(Dialog dialog) {
                                        deleteNews(newsId);
                                    }
                                }).i();
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting puts the page change and the request on a later turn of the UI thread
                // instead of running them inside the adapter's load-more callback.
                rlvStationNews.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the request. A failed request steps it
                        // back.
                        page++;
                        loadNews(false);
                    }
                });
            }
        }, rlvStationNews);
        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(final TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                page = 1;
                loadNews(false);
            }
        });
    }

    private void showGuides() {
        // Both guides reuse guide_layout with different text. searchGuide's click callback hides
        // it and shows addGuide, so addGuide must already exist by then, which holds because it is
        // assigned before searchGuide.show().
        View ivSearchView = View.inflate(this, R.layout.guide_layout, null);
        TextView tvTsearch = ivSearchView.findViewById(R.id.tv_text);
        tvTsearch.setText("点击这里搜索邮件");
        searchGuide = GuideView.Builder.newInstance(this)
                .setTargetView(ivSearch)
                .setCustomGuideView(ivSearchView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(0, 60).setOnClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        searchGuide.hide();
                        searchGuide.restoreState();
                        addGuide.show();
                    }
                })
                .build();

        View ivAddView = View.inflate(this, R.layout.guide_layout, null);
        TextView tvAdd = ivAddView.findViewById(R.id.tv_text);
        tvAdd.setText("点击这里写新的邮件");

        addGuide = GuideView.Builder.newInstance(this)
                .setTargetView(ivAdd)
                .setCustomGuideView(ivAddView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(0, 60).setOnClickCallback(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        addGuide.hide();
                    }
                }).build();

        searchGuide.show();
    }

    /**
     * 加载消息列表
     */
    private void loadNews(boolean showDes) {
        // The request carries the box as state, plus page and pageCount. requestPage freezes the
        // page this call asked for, so the rollback in a() can tell whether page has been changed
        // since.
        ServerRequestParams params = new ServerRequestParams("getWebMessagesList");
        params.put("state", newsState);
        params.put("page", page);
        params.put("pageCount", pageCount);
        final int requestPage = page;

        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, showDes, params) {
                    private boolean handled;

                    @Override
                    public void handleData(String data) {
                        handled = true;
                        // This checks the current page, not requestPage: a page 1 response
                        // replaces the list, and later pages are appended.
                        if (page == 1) {
                            newsList.clear();
                        }
                        StationNewsListBean newsListBean = JsonParser.fromJson(data, StationNewsListBean.class);
                        if (newsListBean != null) {
                            showSendMsg = newsListBean.isShowSendMsg();
                        }
                        // For example, a page that returns 15 rows calls loadMoreComplete, so
                        // scrolling can ask for the next page. A page that returns 7 rows, or
                        // none, calls loadMoreEnd, and the adapter stops asking.
                        if (newsListBean != null && newsListBean.getData().size() > 0) {
                            newsList.addAll(newsListBean.getData());
                            if (newsListBean.getData().size() < pageCount) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        // The rollback happens only when handleData did not run, the request was a
                        // load-more (page above 1), and no refresh or box switch has reset page
                        // since. For example, if load-more raises page from 2 to 3 and handleData
                        // never runs, page returns to 2 and the adapter gets loadMoreFail. If the
                        // user pulled to refresh in between, page is 1 and nothing is undone.
                        if (!handled && requestPage > 1 && page == requestPage) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        tRefreshLayout.b();
                        // The whole list is redrawn, then the refresh layout and the empty-state
                        // view swap depending on whether any rows remain.
                        adapter.notifyDataSetChanged();
                        if (newsList.size() > 0) {
                            tRefreshLayout.setVisibility(View.VISIBLE);
                            rlNodata.setVisibility(View.GONE);
                        } else {
                            tRefreshLayout.setVisibility(View.GONE);
                            rlNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 删除新闻
     */
    private void deleteNews(String newsId) {
        // The server identifies the message to delete by its id under the key infoID.
        ServerRequestParams params = new ServerRequestParams("deleteWebMessageInfo");
        params.put("infoID", newsId);

        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    // The JSONObject is built only to check that the reply parses as a JSON
                    // object. On success a toast is shown and the list reloads from page 1; on a
                    // parse failure the stack trace is printed and the list stays as it was.
                    new JSONObject(data);
                    MessageUtils.getInstance().showToastMessage("删除成功");

                    page = 1;
                    loadNews(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
