/*
 * Shows a paged list of recipients for one short message, using the integer "isType" intent extra
 * to pick which server list is fetched. init builds the views, shares one messages list with the
 * adapter and starts the first load; setListener then attaches resend, load-more, pull-to-refresh,
 * retry and back handlers. Every load goes through loadMessages, which posts to the secondary API
 * and fills the shared list that the adapter draws. The page field is shared by the listeners and
 * the response callbacks, and for type 4 comma-separated values from the "sj_str" extra are
 * appended as extra rows after the first page.
 */
package com.valnorix.cplusschool.shortMessages;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageUnReplayListAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ShortMessageUnReplayListActivity extends ImmersiveBaseActivity  {

    /**
     * One-based page sent to the server; refresh and retry reset it to 1, load-more increments it,
     * and handleData clears the list whenever it is 1.
     */
    private int page = 1;
    /**
     * Sent as pageCount and also used to detect the last page: a response with fewer rows than
     * this ends load-more.
     */
    private int pageSize = 20;
    private ImageView returnButton;
    private TextView titleView;
    private TextView nextButton;
    private RelativeLayout noDataLayout;
    private ImageView emptyImageView;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private ShortMessageUnReplayListAdapter adapter;
    /**
     * The same instance is handed to the adapter, so adding to or clearing it and then calling
     * notifyDataSetChanged is how the screen updates.
     */
    private List<ShortMsgReplayBean> messages;
    /**
     * Read from the "isType" extra with default 0; it picks the server method in loadMessages,
     * decides whether the resend button shows, and is passed to the adapter.
     */
    private int sendType;

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        nextButton = (TextView) findViewById(R.id.tv_next);
        sendType = getIntent().getIntExtra("isType", 0);
        // Types 3 and 4 never show the resend button; every other value, including the default 0,
        // does.
        if(sendType != 3 && sendType != 4){
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText("再次发送");
        }
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyImageView = (ImageView) findViewById(R.id.iv_dis);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_unreplay_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a divider between rows, drawn in the color_F0 resource color.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 10, getResources().getColor(R.color.color_F0)));

        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        messages = new ArrayList<>();
        // The adapter receives the list instance itself, which later calls fill in place.
        adapter = new ShortMessageUnReplayListAdapter(messages, sendType);
        recyclerView.setAdapter(adapter);

        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        // The first load shows the progress indicator; later refreshes pass false.
        loadMessages(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_unreplay_list);
        // init must run before setListener, because setListener uses nextButton, adapter and other
        // fields that only init assigns.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending is only attempted when at least one row is loaded; otherwise a toast
                // is shown.
                if(messages.size() > 0) {
                    resendMessage();
                }else{
                    MessageUtils.getInstance().showToastWithContext(ShortMessageUnReplayListActivity.this, "暂无发送人");
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page increment happens inside the delayed runnable, so page changes only
                // when the load starts, 500 ms after the request.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page ++;
                        loadMessages(false);
                    }
                },500);
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Pull-to-refresh reloads from page 1 without the progress indicator.
                page = 1;
                loadMessages(false);
            }
        });
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view reloads page 1 and shows the progress indicator.
                page = 1;
                loadMessages(true);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void resendMessage() {
        // Asks the server to resend the message whose id comes from the "shortMsgId" extra; on
        // success it shows a toast and closes the screen.
        ServerRequestParams params = new ServerRequestParams("smsReSendDoubleMsg");
        params.put("oldID", getIntent().getStringExtra("shortMsgId"));
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String responseBody) {
                MessageUtils.getInstance().showToastWithContext(ShortMessageUnReplayListActivity.this, "发送成功");
                finish();
            }
        });
    }

    private void loadMessages(boolean showProgress) {
        // Each known type maps to one method: 1 unreplied, 2 reply failed, 3 user send info, 4
        // group; for example sendType 2 posts "getSmsMessageReplyFail".
        String methodName = "";
        if(sendType == 1){
            methodName = "getSmsMessageNoReply";
        } else if(sendType == 2){
            methodName = "getSmsMessageReplyFail";
        } else if(sendType == 3){
            methodName = "getSmsMessageUserSendInfo";
        } else if(sendType == 4){
            methodName = "getSmsMessageGroup";
        }
        ServerRequestParams params = new ServerRequestParams(methodName);
        // The message id from the "shortMsgId" extra is sent under the key "token".
        params.put("token", getIntent().getStringExtra("shortMsgId"));
        params.put("page", page);
        params.put("pageCount", pageSize);
        // Only the group type also sends the "yhbh_str" extra, under the key "strs".
        if(sendType == 4){
            String yhbh_str = getIntent().getStringExtra("yhbh_str");
            params.put("strs", yhbh_str);
        }
        // Captures the page this request asked for, because the shared page field can change
        // before the callbacks run; the callbacks compare the two.
        final int requestPage = page;
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,showProgress,params){
            // Belongs to this one request's handler, so each load can add the "sj_str" rows at
            // most once, whichever callback runs first.
            private boolean groupRowsAdded;
            @Override
            public void handleData(String responseBody) {
                // On page 1 the old rows are dropped first, so a refresh replaces the list instead
                // of appending to it.
                if (page == 1) {
                    messages.clear();
                }
                ShortMsgReplayListBean msgReplayListBean = JsonParser.fromJson(responseBody, ShortMsgReplayListBean.class);
                if (msgReplayListBean!=null && msgReplayListBean.getData() != null && msgReplayListBean.getData().size() > 0) {
                    List<ShortMsgReplayBean> data = msgReplayListBean.getData();
                    messages.addAll(data);
                    // With pageSize 20, a page of 13 rows ends load-more and a page of 20 rows
                    // leaves it open for another request.
                    if (data.size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A response that cannot be parsed, or that has no data or an empty data list,
                    // also ends load-more.
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.d();
                String sj_str = getIntent().getStringExtra("sj_str");
                // Only for type 4 on a request that started on page 1 with a non-empty "sj_str":
                // "x,y" adds two rows and "x" adds one, each row holding only from_num.
                if(!groupRowsAdded && sendType == 4 && requestPage == 1 && !TextUtils.isEmpty(sj_str)) {
                    groupRowsAdded = true;
                    if (sj_str.contains(",")) {
                        String[] sjArr = sj_str.split(",");
                        for (String aSjArr : sjArr) {
                            ShortMsgReplayBean bean = new ShortMsgReplayBean();
                            bean.setFrom_num(aSjArr);
                            messages.add(bean);
                        }
                    } else {
                        ShortMsgReplayBean bean = new ShortMsgReplayBean();
                        bean.setFrom_num(sj_str);
                        messages.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                // When no rows exist, the no-data layout replaces the refresh layout, and the
                // empty image there can retry.
                if (messages.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                super.onFailure(statusCode, error_msg, t);
                // Lets the adapter show its load-more failure state.
                adapter.loadMoreFail();
                // Rolls the page back only for a failed load-more that no newer request has
                // superseded: if page 3 fails while page is still 3, page returns to 2, so the
                // next load-more asks for 3 again.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                String sj_str = getIntent().getStringExtra("sj_str");
                // This block repeats the one in onFinish; the flag lets only the first of the two
                // callbacks add the numbers for one request.
                if(!groupRowsAdded && sendType == 4 && requestPage == 1 && !TextUtils.isEmpty(sj_str)) {
                    groupRowsAdded = true;
                    if (sj_str.contains(",")) {
                        String[] sjArr = sj_str.split(",");
                        for (String aSjArr : sjArr) {
                            ShortMsgReplayBean bean = new ShortMsgReplayBean();
                            bean.setFrom_num(aSjArr);
                            messages.add(bean);
                        }
                    } else {
                        ShortMsgReplayBean bean = new ShortMsgReplayBean();
                        bean.setFrom_num(sj_str);
                        messages.add(bean);
                    }
                }
                // As in onFinish, the list is redrawn and the empty or list view is chosen from
                // the final row count.
                adapter.notifyDataSetChanged();
                if (messages.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
