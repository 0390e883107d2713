/*
 * Lists the user's small-payment items page by page, filtered by payment status, and opens the
 * detail screen for a tapped item. payList is shared with PayListAdapter: loadPayList appends each
 * page to it and notifies the adapter. The filter dialog, pull-down refresh and the empty-state
 * icon reset pageIndex to 1 and clear the list before reloading, while pull-up advances pageIndex.
 * The server's pay value is kept in payType and forwarded to the detail screen. A local broadcast
 * on REFRESH_PAY_LIST with isRefresh true marks the last opened item as paid without reloading.
 */
package com.valnorix.cplusschool.smallPay;

import app.util.json.JsonParser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.smallPay.adapter.PayListAdapter;
import com.valnorix.cplusschool.smallPay.bean.PayBean;
import com.valnorix.cplusschool.smallPay.bean.PayListBean;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SmallPayMainActivity extends ImmersiveBaseActivity {

    /**
     * Action matched by RefreshReceiver's intent filter; public so senders can build a matching
     * intent.
     */
    public static final String REFRESH_PAY_LIST = "refresh_pay_list";
    private ImageView backButton;
    private TextView titleView;

    private TextView statusFilterView;

    private AbPullToRefreshView refreshView;
    private ListView payListView;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;

    private SharePreferenceUtils prefs;
    private PayListAdapter adapter;

    /**
     * Sent as the "state" parameter; it starts at -1 (all) and changes only through the filter
     * dialog.
     */
    private String statusId = "-1";//-1全部 0待缴费 2已缴费 4已过期 5暂停缴费
    private List<PayBean> payList;
    private List<CommonBean> statusList;
    private SelectDialog statusDialog;

    /**
     * Pages are 1-based; pageSize is sent as pageCount, so page 2 asks for items 11 to 20.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Overwritten by every non-empty page and passed as the detail screen's payType extra, where 1
     * and 2 limit the payment methods and other values show both.
     */
    private int payType = 0;

    /**
     * Position of the last opened item, or -1 until one is tapped; RefreshReceiver uses it to find
     * the bean to mark as paid.
     */
    private int selectedIndex = -1;

    private RefreshReceiver refreshReceiver;

    @Override
    protected void init() {
        super.init();
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_PAY_LIST);
        // Registered in init and unregistered in onDestroy, so broadcasts still arrive while the
        // detail screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);

        backButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        statusFilterView = (TextView)findViewById(R.id.tv_small_all);
        refreshView = (AbPullToRefreshView)findViewById(R.id.abPullToRefreshView);
        payListView = (ListView)findViewById(R.id.lv_small_pay_all_list);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        emptyIcon = (ImageView)findViewById(R.id.iv_dis);

        prefs = new SharePreferenceUtils(this);

        payList = new ArrayList<>();
        adapter = new PayListAdapter(this,payList);
        payListView.setAdapter(adapter);

        // The first page loads with status -1; statusList is built afterwards because only the
        // filter click reads it.
        loadPayList(true);
        initStatusList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_pay_main);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }

    @Override
    protected void setListener() {
        payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so a later refresh broadcast can update this same row.
                selectedIndex = position;
                Intent intent = new Intent(SmallPayMainActivity.this,SmallPayAcitivity.class);
                intent.putExtra("payBean",payList.get(position));
                intent.putExtra("payType",payType);
                startActivity(intent);
            }
        });

        statusFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(statusDialog != null){
                    statusDialog = null;
                }
                // Each tap builds a new dialog, with the current label passed in as the selected
                // text; the item listener is set on the static SelectDialog.listView after the
                // constructor runs.
                statusDialog = new SelectDialog(SmallPayMainActivity.this,
                        "缴费状态",statusList,statusFilterView.getText().toString());
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        statusFilterView.setText(statusList.get(position).getDes());
                        statusId = statusList.get(position).getId();
                        // A new status restarts at page 1 with an empty list; the adapter is
                        // notified when the reply's handleData runs.
                        pageIndex = 1;
                        payList.clear();
                        loadPayList(true);
                        statusDialog.dismiss();
                    }
                });
                statusDialog.show();
            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pageIndex =1;
                payList.clear();
                // Notifying right away removes the old rows before the new first page arrives.
                adapter.notifyDataSetChanged();
                loadPayList(true);
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Pages are appended. An empty page leaves pageIndex advanced anyway; a failed
                // request steps it back.
                pageIndex++;
                loadPayList(true);
            }
        });

        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex =1;
                payList.clear();
                loadPayList(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each id equals a statusId sent to the server, and each description becomes the filter label
     * when chosen.
     */
    private void initStatusList(){
        statusList = new ArrayList<>();
        statusList.add(new CommonBean("-1","全部"));
        statusList.add(new CommonBean("0","待缴费"));
        statusList.add(new CommonBean("2","已缴费"));
        statusList.add(new CommonBean("4","已过期"));
        statusList.add(new CommonBean("5","暂停缴费"));
    }

    /**
     * isLoading is forwarded to BaseJsonHandler; every caller here passes true.
     */
    private void loadPayList(boolean isLoading){
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSmallPaymentMyProjectBystate");
        params.put("userid",prefs.getString("ROLE_ID",""));
        params.put("state",statusId);
        params.put("page",pageIndex);
        params.put("pageCount",pageSize);
        com.ab.http.e.a(SmallPayMainActivity.this).a(url,params,
                new BaseJsonHandler(SmallPayMainActivity.this,isLoading,params){
                    // Each call creates its own handler, so this flag tracks only its own request.
                    private boolean received;
                    @Override
                    public void handleData(String t) {
                        received = true;
                        PayListBean listBean = JsonParser.fromJson(t,PayListBean.class);
                        // A null bean or null data appends nothing, but visibility is still
                        // recomputed from the whole list, so an empty later page keeps the earlier
                        // rows shown.
                        if(listBean != null && listBean.getData() != null && !"[]".equals(listBean.getData())){
                            payType = listBean.getPay();
                            payList.addAll(listBean.getData());
                        }
                        if(payList.size() >0){
                            refreshView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }else{
                            // With no rows the pull view is hidden and the empty layout shown; its
                            // icon reloads page 1.
                            refreshView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // Only a first page scrolls back to the top, so appended pages keep the
                        // user's place.
                        if(pageIndex ==1){
                            payListView.setSelection(0);
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // For example, a pull-up to page 3 with no handleData call sets pageIndex
                        // back to 2, so the next pull-up asks for page 3 again.
                        if(!received && pageIndex > 1){
                            pageIndex--;
                        }
                        refreshView.e();
                        refreshView.d();
                    }
                });
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getBooleanExtra("isRefresh",false);
            // Sets the opened item to state 2, the "已缴费" filter id, and redraws the list without a
            // server call.
            if(isRefresh && selectedIndex !=-1){
                PayBean payBean = payList.get(selectedIndex);
                payBean.setPoi_state(2);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
