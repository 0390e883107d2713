/*
 * Shows a paged, pull-to-refresh list of videos requested from AppConfig.secondaryApiUrl with vcID
 * 0 and state 1, and opens VideoPlayerAcitivity for a tapped row. onCreate sets the layout and
 * calls init, which builds the views, requests page 1 and then wires the listeners. The page
 * counter and the videos list are shared by the refresh, load-more and reload listeners and by the
 * response handler inside loadVideos. A refresh or reload sets page back to 1 so the next response
 * replaces the list. Load-more raises page before requesting, and a failure lowers it again. After
 * each response the no-data layout and the refresh layout swap visibility depending on whether the
 * list is empty.
 */
package com.valnorix.cplusschool.video;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.video.adapter.DirectVideoListAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class DirectVideoManagerActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout noDataLayout;
    private ImageView reloadButton;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private DirectVideoListAdapter adapter;
    /**
     * Backing list handed to the adapter in init; handlers change it in place and then call
     * notifyDataSetChanged, so it must not be replaced with a new list.
     */
    private List<VideoBeen> videos;
    private SharePreferenceUtils preferences;
    /**
     * page is 1-based; pageSize is sent as pageCount and also compared with each response's size
     * to decide whether more pages exist.
     */
    private int page = 1, pageSize = 10;

    @Override
    public void init() {
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        recyclerView = (RecyclerView) findViewById(R.id.videorecyview);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more on the refresh layout is off because paging is driven by the adapter's
        // load-more listener in setListener.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        videos = new ArrayList<>();
        adapter = new DirectVideoListAdapter(videos);
        recyclerView.setAdapter(adapter);
        preferences = new SharePreferenceUtils(this);
        // The adapter must already exist here, because the response callbacks in loadVideos call
        // its load-more methods.
        loadVideos();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_video);
        init();
    }

    @Override
    public void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DirectVideoManagerActivity.this, VideoPlayerAcitivity.class);
                // The image URL is AppConfig.deviceId followed by the thumbnail; getThumbnail
                // returns "" for a missing thumbnail, so the prefix alone is sent rather than a
                // text "null". position indexes videos directly because the adapter holds the same
                // list.
                intent.putExtra("imgUrl", AppConfig.deviceId + videos.get(position).getThumbnail());
                intent.putExtra("videoUrl", videos.get(position).getVi_address());
                intent.putExtra("vi_des", videos.get(position).getVi_describe());
                intent.putExtra("vi_title", videos.get(position).getVi_name());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Resetting to page 1 makes handleData clear the list before adding the response.
                page = 1;
                loadVideos();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised inside the delayed task, before the request, so onFailure can
                // lower it again if that page fails.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadVideos();
                    }
                }, 500);
            }
        }, recyclerView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as a pull-to-refresh: restart from the first page.
                page = 1;
                loadVideos();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadVideos() {
        ServerRequestParams params = new ServerRequestParams("getVideoInfoListByInput");
        // userid is the stored "ROLE_ID" value, or an empty string when none is stored.
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        params.put("vcID", 0);
        params.put("state", 1);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                // Page 1 replaces the list and later pages append. Example: page 1 returns 10
                // items, load-more returns 4, so videos holds 14.
                if (page == 1) {
                    videos.clear();
                }
                VideoListBean videoListBean = JsonParser.parse(response, VideoListBean.class);
                if (videoListBean != null && videoListBean.getData() != null) {
                    List<VideoBeen> rdata = videoListBean.getData();
                    videos.addAll(rdata);
                    // A short page ends paging: 4 items (fewer than 10) calls loadMoreEnd. Exactly
                    // 10 calls loadMoreComplete so another page can be requested; if that page is
                    // empty, 0 < 10 then ends paging.
                    if (rdata.size() < pageSize)
                        adapter.loadMoreEnd();
                    else
                        adapter.loadMoreComplete();
                } else {
                    // A response that cannot be parsed, or has no data, ends paging. On page 1 the
                    // list was already cleared, so onFinish shows the no-data layout.
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // Needed because handleData changes the list without notifying the adapter.
                adapter.notifyDataSetChanged();
                if (videos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                adapter.loadMoreFail();
                // Undoes the load-more increment so a retry asks for the same page. Example: page
                // 3 fails, page goes back to 2, and the next load-more asks for 3 again. Page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
                // The list is untouched on failure, so pages loaded earlier stay visible.
                if (videos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
