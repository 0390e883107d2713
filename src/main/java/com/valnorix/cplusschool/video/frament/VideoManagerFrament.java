/*
 * Shows a paged, pull-to-refresh list of videos filtered by a category picked from a
 * server-supplied dialog, and records plays on the server. loadVideoList fetches one page per call
 * using the shared page, pageCount and selectedCategoryId fields. Every trigger (first view,
 * becoming visible, refresh, category choice, retry image) resets page to 1 first, load-more
 * increments it, and a page-1 response replaces the list instead of appending. Tapping a video
 * opens the player for a result and posts a history record; the id the server returns is kept in
 * historyId and sent again when the player returns RESULT_OK.
 */
package com.valnorix.cplusschool.video.frament;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.video.VideoBeen;
import com.valnorix.cplusschool.video.VideoListBean;
import com.valnorix.cplusschool.video.VideoPlayerAcitivity;
import com.valnorix.cplusschool.video.adapter.VideoListAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoManagerFrament extends Fragment {
    private TextView officeNameText;
    private FrameLayout officeLayout;
    private RecyclerView videoRecyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout noDataLayout;
    private ImageView disImageView;
    private Activity activity;
    private List<VideoBeen> videos;
    private VideoListAdapter videoAdapter;

    /**
     * Page number sent to the server, starting at 1; a response for page 1 replaces videos rather
     * than appending to it.
     */
    private int page = 1;
    /**
     * Page size sent with each request; a response with fewer videos than this, say 7 of 10, is
     * treated as the last page and ends load-more.
     */
    private int pageCount = 10;

    private SharePreferenceUtils preferenceUtils;
    /**
     * Stays null until loadVideoCategories gets a non-empty list, so tapping the category bar does
     * nothing before then; when built, its first entry is the all-videos item with id "0".
     */
    private List<CommonBean> categories;

    /**
     * Sent as vcID when listing and as videoType when recording history; the starting value "0"
     * matches the all-videos entry that loadVideoCategories adds first.
     */
    private String selectedCategoryId = "0";
    private SelectDialog categoryDialog;

    //播放记录Id
    private String historyId = "0";
    //跳转播放视频界面的请求码
    private int playRequestCode = 0x1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the player started by the item click is handled; by then historyId
        // holds whatever the last recordVideoHistory response stored, or "0" if none has arrived.
        if (resultCode == Activity.RESULT_OK && requestCode == playRequestCode) {
            String videoId = data.getStringExtra("viId");
            //从视频播放界面返回时，提交播放记录
            recordVideoHistory(videoId, historyId);
        }

    }

    //绑定Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_frament, null);
        //初始化界面组件
        officeNameText = (TextView) view.findViewById(R.id.tv_mobile_office_name);
        officeLayout = (FrameLayout) view.findViewById(R.id.fl_office_name);
        videoRecyclerView = (RecyclerView) view.findViewById(R.id.videorecyview);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        disImageView = (ImageView) view.findViewById(R.id.iv_dis);
        //初始化配置
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        videoRecyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // The refresh layout only handles pull-down; paging at the bottom is left to the adapter's
        // load-more listener bound in setListeners.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(videoRecyclerView);
        // Loads clear and add to this same list object instead of replacing it, then notify the
        // adapter, and the item click reads it by adapter position.
        videos = new ArrayList<VideoBeen>();
        videoAdapter = new VideoListAdapter(videos);
        videoRecyclerView.setAdapter(videoAdapter);
        // Must exist before loadVideoList runs on the next lines, because each request reads
        // ROLE_ID from it as the userid.
        preferenceUtils = new SharePreferenceUtils(activity);
        //加载数据
        loadVideoList();
        loadVideoCategories();
        //绑定监听器
        setListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from page 1, so the list is replaced when the response
        // arrives.
        if(!hidden){
            page = 1;
            loadVideoList();
        }
    }

    /*************************************************************** interface ***************************************************************/

    /**
     * @功能描述 从服务器上加载视频分类信息
     */
    private void loadVideoCategories() {
        ServerRequestParams params = new ServerRequestParams("getVideoDictionary");
        String serverUrl = AppConfig.secondaryApiUrl;
        e.a(activity).a(serverUrl, params, new BaseJsonHandler(activity, false, params) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String info = Function.getInstance().getString(object, "data");
                    // An empty or "[]" data value leaves categories unchanged, which is null on
                    // the first load.
                    if (!TextUtils.isEmpty(info) && !info.equals("[]")) {
                        categories = new ArrayList<>();
                        // Prepended entry with id "0" lets the user clear the filter, since
                        // selectedCategoryId also starts as "0".
                        categories.add(new CommonBean("0", "全部视频"));
                        JSONArray jsonArray = new JSONArray(info);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject categoryJson = jsonArray.getJSONObject(i);
                            String id = Function.getInstance().getString(categoryJson, "vc_id");
                            String name = Function.getInstance().getString(categoryJson, "vc_name");
                            categories.add(new CommonBean(id, name));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a() {
                super.a();
                LoadingDialog.dismiss(activity);
            }
        });
    }

    /**
     * @功能描述 从服务器上加载所有视频
     */
    private void loadVideoList() {
        ServerRequestParams params = new ServerRequestParams("getVideoInfoListByInput");
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.a("page", page);
        params.a("pageCount", pageCount);
        params.a("vcID", selectedCategoryId);
        params.a("state", 2);
        String serverUrl = AppConfig.secondaryApiUrl;
        e.a(activity).a(serverUrl, params, new BaseJsonHandler(activity, false, params) {

            @Override
            public void handleData(String content) {
                // Clearing here rather than when the request is sent keeps the old rows visible
                // until this handler runs; a page-1 request that never reaches it leaves them in
                // place.
                if (page == 1) {
                    videos.clear();
                }
                VideoListBean listBean = JsonParser.parse(content, VideoListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    List<VideoBeen> videoBeenList = listBean.getData();
                    videos.addAll(videoBeenList);
                    // With pageCount 10, receiving 7 videos calls loadMoreEnd so no further page
                    // is requested; exactly 10 keeps load-more open, and an empty next page then
                    // ends it because 0 is less than 10.
                    if (videoBeenList.size() < pageCount) {
                        videoAdapter.loadMoreEnd();
                    } else {
                        videoAdapter.loadMoreComplete();
                    }
                } else {
                    // Unparseable content or a missing data list also ends load-more; on page 1
                    // the list has already been cleared, so the no-data layout shows.
                    videoAdapter.loadMoreEnd();
                }
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                // Refreshes the adapter, then shows the list when videos has items and the no-data
                // layout when it is empty; the three-argument override below applies the same
                // toggle after calling loadMoreFail.
                videoAdapter.notifyDataSetChanged();
                if (videos.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int errorNo, String content, Throwable error) {
                super.a(errorNo, content, error);
                videoAdapter.loadMoreFail();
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
     * @功能描述 记录视频播放信息
     * @参数描述 videoId视频Id historyId播放记录Id
     */
    private void recordVideoHistory(String videoId, String historyId) {
        // The historyId parameter shadows the field: the item click passes "0" and
        // onActivityResult passes the stored id; the response is written back to the field through
        // VideoManagerFrament.this.
        ServerRequestParams params = new ServerRequestParams("addVideoHistory");
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        params.a("videoID", videoId);
        // The current category filter, not the video's own category, is sent as videoType.
        params.a("videoType", selectedCategoryId);
        params.a("hisID", historyId);
        String serverUrl = AppConfig.secondaryApiUrl;
        e.a(activity).a(serverUrl, params, new BaseJsonHandler(activity, false, params) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Overwrites the field with the server's data value, which the next
                    // onActivityResult sends back as hisID.
                    VideoManagerFrament.this.historyId = Function.getInstance().getString(object, "data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Empty bodies replace the base handler's showToast and three-argument a, so their
            // base versions do not run for this request.
            @Override
            public void showToast(String msg) {
            }

            @Override
            public void a(int arg0, String errorMsg, Throwable error) {
            }

        });
    }

    /*************************************************************** listener ***************************************************************/

    /**
     * @功能描述 绑定监听器和回调
     */
    public void setListeners() {
        //监听RecyclerView某一项的点击事件
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VideoPlayerAcitivity.class);

                // Thumbnail and video paths are prefixed with AppConfig.deviceId to form the
                // values handed to the player.
                intent.putExtra("imgUrl", AppConfig.deviceId + videos.get(position).getThumbnail());
                intent.putExtra("videoUrl", AppConfig.deviceId + videos.get(position).getVi_address());
                intent.putExtra("vi_des", videos.get(position).getVi_describe());
                intent.putExtra("vi_title", videos.get(position).getVi_name());
                String videoId = videos.get(position).getVi_id();
                intent.putExtra("vi_id", videoId);
                intent.putExtra("o_type", videos.get(position).getO_type());
                intent.putExtra("vi_collect", videos.get(position).getCount());

                // Started for a result so onActivityResult can match playRequestCode; the history
                // record is posted right after, and its response may arrive before or after the
                // player returns.
                startActivityForResult(intent, playRequestCode);

                recordVideoHistory(videoId, "0");
            }
        });
        //选择视频类别
        officeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories != null) {
                    categoryDialog = new SelectDialog(activity, "选择视频类别", categories, officeNameText.getText().toString());
                    categoryDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The clicked index reads from categories to set both the label and
                            // the filter, then page goes back to 1 so the filtered results replace
                            // the list.
                            officeNameText.setText(categories.get(i).getDes());
                            selectedCategoryId = categories.get(i).getId();
                            page = 1;
                            loadVideoList();
                            categoryDialog.dismiss();
                        }
                    });
                    categoryDialog.show();
                }
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                page = 1;
                loadVideoList();
            }
        });
        //上拉加载
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms before incrementing page and loading; this is the only place page
                // grows, so any later reset to 1 restarts paging.
                videoRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadVideoList();
                    }
                }, 500);
            }
        }, videoRecyclerView);
        //加载失败，重新加载视频
        disImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry image reloads from page 1, replacing whatever the list held.
                page = 1;
                loadVideoList();
            }
        });
    }

}
