/*
 * Lists self-help print items for the `printType` Intent extra and sends a print request for the
 * row the user picks. Items load 10 per page into `dataList`, which `printAdapter` also holds.
 * `page`, `selectedPosition`, `printCount` and `maxCount` are shared by `getData`, `print` and the
 * click handlers. A row tap checks that row, opens the copy-count popup and seeds the count. Print
 * sends the count and the row's content, then opens `SelfHelpPrintResultActivity` with a result
 * text. `onCreate` must set the layout, then call `init`, which builds the views and fetches page
 * 1, then `setLisenter`.
 */
package com.valnorix.cplusschool.mobileoa;

import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.mobileoa.adapter.SelfHelpPrintAdapter;
import com.valnorix.cplusschool.mobileoa.bean.SelfHelpPrintListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfHelpPrintListActivity extends ImmersiveBaseActivity {

    /**
     * 1-based page number sent to the server. Load-more raises it before the request, and a failed
     * request lowers it again, so after a failure it names the last page that loaded.
     */
    private int page = 1;
    /**
     * Sent as pageCount. It is also the load-more threshold: a page with fewer rows than this
     * means there are no further pages.
     */
    private int pageSize=10;
    /**
     * The same list is passed to the `SelfHelpPrintAdapter` constructor in `init`, so clears and
     * appends here are what the list shows after a notify.
     */
    private List<SelfHelpPrintListBean.DataBean> dataList;
    private SelfHelpPrintAdapter printAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView printRecyclerView;
    private RelativeLayout noDataLayout;
    private TextView titleView;
    private ImageView backButton;

    private TextView cancelButton;
    private TextView printButton;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView numberView;
    private TextView keNumberView;
    private LinearLayout maskLayout;
    private LinearLayout popupLayout;
    /**
     * Copy count shown in the popup. It is seeded from the tapped row as xy_num minus dy_num, then
     * stepped by the plus and minus buttons.
     */
    private int printCount=0;
    /**
     * Upper limit for `printCount`, set to that same difference when a row is tapped.
     */
    private int maxCount=0;

    /**
     * Index in `dataList` of the checked row, or -1 for none. It is reset with the list on a
     * page-1 load, because the old indexes no longer apply.
     */
    private int selectedPosition=-1;

    @Override
    public void getData() {

        // Clearing happens before the request, so a failed page-1 reload leaves an empty list
        // rather than the old rows.
        if (page==1){
            dataList.clear();
            selectedPosition=-1;
        }

        ServerRequestParams params = new ServerRequestParams("obaSelfHelpReportPrint");
        // The same `printType` extra is sent here as printID, and again in `print()` as printType.
        params.a("printID",getIntent().getStringExtra("printType"));
        params.a("page", page);
        params.a("pageCount", pageSize);

        String url = AppConfig.secondaryApiUrl;

        e.a(this).a(url, params, new BaseJsonHandler(this,false,params) {

            @Override
            public void handleData(String response) {
                try {
                    SelfHelpPrintListBean bean = JsonParser.fromJson(response,SelfHelpPrintListBean.class);

                    // A null bean or null data appends nothing and leaves the load-more state
                    // untouched; only the list/empty-view toggle below still runs.
                    if (bean!=null&&bean.getData()!=null){

                        dataList.addAll(bean.getData());

                        // Example: with `pageSize` 10, a page of 4 rows ends loading. A full page
                        // of 10 allows another request, and if that returns 0 rows loading ends
                        // then.
                        if (bean.getData().size()<pageSize){
                            printAdapter.loadMoreEnd();
                        }else{
                            printAdapter.loadMoreComplete();
                        }

                    }
                    // Decided by the total rows loaded so far, not by this page alone, so an empty
                    // later page keeps the list visible.
                    if (dataList.size()>0){
                        noDataLayout.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is treated like a failed request. Rolling `page` back makes
                    // the next load-more ask for the same page again. Page 1 is never lowered
                    // below 1.
                    if (page>1){
                        page--;
                    }
                    printAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                if (page>1){
                    page--;
                }
                printAdapter.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The adapter is notified here after `handleData` has changed `dataList`, so
                // appended or cleared rows are redrawn.
                printAdapter.notifyDataSetChanged();
                refreshLayout.d();
            }
        });
    }

    @Override
    public void init() {

        new SharePreferenceUtils(this);
        dataList = new ArrayList<>();

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("自助打印列表");
        backButton = (ImageView) findViewById(R.id.iv_return);

        printRecyclerView = (RecyclerView) findViewById(R.id.printlist);
        printAdapter = new SelfHelpPrintAdapter(dataList,SelfHelpPrintListActivity.this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tRefreshLayout);
        printRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        printRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 10, getResources().getColor(R.color.color_F0)));

        // 初始化刷新框架
        ProgressLayout header = new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(printRecyclerView);

        printAdapter.setStartUpFetchPosition(2);
        printRecyclerView.setAdapter(printAdapter);
        //没有数据
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        // Hidden until the first response decides whether there are any rows.
        noDataLayout.setVisibility(View.GONE);


        popupLayout = (LinearLayout) findViewById(R.id.ll_popup);
        // The copy-count popup and its mask stay hidden until a row is tapped.
        popupLayout.setVisibility(View.GONE);

        cancelButton=findViewById(R.id.print_cancle);
        printButton=findViewById(R.id.print_btn);
        minusButton=findViewById(R.id.iv_jian);
        plusButton=findViewById(R.id.iv_jia);
        numberView=findViewById(R.id.number);
        keNumberView=findViewById(R.id.ke_number);
        e.a(this);
        maskLayout = (LinearLayout) findViewById(R.id.zhazhao);



        // First load, with `page` still at its initial 1.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_help_print_list);
        init();
        // Must follow `init`, because the listeners are attached to views and to the adapter that
        // `init` creates.
        setLisenter();
    }

    /**
     * Submits a print job for the selected row. The copy count is read from `numberView`'s text,
     * not from `printCount`. The printID and printText come from the selected `DataBean`. The
     * success branch, the error-code branch, `onFailure` and `showToast` each open
     * `SelfHelpPrintResultActivity` with a content text.
     */
    public void print(){

        // Disabled before the request so repeated taps do not send another job while it runs;
        // `onFinish` enables it again.
        printButton.setEnabled(false);
        if (-1==selectedPosition){
            return;
        }

        SelfHelpPrintListBean.DataBean chooseData = dataList.get(selectedPosition);

        ServerRequestParams params = new ServerRequestParams("obaSelfPrintWithWeb");
        params.a("printCount",numberView.getText().toString());
        params.a("printID",chooseData.getAp_id());
        params.a("printType",getIntent().getStringExtra("printType"));
        params.a("printText",chooseData.getAp_content());

        String url = AppConfig.secondaryApiUrl;

        e.a(this).a(url, params, new BaseJsonHandler(SelfHelpPrintListActivity.this,true,params) {

            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = Function.getInstance().getString(jsonObject, "code");

                    Intent intent = new Intent(SelfHelpPrintListActivity.this,SelfHelpPrintResultActivity.class);

                    // Either spelling of the zero code counts as success. The shown text then
                    // comes from data.content; otherwise it comes from msg.
                    if (code.equals("0") || code.equals("0x000000")) {
                        JSONObject object = new JSONObject(jsonObject.get("data").toString());
                        intent.putExtra("content",object.get("content").toString());
                        startActivity(intent);
                    }else{
                        String message = Function.getInstance().getString(jsonObject, "msg");
                        intent.putExtra("content",message);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                LogUtils.logError("TAG","onFinish====   ");
                super.onFinish();
                printAdapter.notifyDataSetChanged();
                refreshLayout.d();
                // Re-enables the button that was disabled at the start of `print()`.
                printButton.setEnabled(true);
            }
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                LogUtils.logError("TAG","onFailure----  "+content);

                Intent intent = new Intent(SelfHelpPrintListActivity.this,SelfHelpPrintResultActivity.class);
                intent.putExtra("content",content);
                startActivity(intent);

                super.onFailure(statusCode, content, error);
            }

            @Override
            public void showToast(String msgContent) {
                // A message passed to `showToast` is also sent to the result screen before the
                // base handling runs.
                LogUtils.logError("TAG","getResultFaile=====   "+msgContent);

                Intent intent = new Intent(SelfHelpPrintListActivity.this,SelfHelpPrintResultActivity.class);
                intent.putExtra("content",msgContent);
                startActivity(intent);

                super.showToast(msgContent);
            }
        });

    }

    /**
     * Wires the counter, print, cancel, back, row-tap, refresh, mask, load-more and empty-view
     * handlers. Each one uses fields set in `init`.
     */
    public void setLisenter() {

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // `printCount` starts equal to `maxCount`, so plus only has an effect after minus.
                // Example: with `maxCount` 3, minus gives 2, plus returns to 3, and further taps
                // stay at 3.
                if (printCount>=maxCount){
                    numberView.setText(""+maxCount);
                }else{
                    printCount++;
                    numberView.setText(""+printCount);
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count stops at 1: from 2 it drops to 1, and at 1 it stays 1. A count below 1
                // (a row with nothing left) just shows 0.
                if (printCount>=2){
                    printCount--;
                    numberView.setText(""+printCount);
                }else if (printCount==1){
                    numberView.setText("1");
                }else{
                    numberView.setText("0");
                }

            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                print();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel hides the popup and mask but leaves the row checked and
                // `selectedPosition` set; a tap on the mask also unchecks the row.
                popupLayout.setVisibility(View.GONE);
                maskLayout.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        printAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The new row is checked before the previous one is cleared. Tapping the already
                // selected row only re-checks it.
                dataList.get(position).setChecked(true);
                adapter.notifyItemChanged(position);
                if (selectedPosition!=-1&&selectedPosition!=position){
                    dataList.get(selectedPosition).setChecked(false);
                    adapter.notifyItemChanged(selectedPosition);
                }
                selectedPosition =position;

                Animation popupAnimation = AnimationUtils.loadAnimation(SelfHelpPrintListActivity.this, R.anim.activity_translate_in);
                popupLayout.startAnimation(popupAnimation);
                popupLayout.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);


                SelfHelpPrintListBean.DataBean chooseData = dataList.get(position);
                // Example: xy_num 5 and dy_num 2 give 3, which becomes both the starting count and
                // the maximum.
                printCount = chooseData.getXy_num() - chooseData.getDy_num();
                maxCount = printCount;
                keNumberView.setText("X "+printCount);
                numberView.setText(""+printCount);

            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts at page 1, and `getData` then clears the list and the
                // selection.
                page=1;
                getData();
            }

        });

        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                popupLayout.setVisibility(View.GONE);
                // Only unchecks the row; `selectedPosition` keeps its value until the next row tap
                // or page-1 reload.
                if (selectedPosition!=-1){
                    dataList.get(selectedPosition).setChecked(false);
                    printAdapter.notifyItemChanged(selectedPosition);
                }
            }
        });

        /**
         * 上拉记载更多
         */
        printAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 500 ms delay keeps the page increment and request off the scroll callback;
                // page is raised before the request, and a failed request rolls it back.
                printRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page ++;
                        getData();
                    }
                }, 500);
            }


        }, printRecyclerView);

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries from the first page.
                page = 1;
                getData();
            }
        });
    }

}
