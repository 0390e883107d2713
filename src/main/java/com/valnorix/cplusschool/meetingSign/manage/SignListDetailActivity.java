/*
 * Shows one meeting's sign-in detail: a header with either a signed/unsigned pie chart or a plain
 * signed count, above a paged, filterable attendee list. init builds the views from the signBean
 * extra and calls loadStatistics, whose handler's a override calls loadSignList with state -1.
 * Filter, sort, header taps and refresh reset pageIndex to 0 and reload, while load-more advances
 * it. dinsShi may run a one-second countdown that re-fetches the statistics every sixth tick, and
 * the back key, the return button and onDestroy remove it. Notices can be sent to one attendee or
 * to all unsigned ones.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignListItemAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListItemBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.json.JsonParser;
import edu.cn.sdcetCSchool.R;

public class SignListDetailActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private ImageView nextButton;
    private LinearLayout signedLayout;
    private LinearLayout noSignLayout;
    private TextView signedCountText;
    private LinearLayout chartLayout;
    private PieChart pieChart;
    private List<String> chartLabels;
    private List<Entry> chartEntries;
    private TextView notifyAllText;
    /**
     * Formats the pie values to two decimals, so 66.666 becomes 66.67.
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00");
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SignListItemAdapter listAdapter;
    private RelativeLayout noDataLayout;
    private ImageView noDataImage;
    private TextView emptyText;
    private List<SignListItemBean.DataBean> dataList;
    // 分页
    private int pageIndex = 0;
    /**
     * Rows per page, sent as pageCount; a page with fewer rows than this ends load-more, so asking
     * for 10 and getting 7 means there is no further page.
     */
    private int pageSize = 10;
    /**
     * Meeting id taken from signBean, sent as ca_id by every request and passed to the statistics
     * screen as signids.
     */
    private int caId = 0;
    /**
     * The countdown runnable built by dinsShi; it reposts itself, so it has to be removed from
     * countdownHandler before the screen goes away.
     */
    private Runnable countdownTask = null;
    /**
     * Remaining countdown in milliseconds, set from the server's etime seconds times 1000 and
     * lowered by 1000 on each tick.
     */
    private long countdownMillis = 0;
    /**
     * Posts the countdown ticks; it is set to null after its callbacks are removed, when the
     * countdown ends or the screen is left.
     */
    private Handler countdownHandler = new Handler();
    /**
     * Set once a countdown starts, so later statistics responses cannot start a second chain of
     * ticks.
     */
    private boolean countdownStarted = false;
    /**
     * List filter sent as kq_type: 0 unsigned, 1 signed, -1 all, matching the ids in stateOptions;
     * refresh and load-more reuse it.
     */
    private int signState = -1; //签到状态
    /**
     * These three filter codes come from the intent extras dwdm, zwjb and zzmmm and are sent
     * unchanged with each list request.
     */
    private String deptCode = "";
    private String rankCode = "";
    private String politicalCode = "";
    private SelectDialog stateDialog;
    private SelectDialog sortDialog;
    private List<CommonBean> stateOptions;
    private List<CommonBean> sortOptions;
    private RelativeLayout stateSelector;
    private RelativeLayout sortSelector;
    private TextView stateText;
    private TextView sortText;
    /**
     * Sort id sent as px_type; it starts at 1, the id of the 倒序 option in sortOptions.
     */
    private int sortType = 1; //时间排序
    private TextView unsignedLegendText;
    private TextView signedLegendText;
    private SignBean signBean;
    /**
     * sfxd from signBean: 0 shows only the signed count, and any other value shows the pie chart
     * unless stateFlag is 1.
     */
    private int signType = 0; //是否现地签到
    private String notifyContent = "";
    /**
     * True when signBean's etime is negative; it keeps the send-to-all control from being shown
     * and is handed to the list adapter.
     */
    private boolean endedFlag = false;
    /**
     * Read from signBean's sfkq; when it is 1, loadStatistics may start the countdown without
     * checking the stime/etime window.
     */
    private int checkInEnabled;//是否开启定时 0否，1是
    /**
     * signedCount and unsignedCount hold the latest sdrs and wdrs from the statistics responses;
     * signedCount is also passed on to the statistics screen.
     */
    private int signedCount;
    private int unsignedCount;
    /**
     * Intent extra state; 1 means signed-only mode, which hides the pie chart and the next button
     * and pins the list to signed entries through stateOverride.
     */
    private int stateFlag = 0; //状态
    /**
     * 1 while the list is pinned to signed entries, so loadSignList sends kq_type 1 whatever state
     * it is given; choosing a state in the dialog clears it.
     */
    private int stateOverride = 0;

    @Override
    protected void init() {
        super.init();
        String titleval = getIntent().getStringExtra("titleval");
        stateFlag = getIntent().getIntExtra("state", 0);
        deptCode = getIntent().getStringExtra("dwdm");
        politicalCode = getIntent().getStringExtra("zzmmm");
        rankCode = getIntent().getStringExtra("zwjb");
        // The meeting passed by the caller; the requests, the notice text and the chart mode are
        // all built from it.
        signBean = (SignBean) getIntent().getExtras().getSerializable("signBean");

        // A negative etime marks the meeting as ended; endedFlag has to be set before the adapter
        // is built below, because the adapter receives it.
        if (signBean != null && signBean.getEtime() < 0) {
            endedFlag = true;
        }
        // Notice text sent by both the single-user and the send-to-all requests, built from the
        // meeting's start time, address and description.
        notifyContent = "您于" + signBean.getBegin_time() + "在\"" + signBean.getKq_address() + "\"有\"" + signBean.getCa_describe() + "\" 会议需要参加，请您及时参加";
        sortText = (TextView) findViewById(R.id.sel_time);
        emptyText = (TextView) findViewById(R.id.tv_disa);
        emptyText.setText("暂无签到数据,点击刷新");
        notifyAllText = findViewById(R.id.yjtz);
        signedCountText = (TextView) findViewById(R.id.yqdcount);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        signType = signBean.getSfxd();
        checkInEnabled = signBean.getSfkq();

        nextButton = (ImageView) findViewById(R.id.tv_next);
        signState = -1;
        noSignLayout = findViewById(R.id.nosignedid);
        signedLayout = findViewById(R.id.signedid);
        caId = signBean.getCa_id();
        new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        pieChart = findViewById(R.id.line_sleeping_teacher_sex_chat);
        countLayout = findViewById(R.id.yqdcount_layout);
        unsignedLegendText = (TextView) findViewById(R.id.tv_sleeping_backed);
        signedLegendText = (TextView) findViewById(R.id.tv_sleeping_unback);
        // Two empty labels, one for each slice index (0 signed, 1 unsigned) used by the entries
        // built in loadStatistics.
        chartEntries = new ArrayList<>();
        chartLabels = new ArrayList<>();
        chartLabels.add("");
        chartLabels.add("");
        if (!TextUtils.isEmpty(titleval)) {
            titleText.setText(titleval + " 的签到详情");
        } else {
            titleText.setText("签到详情");
        }

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_sign_list);

        refreshLayout.setEnableLoadmore(false); // 关闭加载更多
        refreshLayout.setEnableRefresh(true); // 开启加载刷新


        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);
        noDataLayout = findViewById(R.id.rl_nodata);
        noDataImage = findViewById(R.id.iv_dis);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));  //给RecyclerView设置LinearLayoutManager.
        dataList = new ArrayList();
        // Loads change dataList in place and then notify the adapter, instead of handing the
        // adapter a new list.
        listAdapter = new SignListItemAdapter(dataList, endedFlag);
        recyclerView.setAdapter(listAdapter);


        //状态
        stateSelector = findViewById(R.id.sel_sign_state);
        stateText = findViewById(R.id.sel_state);
        // The ids are the kq_type values; a selection parses them back into signState.
        stateOptions = new ArrayList<>();
        CommonBean bean0 = new CommonBean("0", "未签到");
        stateOptions.add(bean0);
        CommonBean bean1 = new CommonBean("1", "已签到");
        stateOptions.add(bean1);
        CommonBean bean2 = new CommonBean("-1", "全部");
        stateOptions.add(bean2);

        //排序
        sortOptions = new ArrayList<>();
        CommonBean sbean0 = new CommonBean("0", "正序"); //正序
        CommonBean sbean1 = new CommonBean("1", "倒序"); //倒序
        sortOptions.add(sbean0);
        sortOptions.add(sbean1);
        sortSelector = (RelativeLayout) findViewById(R.id.sel_sign_time);

        // The pie chart is shown only for a non-zero sfxd outside signed-only mode; for example,
        // sfxd 1 with state 0 shows the chart, while sfxd 0 or state 1 shows just the count.
        if (signType != 0 && stateFlag != 1) {
            // 显示饼图统计
            setupPieChart(pieChart);
            chartLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            // The send-to-all control is offered only while the meeting has not ended.
            if (!endedFlag) {
                notifyAllText.setVisibility(View.VISIBLE);
            }

        } else { // 只显示已签到人数
            chartLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
            notifyAllText.setVisibility(View.GONE);
        }

        // Signed-only mode: stateOverride pins the list to kq_type 1 and the label reads 已签到;
        // isRefresh is true here, so an empty list leaves nextButton's visibility as it was.
        if (stateFlag == 1) {
            stateOverride = 1;
            stateText.setText("已签到");
            loadStatistics(true);
        } else {
            loadStatistics(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because init looks up every view; setListener
        // comes next because it attaches to the views and the adapter that init creates.
        setContentView(R.layout.sign_list_detail);
        init();
        setListener();

    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting countdown, so no tick runs after the activity is destroyed.
        if (countdownTask != null && countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
            countdownTask = null;
            countdownHandler = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here rather than left to the default, so the countdown is cancelled
        // before finishing, just as with the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countdownTask != null && countdownHandler != null) {
                countdownHandler.removeCallbacks(countdownTask);
                countdownTask = null;
                countdownHandler = null;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Opens the statistics screen with the meeting id, the latest signed count and the same
        // signBean.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignListDetailActivity.this, SignInStatisticsActivity.class);
                intent.putExtra("signids", caId);
                intent.putExtra("isSignCount", signedCount);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signBean", signBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownTask != null && countdownHandler != null) {
                    countdownHandler.removeCallbacks(countdownTask);
                    countdownTask = null;
                    countdownHandler = null;
                }
                finish();
            }
        });
        //上拉加载更多
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The load-more request runs 500 ms after it is asked for.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. A failed page is rolled
                        // back, so the next load-more asks for the same page again.
                        pageIndex++;
                        loadSignList(false, signState, true);
                    }
                }, 500);
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new j() {

            // Restarts at page 0 and reloads with the current signState, passing isShowDialog
            // false and isRefresh true.
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 0;
                loadSignList(false, signState, true);
            }
        });
        // Tapping the empty image starts again from the statistics, whose handler's a override
        // then reloads the list with state -1.
        noDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取签到统计
                loadStatistics(false);
            }
        });

        // Header taps switch the filter, to unsigned here and to signed below; both restart at
        // page 0 and also set signState, so refresh and load-more keep that filter.
        noSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;
                signState = 0;
                loadSignList(true, 0, true);
            }
        });

        signedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageIndex = 0;
                signState = 1;
                loadSignList(true, 1, true);
            }
        });
        // 选择签到状态
        stateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, preselecting the current label text.
                if (stateDialog != null) stateDialog = null;
                stateDialog = new SelectDialog(SignListDetailActivity.this, "选择签到状态", stateOptions, stateText.getText().toString());
                stateDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // An explicit choice ends signed-only mode, so the chosen state reaches
                        // kq_type.
                        stateOverride = 0;
                        pageIndex = 0;
                        stateText.setText(stateOptions.get(position).getDes());
                        signState = Integer.parseInt(stateOptions.get(position).getId());
                        // For 已签到 (1) the send-to-all control is hidden at once; loadSignList's a
                        // override then sets its visibility again from the counts and the state.
                        if (signState != 0 && signState != -1) {
                            if (!endedFlag) {
                                notifyAllText.setVisibility(View.GONE);
                            }
                        }
                        loadSignList(true, signState, true);
                        stateDialog.dismiss();
                    }
                });
                stateDialog.show();
            }
        });
        // 时间排序
        sortSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortDialog != null) sortDialog = null;
                sortDialog = new SelectDialog(SignListDetailActivity.this, "选择时间排序", sortOptions, sortText.getText().toString());
                sortDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Changing the sort restarts at page 0 and keeps the current state filter.
                        pageIndex = 0;
                        sortText.setText(sortOptions.get(position).getDes());
                        sortType = Integer.parseInt(sortOptions.get(position).getId());
                        loadSignList(true, signState, true);
                        sortDialog.dismiss();
                    }
                });
                sortDialog.show();
            }
        });
        // 空文字刷新
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStatistics(false);


            }
        });

        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes dataList, the list the adapter displays.
                SignListItemBean.DataBean bean = dataList.get(position);
                switch (view.getId()) {
                    // After confirmation, sends the SMS notice to this one attendee using their
                    // yhbh user number.
                    case R.id.duanxin:
                        String userCode = bean.getYhbh(); //用户编号
                        final CommDialog dialog = new CommDialog(SignListDetailActivity.this);
                        dialog.showInfoDialogNoCancel("取消", "确定", "提醒", "确定要给此人发参会短信吗?", new CommDialog.ConfirmListener() {
                            @Override
                            public void onResult(boolean isconfirm) {
                                if (isconfirm) {
                                    dialog.dismissDialog();
                                    sendNoticeToUser(userCode);
                                }
                            }
                        });

                        break;
                    case R.id.phone:
                        // Calls the sj number, or shows a toast when it is empty.
                        String phone = bean.getSj();
                        if (!TextUtils.isEmpty(phone)) {
                            CallUtil.callPhone(SignListDetailActivity.this, phone);
                        } else {
                            MessageUtils.getInstance().showToastWithContext(SignListDetailActivity.this, "暂无电话号码");
                        }
                        break;
                }
            }
        });
        // 一键发送
        notifyAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommDialog dialog = new CommDialog(SignListDetailActivity.this);
                dialog.showInfoDialogNoCancel("取消", "确定", "提醒", "确定一键发短信给未参会人员通知参加会议吗?", new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean isconfirm) {
                        if (isconfirm) {
                            dialog.dismissDialog();
                            sendOneClickNotify();
                        }
                    }
                });

            }
        });
    }

    /**
     * Posts oneClickToNotify with the meeting id and the notice text; the response is not parsed,
     * and a success toast is shown when handleData runs.
     */
    private void sendOneClickNotify() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("oneClickToNotify");
        params.a("ca_id", caId);
        params.a("content", notifyContent);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    MessageUtils.getInstance().showToastInContext(SignListDetailActivity.this, "发送成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast(response);
                }

            }
        });

    }

    /**
     * Fetches getCheckInStatistics, stores the counts, may start the countdown, and updates either
     * the chart or the count text; its a override then loads the list, passing isRefresh through.
     */
    private void loadStatistics(final boolean isRefresh) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getCheckInStatistics");
        params.a("ca_id", caId);
        params.a("sfxd", signType);
        e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    // The entries are rebuilt from scratch on each response, so the chart holds at
                    // most the two slices.
                    chartEntries.clear();
                    JSONObject data = new JSONObject(response);
                    String array = Function.getInstance().getString(data, "data");
                    JSONArray jsonArray = new JSONArray(array);
                    // Only the first element of data is read; it carries sdrs (signed), wdrs
                    // (unsigned), stime and etime.
                    JSONObject tmp = (JSONObject) jsonArray.get(0);
                    signedCount = Function.getInstance().getInteger(tmp, "sdrs");
                    int stime = Function.getInstance().getInteger(tmp, "stime");
                    int etime = Function.getInstance().getInteger(tmp, "etime");
                    unsignedCount = Function.getInstance().getInteger(tmp, "wdrs");

                    // With sfkq 1 the countdown starts on the first response whatever stime is;
                    // for sfxd 1 it starts only while someone is still unsigned, and for sfxd
                    // values other than 0 or 1 it does not start.
                    if (checkInEnabled == 1 && !countdownStarted) {
                        // 确定倒计时开始
                        if (signType == 1 && unsignedCount != 0) {
                            countdownStarted = true;
                            // etime is in seconds: an etime of 90 gives 90000 ms, which is 90
                            // ticks.
                            countdownMillis = etime * 1000;
                            dinsShi();
                        } else if (signType == 0) {
                            countdownStarted = true;
                            countdownMillis = etime * 1000;
                            dinsShi();
                        }

                    } else {
                        // Without sfkq 1 the countdown needs a negative stime and a positive
                        // etime; for example, stime -30 with etime 600 starts a 600000 ms
                        // countdown, and any other window leaves it off.
                        if (stime < 0 && etime > 0 && !countdownStarted) {
                            // 确定倒计时开始
                            if (signType == 1 && unsignedCount != 0) {
                                countdownStarted = true;
                                countdownMillis = etime * 1000;
                                dinsShi();
                            } else if (signType == 0) {
                                countdownStarted = true;
                                countdownMillis = etime * 1000;
                                dinsShi();
                            }
                        }
                    }

                    // Slice 0 is the signed count, drawn in the first color (green); slice 1, the
                    // unsigned count in red, is added only when the chart is shown.
                    chartEntries.add(new Entry(signedCount, 0));
                    if (signType == 0 || stateFlag == 1) { //是否正在在线签到
                        signedCountText.setText(signedCount + "人");
                    } else {
                        chartEntries.add(new Entry(unsignedCount, 1));
                        updatePieChart(chartEntries, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This override resets signState to -1 and loads the list with the current pageIndex,
            // unfiltered except that signed-only mode still forces kq_type 1.
            @Override
            public void a() {
                super.a();
                //加载列表
                signState = -1;
                // 继续加载列表
                loadSignList(true, -1, isRefresh);
            }
        });

    }


    /**
     * Container for the plain signed count, shown instead of chartLayout when the pie chart is not
     * used.
     */
    private LinearLayout countLayout;


    /**
     * Ticks since the last statistics refresh during the countdown; it goes back to 0 when it
     * reaches 6.
     */
    int tickCount = 0;

    /**
     * Starts a countdown that ticks once a second on countdownHandler; each tick subtracts a
     * second and reposts itself while time remains.
     */
    public void dinsShi() {


        countdownTask = new Runnable() {
            @Override
            public void run() {


                countdownMillis = countdownMillis - 1000;
                LogUtils.logError("TAG", "定时器走----" + countdownMillis);
                // For example, with countdownMillis at 30000, tick 29 leaves 1000 and reposts, and
                // tick 30 reaches 0 and stops; the statistics are re-fetched on ticks 6, 12, 18
                // and 24.
                if (countdownMillis > 0) {
                    tickCount++;
                    // The next tick is scheduled first, ahead of the statistics request below.
                    countdownHandler.postDelayed(countdownTask, 1000);

                    // 每6秒刷新一次签到统计
                    if (tickCount == 6) {
                        // Same request as loadStatistics, but this handler only updates the counts
                        // and the chart; it does not touch the list or start a countdown.
                        String url = AppConfig.secondaryApiUrl;
                        ServerRequestParams params = new ServerRequestParams("getCheckInStatistics");
                        params.a("ca_id", caId);
                        params.a("sfxd", signType);
                        e.a(SignListDetailActivity.this).a(url, params,
                                new BaseJsonHandler(SignListDetailActivity.this, false, params) {
                                    @Override
                                    public void handleData(String response) {
                                        try {
                                            LogUtils.logError("TAG", "定时器开启--" + response);
                                            chartEntries.clear();
                                            JSONObject data = new JSONObject(response);
                                            String array = Function.getInstance().getString(data, "data");
                                            JSONArray jsonArray = new JSONArray(array);
                                            JSONObject tmp = (JSONObject) jsonArray.get(0);
                                            signedCount = Function.getInstance().getInteger(tmp, "sdrs");
                                            chartEntries.add(new Entry(signedCount, 0));
                                            if (signType == 0 || stateFlag == 1) { //是否正在在线签到
                                                signedCountText.setText(signedCount + "人");
                                            } else {
                                                // wdrs is read only in the chart case, so in
                                                // count-only mode unsignedCount keeps the value from
                                                // the last loadStatistics response.
                                                unsignedCount = Function.getInstance().getInteger(tmp, "wdrs");
                                                chartEntries.add(new Entry(unsignedCount, 1));
                                                updatePieChart(chartEntries, 0);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void a() {
                                        super.a();
                                    }
                                });
                        tickCount = 0;
                    }
                } else { //结束签到
                    // Once the time runs out, the task is not reposted, the handler is dropped and
                    // the send-to-all control is hidden.
                    countdownHandler.removeCallbacks(countdownTask);
                    countdownTask = null;
                    countdownHandler = null;
                    notifyAllText.setVisibility(View.GONE);
                }
            }
        };

        // The first tick runs one second after the start, so the first decrement happens then.
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    // 加载列表
    private void loadSignList(boolean isShowDialog, int state, final boolean isRefresh) {
        int stateInt = state;
        // Signed-only mode overrides the requested state: while stateOverride is 1, a state of 0
        // or -1 still sends kq_type 1.
        if (stateFlag == 1 && stateOverride == 1) {
            stateInt = 1;
        }
        ServerRequestParams params = new ServerRequestParams("getSignInoListDetail");
        params.a("kq_type", stateInt);
        params.a("page", pageIndex);
        // The page this request was made for, kept so the failure path can tell whether pageIndex
        // has moved since.
        final int requestPage = pageIndex;
        params.a("pageCount", pageSize);
        params.a("ca_id", caId);
        params.a("dwdm", deptCode);
        params.a("zwjb", rankCode);
        params.a("zzmmm", politicalCode);
        params.a("px_type", sortType);
        params.a("sfxd", signType);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                // pageIndex 0 means a fresh load, so the earlier rows are dropped before
                // appending.
                if (pageIndex == 0) {
                    dataList.clear();
                }

                SignListItemBean bean = JsonParser.fromJson(response, SignListItemBean.class);
                // A full page of 10 rows allows another load-more; a short page, such as 4 rows,
                // or an empty or unparsed response ends it.
                if (bean != null && bean.getData().size() > 0) {
                    dataList.addAll(bean.getData());
                    if (bean.getData().size() < pageSize) { //没下一页的条目
                        listAdapter.loadMoreEnd();
                    } else {
                        listAdapter.loadMoreComplete();
                    }

                } else {
                    listAdapter.loadMoreEnd();
                }

            }

            @Override
            public void a() {
                super.a();
                refreshLayout.d();
                listAdapter.notifyDataSetChanged();

                // With rows, the list is shown, and nextButton appears unless in signed-only mode.
                if (dataList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    if (stateFlag == 1) {
                        nextButton.setVisibility(View.GONE);
                    } else {
                        nextButton.setVisibility(View.VISIBLE);
                    }

                } else {
                    // When the list is empty, nextButton is hidden only for non-refresh loads; a
                    // refresh load leaves it as it was.
                    if (!isRefresh) {
                        nextButton.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }

                // Send-to-all visibility: hidden when nobody is unsigned; otherwise shown for the
                // all (-1) and unsigned (0) filters unless the meeting ended, and hidden for other
                // states. It uses the caller's state, not the forced kq_type.
                if (unsignedCount == 0) {
                    notifyAllText.setVisibility(View.GONE);
                } else {
                    if (state == -1 || state == 0) {
                        if (!endedFlag) {
                            notifyAllText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        notifyAllText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void a(int statusCode, String headers, Throwable throwable) {
                super.a(statusCode, headers, throwable);
                listAdapter.loadMoreFail();
                if (requestPage > 0 && pageIndex == requestPage) {
                    pageIndex--;
                }
                // Only an empty list switches to the no-data view; rows already shown stay
                // visible.
                if (dataList.isEmpty()) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebuilds the chart data from the given entries each time, green then red with white value
     * text; because setupPieChart turns on percent values, 30 signed and 10 unsigned show 75.00%
     * and 25.00%, and a zero slice shows no text.
     */
    private void updatePieChart(List<Entry> entries, int i) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setDrawValues(true); //显示百分比
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.colorGreen4dba7a));
        colors.add(getResources().getColor(R.color.colorRedf55e4e));
        dataSet.setColors(colors);
        PieData data = new PieData(chartLabels, dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (value > 0) {
                    return percentFormat.format(value) + "%";
                } else {
                    return "";
                }

            }
        });
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.white));
        pieChart.setData(data);
        pieChart.setCenterText("");
        // Clears any tapped highlight before redrawing with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();

        // tv_sleeping_backed is the count beside 未签到 (nosignedid), tv_sleeping_unback the one
        // beside 已签到.
        unsignedLegendText.setText(unsignedCount + "人");
        signedLegendText.setText(signedCount + "人");

    }

    /**
     * Posts sendNoSignMsByUserId for one user; the success toast appears only if the response
     * parses as a JSON object, otherwise the raw response is shown.
     */
    private void sendNoticeToUser(String userCode) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("sendNoSignMsByUserId");
        params.a("ca_id", caId);
        params.a("yhbh", userCode);
        params.a("content", notifyContent);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    new JSONObject(response);
                    MessageUtils.getInstance().showToastInContext(SignListDetailActivity.this, "发送成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast(response);
                }

            }
        });
    }


    /**
     * Chart style applied once, only when the pie is shown: a donut with a 40% hole and no
     * transparent ring, no slice labels or legend, touch rotation and tap highlight on, and a
     * one-second Y animation.
     */
    private void setupPieChart(PieChart chart) {
        chart.setDescription("");
        chart.setNoDataText("暂无数据");
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDrawSliceText(false);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.TRANSPARENT);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(0f);
        chart.setDrawCenterText(true);

        // Makes the formatter in updatePieChart receive percentages instead of raw counts.
        chart.setUsePercentValues(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true); // enable rotation of the chart by touch
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1000, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setXEntrySpace(2f);
        l.setYEntrySpace(2f);
        l.setEnabled(false);
        l.setWordWrapEnabled(true);
    }
}
