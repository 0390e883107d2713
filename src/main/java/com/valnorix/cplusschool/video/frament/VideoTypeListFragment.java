/*
 * Shows video categories from the server in a two-column grid and opens the video list for a
 * tapped category. loadVideoTypes fills the shared types list and refreshes the adapter; it runs
 * with its progress flag true on first view and false from pull-to-refresh. Each load clears types
 * before parsing, and the item click reads that same list by position to pass the category id and
 * its getDes value on.
 */
package com.valnorix.cplusschool.video.frament;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.video.VideoAllListActivity;
import com.valnorix.cplusschool.video.adapter.VideoTypeListAdapter;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTypeListFragment extends Fragment {
    private Activity activity;
    private RecyclerView typeRecyclerView;
    private VideoTypeListAdapter typeAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private List<CommonBean> types;

    //绑定Activity
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_type_list, null);
        //初始化组件
        typeRecyclerView = (RecyclerView) view.findViewById(R.id.rlv_video_type);
        // Span count 2 here matches the 2 given to GridSpacingItemDecoration on the next line,
        // which gets a 10 dp spacing converted to pixels.
        typeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        typeRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(activity,10), false));
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        //初始化配置和适配器
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used; the layout's and the adapter's load-more are both turned
        // off, since one request returns every category.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(typeRecyclerView);
        // Loads clear and fill this list in place, and the click listener indexes it by adapter
        // position.
        types = new ArrayList<CommonBean>();
        typeAdapter = new VideoTypeListAdapter(types);
        typeAdapter.setEnableLoadMore(false);
        typeRecyclerView.setAdapter(typeAdapter);
        // Passes true as the handler's progress argument on the first load; pull-to-refresh passes
        // false.
        loadVideoTypes(true);
        //绑定监听器和回调
        setListeners();
        return view;
    }

    /**
     * @功能描述 从服务器上加载视频的所有类别
     */
    private void loadVideoTypes(final boolean isShowProgress) {
        ServerRequestParams params = new ServerRequestParams("getVideoDictionary");
        String serverUrl = AppConfig.secondaryApiUrl;
        e.a(activity).a(serverUrl, params, new BaseJsonHandler(activity, isShowProgress, params) {

            @Override
            public void handleData(String content) {
                try {
                    // Cleared before parsing, so empty or "[]" data leaves the grid empty, and
                    // malformed content leaves only the rows parsed before the error.
                    types.clear();
                    JSONObject object = new JSONObject(content);
                    String data = Function.getInstance().getString(object, "data");
                    if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject categoryJson = jsonArray.getJSONObject(i);
                            String vc_id = Function.getInstance().getString(categoryJson, "vc_id");
                            String vc_name = Function.getInstance().getString(categoryJson, "vc_name");
                            String vc_image = Function.getInstance().getString(categoryJson, "vc_image");
                            // Arguments go in the order id, image, name, unlike the two-argument
                            // form used for id and label pairs.
                            types.add(new CommonBean(vc_id, vc_image, vc_name));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so a parse failure still refreshes the grid and it stays in
                    // step with types.
                    typeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
            }
        });
    }

    /*************************************************************** listener ***************************************************************/

    /**
     * @功能描述 绑定监听器和回调
     */
    public void setListeners() {
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, VideoAllListActivity.class);
                // typeId and functionName are the extra keys VideoAllListActivity is started with;
                // functionName carries the item's getDes value.
                intent.putExtra("typeId", types.get(position).getId());
                intent.putExtra("functionName", types.get(position).getDes());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Refresh reloads every category with the progress argument false.
                loadVideoTypes(false);
            }
        });
    }

}
