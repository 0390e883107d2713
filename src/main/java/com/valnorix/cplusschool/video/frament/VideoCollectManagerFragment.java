/*
 * Shows the user's collected videos in a paged list that can be filtered by category, refreshed
 * and swiped. loadVideos sends userid, page, pageCount and categoryID, fills the shared videoList,
 * and then refreshes the adapter and the empty view. Pull-down refresh, the empty-view image,
 * showing the fragment again and picking a category all restart at page 1. Load-more raises
 * pageNumber, and the error callback rolls it back. Tapping a row opens VideoPlayerAcitivity for a
 * result and records history. A left swipe sends delVideoCollect. onAttach must run before
 * onCreateView, because the stored activity is the Context for views and requests.
 */
package com.valnorix.cplusschool.video.frament;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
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
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectManagerFragment extends Fragment {
    private Activity activity;
    private RecyclerView videoRecyclerView;
    private VideoListAdapter videoAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * Only results carrying this request code are handled in onActivityResult.
     */
    private static int videoPlayRequestCode = 0x1001;
    private SelectDialog categoryDialog;
    private List<CommonBean> categoryList;//视频分类列表
    private List<VideoBeen> videoList;
    /**
     * Pages are counted from 1.
     */
    private int pageNumber = 1;
    /**
     * Sent as pageCount and also compared with the size of each returned page to tell when no more
     * pages exist.
     */
    private int pageSize = 10;
    /**
     * Starts at "0", the id of the all-videos entry that loadCategories puts first.
     */
    private String categoryId = "0";
    private RelativeLayout officeNameLayout;
    private TextView officeNameText;
    private SharePreferenceUtils preferences;
    /**
     * Replaced by the data field of each addHistory response and sent as hisID when the player
     * returns.
     */
    private String historyId = "0";//视频历史id

    /**
     * 从播放界面返回后记录播放历史
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == videoPlayRequestCode) {
            // data is read without a null check.
            String viId = data.getStringExtra("viId");
            // Sends historyId, which holds the data field of the last addHistory response to
            // finish; until then it is "0".
            addHistory(viId, historyId);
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
        // Inflated with no parent, so the returned root is not attached here.
        View view = inflater.inflate(R.layout.video_frament, null);
        officeNameText = view.findViewById(R.id.tv_mobile_office_name);
        officeNameLayout = view.findViewById(R.id.fl_office_name);
        // This layout acts as the category picker, so it is shown here.
        officeNameLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        emptyLayout = view.findViewById(R.id.rl_nodata);
        emptyImage = view.findViewById(R.id.iv_dis);
        videoRecyclerView = view.findViewById(R.id.videorecyview);
        refreshLayout = view.findViewById(R.id.tRefreshLayout);
        videoRecyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        videoRecyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_F0)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Only the adapter's load-more listener handles paging; the refresh layout handles
        // pull-down only.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(videoRecyclerView);
        // The adapter is given videoList, and the code below changes it in place before calling
        // notifyDataSetChanged.
        videoList = new ArrayList<>();
        videoAdapter = new VideoListAdapter(videoList);
        videoRecyclerView.setAdapter(videoAdapter);
        preferences = new SharePreferenceUtils(activity);
        // Both requests are asynchronous. Until loadCategories finishes with data, categoryList is
        // null and the picker click does nothing.
        loadVideos();
        loadCategories();
        setListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the first page is reloaded.
        if (!hidden) {
            pageNumber = 1;
            loadVideos();
        }
    }

    private void setListeners() {
        //跳到视频播放界面
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final Intent intent = new Intent(getActivity(), VideoPlayerAcitivity.class);
                // Both URLs are AppConfig.deviceId followed by the item's stored path.
                intent.putExtra("imgUrl", AppConfig.deviceId + videoList.get(position).getThumbnail());//视频第一帧图片
                intent.putExtra("videoUrl", AppConfig.deviceId + videoList.get(position).getVi_address());//录播地址
                intent.putExtra("vi_des", videoList.get(position).getVi_describe());//视频描述
                intent.putExtra("vi_title", videoList.get(position).getVi_name());//视频名称
                String vi_id = videoList.get(position).getVi_id();
                intent.putExtra("vi_id", vi_id);//视频id
                intent.putExtra("o_type", videoList.get(position).getO_type());//视频类型
                intent.putExtra("vi_collect", videoList.get(position).getCount());//是否收藏
                // addHistory is called with hisID "0" as the player starts. The later call in
                // onActivityResult sends the historyId returned from this one.
                startActivityForResult(intent, videoPlayRequestCode);
                addHistory(vi_id, "0");
            }
        });
        //点击选择类型
        officeNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null until loadCategories receives a non-empty data array.
                if (categoryList != null) {
                    categoryDialog = new SelectDialog(activity, "选择视频类别", categoryList, officeNameText.getText().toString());
                    categoryDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            officeNameText.setText(categoryList.get(position).getDes());//视频类型名称
                            categoryId = categoryList.get(position).getId();//视频类型id
                            // Old rows are removed now, but the adapter is not notified until
                            // loadVideos gets a response.
                            if (videoList.size() > 0) {
                                videoList.clear();
                            }
                            pageNumber = 1;
                            loadVideos();
                            categoryDialog.dismiss();
                        }
                    });
                    categoryDialog.show();
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageNumber = 1;
                loadVideos();
            }
        });
        //加载更多
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms, then asks for the next page. For example, after page 2 it requests
                // page 3.
                videoRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber++;
                        loadVideos();
                    }
                }, 500);
            }
        }, videoRecyclerView);
        //刷新
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 1;
                loadVideos();
            }
        });
        //删除收藏的视频
        OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                LogUtils.logError("onItemSwipeStart", pos + "");
                // Accepts only positions from 0 to size minus 1, so get cannot throw.
                if (pos > -1 && pos <= videoList.size() - 1) {
                    String vi_id = videoList.get(pos).getVi_id();
                    // The server request is fired and forgotten; VideoListAdapter removes the row
                    // locally after this call returns.
                    deleteCollect(vi_id);
                }
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        };
        // ItemTouchHelper turns touch gestures on the list into swipe events for the adapter.
        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(videoAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(videoRecyclerView);
        // 开启滑动删除
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.LEFT);
        videoAdapter.enableSwipeItem();
        videoAdapter.setOnItemSwipeListener(onItemSwipeListener);


    }

    /**
     * 加载视频数据
     */
    private void loadVideos() {
        ServerRequestParams param = new ServerRequestParams("getVideoCollectLists");
        // If ROLE_ID is not saved, the user id is sent as "".
        param.a("userid", preferences.getString("ROLE_ID", ""));
        param.a("page", pageNumber);
        param.a("pageCount", pageSize);
        param.a("categoryID", categoryId);
        String url = AppConfig.secondaryApiUrl;
        e.a(activity).a(url, param, new BaseJsonHandler(activity, false, param) {
            @Override
            public void handleData(String json) {
                // Page 1 replaces the list and later pages append. Because the clear happens when
                // the response arrives, the old rows stay visible while loading.
                if (pageNumber == 1) {
                    videoList.clear();
                }
                VideoListBean listBean = JsonParser.parse(json, VideoListBean.class);
                if (listBean != null && listBean.getData() != null) {
                    List<VideoBeen> been = listBean.getData();
                    videoList.addAll(been);
                    // For example, with pageSize 10, a page of 10 items allows more loading and a
                    // page of 7 ends it. If the last full page has exactly 10 items, one more
                    // request returns 0 items and then ends.
                    if (been.size() < pageSize) {
                        videoAdapter.loadMoreEnd();
                    } else {
                        videoAdapter.loadMoreComplete();
                    }
                } else {
                    // A response that cannot be parsed, or has no data, also ends load-more.
                    videoAdapter.loadMoreEnd();
                }
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                // Publishes every change handleData made to videoList, then shows the list or the
                // empty layout depending on whether any rows remain.
                videoAdapter.notifyDataSetChanged();
                if (videoList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Rolls the page back so the next load-more asks for the same page again. For
                // example, if page 3 fails, pageNumber goes back to 2 and the next load-more
                // retries 3; page 1 stays 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                videoAdapter.loadMoreFail();
                if (videoList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 加载视频分类
     */
    private void loadCategories() {
        // No parameters are sent; every category is requested.
        ServerRequestParams param = new ServerRequestParams("getVideoDictionary");
        String url = AppConfig.secondaryApiUrl;
        e.a(activity).a(url, param, new BaseJsonHandler(activity, false, param) {
            @Override
            public void handleData(String json) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String was = Function.getInstance().getString(jsonObject, "data");
                    // An empty string or "[]" leaves categoryList as it was, which is null on the
                    // first load.
                    if (!TextUtils.isEmpty(was) && !"[]".equals(was)) {
                        categoryList = new ArrayList<>();
                        // Id "0" matches the default categoryId, so choosing this entry removes
                        // the filter.
                        CommonBean commonBean = new CommonBean("0", "全部视频");
                        categoryList.add(commonBean);
                        JSONArray array = new JSONArray(was);
                        // Each array element becomes a CommonBean built from vc_id and vc_name, in
                        // server order after the all-videos entry.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String vc_id = Function.getInstance().getString(object, "vc_id");
                            String vc_name = Function.getInstance().getString(object, "vc_name");
                            CommonBean category = new CommonBean(vc_id, vc_name);
                            categoryList.add(category);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
                // Closes any LoadingDialog for this activity when this callback runs.
                LoadingDialog.dismiss(activity);
            }
        });
    }

    /**
     * 删除收藏的视频
     *
     * @param vi_id 视频id
     */
    private void deleteCollect(String vi_id) {
        ServerRequestParams param = new ServerRequestParams("delVideoCollect");
        param.a("videoID", vi_id);
        // showToast, handleData and the three-argument a callback are all left empty, so nothing
        // in the UI reacts to this request.
        e.a(activity).a(AppConfig.secondaryApiUrl, param, new BaseJsonHandler(activity, false, param) {

            @Override
            public void showToast(String msg) {

            }

            @Override
            public void handleData(String json) {

            }

            @Override
            public void a(int code, String errorInfo, Throwable throwable) {

            }
        });
    }

    /**
     * 添加视频播放历史
     *
     * @param videoID 视频id
     * @param hisID   视频历史id
     */
    private void addHistory(String videoID, String hisID) {
        ServerRequestParams param = new ServerRequestParams("addVideoHistory");
        param.a("userid", preferences.getString("ROLE_ID", ""));
        param.a("videoID", videoID);
        // videoType is the category filter chosen at call time, "0" when no filter is set.
        param.a("videoType", categoryId);
        param.a("hisID", hisID);
        e.a(activity).a(AppConfig.secondaryApiUrl, param, new BaseJsonHandler(activity, false, param) {
            @Override
            public void showToast(String msg) {

            }

            @Override
            public void handleData(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Stores the response data field so onActivityResult can send it as hisID.
                    historyId = Function.getInstance().getString(jsonObject, "data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int code, String errorInfo, Throwable throwable) {

            }

        });
    }
}
