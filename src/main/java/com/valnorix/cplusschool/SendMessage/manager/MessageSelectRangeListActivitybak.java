/*
 * Loads a list of reading ranges from the server and returns the range the user picks to the
 * calling activity through setResult. init sets up the list, its divider and the pull-to-refresh
 * header, creates the adapter over an empty list, and starts loadRangeList. The response handler
 * swaps in the parsed ranges, and its a() override switches between the list and the empty-state
 * view. Tapping a range that has child nodes opens MessageSelectRangePersonListActivity with
 * request code 17, and that screen's result is passed back unchanged. Tapping a range with no
 * child nodes returns it at once.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.SendMessage.manager.adapter.MessageSelectRangeListAdapter;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeListBean;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageSelectRangeListActivitybak extends ImmersiveBaseActivity {

    /**
     * Package-private so the generated binding can assign these fields during ButterKnife.bind.
     * They stay null until bind runs.
     */
    ImageView ivReturn;
    TextView tvTitle;
    RecyclerView rlvRangeList;
    TwinklingRefreshLayout refreshLayout;
    ImageView ivDis;
    RelativeLayout rlNodata;

    private MessageSelectRangeListAdapter adapter;
    /**
     * The list behind the adapter. A non-empty response replaces it, so item positions index into
     * whichever list was last handed to the adapter.
     */
    private List<MessageRangeBean> rangeBeans;

    /**
     * Holds the whole parsed response so that its key map can be sent with the child nodes. It is
     * set only once a response holds at least one range.
     */
    private MessageRangeListBean rangeListBean;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("请选择阅读人群");
        rlvRangeList.setLayoutManager(new MyLinearLayoutManager(this));
        rlvRangeList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.color_F0)));
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(rlvRangeList);
        rangeBeans = new ArrayList<>();
        // The adapter starts with the same empty list instance, so the empty-state check in the
        // handler works before any data arrives.
        adapter = new MessageSelectRangeListAdapter(rangeBeans);
        adapter.setEnableLoadMore(false);
        rlvRangeList.setAdapter(adapter);
        loadRangeList();
    }

    private void loadRangeList() {
        // Every call sends a new request for the full list. The first load, a pull-to-refresh and
        // a dis tap all come through here.
        ServerRequestParams requestParams = new ServerRequestParams("getNewMessageSendAuth");
        e httpClient = e.a(this);
        httpClient.a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, true,
                requestParams) {
            @Override
            public void handleData(String response) {
                MessageRangeListBean parsedBean = JsonParser.fromJson(response, MessageRangeListBean.class);
                // A null parse or an empty list leaves rangeBeans and rangeListBean unchanged. For
                // example, if a refresh returns zero ranges after an earlier load returned three,
                // those three stay on screen.
                if (parsedBean != null && parsedBean.getData().size() > 0) {
                    rangeListBean = parsedBean;
                    rangeBeans = rangeListBean.getData();
                }
                // Runs in both cases, so the adapter always holds the current rangeBeans list.
                adapter.setNewData(rangeBeans);
            }

            @Override
            public void a() {
                super.a();
                refreshLayout.b();
                adapter.notifyDataSetChanged();
                // Chooses the visible view from the list size. With three ranges the list is shown
                // and rlNodata is hidden; with zero, only rlNodata is shown.
                if (rangeBeans.size() > 0){
                    rlNodata.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }else {
                    rlNodata.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 17 is passed on. A cancelled child screen
        // leaves this screen open so the user can pick again.
        if (resultCode == RESULT_OK && requestCode == 17){
            Intent intent = new Intent();
            // The child's rangeBean extra is passed on under the same key, so the caller reads
            // "rangeBean" whether the user picked one range directly or a combined set of people.
            intent.putExtra("rangeBean", data.getSerializableExtra("rangeBean"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_select_range_list);
        // bind must come before init, because init uses the bound view fields right away.
        ButterKnife.bind(this);
        init();
        // Must run after init, because it attaches listeners to the adapter that init creates.
        setListener();
    }

    /**
     * Clicks on any other id do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                loadRangeList();
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A range whose node list is non-empty opens a further selection screen. A null or
                // empty node list means the range itself is the answer.
                if (rangeBeans.get(position).getNodes() != null && rangeBeans.get(position).getNodes().size() > 0){
                    Intent intent = new Intent(activity, MessageSelectRangePersonListActivity.class);
                    intent.putExtra("rangeList", (Serializable) rangeBeans.get(position).getNodes());
                    // The response's key map goes along with the nodes so the person screen can
                    // turn id suffixes into types.
                    intent.putExtra("rangeMap", (Serializable) rangeListBean.getKey());
                    startActivityForResult(intent, 17);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("rangeBean", (Serializable) rangeBeans.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // A pull-to-refresh fetches the whole range list again.
                super.b(refreshLayout);
                loadRangeList();
            }
        });
    }
}
