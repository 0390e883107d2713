/*
 * Acts as the home screen of the main activity. It fills a hot-function grid, a banner carousel
 * and a paged message list from the menu JSON cached in preferences and from server requests. It
 * sends each scanned QR text, chosen by substring, to one of several flows: web login, class
 * sign-in, meeting sign-in, printing, common codes, links or a new-student lookup. Class and
 * meeting sign-in can range for a beacon until the first sighting or a 6-second timeout.
 * Campus-network login and logout run on background threads and report back through numbered
 * Handler messages. These flows share the fields scanResult, waitingSign and responseJson and the
 * static AppConfig flags.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.resources.manager.NotificationHelper;
import app.chat.DateFormatter;
import app.analytics.DbHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.hjq.dialog.MessageDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.QianDao.QianDaoActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SessionUtils;
import com.valnorix.cplusschool.Utils.CodeUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.NewMealsActivity;
import com.valnorix.cplusschool.activity.QRCodeLoginActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.activity.ScanningResultActivity;
import com.valnorix.cplusschool.adapter.FunctionHotAdapter;
import com.valnorix.cplusschool.adapter.PlayGroundMessageListAdapter;
import com.valnorix.cplusschool.bean.BannerBean;
import com.valnorix.cplusschool.bean.BannerListBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.FunctionGroupListBean;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.bean.MessageBean;
import com.valnorix.cplusschool.bean.ScanCodeBean;
import com.valnorix.cplusschool.bean.eventbean.UnReadNumEventBean;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.fragment.newplayground.FunctionRepository;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentGreenChannelActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPayTuitionActivity;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.MyScrollView;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;
import com.valnorix.cplusschool.widget.FunctionPopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import edu.cn.sdcetCSchool.R;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayGroundFragmentShouye extends Fragment implements BeaconConsumer, RangeNotifier {

    /**
     * Request code for the meal flow. When that screen returns RESULT_OK, onActivityResult reads
     * its "phoneNum" extra and opens NewMealsActivity.
     */
    public static int mealRequestCode = 0x00123;
    /**
     * Host activity stored in onAttach. It serves as the Context for nearly every request and
     * dialog, and the BeaconConsumer overrides at the end bind through it, so it must be set
     * before onCreateView runs.
     */
    Activity activity;
    /**
     * Application-wide beacon manager obtained in initBeacon. This fragment is both its consumer
     * and its range notifier.
     */
    private BeaconManager beaconManager;
    /**
     * Replaced by a new Region on every startBeaconRanging call. stopBeaconScan and onDestroyView
     * stop ranging on whichever region was created last.
     */
    private Region beaconRegion;
    private ConvenientBanner banner;
    /**
     * Set only when getBannerInfo returns at least one banner. The carousel click handler indexes
     * it by page position.
     */
    private List<BannerBean> bannerList;
    //接收刷新扫一扫标识
    private RefreshReceiver refreshReceiver;
    /**
     * Non-null only between scheduleSignTimeout and cancelSignTimeout. Each sign attempt creates a
     * fresh executor.
     */
    ScheduledExecutorService signTimeoutExecutor;
    /**
     * Created in setListeners. Each hot-function click is recorded through addUsedFunction before
     * the edit fragment is asked to reload.
     */
    private FunctionRepository functionClickTracker;
    /**
     * Shared slot for network results. Background work (login, keepalive, logout, page scraping)
     * writes it and the matching post-execute step reads it, so overlapping flows overwrite each
     * other's value.
     */
    JSONObject responseJson;
    //断网标志
    private JSONObject breakJson;
    /**
     * Row of grouped functions. initFunctionData hides it when no groups exist or when the only
     * group has ag_id 0.
     */
    private HorizontalScrollView bottomScrollView;
    private ListViewInScrollView messageListView;
    //消息集合列表
    private List<MessageBean> messages;
    private PlayGroundMessageListAdapter messageAdapter;
    /**
     * One-based page number for showDynamicAlerts. It is reset to 1 on resume and on
     * pull-to-refresh, and advances only when a full page comes back.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server. A reply with fewer items than this ends paging.
     */
    private int pageSize = 10;
    //查询的方法名称
    private String functionName = "";
    /**
     * Layout inside the load-more footer view. Tapping it requests the page in pageIndex, and
     * onFinish shows or hides it by whether any messages are held.
     */
    private RelativeLayout loadMoreLayout;

    //等待位置信息返回标志
    private boolean waitingSign = false;
    /**
     * Dialog used by showScanAgainDialog. A new instance replaces the old one each time.
     */
    CommDialog commDialog;
    /**
     * Last scanned payload. For "qd=" codes it holds only the text after the first '='; for the
     * meeting and "?t=" codes it holds the whole text. The sign methods split it, and handleQrSign
     * empties it once its response arrives.
     */
    String scanResult;
    /**
     * Request code shared by all sign-result and new-student screens. A RESULT_OK return under it
     * reopens the scanner, so scanning can go on back to back.
     */
    static int signResultRequestCode = 0x1101;

    /**
     * Pull-to-refresh container. Its listener reloads unread counts and the first message page.
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Footer inflated without a parent so it can be added to and removed from the message ListView
     * as paging requires.
     */
    private View loadMoreView;
    FunctionPopup functionPopup;
    private RecyclerView functionRecyclerView;
    /**
     * Adapter for the hot grid. initFunctionData gives it the hotFunctions list via setFdata, and
     * clicks are mapped back to hotFunctions by position.
     */
    private FunctionHotAdapter hotAdapter;
    private TextView hotText;
    //功能分组
    private List<FunctionGroupBean> fileGroups;

    //判断手否是用户自己的滑动
    private boolean userScrolled;
    /**
     * Scroll view that the delayed auto-scroll moves past the banner. Its listener records any
     * scroll in userScrolled.
     */
    private MyScrollView centerScrollView;

    /**
     * Built from the activity field. Hot-function clicks are routed through onFunctionClick.
     */
    NewPlayGroundToActivityUtil toActivityUtil;
    GuideView guideViewFirst, guideViewSecond, guideViewThird;

    //界面控件
    private TextView titleText;//标题
    private ImageView headImage;//头像
    private ImageView signInImage;//签到
    private ImageView qrCodeLoginImage;//扫码登录
    private TextView userNameText;//用户名
    private TextView userIdText;//用户编号
    private RelativeLayout oneNetLayout;//整个一键上网
    ImageView netImage;//一键上网按钮
    RelativeLayout playgroundParent;
    /**
     * Replaced in initFunctionData by the hot group's list and then handed to the adapter. Click
     * handling and unread counting index it by position, so it must stay the same list the adapter
     * shows.
     */
    private List<FunctionBean> hotFunctions;//热门推荐
    /**
     * Instance from com.ab.http.e.a, kept for loadDynamicAlerts and checkNetwork. Other requests
     * obtain their own instance.
     */
    private com.ab.http.e httpClient;
    private List<FunctionGroupBean> list = new ArrayList<>();
    /**
     * Parsed from the cached "newAppInfo" JSON. It supplies both the hot group and the file
     * groups.
     */
    private FunctionGroupListBean groupListBean;
    /**
     * Created in onCreateView. onResume checks it for null because it does not exist before the
     * view is built.
     */
    SharePreferenceUtils prefs;

    /**
     * Public no-argument constructor, which the framework needs in order to re-create the
     * fragment.
     */
    public PlayGroundFragmentShouye() {
    }

    /**
     * Builds the screen. It registers for EventBus events, which onDestroy undoes. It sets the
     * title, sign-in icon and network button from preferences and string resources. It then wires
     * listeners and starts the banner, function-menu and beacon setup. The activity field from
     * onAttach must already be set, since the grid layout manager, refresh header and beacon
     * manager use it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册事件总线
        EventBus.getDefault().register(this);
        // Shared client used later by paging and by the connectivity check.
        httpClient = com.ab.http.e.a(getActivity());
        prefs = new SharePreferenceUtils(getActivity());
        // Uses the activity captured in onAttach, not getActivity. Both refer to the same host at
        // this point.
        toActivityUtil = new NewPlayGroundToActivityUtil(activity);
        View view = inflater.inflate(R.layout.new_playground_fragment_shouye, container, false);
        //标题
        titleText = (TextView) view.findViewById(R.id.tv_frament_title);
        //头像
        headImage = (ImageView) view.findViewById(R.id.iv_pgf_touxiang);
        signInImage = (ImageView) view.findViewById(R.id.iv_pgf_qiandao);
        qrCodeLoginImage = (ImageView) view.findViewById(R.id.iv_qrcode_login);
        //用户名
        userNameText = (TextView) view.findViewById(R.id.tv_count);
        //滑动页面
        centerScrollView = (MyScrollView) view.findViewById(R.id.slv_center);
        //用户编号
        userIdText = (TextView) view.findViewById(R.id.tv_user_name);
        //平移功能
        bottomScrollView = (HorizontalScrollView) view.findViewById(R.id.hslv_bottom);
        //一键上网
        oneNetLayout = (RelativeLayout) view.findViewById(R.id.rl_one_net);
        playgroundParent = (RelativeLayout) view.findViewById(R.id.rl_playground_parent);
        //热门推荐
        hotText = (TextView) view.findViewById(R.id.tv_pgf_hot);
        //热门功能图标
        functionRecyclerView = (RecyclerView) view.findViewById(R.id.gv_pgf_function);
        // Four hot functions per row.
        functionRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        functionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //动态消息
        messageListView = (ListViewInScrollView) view.findViewById(R.id.lv_pgf_messages);
        // Inflated with a null parent because it becomes a ListView footer. It is added only when
        // page 1 of messages arrives.
        loadMoreView = inflater.inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) loadMoreView.findViewById(R.id.loadmoremain);
        ImageView headerloadingIcon = (ImageView) loadMoreView.findViewById(R.id.loading_icon);
        // The footer shows only a static tap-to-load label, so its spinner is hidden from the
        // start.
        headerloadingIcon.setVisibility(View.GONE);//隐藏动画
        TextView loadText = (TextView) loadMoreView.findViewById(R.id.loadstate_tv);
        loadText.setText("点击加载更多");
        loadMoreLayout.setVisibility(View.VISIBLE);
        // The list stays hidden until loadDynamicAlerts finds messages; onFinish shows or hides it
        // from the list size.
        messageListView.setVisibility(View.GONE);
        netImage = (ImageView) view.findViewById(R.id.iv_pgf_net);
        // The sign-in shortcut appears only when the "isCanSign" preference is true. The default
        // of false hides it.
        if (prefs.getBoolean("isCanSign", false)) {
            signInImage.setVisibility(View.VISIBLE);
        } else {
            signInImage.setVisibility(View.GONE);
        }
        // The releaseType resource picks the title: "1" or "2" uses one app name, "3" another, and
        // any other value shows a literal home title. A value of "9" also hides the one-key
        // network block.
        String releaseType = getString(R.string.releaseType);
        if ("1".equals(releaseType) || "2".equals(releaseType)) {
            titleText.setText(getString(R.string.app_name_sdjzu));
        } else if ("3".equals(releaseType)) {
            titleText.setText(getString(R.string.app_name_topofcloud));
        } else {
            titleText.setText("首页");
        }
        if ("9".equals(releaseType)) {
            oneNetLayout.setVisibility(View.GONE);
        } else {
            oneNetLayout.setVisibility(View.VISIBLE);
        }
        //初始化数据
        hotFunctions = new ArrayList<>();
        // The adapter starts with an empty list. initFunctionData later gives it the parsed hot
        // functions through setFdata.
        hotAdapter = new FunctionHotAdapter(getActivity(), hotFunctions);
        functionRecyclerView.setAdapter(hotAdapter);
        //消息
        messages = new ArrayList<>();
        // The adapter holds the shared messages list. loadDynamicAlerts fills it and calls
        // setMessages again before notifying.
        messageAdapter = new PlayGroundMessageListAdapter(getActivity(), messages);
        messageListView.setAdapter(messageAdapter);
        //底部导航栏
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        //轮播图
        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Turns off over-scroll bounce so only the pull gesture triggers a refresh.
        refreshLayout.setEnableOverScroll(false);//取消回弹效果
        //设置刷新样式
        SinaRefreshView headerView = new SinaRefreshView(activity);
        headerView.setArrowResource(R.mipmap.arrow_white);
        headerView.setTextColor(getResources().getColor(R.color.white));
        refreshLayout.setHeaderView(headerView);

        // Banner height is 30 percent of screen width, truncated to int. For example, 1080 px wide
        // gives 324 px, which keeps a fixed aspect across devices.
        double width = ScreenUtils.getScreenWidth(activity) * 0.3;
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) width);
        banner.setLayoutParams(linearLayoutParams);

        // The one-key network button shows only for ROLE_TYPE 2 (default 3) with "isOneNet" equal
        // to "1". In that case message 10010 is queued so the handler can probe connectivity and
        // choose the connect or disconnect icon. An empty flag or any other value hides it.
        String oneNetFlag = prefs.getString("isOneNet", "");
        int role = prefs.getInt("ROLE_TYPE", 3);
        if (role == 2 && !TextUtils.isEmpty(oneNetFlag)) {
            //上网标志是有效值
            if ("1".equals(oneNetFlag)) {
                netImage.setVisibility(View.VISIBLE);
                Message message = Message.obtain();
                message.what = 10010;
                handler.sendMessage(message);
            } else {
                netImage.setVisibility(View.GONE);
            }

        } else {
            netImage.setVisibility(View.GONE);
        }
        // Listeners must be attached after the adapters and views above exist, because
        // setListeners dereferences hotAdapter, netImage and loadMoreLayout.
        setListeners();
        // The banner request and the function menu load independently. initFunctionData also reads
        // preferences and starts the update check.
        loadBanners();
        //加载底部动态功能
        initFunctionData();
        // Binds the beacon service early so that ranging can start at once when a sign-in code is
        // scanned.
        initBeacon();
        //设置ListView无焦点，让ScrollView自动滚动到顶部
        messageListView.setFocusable(false);
        // After 3 s the content scrolls so the banner moves off the top, but only if no scroll
        // change has been seen since creation.
        centerScrollView.postDelayed(new Runnable() {
            public void run() {
                if (!userScrolled) {
                    centerScrollView.smoothScrollTo(0, banner.getBottom());
                }
            }
        }, 3000);
        // Any scroll change marks the page as user-scrolled, which cancels the delayed auto-scroll
        // above.
        centerScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                userScrolled = true;
            }
        });
        // Avatar from the "HEADIMAGE" preference with a placeholder. RefreshReceiver reloads it
        // when the profile changes.
        GlideManager.getInstance().loadImageWithPlaceholder(activity, prefs.getString("HEADIMAGE", ""), headImage, R.mipmap.rentou);
        String userName = prefs.getString("ROLE_USERNAME", "");
        userNameText.setText(userName);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Captures the host before onCreateView in the fragment lifecycle. Everything that uses the
     * activity field depends on this.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts the carousel turning every 4000 ms. Unless "refreshTokenNow" is true, it refreshes
     * unread counts without a notification and reloads messages from page 1, so a return to this
     * screen always shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 开始轮播
        banner.startTurning(4000L);
        //登录状态下加载消息列表
        if (prefs != null && !prefs.getBoolean("refreshTokenNow", false)) {
            loadUnreadCount(false);
            pageIndex = 1;
            loadDynamicAlerts();
        }
    }

    /**
     * Pairs with onResume so the carousel turns only while the fragment is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止轮播
        banner.stopTurning();
    }

    /**
     * Handles results from the scanner, the sign-result screens and the meal screen. The scan text
     * is checked against markers in a fixed order and the first match wins. For example, text
     * containing both "qd=" and "print.html" is treated as a sign-in, and any unmatched text that
     * starts with "http" opens in a browser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IntentIntegrator delivers scans under its own REQUEST_CODE because startQrScan launches
        // it with forFragment(this).
        if (requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE) {
            com.google.zxing.integration.android.IntentResult intentResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A cancelled scan gives null contents and falls through without action.
            if (intentResult != null && intentResult.getContents() != null) {
                String resultString = intentResult.getContents();
                if (!TextUtils.isEmpty(resultString)) {
                    // Prefix for the common-code branch further down. When this preference is
                    // empty, that branch is skipped.
                    String url = prefs.getString("qrCodeUrl", "");
                    // 跳转登录网页
                    if (resultString.contains("http://login.school.example/index.php?rid=checkQRUUID")) {
                        // Passes everything after the first '?' as the uuid extra. For example,
                        // text ending "?rid=checkQRUUID&k=1" sends "rid=checkQRUUID&k=1".
                        String subSt = resultString.substring(resultString.indexOf("?") + 1, resultString.length());
                        Intent intent = new Intent(activity, QRCodeLoginActivity.class);
                        intent.putExtra("uuid", subSt);
                        startActivity(intent);
                    } else if (resultString.contains("checkAPPServlet?uuid")) {
                        // Takes everything after the first '='. For example,
                        // "checkAPPServlet?uuid=42" yields "42", which checkQrLogin sends before
                        // opening the login screen.
                        String uuid = resultString.substring(resultString.indexOf("=") + 1, resultString.length());
                        if (!TextUtils.isEmpty(uuid)) {
                            checkQrLogin(uuid);
                        }
                    } else if (resultString.contains("qd=")) {//签到 "qd=" 需要判断关键字
                        String subSt = resultString.substring(resultString.indexOf("=") + 1, resultString.length());
                        if (!TextUtils.isEmpty(subSt)) {
                            scanResult = subSt;
                            String[] qds = scanResult.split("-");
                            String debug = qds[qds.length - 1];
                            if (debug != null) {
                                if ("0".equals(debug)) {
                                    checkStudentSign("9999");
                                    return;
                                }
                            }
                            // With Bluetooth off, the dialog decides whether to enable it and
                            // range or to sign without location.
                            boolean state = SystemUtils.isBluetoothEnabled();
                            if (!state) {
                                showBluetoothDialog();
                                return;
                            }
                            // Ranging starts before waitingSign is set. A sighting that arrives
                            // first is still ignored, so only callbacks after the flag is raised
                            // count.
                            startBeaconRanging();
                            waitingSign = true;
                            LoadingDialog.show(activity, 0, "正在签到....");
                            // Starts the 6-second timeout that ends the wait with a location error
                            // if no beacon is ranged.
                            scheduleSignTimeout();
                        }
                    } else if (resultString.contains("print.html")) {//打印二维码
                        // The print type is the text after the first '='. An empty value opens
                        // nothing.
                        String subSt = resultString.substring(resultString.indexOf("=") + 1, resultString.length());
                        if (!TextUtils.isEmpty(subSt)) {
                            Intent intent = new Intent(activity, SelfHelpPrintListActivity.class);
                            intent.putExtra("printType", subSt);
                            startActivity(intent);
                        }
                    } else if (resultString.contains("sign=meetSign")) {
                        scanResult = resultString;
                        handleMeetSign();
                    } else if (resultString.contains("?t=1&")) {
                        scanResult = resultString;
                        handleQrSign();
                    } else if (resultString.contains("?t=2&")) {
                        scanResult = resultString;
                        handleShowCode();
                    } else if (!TextUtils.isEmpty(url) && resultString.contains(url)) {
                        String content = resultString.substring(resultString.indexOf("c=") + 2);
                        scanCommonQrCode(content);
                    } else if (resultString.startsWith("http")) {
                        Uri uri = Uri.parse(resultString);
                        if(uri != null){
                            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(intent);
                        }
                    } else {
                        // Remaining text is treated as a student number and checked with the
                        // server.
                        handleScanResult(resultString);
                    }
                }
            }
        } else if (requestCode == PlayGroundFragmentShouye.signResultRequestCode && resultCode == Activity.RESULT_OK) {
            // A confirmed sign result reopens the scanner for the next code.
            startQrScan();
        } else if (resultCode == Activity.RESULT_OK && requestCode == mealRequestCode) {
            // Reads the phone number returned by the meal screen and forwards it, with
            // functionName, to NewMealsActivity.
            String phoneNum = data.getStringExtra("phoneNum");
            Intent intent = new Intent(getActivity(), NewMealsActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Undoes the registrations made during view creation. Clearing every pending handler message
     * keeps queued dialogs from reaching a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件总线
        EventBus.getDefault().unregister(this);

        // The receiver exists only after initFunctionData has run.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        }
        // A null token removes all callbacks and messages, including any queued 10010 check or
        // login result.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops ranging and detaches the notifier when the view goes away, so range callbacks no
     * longer reach this fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 解除绑定Bind
         */
        if (beaconManager != null && beaconManager.isBound(this)) {
            // Stops ranging on the last region created by startBeaconRanging. RemoteException from
            // the beacon service is only logged.
            try {
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
        }
    }

    /**
     * Configures the shared manager for quick foreground scanning and binds this fragment as its
     * consumer. Binding goes through the bindService override at the end of the class.
     */
    private void initBeacon() {
        // Turns off the library's debug logging.
        BeaconManager.setDebug(false);
        // Fetches the manager instance for the application using the host activity.
        beaconManager = BeaconManager.getInstanceForApplication(activity);
        // 500 ms scan windows with 500 ms gaps, so a sighting can arrive about once a second while
        // a sign-in waits.
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        beaconManager.setBackgroundMode(false);
        // Adds a parser with the layout string below so ranging recognizes that beacon frame
        // format. Its second identifier is what the sign-in sends.
        beaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        /**
         * 重新绑定Bind
         * **/
        beaconManager.bind(this);
    }

    /**
     * Left empty because ranging starts only when a sign-in code is scanned, in
     * startBeaconRanging.
     */
    @Override
    public void onBeaconServiceConnect() {
    }

    /**
     * Range callback from the beacon library. The loop keeps the second identifier of the last
     * beacon in the collection, converted from decimal text to hex. For example, id2 "10001"
     * becomes "2711", and that value is sent as the location code.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Stays empty when no beacons were seen. The early return below prevents it from being
        // used then.
        String bluetoothData = "";
        for (Beacon beacon : beacons) {
            LogUtils.logError("bluetoothData", beacon.toString());
            bluetoothData = Integer.toHexString(Integer.parseInt("" + beacon.getId2()));
        }
        // Callbacks are ignored unless a sign-in is waiting and at least one beacon was seen. The
        // first qualifying callback ends the wait.
        if (!waitingSign || beacons == null || beacons.size() <= 0) {
            return;
        }
        // Stop ranging, drop the timeout and clear the flag before sending, so later callbacks and
        // the timeout cannot submit a second sign-in.
        stopBeaconScan();
        cancelSignTimeout();
        waitingSign = false;
        // The meeting marker in the stored scan picks the meeting endpoint. Anything else, such as
        // a "qd=" payload, goes through the class sign-in check.
        if (!scanResult.contains("sign=meetSign")) {
            checkStudentSign(bluetoothData);
            return;
        }
        submitSweepSign(bluetoothData);
    }

    /**
     * Shared by the range callback and the timeout task to stop ranging and detach this notifier.
     * RemoteException is logged and ignored.
     */
    private void stopBeaconScan() {
        try {
            beaconManager.stopRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.removeRangeNotifier(this);
    }

    /**
     * Shows a prompt after a failed new-student lookup. Confirming closes it and reopens the
     * scanner so the next code can be scanned.
     */
    private void showScanAgainDialog(String msg) {
        if (commDialog != null) {
            commDialog = null;
        }
        commDialog = new CommDialog(getActivity());
        // Only a confirming result acts; any other result leaves the dialog to CommDialog.
        commDialog.showSignDialogSimple("系统提示", "取消", msg, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    commDialog.dismissDialog();
                    startQrScan();
                    return;
                }
            }
        });
    }

    /**
     * Sends a meeting sign-in. scanResult, split on '&', must have at least five parts. caId, code
     * and uuid are taken from parts 0, 1 and 4, each after its first '='. For example,
     * "x?caId=7&code=K&a=1&b=2&uuid=U" yields "7", "K" and "U". bluetoothData is the beacon hex,
     * or empty when location is skipped.
     */
    private void submitSweepSign(String bluetoothData) {
        String[] split = scanResult.split("&");
        String caId = split[0].substring(split[0].indexOf("=") + 1, split[0].length());
        String code = split[1].substring(split[1].indexOf("=") + 1, split[1].length());
        String uuId = split[4].substring(split[4].indexOf("=") + 1, split[4].length());
        // The scanned code is not sent as is; CodeUtils.codeForPeriod turns it into the value sent
        // as "code".
        String totp = CodeUtils.codeForPeriod(code);
        LogUtils.logError("weekSign_totp", "totp");

        SharePreferenceUtils prefs = new SharePreferenceUtils(activity);
        ServerRequestParams params = new ServerRequestParams("sweepCodeSign");
        params.a("code", totp);
        params.a("caId", caId);
        params.a("uuid", uuId);
        params.a("yhbh", prefs.getString("ROLE_ID", ""));
        params.a("sds_code", prefs.getString("schoolCode", ""));
        // Fixed values: an empty address and state 1. The beacon identifier travels as ly_id.
        params.a("kq_address", "");
        params.a("kq_state", 1);
        params.a("ly_id", bluetoothData);
        params.a("app", "SIGN_APP_ID_PLACEHOLDER");
        com.ab.http.e httpClient2 = com.ab.http.e.a(activity);
        // Results go to SignResultActivity under signResultRequestCode, so a confirmed result
        // reopens the scanner.
        httpClient2.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The integer "data" is the sign status and "msg" the server text. Both are
                    // passed to the result screen unchanged.
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    Intent intent = new Intent(activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", data);
                    intent.putExtra("reMsg", msg);
                    startActivityForResult(intent, signResultRequestCode);
                } catch (JSONException e) {
                    // A reply that is not JSON is still shown, with status 0 and the raw response
                    // as the message.
                    e.printStackTrace();
                    Intent intent = new Intent(activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", 0);
                    intent.putExtra("reMsg", response);
                    startActivityForResult(intent, signResultRequestCode);
                }
            }

            // A transport failure shows the result screen with status 0 and the error text.
            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                Intent intent = new Intent(activity, SignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", errorMsg);
                startActivityForResult(intent, signResultRequestCode);
            }
        });
    }

    /**
     * Loads one page of dynamic messages. Page 1 adds the load-more footer and clears old
     * messages. A reply with at least pageSize items advances pageIndex; a shorter one removes the
     * footer. For example, with size 10, page 1 returning 10 sets pageIndex to 2, and a tap that
     * loads 4 more leaves 14 messages with pageIndex still 2.
     */
    private void loadDynamicAlerts() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showDynamicAlerts");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        // Passing false to BaseJsonHandler for this request, unlike the sign requests that pass
        // true. The handler's other callbacks follow.
        httpClient.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                // The footer is removed first on every reply and put back only for page 1, so it
                // is never attached twice. A ClassCastException during removal is logged and
                // ignored.
                if (messageListView.getFooterViewsCount() > 0) {
                    try {
                        messageListView.removeFooterView(loadMoreView);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // The raw "data" string "[]" marks an empty reply. It clears the list instead
                    // of parsing.
                    if (!"[]".equals(data)) {
                        // Every page item becomes a MessageBean with the server's field names
                        // copied one to one.
                        JSONArray pickDatas = new JSONArray(data);
                        List<MessageBean> pageMessages = new ArrayList();
                        for (int i = 0; i < pickDatas.length(); i++) {
                            JSONObject pickData = pickDatas.getJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setOUT_AIID(Function.getInstance().getInteger(pickData, "OUT_AIID"));
                            messageBean.setOUT_AINAME(Function.getInstance().getString(pickData, "OUT_AINAME"));
                            messageBean.setOUT_PWBCREATETIME(Function.getInstance().getString(pickData, "OUT_PWBCREATETIME"));
                            messageBean.setOUT_PWBID(Function.getInstance().getString(pickData, "OUT_PWBID"));
                            messageBean.setOUT_REMIND(Function.getInstance().getString(pickData, "OUT_REMIND"));
                            messageBean.setOUT_SDSCODE(Function.getInstance().getString(pickData, "OUT_SDSCODE"));
                            messageBean.setOUT_YHBH(Function.getInstance().getString(pickData, "OUT_YHBH"));
                            messageBean.setBZ(Function.getInstance().getString(pickData, "BZ"));
                            pageMessages.add(messageBean);
                        }
                        // Page 1 replaces the old list. Later pages append to it.
                        if (pageIndex == 1) {
                            messageListView.addFooterView(loadMoreView);
                            messages.clear();
                        }
                        // A full page means more may exist. A short page is the last one.
                        if (pageMessages.size() >= pageSize) {
                            pageIndex++;
                        } else {
                            if (messageListView.getFooterViewsCount() > 0) {
                                messageListView.removeFooterView(loadMoreView);
                            }
                        }
                        messages.addAll(pageMessages);
                        messageListView.setVisibility(View.VISIBLE);
                        // Hands the shared list back to the adapter before notifying, so the
                        // adapter shows this fragment's current list.
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        // Empty data and unparseable JSON both clear the list, so onFinish hides
                        // the whole section.
                        messages.clear();
                        if (messageListView.getFooterViewsCount() > 0) {
                            messageListView.removeFooterView(loadMoreView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messages.clear();
                    if (messageListView.getFooterViewsCount() > 0) {
                        messageListView.removeFooterView(loadMoreView);
                    }
                }
            }

            // Runs after every reply. Visibility follows the message count alone: any messages
            // show the list and load-more row, none hide both.
            @Override
            public void onFinish() {
                super.onFinish();
                if (messages.size() > 0) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                    messageListView.setVisibility(View.GONE);
                }
                refreshLayout.b();
            }

            // A failed request hides the section and drops the footer, leaving stale messages
            // unshown.
            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                if (messageListView.getFooterViewsCount() > 0) {
                    messageListView.removeFooterView(loadMoreView);
                }
                loadMoreLayout.setVisibility(View.GONE);
                messageListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches banner entries. A null or empty reply leaves the carousel without pages. Otherwise
     * each page is drawn by BannerViewHolder, and a tap opens the content URL in a web view only
     * when that entry's isJump is 1.
     */
    private void loadBanners() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBannerInfo");
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                BannerListBean listBean = JsonParser.parse(response, BannerListBean.class);
                if (listBean == null || listBean.getData() == null || listBean.getData().size() <= 0) {
                    return;
                }
                // Kept in a field because the click listener looks entries up by the position it
                // receives.
                bannerList = listBean.getData();
                banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                }, bannerList)
                        .setPageIndicator((new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}))
                        .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The web view opens with a fixed title, whichever banner was
                                // tapped.
                                if (bannerList != null && bannerList.get(position).getIsJump() == 1) {
                                    //正常跳转
                                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                                    intent.putExtra("url", bannerList.get(position).getContentUrl());
                                    intent.putExtra("title", "慕课微专业");
                                    context.startActivity(intent);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Created with the constructing thread's looper, so the worker threads in authenticateOnline
     * and breakNetwork post these codes to update views. Code 1 is connected, 2 is retry, 3 is
     * connected with the icon set first, 4 shows msg.obj, 5 is disconnected, 6 is a disconnect or
     * login error with msg.obj text, and 10010 is the startup connectivity probe.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Connected. Closing the dialog, whatever the choice, switches the button to the
                // disconnect icon.
                case 1:
                    //上网成功
                    final CommDialog dialog = new CommDialog(getActivity());
                    dialog.showSignDialogSimple("系统提示", "确定", "网络已连接", new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean confirm) {
                            netImage.setImageResource(R.mipmap.new_break_net);
                            dialog.dismissDialog();
                        }
                    });
                    break;
                case 2:
                    showNetworkRetry();
                    break;
                // Same as 1, except the icon changes before the dialog shows.
                case 3:
                    netImage.setImageResource(R.mipmap.new_break_net);
                    //上网成功
                    final CommDialog connectedDialog = new CommDialog(getActivity());
                    connectedDialog.showSignDialogSimple("系统提示", "确定", "网络连接成功", new CommDialog.ConfirmListener() {

                        @Override
                        public void onResult(boolean confirm) {
                            if (confirm) {
                                connectedDialog.dismissDialog();
                                return;
                            }
                        }
                    });
                    break;
                // Shows whatever text the sender put in msg.obj.
                case 4:
                    String message = (String) msg.obj;
                    final CommDialog messageDialog = new CommDialog(getActivity());
                    messageDialog.showSignDialogSimple("系统提示", "确定", message, new CommDialog.ConfirmListener() {

                        @Override
                        public void onResult(boolean confirm) {
                            if (confirm) {
                                messageDialog.dismissDialog();
                                return;
                            }
                        }
                    });
                    break;
                // Disconnect succeeded. This dismisses the loading dialog tagged "breakTag" from
                // breakNetwork, and closing the notice restores the connect icon.
                case 5:
                    LoadingDialog.dismiss(getActivity(), "breakTag");
                    //断线成功
                    final CommDialog disconnectedDialog = new CommDialog(getActivity());
                    disconnectedDialog.showSignDialogSimple("系统提示", "确定", "网络已断开", new CommDialog.ConfirmListener() {

                        @Override
                        public void onResult(boolean confirm) {
                            netImage.setImageResource(R.mipmap.new_one_key_net);
                            disconnectedDialog.dismissDialog();
                        }
                    });
                    break;
                // Disconnect or login failure. This also dismisses the "breakTag" loading dialog
                // and shows the text carried in msg.obj.
                case 6:
                    LoadingDialog.dismiss(getActivity(), "breakTag");
                    String breakMsg = (String) msg.obj;
                    final CommDialog breakDialog = new CommDialog(getActivity());
                    breakDialog.showSignDialogSimple("系统提示", "确定", breakMsg, new CommDialog.ConfirmListener() {

                        @Override
                        public void onResult(boolean confirm) {
                            breakDialog.dismissDialog();
                        }
                    });
                    break;
                // Posted from onCreateView for users with the one-key network button. The probe
                // runs only while the activity is still valid.
                case 10010:
                    /**
                     * 判断上网图标的显示
                     * */
                    if (ActivityUtils.isActivityValid(getActivity())) {
                        checkNetwork();
                    }
                    break;
            }
        }

    };

    /**
     * Builds the function area from the cached "menujson" preference. Hot functions fill the grid
     * and start an unread-count fetch. File groups decide whether the bottom row shows. The update
     * check follows. The refresh receiver is registered whether or not parsing succeeded.
     */
    private void initFunctionData() {
        // The user code shown under the name is ROLE_ID.
        String mem_code = prefs.getString("ROLE_ID", "");
        userIdText.setText(mem_code);
        MobclickAgent.a(getActivity(), "login");
        try {
            //返回新的功能 功能类型：后台分两种类型 顶部热门推荐-hot（图标显示）、文件夹显示-file
            String data = prefs.getString("menujson", "");
            // Menu JSON that is not an object throws here, which jumps to the session reset below
            // and skips the update check.
            JSONObject jsonObject = new JSONObject(data);
            String newAppInfo = Function.getInstance().getString(jsonObject, "newAppInfo");
            // Re-stores the extracted "newAppInfo" section under its own key for other screens.
            prefs.put("newAppInfo", newAppInfo);
            if (!TextUtils.isEmpty(newAppInfo)) {
                groupListBean = JsonParser.parse(newAppInfo, FunctionGroupListBean.class);
                if (groupListBean != null) {
                    //热门推荐
                    if (groupListBean.getHot() != null && groupListBean.getHot().size() > 0) {
                        // Only the first hot group is used. Its name becomes the heading, with a
                        // fixed fallback when the name is empty.
                        FunctionGroupBean groupBean = groupListBean.getHot().get(0);
                        //标题
                        if (!TextUtils.isEmpty(groupBean.getAg_name())) {
                            hotText.setText(groupBean.getAg_name());
                        } else {
                            hotText.setText("热门推荐");
                        }
                        // hotFunctions now points at the parsed group's list. The adapter is given
                        // it below, so clicks and counts line up with what is shown.
                        hotFunctions = groupBean.getSds_coded();
                        if (hotFunctions != null && hotFunctions.size() > 0) {
                            String releaseType = getString(R.string.releaseType);
                            String id = prefs.getString("ROLE_ID", "");
                            // For release "3" and ROLE_ID "10102", the hot list is replaced by
                            // three fixed SMS entries with ids 55, 80 and 81, all enabled.
                            if ("3".equals(releaseType)) {
                                if ("10102".equals(id)) {
                                    List<FunctionBean> smsFunctionList = new ArrayList<>();
                                    FunctionBean smsFunctionOne = new FunctionBean();
                                    smsFunctionOne.setRsa_enable(true);
                                    smsFunctionOne.setRas_enable(true);
                                    smsFunctionOne.setAi_name("短信查看");
                                    smsFunctionOne.setAi_id(55);
                                    smsFunctionList.add(smsFunctionOne);
                                    FunctionBean smsFunctionTwo = new FunctionBean();
                                    smsFunctionTwo.setRsa_enable(true);
                                    smsFunctionTwo.setRas_enable(true);
                                    smsFunctionTwo.setAi_name("短信审核");
                                    smsFunctionTwo.setAi_id(80);
                                    smsFunctionList.add(smsFunctionTwo);
                                    FunctionBean smsFunctionThr = new FunctionBean();
                                    smsFunctionThr.setRsa_enable(true);
                                    smsFunctionThr.setRas_enable(true);
                                    smsFunctionThr.setAi_name("短信发送");
                                    smsFunctionThr.setAi_id(81);
                                    smsFunctionList.add(smsFunctionThr);
                                    hotFunctions.clear();
                                    hotFunctions.addAll(smsFunctionList);
                                }
                            }
                            // The adapter receives the final list, after any replacement.
                            hotAdapter.setFdata(hotFunctions);
                            hotAdapter.notifyDataSetChanged();
                            //获取消息的未读数量
                            loadUnreadCount(true);
                        }
                    }
                    //功能文件资源
                    fileGroups = groupListBean.getFile();
                    // A null file list hides the bottom row. An empty one hides it too.
                    if (fileGroups != null) {
                        if ("[]".equals(fileGroups) || fileGroups.size() <= 0) {
                            bottomScrollView.setVisibility(View.GONE);
                        } else {
                            //只有一个默认分组时隐藏
                            if (fileGroups.size() == 1) {
                                // A single group with ag_id 0 also hides the row.
                                FunctionGroupBean functionGroupBean = fileGroups.get(0);
                                if (functionGroupBean.getAg_id() == 0) {
                                    bottomScrollView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        bottomScrollView.setVisibility(View.GONE);
                    }
                }
            }
            // Runs only when the menu JSON parsed.
            checkAppUpdate();
        } catch (JSONException e) {
            // Menu JSON that fails to parse resets the session with SessionUtils.resetSession.
            e.printStackTrace();
            //错误的数据导致
            SessionUtils.resetSession(getActivity(), prefs, "");
        }

        //注册刷新广播
        refreshReceiver = new RefreshReceiver();
        // Listens on the local broadcast bus for AppConfig.refreshFunctionAction. onDestroy
        // unregisters the receiver held in the field.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.refreshFunctionAction);
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
    }

    /**
     * Attaches the UI handlers. Pull-to-refresh restarts paging at 1. A hot-function click opens
     * the function and records its use. The network button toggles login or logout. The sign-in
     * and scan icons open their screens, and the load-more row fetches the next page.
     */
    private void setListeners() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // Refreshes unread counts without a notification, then reloads the first message page.
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                super.b(refreshLayout);
                //获取是否有未读数
                loadUnreadCount(false);
                //重置查询条数
                pageIndex = 1;
                // pageIndex is set to 1 just before this call, so the reply replaces the list.
                loadDynamicAlerts();
            }
        });
        // Created here, so clicks before setListeners runs cannot reach it.
        functionClickTracker = new FunctionRepository();
        //热门推荐
        hotAdapter.setOnItemClickListener(new FunctionHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                //获得被点击的条目
                int itemPosition = functionRecyclerView.getChildPosition(v);
                // The child's adapter position indexes hotFunctions directly, which holds because
                // the adapter was given this same list.
                String aiID = hotFunctions.get(itemPosition).getAi_id() + "";
                boolean isEnable = hotFunctions.get(itemPosition).isRas_enable();
                FunctionBean functionBean = hotFunctions.get(itemPosition);
                // The function's ras_enable flag is passed along with the bean to
                // NewPlayGroundToActivityUtil.onFunctionClick.
                toActivityUtil.onFunctionClick(isEnable, functionBean);
                // Records the click. If the function-edit fragment singleton exists, it is told to
                // reload its used items so both screens agree.
                functionClickTracker.addUsedFunction(functionBean);
                // 同步刷新编辑页面
                if (PlayGroudFunctionEditFragment.getInstance() != null) {
                    PlayGroudFunctionEditFragment.getInstance().reloadUsedItems();
                }
            }
        });

        // The button toggles the campus network. AppConfig.debugMode is set true by successful
        // logins and the connectivity probe, and false after logout. When it is true a tap
        // disconnects; otherwise it logs in.
        netImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "eportalVer" equal to "1" selects the JSON API flow (oneKeyNetLogin and
                // logoutNetwork). Any other value selects the page-scraping flow
                // (authenticateOnline and breakNetwork).
                String eportalVer = prefs.getString("eportalVer", "");
                if ("1".equals(eportalVer)) {
                    if (AppConfig.debugMode) {
                        // 断开网络
                        logoutNetwork();
                    } else {
                        oneKeyNetLogin();
                    }
                } else {
                    if (AppConfig.debugMode) {
                        // 断开网络
                        breakNetwork();
                    } else {
                        authenticateOnline();
                    }
                }
            }
        });
        // The sign-in icon opens QianDaoActivity.
        signInImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QianDaoActivity.class);
                startActivity(intent);
            }
        });
        // The scan icon opens the QR scanner; its result comes back to onActivityResult.
        qrCodeLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQrScan();
            }
        });
        // Requests the page stored in pageIndex, which the last full page already advanced.
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDynamicAlerts();
            }
        });
    }

    /**
     * Single keepalive call after an API-flow login. It sends the device IP and stored userIndex
     * to AppConfig.signKeyA plus "keepalive" and only logs the reply. It also overwrites the
     * shared responseJson.
     */
    private void startKeepAlive() {
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userip", ActivityUtils.getIpAddress(activity));
                params.put("userIndex", AppConfig.userPassword);
                // AppConfig.signKeyA holds the authAPI base set by oneKeyNetLogin, so the path is
                // appended directly.
                String baseUrl = AppConfig.signKeyA + "keepalive";
                responseJson = HttpUtils.fetch(baseUrl, params);
                LogUtils.logError("keepalive", responseJson.toString());
            }
        });
        asyncTask.execute(task);
    }

    /**
     * Probes the Baidu home page through the shared client to pick the button icon. A non-empty
     * title containing "百度一下" after position 0, while on a listed Wi-Fi, marks the user online and
     * shows the disconnect icon. Any other title marks offline. An empty title changes nothing.
     */
    private void checkNetwork() {
        httpClient.a("http://www.baidu.com/", new com.ab.http.g() {
            @Override
            public void a() {
            }

            @Override
            public void a(int statusCode, String title) {
                if (!TextUtils.isEmpty(title)) {
                    if (title.indexOf("百度一下") > 0 && isOnTargetWifi()) {
                        AppConfig.debugMode = true;
                        netImage.setImageResource(R.mipmap.new_break_net);
                    } else {
                        AppConfig.debugMode = false;
                        netImage.setImageResource(R.mipmap.new_one_key_net);
                    }
                }
            }

            // A failed probe leaves both the icon and AppConfig.debugMode as they were.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                //请求出错时候
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Handles "?t=2&" codes. The text after '?' is split on '&' and needs at least three parts.
     * mt_id and mts_id are the values of parts 1 and 2. For example, "x?t=2&mt=5&mts=9" sends 5
     * and 9. The server's msg is shown as a toast.
     */
    private void handleShowCode() {
        if (scanResult == null) {
            MessageUtils.getInstance().showToast("二维码参数异常" + scanResult);
            return;
        }
        String temp = scanResult.substring(scanResult.indexOf("?") + 1, scanResult.length());
        String[] split = temp.split("&");
        if (split == null || split.length < 3) {
            MessageUtils.getInstance().showToastMessage("二维码参数异常" + scanResult);
            return;
        }
        ServerRequestParams params = new ServerRequestParams("showCode");
        // split("=")[1] assumes each of these parts contains '='. A part without it throws
        // ArrayIndexOutOfBoundsException.
        params.a("mt_id", split[1].split("=")[1]);
        params.a("mts_id", split[2].split("=")[1]);
        com.ab.http.e httpClient2 = com.ab.http.e.a(activity);
        httpClient2.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {
            // Only the msg text is shown. A reply that is not JSON is shown raw.
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    MessageUtils.getInstance().showToastMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastMessage(response);
                }
            }

            // On failure the loading dialog is dismissed and the error text toasted.
            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                LoadingDialog.dismiss(activity);
                MessageUtils.getInstance().showToastMessage(errorMsg);
            }
        });
    }

    /**
     * Handles meeting codes. scanResult split on '&' needs at least four parts. The value after
     * '=' in part 1 is read with Boolean.parseBoolean, which is true only for "true" in any case.
     * False signs at once with no beacon. True follows the same Bluetooth, ranging and timeout
     * path as class sign-in.
     */
    private void handleMeetSign() {
        String[] split = scanResult.split("&");
        if (split.length < 4) {
            return;
        }
        String mS = split[1];
        if (mS == null) {
            return;
        }
        // For example, "x?caId=7&loc=true&..." gives true, while "loc=1" gives false.
        boolean value = Boolean.parseBoolean(mS.substring(mS.indexOf("=") + 1, mS.length()));

        if (!value) {
            submitSweepSign("");
            return;
        }
        // Bluetooth off hands the choice to showBluetoothDialog, which can still sign without
        // location.
        boolean state = SystemUtils.isBluetoothEnabled();
        if (!state) {
            showBluetoothDialog();
            return;
        }
        startBeaconRanging();
        waitingSign = true;
        LoadingDialog.show(activity, 0, "正在签到....");
        scheduleSignTimeout();
    }

    /**
     * Called when a beacon arrives and from inside the timeout task. Clearing the field lets
     * scheduleSignTimeout create a fresh executor for the next attempt.
     */
    public void cancelSignTimeout() {
        if (signTimeoutExecutor != null) {
            signTimeoutExecutor.shutdown();
            signTimeoutExecutor = null;
        }
    }

    /**
     * Schedules one task 6000 ms later on its own executor. That task dismisses the loading
     * dialog, stops ranging and opens ScanSignResultActivity with status 0 and a location error. A
     * successful range callback calls cancelSignTimeout first.
     */
    private void scheduleSignTimeout() {
        signTimeoutExecutor = new ScheduledThreadPoolExecutor(2);
        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss(activity);
                stopBeaconScan();
                cancelSignTimeout();
                Intent intent = new Intent(activity, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", "位置信息异常,请重试!");
                startActivityForResult(intent, signResultRequestCode);
            }
        };
        signTimeoutExecutor.schedule(timeoutTask, 6000, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs PageInfoLoader as a background task, so eportalLogin starts from its post-execute step
     * with the given parameters.
     */
    void startEportalAuth(final Map<String, String> params) {
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new PageInfoLoader(this, params));
        asyncTask.execute(task);
    }

    /**
     * API-flow login. It sends the collected parameters to AppConfig.signKeyA plus "login" in the
     * background. On a "success" result it stores userIndex and the base URL in AppConfig and
     * preferences, marks the user online and posts code 1. A non-zero keepaliveInterval starts one
     * keepalive call. Other results toast the server message.
     */
    private void eportalLogin(final Map<String, String> params) {
        LoadingDialog.show(activity, 0, getString(R.string.loading));
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // signKeyA ends with "/authAPI/", so "login" is appended directly.
                String loginUrl = AppConfig.signKeyA + "login";
                responseJson = HttpUtils.fetch(loginUrl, params);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(activity);
                try {
                    // A null reply only dismisses the loading dialog. No retry or message follows.
                    if (responseJson == null) {
                        return;
                    }
                    LogUtils.logError("json=====>", responseJson.toString());
                    if ("success".equals(responseJson.getString("result"))) {
                        // AppConfig.userPassword holds the returned userIndex. logoutNetwork and
                        // startKeepAlive send it back, and the preference lets later sessions
                        // restore it.
                        AppConfig.userPassword = responseJson.getString("userIndex");
                        LogUtils.logError("", AppConfig.signKeyA + " eportal - " + AppConfig.userPassword);
                        prefs.put("baseUrl", AppConfig.signKeyA);
                        prefs.put("userIndex", AppConfig.userPassword);
                        // 上网成功
                        AppConfig.retryCount = 0;
                        // A successful login resets the retry counter used by showNetworkRetry and
                        // marks the button state online.
                        AppConfig.debugMode = true;
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                        // Any non-zero interval triggers one keepalive request; the interval value
                        // itself is not used.
                        if (responseJson.getInt("keepaliveInterval") != 0) {
                            startKeepAlive();
                        }
                    } else {
                        String errorMsg = responseJson.getString("message");
                        MessageUtils.getInstance().showToastWithContext(BaseApplication.getInstance(), errorMsg);
                    }
                } catch (JSONException e) {
                    // A reply missing "result", "userIndex" or "message" throws JSONException and
                    // goes to the retry dialog.
                    e.printStackTrace();
                    showNetworkRetry();
                }
            }
        });
        asyncTask.execute(backgroundTask);
    }

    /**
     * First step of the API flow. It fetches the Baidu home page in the background. If the real
     * page comes back, the user is already online. Otherwise the captive portal's redirect script
     * is parsed for the portal host and query string, AppConfig.signKeyA is set to the host's
     * authAPI path, and PageInfoLoader then calls eportalLogin. Any parse or network failure opens
     * the retry dialog.
     */
    private void oneKeyNetLogin() {
        LoadingDialog.show(getActivity(), 0, getActivity().getResources().getString(R.string.loading));
        MobclickAgent.a(getActivity(), "oneKeyNet");
        // An offscreen WebView exists only to supply the browser user-agent string sent with the
        // login parameters.
        final WebView webView = new WebView(activity);
        webView.layout(0, 0, 0, 0);
        final WebSettings webSettings = webView.getSettings();
        // Turns off WebView password saving for this throwaway view.
        webSettings.setSavePassword(false);

        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                responseJson = HttpUtils.fetch("http://www.baidu.com");
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                try {
                    LogUtils.logError(".", "第一步.........." + responseJson);
                    // A null fetch result means the first request failed, so the retry dialog is
                    // shown.
                    if (responseJson != null) {
                        String result = responseJson.getString("result");
                        // Seeing the genuine page title means no portal redirect happened. The
                        // user is marked online, and confirming the dialog also posts code 1, so a
                        // second connected dialog follows.
                        if (result.contains("<title>百度一下，你就知道</title>")) {
                            final CommDialog commDialog = new CommDialog(getActivity());
                            AppConfig.debugMode = true;
                            LoadingDialog.dismiss(getActivity());
                            commDialog.showSignDialogSimple("系统提示", "确定", "网络已连接", new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean confirm) {
                                    commDialog.dismissDialog();
                                    if (confirm) {
                                        AppConfig.debugMode = true;
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                            return;
                        }
                        // Takes the first script block. Missing tags make substring throw, which
                        // the catch below turns into a retry prompt.
                        String script = result.substring(result.indexOf("<script>"),
                                result.indexOf("</script>"));
                        LogUtils.logError("", "第二步认证..................");
                        // The query string runs from "wlanuserip" to one character before the end.
                        // For example, a script ending "?wlanuserip=A&b=C'" yields
                        // "wlanuserip=A&b=C", dropping the closing quote.
                        String queryString = script.substring(script.indexOf("wlanuserip"), script.length() - 1);
                        String host = script.substring(script.indexOf("http://"), script.indexOf("/eportal/"));
                        String userIp = ActivityUtils.getIpAddress(activity);
                        LogUtils.logError("queryString=====", queryString);
                        String userAgent = webSettings.getUserAgentString();
                        LogUtils.logDebug("User Agent:", userAgent);
                        String url = host + "/eportal/inferface/authAPI/";
                        // Later API calls (login, keepalive, logout) append their path to this
                        // value.
                        AppConfig.signKeyA = url;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userip", userIp + "");
                        params.put("queryString", queryString);
                        params.put("userAgent", userAgent);
                        BackgroundTask pageInfoTask = new BackgroundTask();
                        // PageInfoLoader adds no background work; its post-execute step calls
                        // eportalLogin, which shows its own loading dialog.
                        pageInfoTask.setCallback(new com.valnorix.cplusschool.fragment.newplayground.fragment.PageInfoLoader(PlayGroundFragmentShouye.this, params));
                        TaskExecutor.createTask().execute(pageInfoTask);
                    } else {
                        // Dismisses the loading dialog before offering a retry.
                        LoadingDialog.dismiss(getActivity());
                        showNetworkRetry();
                    }
                } catch (Exception e) {
                    // Any exception while parsing the portal page, such as a missing marker, ends
                    // in the retry dialog.
                    e.printStackTrace();
                    LoadingDialog.dismiss(getActivity());
                    showNetworkRetry();
                }
            }
        });
        asyncTask.execute(task);
    }

    /**
     * Asks the server for update information after login. Release "11" uses the family endpoint.
     * If the "whiteList" preference mentions the endpoint name, "index.php" in the API URL is
     * replaced by that name. A newer version opens UpdateDialog when the reply sets isBind
     * (forced) or isShow.
     */
    private void checkAppUpdate() {
        String requestName = "getAppUpdateInfoAfterLogin";
        if ("11".equals(getString(R.string.releaseType))) {
            requestName = "getAppFamilyUpdateInfo";
        }
        String url;
        String whiteList = PrefsHelper.read(activity, "whiteList");
        // A contains check on the stored text, so any occurrence of the name, even inside a longer
        // entry, selects the renamed URL.
        if (whiteList.contains(requestName)) {
            url = AppConfig.secondaryApiUrl.replace("index.php", requestName);
        } else {
            url = AppConfig.secondaryApiUrl;
        }
        ServerRequestParams params = new ServerRequestParams(requestName);
        params.a("osType", "android");
        params.a("role", prefs.getInt("ROLE_TYPE", 0));
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("role_roleID", prefs.getString("ROLE_ID", ""));
        params.a("role_accountID", prefs.getString("username", ""));
        com.ab.http.e.a(getActivity()).a(url, params, new BaseJsonHandler(getActivity(), false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "data" is itself a JSON object encoded as a string, so it is parsed a second
                    // time.
                    String data = jsonObject.getString("data");
                    JSONObject json = new JSONObject(data);
                    String versionNum = Function.getInstance().getString(json, "versionNum");
                    // The latest version number is saved under "version" before any comparison,
                    // whether or not an update is shown.
                    prefs.put("version", versionNum);
                    boolean isBind = Function.getInstance().getBoolean(json, "isBind");
                    boolean isShow = Function.getInstance().getBoolean(json, "isShow");
                    // AppConfig.sessionId gets the isBind value as a string. The note default
                    // below checks it against "true".
                    AppConfig.sessionId = Function.getInstance().getString(json, "isBind");
                    String url = Function.getInstance().getString(json, "url");
                    // The download URL and the message are also kept in AppConfig.extraB and
                    // extraC.
                    AppConfig.extraB = url;
                    String note = Function.getInstance().getString(json, "note");
                    // A missing note, or the literal text "null", is replaced by a forced or
                    // optional upgrade message chosen by isBind.
                    if (TextUtils.isEmpty(note) || "null".equals(note)) {
                        if ("true".equals(AppConfig.sessionId)) {
                            AppConfig.extraC = "系统版本需强制更新，请升级!";
                        } else {
                            AppConfig.extraC = "系统版本已升级，请选择是否升级!";
                        }
                    } else {
                        AppConfig.extraC = note;
                    }
                    if (!TextUtils.isEmpty(versionNum)) {
                        int currentVersion = ActivityUtils.getVersionCode(activity);
                        // Removing dots turns the version into an integer for comparison with the
                        // installed version code. For example, "2.3.1" becomes 231, which beats
                        // 230.
                        String replace = versionNum.replace(".", "");
                        if (Integer.parseInt(replace) > currentVersion) {
                            // A newer version stays silent unless the server asks for a forced or
                            // shown update.
                            if (isBind || isShow) {
                                new UpdateDialog.Builder(activity)
                                        .setVersion("v" + versionNum)
                                        .setTitle((CharSequence) "")
                                        .setForceUpdate(isBind)
                                        .setUpdateNote(note)
                                        .setDownloadUrl(url)
                                        .show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors and non-numeric versions are both logged and otherwise ignored.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches unread counts keyed by function id. Each hot function's count is updated and summed,
     * and the whole object is posted as a sticky event. Function 51 for ROLE_TYPE 1 also posts its
     * own count. A positive sum sets the launcher badge; if the launcher rejects it and isShow is
     * true, a notification is shown instead. A zero sum clears the badge.
     */
    private void loadUnreadCount(final boolean isShow) {
        String url = AppConfig.secondaryApiUrl;
        // Sends the school name and the repair service URL with the request.
        ServerRequestParams params = new ServerRequestParams("getUnreadCountForMain");
        params.a("sname", prefs.getString("schoolName", ""));
        params.a("repairurl", AppConfig.repairServiceUrl);
        com.ab.http.e httpClient2 = com.ab.http.e.a(activity);
        httpClient2.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // "data" holds a JSON object encoded as a string, keyed by function id, for
                    // example {"41":2,"51":3}.
                    JSONObject unreadCounts = new JSONObject(data);
                    int sumNum = 0;
                    if (hotFunctions != null && hotFunctions.size() > 0) {
                        for (int i = 0; i < hotFunctions.size(); i++) {
                            //获取未读消息，用功能id作为键
                            String fId = hotFunctions.get(i).getAi_id() + "";
                            // For example, hot ids 41 and 51 with counts 2 and 3 give sumNum 5.
                            long nums = Function.getInstance().getLong(unreadCounts, fId);
                            // For role type 1, function 51's count is also posted as a plain event
                            // for listeners that track that function alone.
                            if ("51".equals(fId) && prefs.getInt("ROLE_TYPE", 0) == 1) {
                                UnReadNumEventBean numEventBean = new UnReadNumEventBean();
                                numEventBean.setUnReadCount(nums);
                                EventBus.getDefault().post(numEventBean);
                            }
                            hotFunctions.get(i).setUnReadNum(nums);
                            sumNum += hotFunctions.get(i).getUnReadNum();
                        }
                        hotAdapter.notifyDataSetChanged();
                    }
                    UnReadNumEventBean numEventBean = new UnReadNumEventBean();
                    numEventBean.setData(unreadCounts);
                    // Sticky, so subscribers registered later still receive the latest counts.
                    EventBus.getDefault().postSticky(numEventBean);
                    if (sumNum > 0) {
                        // applyCount returns false when the launcher does not support badges. Only
                        // then, and only when asked, is a notification used.
                        if (!ShortcutBadger.applyCount(activity, sumNum)) {
                            if (isShow) {
                                //暂时提示新消息
                                NotificationHelper.getInstance(activity).show("flag_main", NewMainActivity.class, "新消息", sumNum);
                            }
                        }
                    } else {
                        // No unread items clears any badge set earlier.
                        ShortcutBadger.removeCount(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These three overrides have empty bodies and do not call super, so this background
            // poll shows no loading state, error or toast.
            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
            }

            @Override
            public void showToast(String msg) {
            }
        });
    }

    /**
     * True when the current SSID, with quotes removed and trimmed, exactly equals one entry of the
     * comma-separated "wifiName" preference. Entries themselves are not trimmed. For example,
     * "A,B" matches SSID "\"B\"", but "A, B" does not, because its second entry is " B".
     */
    public boolean isOnTargetWifi() {
        String ssid_list = prefs.getString("wifiName", "").toString();
        return Arrays.asList(ssid_list.split(",")).contains(ActivityUtils.getWifiSsid(BaseApplication.getInstance()).replaceAll("\"", "").trim());
    }

    /**
     * Page-scraping login, allowed only on a listed Wi-Fi. A raw thread fetches the Baidu page,
     * follows the portal redirect, fetches a third fixed address whose NextURL section is only
     * logged, and then builds and posts a login URL. Results reach the UI as handler codes: 1 for
     * success, 6 for the portal's error text, and 2 for any null reply or exception.
     */
    private void authenticateOnline() {
        if (isOnTargetWifi()) {
            LoadingDialog.show(getActivity(), 0, getActivity().getResources().getString(R.string.loading));
            MobclickAgent.a(getActivity(), "oneKeyNet");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    LogUtils.logDebug("", "第一步.........................");
                    try {
                        // A null reply at any step posts code 2, which opens the retry dialog.
                        responseJson = HttpUtils.fetch("http://www.baidu.com/");
                        if (responseJson == null) {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                            return;
                        }
                        String result = responseJson.getString("result");
                        // The real page title, or a redirect script after the start of the text,
                        // counts as already online.
                        if (result.contains("<title>百度一下，你就知道</title>") || result.indexOf("<script>top.self.location.href") > 0) {
                            AppConfig.debugMode = true;
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                            return;
                        }
                        // Isolates the first script block, then extracts the quoted redirect
                        // target from "top.self.location.href='...'".
                        String script = StringUtil.extractValue(result.substring(result.indexOf("<script>"), result.indexOf("</script>")), "<script>", "</script>");
                        String url = StringUtil.extractValue(script, "top.self.location.href='", "'");
                        LogUtils.logDebug("", "第二步认证.............................................");
                        // Fetches the portal's login page. Its form is parsed below.
                        responseJson = HttpUtils.fetch(url);
                        LogUtils.logDebug("从这开始。。。。。。。。。。", "再次截取");
                        if (responseJson == null) {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                            return;
                        }
                        String secondResult = responseJson.getString("result");
                        LogUtils.logDebug("", "第三步认证.........................................");
                        // The fixed third request below must succeed for the flow to go on; only
                        // its NextURL section is read, and only for logging.
                        responseJson = HttpUtils.fetch("http://1.1.1.1/?rand=0.619542766188214");
                        if (responseJson == null) {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                            return;
                        }
                        result = Function.getInstance().getString(responseJson, "result");
                        String nextUrl = StringUtil.extractSection(result, "<NextURL>", "</NextURL>");
                        LogUtils.logDebug("第四步认证........" + nextUrl, "");
                        // The form's action is read between "action='" and "'><div" and joined to
                        // the redirect URL's directory, up to "index.jsp".
                        String section = StringUtil.extractSection(secondResult, "<form", "</form>");
                        String strAction = StringUtil.extractSection(section, "action='", "'><div");
                        String actionUrl = url.substring(0, url.indexOf("index.jsp")) + strAction;
                        // Everything before '?' is saved as "baseUrl", which breakNetwork later
                        // restores into AppConfig.signKeyA.
                        String baseUrl = actionUrl.substring(0, actionUrl.indexOf("?"));
                        prefs.put("baseUrl", baseUrl);
                        String username = prefs.getString("username", "");
                        String pwd = prefs.getString("pwd", "");
                        // The stored password goes through EncryptUtils.encryptPassword before
                        // being placed in the query.
                        pwd = EncryptUtils.encryptPassword(pwd);
                        // 登录
                        Map<String, String> params = new HashMap<String, String>();
                        // The login query is the redirect's own query plus param=true, username
                        // and pwd. It is appended to actionUrl with '&' because actionUrl already
                        // contains '?'.
                        String loginParam = url.substring(url.indexOf("?") + 1) + "&param=true&username=" + username + "&pwd=" + pwd;
                        String loginUrl = actionUrl + "&" + loginParam;
                        // the login URL carries the credentials, so only the action URL is logged
                        LogUtils.logDebug("baseUrl===", actionUrl);
                        // The params map is empty; everything travels in the URL.
                        responseJson = HttpUtils.post(loginUrl, params);
                        LogUtils.logDebug("json", responseJson.toString());
                        if (responseJson == null) {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                            return;
                        }
                        String tempResult = responseJson.getString("result");
                        // Login success is detected when the page sets d.contentDive.userIndex.
                        if (tempResult.indexOf("d.contentDive.userIndex=") > 0) {
                            // The offset 25 is the length of "d.contentDive.userIndex='", so the
                            // value starts just after the quote and ends before "';". For example,
                            // "...userIndex='U1';" yields "U1".
                            String userIndex = tempResult.substring(tempResult.indexOf("d.contentDive.userIndex='") + 25);
                            userIndex = userIndex.substring(0, userIndex.indexOf("';"));
                            AppConfig.userPassword = userIndex;
                            prefs.put("userIndex", AppConfig.userPassword);
                            LogUtils.logDebug("", actionUrl + " eportal - " + AppConfig.userPassword);
                            // 上网成功
                            AppConfig.retryCount = 0;
                            AppConfig.debugMode = true;
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                        } else if (tempResult.indexOf("errorInfo") > 0) {
                            LogUtils.logDebug("", "错误");
                            String errorMsg = tempResult.substring(tempResult.indexOf("<body id="));
                            errorMsg = errorMsg.substring(errorMsg.indexOf("errorInfo_center"));
                            // The +5 skips "val=" and the opening quote. The -2 trims two
                            // characters before "</div>".
                            errorMsg = errorMsg.substring(errorMsg.indexOf("val=") + 5, errorMsg.indexOf("</div>") - 2);
                            LogUtils.logDebug("", errorMsg);
                            AppConfig.debugMode = false;
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = errorMsg;
                            handler.sendMessage(message);
                            return;
                        } else {
                            LogUtils.logDebug("", tempResult);
                            // A script reply also counts as success. userIndex is read between
                            // "userIndex=" (10 characters) and the next '&'.
                            if (tempResult.indexOf("<script>") >= 0) {
                                String userIndex = tempResult.substring(tempResult.indexOf("userIndex=") + 10);
                                userIndex = userIndex.substring(0, userIndex.indexOf("&"));
                                AppConfig.userPassword = userIndex;
                                AppConfig.debugMode = true;
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including missing markers in the pages, becomes code 2.
                        e.printStackTrace();
                        // 异常情况
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    } finally {
                        // Runs after every path, including early returns, to dismiss the loading
                        // dialog.
                        LoadingDialog.dismiss(getActivity());
                    }
                }

            }.start();
        } else {
            // Off a listed Wi-Fi, only a notice is shown.
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showSignDialogSimple("系统提示", "确定", "您现在使用的网络不是规定WIFI,请切换WIFI后重试", new CommDialog.ConfirmListener() {

                @Override
                public void onResult(boolean confirm) {
                    dialog.dismissDialog();
                }
            });

        }
    }

    /**
     * Page-scraping logout. It fills AppConfig.signKeyA and userPassword from the "baseUrl" and
     * "userIndex" preferences when empty, and needs both plus a listed Wi-Fi. A worker thread
     * posts the logout URL, then fetches it again with the query found in the reply's script. A
     * non-null second reply posts code 5; failures post code 6.
     */
    private void breakNetwork() {
        MobclickAgent.a(getActivity(), "breakNet");
        if (TextUtils.isEmpty(AppConfig.signKeyA)) {
            AppConfig.signKeyA = prefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.userPassword)) {
            AppConfig.userPassword = prefs.getString("userIndex", "");
        }
        if (!TextUtils.isEmpty(AppConfig.signKeyA) && !TextUtils.isEmpty(AppConfig.userPassword) && isOnTargetWifi()) {
            // The tag "breakTag" lets handler codes 5 and 6 dismiss this particular loading
            // dialog.
            LoadingDialog.show(getActivity(), 0, getActivity().getResources().getString(R.string.loading), "breakTag");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The logout call is the base URL plus method=logout and the stored userIndex.
                    String logoutUrl = AppConfig.signKeyA + "?method=logout&userIndex=" + AppConfig.userPassword;
                    LogUtils.logDebug("baseUrl", logoutUrl);
                    String result = null;
                    breakJson = HttpUtils.post(logoutUrl, null);
                    try {
                        LogUtils.logDebug("breakJson", "" + String.valueOf(breakJson));
                        if (breakJson != null) {
                            if (breakJson.getString("result") != null) {
                                result = breakJson.getString("result").toString();
                            }
                            // An empty or null first result posts no message.
                            if (result != null && !"".equals(result)) {
                                // The script is taken from "<script type=" to "</script>", and the
                                // query from its first '?' to the closing "\");". This query is
                                // appended to the logout URL for the second request.
                                String script = result.substring(result.indexOf("<script type="), result.indexOf("</script>"));
                                String query = script.substring(script.indexOf("?"), script.indexOf("\");"));
                                breakJson = HttpUtils.fetch(logoutUrl + query);
                                // Any non-null second reply counts as logged out.
                                if (breakJson != null) {
                                    LogUtils.logDebug("", "成功下线");
                                    AppConfig.debugMode = false;
                                    Message message = Message.obtain();
                                    message.what = 5;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 6;
                                    message.obj = "断开网络失败，请重试";
                                    handler.sendMessage(message);
                                }
                            }
                        } else {
                            // A null first reply, like any exception below, reports failure
                            // through code 6.
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = "断开网络失败，请重试";
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logDebug("breakJson" + String.valueOf(breakJson), "");
                        Message message = Message.obtain();
                        message.what = 6;
                        message.obj = "断开网络失败，请重试";
                        handler.sendMessage(message);
                    }
                }
            }.start();
        } else {
            // Missing stored credentials or a different Wi-Fi means this app did not make the
            // login, so the user is told to log out from the portal page.
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showSignDialogSimple("系统提示", "确定", "不是从本系统上网，请从上网验证的页面关闭网络", new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean confirm) {
                    dialog.dismissDialog();
                }
            });
        }
    }

    /**
     * API-flow logout. It restores the base URL and userIndex from preferences when needed.
     * Without both it shows the same notice as breakNetwork. Otherwise it calls AppConfig.signKeyA
     * plus "logout" in the background, and a "success" result marks the user offline and posts
     * code 5.
     */
    private void logoutNetwork() {
        MobclickAgent.a(getActivity(), "breakNet");
        if (TextUtils.isEmpty(AppConfig.signKeyA)) {
            AppConfig.signKeyA = prefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.userPassword)) {
            AppConfig.userPassword = prefs.getString("userIndex", "");
        }
        // Both values are required, but unlike breakNetwork no Wi-Fi check is made.
        if (TextUtils.isEmpty(AppConfig.userPassword) || TextUtils.isEmpty(AppConfig.signKeyA)) {
            final CommDialog commDialog = new CommDialog(getActivity());
            commDialog.showSignDialogSimple("系统提示", "确定", "不是从本系统上网，请从上网验证的页面关闭网络", new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean confirm) {
                    commDialog.dismissDialog();
                }
            });
            return;
        }
        LoadingDialog.show(activity, 0, getString(R.string.loading));
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                Map<String, String> params = new HashMap<String, String>();
                params.put("userip", ActivityUtils.getIpAddress(activity));
                params.put("userIndex", AppConfig.userPassword);
                // signKeyA ends with the authAPI path, so "logout" is appended directly.
                String baseUrl = AppConfig.signKeyA + "logout";
                responseJson = HttpUtils.fetch(baseUrl, params);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(activity);
                try {
                    if (responseJson != null) {
                        String result = responseJson.getString("result");
                        // Any other result toasts the server's "message". A null reply does
                        // nothing after the loading dialog closes.
                        if ("success".equals(result)) {
                            LogUtils.logDebug("", "成功下线");
                            AppConfig.debugMode = false;
                            // 成功下线
                            Message message = Message.obtain();
                            message.what = 5;
                            handler.sendMessage(message);
                        } else {
                            String errorMsg = responseJson.getString("message");
                            MessageUtils.getInstance().showToastWithContext(BaseApplication.getInstance(), errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(backgroundTask);
    }

    /**
     * Sends the scanned uuid and an app id to the portal's checkAPPServlet. The shown success
     * callback opens QRCodeLoginActivity with the uuid whatever the reply contains; the other
     * callbacks are empty.
     */
    private void checkQrLogin(final String uuid) {
        String url = AppConfig.portalUrl +"checkAPPServlet" ;
        com.ab.http.f params = new com.ab.http.f();
        params.a("uuid",uuid);
        params.a("app","QR_LOGIN_APP_ID_PLACEHOLDER");
        com.ab.http.e.a(activity).a(url,false,params,new com.ab.http.g() {
            @Override
            public void a() {

            }

            @Override
            public void a(int statusCode, String content) {
                // The reply content is not inspected before the login screen opens.
                Intent intent = new Intent(activity, QRCodeLoginActivity.class);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Sends the text after "c=" to commonScanQrCode and opens the returned data.url in ComWebView.
     * A reply that is not JSON is only logged.
     */
    private void scanCommonQrCode(String content) {
        ServerRequestParams params = new ServerRequestParams("commonScanQrCode");
        params.a("content",content);
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl,params,new BaseJsonHandler(activity,true,params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // "data" is a JSON object encoded as a string, parsed a second time to reach
                    // "url".
                    JSONObject dataJson = new JSONObject(data);
                    String url = Function.getInstance().getString(dataJson, "url");
                    Intent intent = new Intent(activity, ComWebView.class);
                    intent.putExtra("url",url);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reacts to the local refresh broadcast registered in initFunctionData. Only an "isRefresh"
     * extra of true triggers work.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                // Reloads the avatar because the "HEADIMAGE" preference may have changed.
                GlideManager.getInstance().loadImageWithPlaceholder(activity, prefs.getString("HEADIMAGE", ""), headImage, R.mipmap.rentou);
                //获取是否有未读数
                refreshFunctionUnread();
                // Local push counts are applied first. The server counts then overwrite every hot
                // item when they arrive, with a notification allowed.
                loadUnreadCount(true);
            }
        }
    }

    /**
     * Draws one carousel page. The image is stretched to the banner's fixed height with FIT_XY.
     */
    public class BannerViewHolder implements com.bigkoo.convenientbanner.holder.Holder<BannerBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerBean data) {
            String url = AppConfig.secondaryApiUrl;
            // Image URLs are relative to the API directory. For example, an API URL ending
            // "base/index.php" with picUrl "img/a.png" gives "base/img/a.png".
            url = url.replace("index.php", "") + data.getPicUrl();
            GlideManager.getInstance().loadImageWithDefaults(context, url, imageView);
        }
    }

    // continues the eportal authentication with the collected parameters
    static class PageInfoLoader extends TaskCallback {
        /**
         * Keeps the fragment and parameters until the task finishes, so post-execute can call the
         * private eportalLogin.
         */
        private final PlayGroundFragmentShouye fragment;
        private final Map<String, String> params;

        PageInfoLoader(PlayGroundFragmentShouye fragment, Map<String, String> params) {
            this.fragment = fragment;
            this.params = params;
        }

        /**
         * Runs after the task's background stage, which this callback leaves empty, and starts the
         * real login.
         */
        @Override
        public void onPostExecute() {
            super.onPostExecute();
            fragment.eportalLogin(params);
        }
    }

    /**
     * Retry policy for network-login failures, counted in the static AppConfig.retryCount. Calls
     * one to three show a retry dialog; the fourth resets the count to 0 and offers the repair
     * guide. Successful logins also reset the count.
     */
    private void showNetworkRetry() {

        // 尝试3次后再报修
        AppConfig.retryCount++;
        // For example, three failures in a row each offer a retry, and the fourth offers the
        // repair guide instead.
        if (AppConfig.retryCount <= 3) {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showInfoDialog("重试", "系统提示", "网络连接异常", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean confirm) {
                    // Retrying always runs oneKeyNetLogin, whichever flow failed. Declining marks
                    // the user offline.
                    if (confirm) {
                        LogUtils.logDebug("验证登录.......", "");
                        oneKeyNetLogin();
                    } else {
                        AppConfig.debugMode = false;
                    }
                    dialog.dismissDialog();
                }

            });
        } else {
            AppConfig.retryCount = 0;
            //提示进行报修
            CommDialog commDialog = new CommDialog(getActivity());
            // Confirming opens RepairQuestionListActivity.
            commDialog.showInfoDialog("报修", "网络连接异常", "点击报修查看常用解决方案或报修", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean confirm) {
                    if (confirm) {
                        Intent reIntent = new Intent(getActivity(), RepairQuestionListActivity.class);
                        startActivity(reIntent);
                    }
                }
            });
        }
    }

    /**
     * Asks to turn on Bluetooth for a sign-in. Confirming starts ranging, enables Bluetooth and
     * waits with the 6-second timeout. Declining signs without location, choosing the meeting or
     * class endpoint from the stored scan.
     */
    private void showBluetoothDialog() {
        final CommDialog alreadyDialog = new CommDialog(activity);
        alreadyDialog.showInfoDialogNoCancel("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,二维码签到时必须打开蓝牙!", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                alreadyDialog.dismissDialog();
                if (confirm) {
                    // Ranging is requested before Bluetooth is enabled; the 6-second timeout
                    // bounds the wait if no beacon arrives.
                    startBeaconRanging();
                    SystemUtils.enableBluetooth();
                    waitingSign = true;
                    LoadingDialog.show(activity, 0, "正在签到....");
                    scheduleSignTimeout();
                    return;
                }
                // Declining clears the wait flag so a later range callback cannot submit again.
                waitingSign = false;
                if (scanResult != null && scanResult.contains("sign=meetSign")) {
                    submitSweepSign("");
                    return;
                }
                // The class sign-in check receives an empty device code.
                checkStudentSign("");
            }
        });
    }

    /**
     * Handles "?t=1&" codes without beacons. The text after '?' is split on '&' and needs at least
     * three parts. caId and code are the values of parts 1 and 2, and the current time from
     * DateFormatter.now() is sent as qdsj. For example, "x?t=1&caId=7&code=K" sends 7 and K.
     */
    private void handleQrSign() {
        if (scanResult == null) {
            MessageUtils.getInstance().showToast("二维码参数异常" + scanResult);
            return;
        }
        String temp = scanResult.substring(scanResult.indexOf("?") + 1, scanResult.length());
        String[] split = temp.split("&");
        if (split == null || split.length < 3) {
            MessageUtils.getInstance().showToast("二维码参数异常" + scanResult);
            return;
        }
        LoadingDialog.show(activity, 0, getString(R.string.loading));
        ServerRequestParams params = new ServerRequestParams("sweepCodeSignNew");
        // split("=")[1] assumes each part contains '='. A part without it throws
        // ArrayIndexOutOfBoundsException.
        params.a("caId", split[1].split("=")[1]);
        params.a("code", split[2].split("=")[1]);
        params.a("qdsj", DateFormatter.now() + "");
        LogUtils.logError("params", params.toString());
        com.ab.http.e httpClient2 = com.ab.http.e.a(activity);
        httpClient2.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                // Clears the stored scan once the server has answered, whatever the outcome.
                scanResult = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    Intent intent = new Intent(activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", data);
                    intent.putExtra("reMsg", msg);
                    startActivityForResult(intent, signResultRequestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", 0);
                    intent.putExtra("reMsg", response);
                    startActivityForResult(intent, signResultRequestCode);
                }
            }

            // Replaces the handler's onFinish without calling super and only dismisses the loading
            // dialog shown above.
            @Override
            public void onFinish() {
                LoadingDialog.dismiss(activity);
            }

            // A transport failure shows the result screen with status 0 and the error text.
            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                LoadingDialog.dismiss(activity);
                Intent intent = new Intent(activity, SignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", errorMsg);
                startActivityForResult(intent, signResultRequestCode);
            }
        });
    }

    /**
     * Opens the ZXing scanner through forFragment(this), so the result comes back to this
     * fragment's onActivityResult under IntentIntegrator.REQUEST_CODE. It uses
     * AnyOrientationCaptureActivity with orientation locked, a beep and no saved barcode image.
     */
    private void startQrScan() {
        com.google.zxing.integration.android.IntentIntegrator scanIntegrator = com.google.zxing.integration.android.IntentIntegrator.forFragment(this);
        scanIntegrator.setPrompt("请把二维码/条形码放置在识别框中");
        scanIntegrator.setOrientationLocked(true);
        scanIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.initiateScan();
    }

    private void startBeaconRanging() {
        // A new region each time with a fixed UUID string. The null major and minor act as
        // wildcards, so any beacon under that UUID counts.
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The notifier is added after ranging starts, so callbacks reach didRangeBeaconsInRegion,
        // which waitingSign gates.
        beaconManager.addRangeNotifier(this);
    }

    /**
     * Class sign-in check. scanResult split on '-' must have at least three parts, sent as
     * oneCode, siginId and createTime, with the full payload as qdparam. For example, "A-B-C-0"
     * sends A, B and C. deviceCode is the beacon hex, "9999" for payloads ending in "0", or empty
     * without Bluetooth.
     */
    private void checkStudentSign(String deviceCode) {
        String[] split = scanResult.split("-");
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("checkStudentAddr");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        // The device code travels as "major".
        params.a("major", deviceCode);
        params.a("oneCode", split[0]);
        params.a("siginId", split[1]);
        params.a("createTime", split[2]);
        params.a("qdparam", scanResult);
        com.ab.http.e httpClient2 = com.ab.http.e.a(activity);
        httpClient2.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int data = Function.getInstance().getInteger(jsonObject, "data");
                    Intent intent = new Intent(activity, ScanSignResultActivity.class);
                    intent.putExtra("isSignScan", data);
                    // A status below 1 adds a message: -2 means the sign-in has ended, -3 means
                    // already signed, and any other value is a location error. Positive statuses
                    // show no message.
                    if (data < 1) {
                        String errorMsg;
                        if (data == -2) {
                            errorMsg = "签到已结束!";
                        } else if (data == -3) {
                            errorMsg = "您已签到过了,请勿重复签到!";
                        } else {
                            errorMsg = "位置信息异常,请重新签到!";
                        }
                        intent.putExtra("reMsg", errorMsg);
                    }
                    startActivityForResult(intent, signResultRequestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Messages the handler would toast are shown on the result screen with status 0
            // instead.
            @Override
            public void showToast(String msg) {
                Intent intent = new Intent(activity, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", msg);
                startActivityForResult(intent, signResultRequestCode);
            }

            // Dismisses the loading dialog that the beacon path or the debug path may have shown.
            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.dismiss(activity);
            }
        });
    }

    /**
     * Replaces unread counts for functions 41, 42 and 51 with the number of locally stored
     * JpushBean rows for each id, queried through DbHelper.queryCount. Other functions keep their
     * current counts.
     */
    private void refreshFunctionUnread() {
        if (hotFunctions != null && hotFunctions.size() > 0) {
            for (int i = 0; i < hotFunctions.size(); i++) {
                //获取未读消息，用功能id作为键
                String fId = hotFunctions.get(i).getAi_id() + "";
                // Only these three ids have locally stored push records to count.
                if ("41".equals(fId) || "42".equals(fId) || "51".equals(fId)) {
                    QueryBuilder builder = new QueryBuilder(JpushBean.class).whereEquals("fId", fId);
                    long nums = DbHelper.queryCount(builder);
                    hotFunctions.get(i).setUnReadNum(nums);
                }
            }
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up a scanned student number with checkIsHelper. When "sfxjf" is 1, the outstanding
     * balance (yj minus sj minus dk) and "sfszyz" pick the next screen or prompt. Otherwise
     * "sfszyz" alone picks it. Codes the switches do not list do nothing.
     */
    private void handleScanResult(final String resultString) {
        ServerRequestParams params = new ServerRequestParams("checkIsHelper");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        // The scanned text is sent as "zkz".
        params.a("zkz", resultString);
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject json = new JSONObject(data);
                    int sfxjf = Function.getInstance().getInteger(json, "sfxjf");
                    // Fee-aware branch.
                    if (sfxjf == 1) {
                        final double yjFee = Function.getInstance().getDouble(json, "yj");
                        final double payFee = Function.getInstance().getDouble(json, "sj");
                        final double flFee = Function.getInstance().getDouble(json, "dk");
                        // Subtraction goes through SystemUtils.preciseSubtract. For example, yj
                        // 5000, sj 3000 and dk 1000 leave 1000, which counts as still owed.
                        double cha = SystemUtils.preciseSubtract(SystemUtils.preciseSubtract(yjFee, payFee), flFee);
                        final int notThrough = Function.getInstance().getInteger(json, "sfszyz");
                        switch (notThrough) {
                            case 0:
                                Intent intent = new Intent(activity, ScanningResultActivity.class);
                                intent.putExtra("result", resultString);
                                startActivity(intent);
                                break;
                            // Code 1: when money is owed, a dialog offers the tuition page;
                            // otherwise the digital student card opens.
                            case 1:
                                if (cha > 0) {
                                    new MessageDialog.Builder(activity)
                                            .l(R.string.trip)
                                            .k(R.string.un_pay_stu_money)
                                            .j(R.string.business_processing)
                                            .i(R.string.btn_finance_money)
                                            .a(false)
                                            .a(new com.hjq.dialog.e() {
                                                // This listener callback only shows a hint toast.
                                                @Override
                                                public void a(Dialog dialog) {
                                                    MessageUtils.getInstance().showToast(getString(R.string.go_btn_finance_money));
                                                }

                                                // This callback opens the tuition page with the
                                                // three fee amounts and the status code, under the
                                                // shared result code.
                                                @Override
                                                public void b(Dialog dialog) {
                                                    Intent payIntent = new Intent(activity, NewStudentPayTuitionActivity.class);
                                                    payIntent.putExtra("newStudentNum", resultString);
                                                    payIntent.putExtra("mType", notThrough);
                                                    payIntent.putExtra("yjxf", yjFee);
                                                    payIntent.putExtra("sjjf", payFee);
                                                    payIntent.putExtra("dk", flFee);
                                                    startActivityForResult(payIntent, signResultRequestCode);
                                                }
                                            }).i();
                                } else {
                                    Intent cardIntent = new Intent(activity, MyDigitalStudentCardActivity.class);
                                    cardIntent.putExtra("newStudentNum", resultString);
                                    cardIntent.putExtra("mType", notThrough);
                                    startActivityForResult(cardIntent, signResultRequestCode);
                                }
                                break;
                            // Codes 2 and 3 explain why the student cannot be processed here and
                            // offer to scan again.
                            case 2:
                                String dwbzmc = Function.getInstance().getString(json, "dwbzmc");
                                String msg = "该学生为【" + dwbzmc + "】学生,请至该学院进行报道!";
                                showScanAgainDialog(msg);
                                break;
                            case 3:
                                String noInfoMsg = "无该学生信息,请重新扫描条形码或手动输入" + resultString;
                                showScanAgainDialog(noInfoMsg);
                                break;
                            // Code 8: an outstanding balance opens the tuition page; a zero or
                            // negative balance only shows a toast.
                            case 8:
                                if (cha > 0) {
                                    //可跳转经费页面
                                    Intent payIntent2 = new Intent(activity, NewStudentPayTuitionActivity.class);
                                    payIntent2.putExtra("newStudentNum", resultString);
                                    payIntent2.putExtra("mType", notThrough);
                                    payIntent2.putExtra("yjxf", yjFee);
                                    payIntent2.putExtra("sjjf", payFee);
                                    payIntent2.putExtra("dk", flFee);
                                    startActivity(payIntent2);
                                } else {
                                    MessageUtils.getInstance().showToastMessage("已缴纳全部学费,请前往学院处报到!");
                                }
                                break;
                            // Code 9: "sflstd" equal to 1 opens the tuition page; any other value
                            // shows a notice with no action on either button.
                            case 9:
                                int isLst = Function.getInstance().getInteger(json, "sflstd");
                                if (isLst == 1) {
                                    Intent payIntent = new Intent(activity, NewStudentPayTuitionActivity.class);
                                    payIntent.putExtra("newStudentNum", resultString);
                                    payIntent.putExtra("mType", notThrough);
                                    payIntent.putExtra("yjxf", yjFee);
                                    payIntent.putExtra("sjjf", payFee);
                                    payIntent.putExtra("dk", flFee);
                                    startActivity(payIntent);
                                } else {
                                    new MessageDialog.Builder(activity)
                                            .l(R.string.trip)
                                            .k(R.string.green_channel_no)
                                            .j(R.string.ok)
                                            .a((CharSequence) null)
                                            .a(false)
                                            .a(new com.hjq.dialog.e() {
                                                @Override
                                                public void a(Dialog dialog) {
                                                }

                                                @Override
                                                public void b(Dialog dialog) {
                                                }
                                            }).i();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Branch without fee data.
                        int notThrough = Function.getInstance().getInteger(json, "sfszyz");
                        String token = prefs.getString("ROLE_ID", "");
                        // For release "10", ROLE_ID "10001" forces code 1 and "10002" forces code
                        // 4, whatever the server returned.
                        if (getString(R.string.releaseType).equals("10")) {
                            if (token.equals("10001")) {
                                notThrough = 1;
                            } else if (token.equals("10002")) {
                                notThrough = 4;
                            }
                        }
                        // Code 0 shows the raw result, 1 and 10 open the digital card, 2 and 3
                        // offer a rescan, and 4 to 6 open the green-channel screen with the code.
                        switch (notThrough) {
                            case 0:
                                Intent intent = new Intent(activity, ScanningResultActivity.class);
                                intent.putExtra("result", resultString);
                                startActivity(intent);
                                break;
                            case 1:
                                Intent cardIntent = new Intent(activity, MyDigitalStudentCardActivity.class);
                                cardIntent.putExtra("newStudentNum", resultString);
                                cardIntent.putExtra("mType", notThrough);
                                startActivityForResult(cardIntent, signResultRequestCode);
                                break;
                            case 2:
                                String dwbzmc = Function.getInstance().getString(json, "dwbzmc");
                                String msg = "该学生为【" + dwbzmc + "】学生,请至该学院进行报道!";
                                showScanAgainDialog(msg);
                                break;
                            case 3:
                                String noInfoMsg = "无该学生信息,请重新扫描条形码或手动输入" + resultString;
                                showScanAgainDialog(noInfoMsg);
                                break;
                            case 4:
                            case 5:
                            case 6:
                                Intent intent2 = new Intent(activity, NewStudentGreenChannelActivity.class);
                                intent2.putExtra("mType", notThrough);
                                intent2.putExtra("newStuNum", resultString);
                                startActivityForResult(intent2, signResultRequestCode);
                                break;
                            case 10:
                                Intent cardIntent2 = new Intent(activity, MyDigitalStudentCardActivity.class);
                                cardIntent2.putExtra("mType", notThrough);
                                cardIntent2.putExtra("newStudentNum", resultString);
                                startActivity(cardIntent2);
                                break;
                            default:
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * BeaconConsumer needs a Context. Binding goes through the host activity, so these three
     * methods work only after onAttach.
     */
    @Override
    public Context getApplicationContext() {
        return activity;
    }

    /**
     * Unbinds the beacon service connection through the host activity.
     */
    @Override
    public void unbindService(ServiceConnection connection) {
        activity.unbindService(connection);
    }

    /**
     * Binds the beacon service through the host activity, as initBeacon's bind call requires.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        return activity.bindService(intent, connection, mode);
    }

    /**
     * Lets other screens open the scanner by posting a ScanCodeBean. It is delivered on the main
     * thread and works only while this fragment is registered, from onCreateView to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCode(ScanCodeBean scanCodeBean) {
        if (scanCodeBean != null) {
            startQrScan();
        }
    }
}
