/*
 * Shows a paged list of video history for the user whose ROLE_ID preference is stored, filtered by
 * a category id, and records new views. loadVideos builds a getVideoHistoryLists request from the
 * shared page, pageSize and categoryId fields. Its handler replaces the list on page 1, appends on
 * later pages, and tells the adapter whether more pages exist. Pull-to-refresh, the refresh icon,
 * a category pick and re-showing the fragment all reset page to 1 before loading, while load-more
 * raises it. Tapping a row opens VideoPlayerAcitivity for a result and calls addVideoHistory; the
 * id that call returns is kept in lastHistoryId and sent again when the player returns OK, which
 * then reloads page 1.
 */
package com.valnorix.cplusschool.video.frament;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.video.VideoBeen;
import com.valnorix.cplusschool.video.VideoListBean;
import com.valnorix.cplusschool.video.VideoPlayerAcitivity;
import com.valnorix.cplusschool.video.adapter.VideoListAdapter;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewedManagerFragment extends Fragment {
    private RecyclerView videoList;
    private TextView categoryText;
    private RelativeLayout categoryLayout;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView refreshIcon;
    private VideoListAdapter adapter;
    private List<VideoBeen> videos;
    /**
     * 1-based page sent as page; every reset path sets it to 1, and a page-1 response replaces the
     * list instead of appending.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as categoryID when listing and as videoType when recording history; stays "0" until a
     * category is picked in the dialog.
     */
    private String categoryId = "0";
    private SelectDialog categoryDialog;
    private List<CommonBean> categories;
    private Activity activity;
    private SharePreferenceUtils preferences;
    /**
     * Overwritten with the id from each addVideoHistory response, and sent as hisID once the
     * player returns RESULT_OK.
     */
    private String lastHistoryId ="0";//上一条历史记录id
    /**
     * Request code for the player launch; onActivityResult acts only on a result carrying this
     * code.
     */
    private static int playRequestCode=0x1001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the player triggers the second history call, using the "viId"
        // extra; when lastHistoryId is not "0", that call's response reloads page 1.
        if(resultCode== Activity.RESULT_OK&&requestCode==playRequestCode){
            addVideoHistory(data.getStringExtra("viId"), lastHistoryId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_frament, null);
        categoryText = (TextView) view.findViewById(R.id.tv_mobile_office_name);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.fl_office_name);
        videoList = (RecyclerView) view.findViewById(R.id.videorecyview);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_dis);
        videoList.setLayoutManager(new MyLinearLayoutManager(activity));
        videoList.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(videoList);
        // The same list instance is given to the adapter, so handleData changes the adapter's rows
        // directly and click positions index into videos.
        videos = new ArrayList<>();
        adapter = new VideoListAdapter(videos);
        videoList.setAdapter(adapter);
        // Must exist before loadVideos, which reads ROLE_ID from it for the userid parameter.
        preferences = new SharePreferenceUtils(activity);
        loadVideos();
        setListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list restarts from page 1 and replaces what
        // was loaded before.
        if (!hidden) {
            page = 1;
            loadVideos();
        }
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), VideoPlayerAcitivity.class);
                // The thumbnail and video paths are prefixed with AppConfig.deviceId before being
                // handed to the player.
                intent.putExtra("imgUrl", AppConfig.deviceId+ videos.get(position).getThumbnail());
                intent.putExtra("videoUrl", AppConfig.deviceId + videos.get(position).getVi_address());
                intent.putExtra("vi_des", videos.get(position).getVi_describe());
                intent.putExtra("vi_title", videos.get(position).getVi_name());
                String vi_id = videos.get(position).getVi_id();
                intent.putExtra("vi_id", vi_id);
                intent.putExtra("o_type", 2);
                intent.putExtra("vi_collect", videos.get(position).getCount());
                // Started for a result so that onActivityResult can send the second history call
                // when the player finishes OK.
                startActivityForResult(intent,playRequestCode);
                // Recorded immediately with hisID "0": the response only stores the new id in
                // lastHistoryId and, because historyID is "0", does not reload the list.
                addVideoHistory(vi_id, "0");
            }
        });
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only once categories is non-null; otherwise the click does
                // nothing.
                if (categories != null) {
                    categoryDialog = new SelectDialog(activity, "选择视频类别", categories, categoryText.getText().toString());
                    categoryDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a category updates the label and filter, then reloads from
                            // page 1 so rows from the old category are replaced.
                            categoryText.setText(categories.get(position).getDes());
                            categoryId = categories.get(position).getId();
                            page = 1;
                            loadVideos();
                            categoryDialog.dismiss();
                        }
                    });
                    categoryDialog.show();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout v) {
                page = 1;
                loadVideos();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                videoList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised only when the delayed load runs; if a load fails, page
                        // is lowered again so a later retry asks for the same page.
                        page++;
                        loadVideos();
                    }
                }, 500);
            }
        }, videoList);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadVideos();
            }
        });
    }
    private void loadVideos(){
        // Parameters are read from the shared fields at call time, so callers must set page and
        // categoryId before calling.
        ServerRequestParams params=new ServerRequestParams("getVideoHistoryLists");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        params.put("categoryID", categoryId);
        String url= AppConfig.secondaryApiUrl;
        e.a(activity).a(url, params,new BaseJsonHandler(activity,false,params){
            @Override
            public void handleData(String t) {
                // The list is cleared only when a response reaches handleData, so a failed page-1
                // load keeps the old rows.
                if(page==1){
                    videos.clear();
                }
                VideoListBean listBean = JsonParser.fromJson(t, VideoListBean.class);
                if(listBean!=null&&listBean.getData()!=null){
                    List<VideoBeen> list = listBean.getData();
                    videos.addAll(list);
                    // A short page marks the end: with pageSize 10, a response of 7 items calls
                    // loadMoreEnd, while exactly 10 calls loadMoreComplete so another page can be
                    // requested.
                    if(list.size()<pageSize){
                        VideoViewedManagerFragment.this.adapter.loadMoreEnd();
                    }else{
                        VideoViewedManagerFragment.this.adapter.loadMoreComplete();
                    }
                }else {
                    // A missing bean or null data is treated the same as no more pages.
                    VideoViewedManagerFragment.this.adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                VideoViewedManagerFragment.this.adapter.loadMoreFail();
                // Pairs with the increment in the load-more runnable; page is never lowered below
                // 1.
                if(page>1){
                    page--;
                }
                // Failure applies the same empty-versus-list visibility as onFinish, based on
                // whatever rows remain.
                if(videos.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                VideoViewedManagerFragment.this.refreshLayout.d();
                // The adapter is notified here rather than in handleData, so changes to videos
                // appear when this callback runs.
                VideoViewedManagerFragment.this.adapter.notifyDataSetChanged();
                // Exactly one of the empty layout and the refresh layout is visible: the empty one
                // only when videos has no rows.
                if(videos.size()>0){
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 添加视频播放历史记录
     * @param videoID
     * @param historyID
     */
    private void addVideoHistory(final String videoID, final String historyID) {
        // Sends videoID, the current categoryId as videoType and historyID as hisID; the caller's
        // historyID alone decides whether the list reloads afterwards.
        ServerRequestParams params = new ServerRequestParams("addVideoHistory");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("videoID", videoID);
        params.put("videoType", categoryId);
        params.put("hisID", historyID);
        e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void showToast(String msg) {

            }

            @Override
            public void handleData(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The response's "data" field is taken as the new history id; a JSONException
                    // leaves lastHistoryId at its previous value.
                    String hisId = Function.getInstance().getString(jsonObject, "data");
                    lastHistoryId = hisId;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-"0" historyID, as sent from onActivityResult, reloads page 1; the click
                // path passes "0" and skips the reload.
                if(!"0".equals(historyID)){
                    page = 1;
                    loadVideos();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }
}
