/*
 * Shows a paged list of messages for one category, taken from the "style" extra, and lets the user
 * open, search, mark read and reach a management screen. onCreate inflates the layout and binds
 * the views. init then builds the list and starts two requests: one page of messages and a check
 * of send permission. Every request sends style as "type". The adapter and the request callbacks
 * share the messages list. The refresh, load-more and reset paths share page, so whichever path
 * ran last decides which page the next load fetches.
 */
package com.valnorix.cplusschool.SendMessage;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.SendMessage.bean.MessageBean;
import com.valnorix.cplusschool.SendMessage.bean.MessageListBean;
import com.valnorix.cplusschool.SendMessage.manager.MessageManageListActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends ImmersiveBaseActivity {

    @BindView(R.id.tv_read_all)
    TextView tvReadAll;
    @BindView(R.id.rlv_message_list)
    RecyclerView rlvMessageList;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rl_nodata)
    RelativeLayout rlNodata;
    @BindView(R.id.tv_manage)
    TextView tvManage;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Category sent as "type"; init replaces it with the intent extra, which defaults to 1 when
     * absent.
     */
    private int style = 0;
    private List<MessageBean> messages;
    private MessageListAdapter adapter;
    /**
     * 1-based page index; resetting it to 1 before a load makes loadMessages clear the list first.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also the threshold loadMessages uses to detect the last
     * page.
     */
    private int pageCount = 10;
    /**
     * Both stay 0 until loadSendPermission succeeds, and they are forwarded unchanged to the
     * management screen.
     */
    private int canOa;
    private int smsState;

    @Override
    protected void init() {
        super.init();
        tvManage.setText("管理");
        tvManage.setVisibility(View.GONE);
        ivSearch.setVisibility(View.VISIBLE);
        tvReadAll.setVisibility(View.VISIBLE);
        style = getIntent().getIntExtra("style", 1);
        tvTitle.setText(getIntent().getStringExtra("functionName"));
        rlvMessageList.setLayoutManager(new MyLinearLayoutManager(activity));
        rlvMessageList.addItemDecoration(new DividerItemDecoration(activity, 1,
                1, getResources().getColor(R.color.line_color)));
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        // Pull-up loading is left to the adapter's load-more listener set in setListener, so the
        // refresh layout only handles pull-down.
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载更多
        refreshLayout.setEnableOverScroll(false);//是否启用越界回弹
        refreshLayout.setHeaderHeight(140f);
        refreshLayout.setMaxHeadHeight(240f);
        refreshLayout.setTargetView(rlvMessageList);
        messages = new ArrayList<>();
        // The adapter keeps this same list instance, so later code changes messages in place and
        // then notifies the adapter instead of passing a new list.
        adapter = new MessageListAdapter(messages);
        rlvMessageList.setAdapter(adapter);
        loadMessages(true);
        loadSendPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        // Views must be bound before init, which reads them, and init must run before setListener,
        // which needs the adapter that init creates.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @OnClick({R.id.iv_return, R.id.tv_read_all, R.id.tv_next, R.id.iv_dis, R.id.iv_search})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_read_all:
                markAllRead();
                break;
            case R.id.iv_dis:
                // Resets paging and reloads with the progress flag on, unlike pull-to-refresh.
                page = 1;
                loadMessages(true);
                break;
            case R.id.tv_next:
                intent = new Intent(activity, MessageManageListActivity.class);
                intent.putExtra("canOA", canOa);
                intent.putExtra("smsState", smsState);
                startActivity(intent);
                break;
            case R.id.iv_search:
                intent = new Intent(activity, MessageSearchActivity.class);
                intent.putExtra("style", style);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //点击item
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity,MessageContent.class);
                // The id is sent as a String extra built by concatenation, so the receiver has to
                // read it as a string.
                intent.putExtra("newId",""+messages.get(position).getId());
                intent.putExtra("style",style);
                startActivity(intent);
                // The row is marked read locally and only that row is redrawn; no request here
                // tells the server.
                messages.get(position).setState(1);
                MessageActivity.this.adapter.notifyItemChanged(position);
            }
        });

        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched after 500 ms with the progress flag off; page is
                // incremented inside the delayed task, for example from 1 to 2 for the second
                // batch.
                rlvMessageList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadMessages(false);
                    }
                }, 500);
            }
        }, rlvMessageList);

        //刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                // Pull-to-refresh starts again from page 1 with the progress flag off, since the
                // header already shows progress.
                page = 1;
                loadMessages(false);
            }
        });
    }

    //获取发布权限
    private void loadSendPermission (){
        ServerRequestParams params = new ServerRequestParams("getMySendNewInfoAuth");
        params.put("type",style);
        e.a(this).a(AppConfig.secondaryApiUrl,params,new BaseJsonHandler(this,false,params){

            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = Function.getInstance().getString(jsonObject,"data");
                    JSONObject object = new JSONObject(data);
                    // Only a canSend value of 1 shows the manage entry, and any other value hides
                    // it. On a parse error, or in the empty callbacks that take error values, it
                    // keeps the GONE state set in init.
                    if(Function.getInstance().getInteger(object,"canSend")==1){
                        tvManage.setVisibility(View.VISIBLE);
                    }else{
                        tvManage.setVisibility(View.GONE);
                    }
                    canOa = Function.getInstance().getInteger(object,"canOA");
                    smsState = Function.getInstance().getInteger(object,"fi_sms_state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void b(String error_msg) {
            }
            @Override
            public void a(int error_code, String error_msg, Throwable t) {
            }
        });
    }

    //全部已读
    private void markAllRead (){
        ServerRequestParams params = new ServerRequestParams("updateInfomationDeliveryRead");
        params.put("type",style);
        e.a(this).a(AppConfig.secondaryApiUrl,params,new BaseJsonHandler(this,true,params){

            @Override
            public void handleData(String result) {
                // Only items already loaded are marked locally; this runs once the server call
                // returns, with the progress flag on.
                for(int i=0; i<messages.size();i++){
                    messages.get(i).setState(1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //获取信息列表
    private void loadMessages(boolean isProgress) {
        ServerRequestParams params = new ServerRequestParams("showInfomationOrDocumentByInput");
        params.put("type", style);
        params.put("page", page);
        params.put("pageCount",pageCount);
        e.a(this).a(AppConfig.secondaryApiUrl,params,new BaseJsonHandler(this,isProgress,params){

            @Override
            public void handleData(String result) {
                // Page 1 means a fresh load, so old items are dropped before the new ones are
                // added.
                if(page==1){
                    messages.clear();
                }
                BaseListBean<MessageBean> listBean = JsonParser.fromJson(result, MessageListBean.class);
                if (listBean != null && listBean.getData().size() > 0) {
                    messages.addAll(listBean.getData());
                    // A short page ends paging. With pageCount 10, a reply of 7 items calls
                    // loadMoreEnd, while exactly 10 calls loadMoreComplete, so the next scroll
                    // asks for the following page. A null result or empty data also ends paging.
                    if (listBean.getData().size() < pageCount) {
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
                // handleData changes messages without notifying the adapter. The redraw, the
                // refreshLayout.b() call and the choice between the empty-state view and the list
                // all happen here, based on how many messages are now held.
                super.a();
                refreshLayout.b();
                adapter.notifyDataSetChanged();
                if(messages.size()>0){
                    rlNodata.setVisibility(View.GONE);
                    rlvMessageList.setVisibility(View.VISIBLE);
                }else{
                    rlNodata.setVisibility(View.VISIBLE);
                    rlvMessageList.setVisibility(View.GONE);
                }
            }
        });
    }
}
