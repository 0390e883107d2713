/*
 * Shows a paged, pull-to-refresh list of videos for the "typeId" intent extra with state 2, and
 * records viewing history through the "addVideoHistory" call. Paging works as in the direct-video
 * list: page and videos are shared by the listeners and the response handler, page 1 replaces the
 * list, and a failure rolls the page back. Tapping a row opens VideoPlayerAcitivity for a result
 * and at once posts a history entry with hisID "0". The response to that post stores the "data"
 * field in historyId. When the player later returns RESULT_OK, onActivityResult posts again with
 * that historyId, so the order of these calls matters.
 */
package com.valnorix.cplusschool.video;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.video.adapter.VideoListAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAllListActivity extends ImmersiveBaseActivity {
    private ImageView backButton, reloadButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    private VideoListAdapter adapter;
    private List<VideoBeen> videos;
    private SharePreferenceUtils preferences;
    private int page = 1, pageSize = 10;
    /**
     * Matched in onActivityResult to recognise a return from the player started in the item click.
     */
    private static int PLAY_REQUEST_CODE = 0x1001;
    /**
     * Sent as videoType with every history post; this class never reassigns it.
     */
    private String videoType = "0";
    /**
     * Starts as "0" and is replaced by the "data" value of each history response; it is sent back
     * as hisID when the player returns.
     */
    private String historyId = "0";

    @Override
    protected void init() {
        super.init();
        LinearLayout toolBar = (LinearLayout) findViewById(R.id.toolbar);
        toolBar.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        recyclerView = (RecyclerView) findViewById(R.id.videorecyview);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        videos = new ArrayList<>();
        adapter = new VideoListAdapter(videos);
        recyclerView.setAdapter(adapter);
        preferences = new SharePreferenceUtils(this);
        loadVideos();
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the player is recorded. The video id comes from the
        // result's "viId" extra. historyId is whatever the last history response stored, or still
        // "0" if no response has arrived yet.
        if (resultCode == RESULT_OK && requestCode == PLAY_REQUEST_CODE) {
            addVideoHistory(data.getStringExtra("viId"), historyId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_frament);
        init();
        setListener();
    }

    @Override
    public void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(VideoAllListActivity.this, VideoPlayerAcitivity.class);
                intent.putExtra("imgUrl", AppConfig.deviceId+ videos.get(position).getThumbnail());
                // Unlike the direct-video list, the video address here is also prefixed with
                // AppConfig.deviceId, in the same way as the thumbnail.
                intent.putExtra("videoUrl",AppConfig.deviceId+videos.get(position).getVi_address());
                intent.putExtra("vi_des", videos.get(position).getVi_describe());
                intent.putExtra("vi_title", videos.get(position).getVi_name());
                String vID = videos.get(position).getVi_id();
                intent.putExtra("vi_id", vID);
                intent.putExtra("o_type", videos.get(position).getO_type());
                // The bean's count is passed to the player as "vi_collect".
                intent.putExtra("vi_collect", videos.get(position).getCount());
                // Started for a result so onActivityResult can post the second history entry.
                startActivityForResult(intent, PLAY_REQUEST_CODE);
                // First history post for this video with hisID "0"; its response sets historyId
                // for the post made on return.
                addVideoHistory(vID, "0");
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                loadVideos();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        // The category id comes from the "typeId" extra and is null if the extra is missing. state
        // 2 differs from the direct-video list's state 1.
        params.put("vcID", getIntent().getStringExtra("typeId"));
        params.put("state", 2);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    videos.clear();
                }
                VideoListBean videoListBean = JsonParser.parse(response, VideoListBean.class);
                if (videoListBean != null && videoListBean.getData() != null) {
                    List<VideoBeen> rdata = videoListBean.getData();
                    videos.addAll(rdata);
                    // Fewer than pageSize items ends paging. A full page of 10 allows another
                    // request.
                    if (rdata.size() < pageSize)
                        adapter.loadMoreEnd();
                    else
                        adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                // handleData changes the list without notifying, so the adapter is refreshed here.
                // The no-data layout then shows only when the list is empty.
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
                // Rolls back the load-more increment so a retry asks for the same page. Page 1
                // stays at 1.
                if (page > 1) {
                    page--;
                }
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

    /**
     * 添加观看视频的历史记录
     */
    private void addVideoHistory(final String viID, String historyID) {
        // userid is the stored "ROLE_ID" value, or an empty string; viID is the video being opened
        // or returned from.
        ServerRequestParams params = new ServerRequestParams("addVideoHistory");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("videoID", viID);
        params.put("videoType", videoType);
        params.put("hisID", historyID);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                // The response must be a JSON object; its "data" value, read through the Function
                // helper, becomes the new historyId. A parse error is only printed, and historyId
                // keeps its old value.
                try {
                    JSONObject object = new JSONObject(response);
                    historyId = Function.getInstance().getString(object, "data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // Empty override, so history posts never show a message.
            @Override
            public void showToast(String msg) {
            }

            // Empty override that does not call super, so a failed history post is silent and
            // historyId stays unchanged.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }
}
