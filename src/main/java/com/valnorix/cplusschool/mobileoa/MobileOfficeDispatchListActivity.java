/*
 * Shows a paged list of circulated incoming documents for the user stored in preferences, loading
 * pages from the OA service and appending them to a list that the adapter displays directly. The
 * shared state is contentList and pageIndex: pull-to-refresh and the refresh button reset
 * pageIndex to 0, load-more increments it, and the success handler clears the list only when
 * pageIndex is 0. Tapping an item opens the file list for that document, marks the row as read
 * locally and sends a signed read-mark request. onCreate sets the layout before init looks up
 * views, and init creates the adapter before setListener attaches listeners to it.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeDispatchListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.PassageListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园APP
 * 收文传阅 列表
 */
public class MobileOfficeDispatchListActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils prefs;

    private ImageView backButton;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView dispatchList;
    private ImageView refreshButton;

    private MobileOfficeDispatchListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the screen; replacing it with a new list would leave the
     * adapter showing the old one.
     */
    private List<PassageListBean.ContentBean> contentList;

    /**
     * Page counter sent as begin_num; 0 means the first page, and onSuccess uses 0 to decide
     * whether to drop the old rows.
     */
    private int pageIndex = 0;
    /**
     * Also the last-page threshold: a response with fewer than 15 items ends load-more.
     */
    private int pageSize = 15;

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("收文传阅");
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        dispatchList = (RecyclerView) findViewById(R.id.lv_dispatch_list);
        refreshButton = (ImageView) findViewById(R.id.iv_dis);
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(dispatchList);

        // The divider is 1 dp thick, converted to pixels for the current screen density.
        dispatchList.addItemDecoration(new DividerItemDecoration(this, 1,
                DensityUtils.dp2px(this, 1),
                getResources().getColor(R.color.line_color)));
        dispatchList.setLayoutManager(new MyLinearLayoutManager(this));
        contentList = new ArrayList<>();
        adapter = new MobileOfficeDispatchListAdapter(contentList);
        dispatchList.setAdapter(adapter);
        // The first load runs with pageIndex 0 after the adapter is attached, so rows appear once
        // onFinish notifies it.
        loadDispatchList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, which looks up its views with findViewById in this layout.
        setContentView(R.layout.mobile_office_dispatch_list);
        init();
        // Runs after init because it attaches listeners to the adapter and views created there.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is read before the row is changed and is passed both to the next screen
                // and to the read-mark request.
                String oi_id = contentList.get(position).getOi_id();
                Intent intent = new Intent(activity, MobileOfficeFilesListActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("oi_id", oi_id);
                intent.putExtra("isHideUploadPerson", true);
                startActivity(intent);
                contentList.get(position).setCount(1); // 点击已阅
                markAsRead(oi_id, false); // 标记已阅
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced only when the delayed task runs 500 ms later, for
                // example from 0 to 1 for the second page.
                dispatchList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadDispatchList();
                    }
                }, 500);
            }
        }, dispatchList);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Resetting to 0 makes onSuccess clear the old rows before adding the first page
                // again.
                pageIndex = 0;
                loadDispatchList();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadDispatchList() {
        String url = AppConfig.oaServiceUrl + ApiPaths.GET_PASSAGE_LIST;
        f params = new f();
        // An empty string is sent when the ROLE_ID key or the school code is missing; the title
        // filter is always empty.
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("in_biaoti", "");
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("scode", prefs.getString("schoolCode", ""));
        // The true argument sits in the same slot that markAsRead fills with isNeedProgress.
        e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Whether the list or the no-data view shows depends on how many rows contentList
                // holds after this response.
                refreshLayout.finishRefreshing();
                adapter.notifyDataSetChanged();
                if (contentList != null && contentList.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    hideNoData();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    showNoData();
                }
            }

            @Override
            public void onSuccess(String response) {
                // Clearing here, not before the request, keeps the old rows on screen until new
                // data arrives.
                if (pageIndex == 0) {
                    contentList.clear();
                }
                PassageListBean bean = JsonParser.parse(response, PassageListBean.class);
                // With no parsed content, load-more ends and nothing is added; on page 0 the list
                // was already cleared, so onFinish shows the no-data view.
                if (bean == null || bean.getContent() == null || "[]".equals(bean.getContent())) {
                    adapter.loadMoreEnd();
                    return;
                }
                contentList.addAll(bean.getContent());
                // Example: 15 items call loadMoreComplete so the next page can be requested; 7
                // items call loadMoreEnd.
                if (bean.getContent().size() < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The click handler passes false for isNeedProgress.
     */
    private void markAsRead(final String oi_id, final boolean isNeedProgress) {
        String url = AppConfig.oaServiceUrl + ApiPaths.SET_PASSAGE_READ;
        final f params = new f();
        params.a("in_oi_id", oi_id);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // The comma list names the three parameters added above, so its names must match theirs.
        RequestSigner.sign(params, "in_oi_id,in_yhbh,scode");
        e.a(this).a(url, false, params, new ResponseCallback(this, isNeedProgress) {
            @Override
            public void onSuccess(String response) {
                    // Success only redraws the rows; the count was already set to 1 locally before
                    // this request was sent.
                    adapter.notifyDataSetChanged();
            }
        });
    }

}
