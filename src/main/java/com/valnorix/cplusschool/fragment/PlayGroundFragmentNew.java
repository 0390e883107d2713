/*
 * Builds the campus home screen: a banner carousel, a grid of hot functions, a row of
 * function-group tiles that open popups, and a paged list of dynamic alerts, all filled from
 * requests to AppConfig.secondaryApiUrl. Every function tap ends in openFunction, which picks the
 * screen to start from the function id, its enabled flag and its bean. A network icon drives a
 * captive-portal login and logout flow. Background threads and async tasks post integer codes to
 * uiHandler, which shows dialogs and swaps the icon on the main thread. AppConfig.debugMode,
 * signKeyA, userPassword and retryCount are static state that login, logout, polling and icon
 * refresh all read and write.
 */
package com.valnorix.cplusschool.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.analytics.DbHelper;
import app.resources.manager.NotificationHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.LuckLottery.ActivityEventListActivity;
import com.valnorix.cplusschool.Map.LocationSourceActivity;
import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.PhotoWall.PhotoMainActivity;
import com.valnorix.cplusschool.Reimburse.BaomainActivity;
import com.valnorix.cplusschool.SecondMarket.MainMarket;
import com.valnorix.cplusschool.SelfStudyRoom.StudyMainActivity;
import com.valnorix.cplusschool.SendMessage.MessageActivity;
import com.valnorix.cplusschool.SerchFly.SearchFlyActivity;
import com.valnorix.cplusschool.ShakeDetector.ShakeActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.Update.UpdateVersion;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SessionUtils;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Vote.VoteMainActivity;
import com.valnorix.cplusschool.Wage.SelectTypeActivity;
import com.valnorix.cplusschool.Wangyi.KaoLaActivity;
import com.valnorix.cplusschool.Wangyi.MukeActivity;
import com.valnorix.cplusschool.WeekMeeting.WeekMeetingListActivity;
import com.valnorix.cplusschool.activity.BanshiActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ContactsActivity;
import com.valnorix.cplusschool.activity.FloorListActivity;
import com.valnorix.cplusschool.activity.GradeListActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.NewMealsActivity;
import com.valnorix.cplusschool.activity.NewsListActivity;
import com.valnorix.cplusschool.activity.OneCardPassActivity;
import com.valnorix.cplusschool.activity.PhoneBooksActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.activity.SchoolBusActivity;
import com.valnorix.cplusschool.activity.TestListActivity;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.adapter.FunctionHotAdapter;
import com.valnorix.cplusschool.adapter.PlayGroundMessageListAdapter;
import com.valnorix.cplusschool.adapter.FunctionGridAdapter;
import com.valnorix.cplusschool.bean.BannerBean;
import com.valnorix.cplusschool.bean.BannerListBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.FunctionGroupListBean;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.bean.MessageBean;
import com.valnorix.cplusschool.bus.BusListActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.ConvenientRepairListActivity;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.excellentStudent.ExcellentStudentsListActivity;
import com.valnorix.cplusschool.gongwen.DocumentListActivity;
import com.valnorix.cplusschool.guizhangzhidu.RulesListActivity;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailListActivity;
import com.valnorix.cplusschool.jiankong.KongMainActivity;
import com.valnorix.cplusschool.jobinfo.JobMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.library.AthorMainlibrary;
import com.valnorix.cplusschool.library.AthorsMainlibrary;
import com.valnorix.cplusschool.library.NewMainlibrary;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone2Activity;
import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;
import com.valnorix.cplusschool.orderschoolbusactivity.OrderSchoolBusMainActivity;
import com.valnorix.cplusschool.personalAnalysis.PersonalAnalysisListActivity;
import com.valnorix.cplusschool.ranklist.SchoolRestaurantRankActivity;
import com.valnorix.cplusschool.ranklist.StudyStyleRankActivity;
import com.valnorix.cplusschool.ranklist.SuperScholarRankActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessagesListActivity;
import com.valnorix.cplusschool.sign.SignMainActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;
import com.valnorix.cplusschool.smallPay.SmallPayMainActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyQRCodeActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentCompanionSearchActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.MyScrollView;
import com.valnorix.cplusschool.widget.FunctionPopup;
import com.valnorix.cplusschool.xmail.XmailActivity;
import com.umeng.analytics.MobclickAgent;

import edu.cn.sdcetCSchool.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩转校园 fragment
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class PlayGroundFragmentNew extends Fragment {

    // Assigned in onCreateView. loadUserInfo, refreshNetIcon and loadDynamicAlerts use this field,
    // while the other request methods call com.ab.http.e.a again at their own call site.
    private com.ab.http.e httpClient;
    // Comes from the one-argument constructor; onCreateView passes the group scroller and the
    // banner to it without a null check.
    private SlidingMenu slidingMenu;
    private RelativeLayout loadMoreMain;
    // Footer row inflated once in onCreateView. loadDynamicAlerts adds it to the alert list only
    // when page 1 arrives, and removes it when a page comes back short or a request ends in an
    // error path.
    private View loadMoreView;
    private ConvenientBanner convenientBanner;
    private List<BannerBean> bannerList;
    private MyScrollView mainScrollView;
    // Set by the scroll listener on any scroll change. The delayed runnable checks it, so the
    // automatic scroll past the banner happens only if nothing has scrolled in the first three
    // seconds.
    private boolean userScrolled;
    private List<FunctionBean> functionCodes = new ArrayList<FunctionBean>();
    private LinearLayout bottomLayout;
    private ListViewInScrollView messageListView;
    private List<MessageBean> messageList;
    private PlayGroundMessageListAdapter messageAdapter;
    private int pageSize = 10;
    // Paging state for loadDynamicAlerts. pageIndex starts at 1, is reset to 1 in onResume, and
    // grows by one only when a full page of pageSize items arrives. Example: a 10-item reply moves
    // it from 1 to 2, while a 7-item reply leaves it where it was.
    private int pageIndex = 1;

    private RecyclerView functionRecycler;
    // Starts as the empty list given to hotAdapter. loadUserInfo replaces the reference with the
    // server list and hands that same list to the adapter. Click handling and both unread-count
    // refreshers index into this field, so its order must match what the adapter shows.
    private List<FunctionBean> hotFunctions;
    private FunctionHotAdapter hotAdapter;
    // Groups taken from the file list in newAppInfo. buildFunctionGroups turns each into a tile in
    // bottomLayout, and each tile's popup keeps the group object captured when the tile was built.
    private List<FunctionGroupBean> functionGroups;
    private HorizontalScrollView horizontalBottomScroll;
    private RelativeLayout playgroundParent;
    // Recreated on every tile tap; the field holds only the most recent popup.
    private FunctionPopup groupPopup;
    private TextView hotTitleView;

    // Created and registered with LocalBroadcastManager inside the user-info request handler;
    // onDestroy unregisters it only if that happened.
    private RefreshReceiver refreshReceiver;
    // Written by the background step of the portal login, keep-alive, logout and post-login tasks,
    // and read by their completion steps. startEportalLogin also reuses it for each of its steps;
    // it is never cleared between flows.
    JSONObject resultJson;
    // Holds the logout page reply in breakEportalNet: first from the logout URL, then from the
    // follow-up URL built from that page's script.
    private JSONObject breakJson = null;
    SharePreferenceUtils sharedPrefs;
    // Network icon, shown only for ROLE_TYPE 2 with isOneNet equal to "1". Its image switches to
    // new_break_net once a connection is confirmed and back to new_one_key_net after a logout.
    ImageView netStatusImage;

    // Guide views walked by GuideStepThreeCallback and GuideStepTwoCallback in the order three,
    // two, then the first; each must be assigned before its callback fires.
    GuideView guideViewTwo, guideViewThree, guideView;
    private Activity activity;
    private TextView userNameView;

    // Keeps the meals function name while MealsCheckPhoneActivity runs, because only a phone
    // number comes back from that screen; onActivityResult reads it back. Being static, it
    // outlives this fragment instance.
    public static String pendingFunctionName = "";
    // Request code for MealsCheckPhoneActivity; onActivityResult acts only on results that carry
    // it.
    public static int mealsRequestCode = 0x123;

    // The menu must be supplied here, because onCreateView uses it directly.
    @SuppressLint("ValidFragment")
    public PlayGroundFragmentNew(SlidingMenu slidingMenu) {
        super();
        this.slidingMenu = slidingMenu;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    // Second half of the meals phone check. On RESULT_OK for mealsRequestCode, it opens
    // NewMealsActivity with the returned phoneNum extra and the name saved in pendingFunctionName.
    // Any other request code, or a cancelled result, is ignored.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == mealsRequestCode) {
            String phoneNum = data.getStringExtra("phoneNum");
            Intent intent = new Intent(getActivity(), NewMealsActivity.class);
            intent.putExtra("functionName", pendingFunctionName);
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
        }
    }

    // Keeps the host activity in a field so that callbacks finishing after async work can still
    // build intents and dialogs; it is stored before the superclass call.
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The client and the preferences wrapper are created before anything else, because
        // loadBanners and loadUserInfo run at the end of this method and need both.
        httpClient = com.ab.http.e.a(getActivity());
        sharedPrefs = new SharePreferenceUtils(getActivity());
        View view = inflater.inflate(R.layout.new_playground_fragment, container, false);
        mainScrollView = (MyScrollView) view.findViewById(R.id.slv_center);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        horizontalBottomScroll = (HorizontalScrollView) view.findViewById(R.id.hslv_bottom);
        RelativeLayout oneNet = (RelativeLayout) view.findViewById(R.id.rl_one_net);
        playgroundParent = (RelativeLayout) view.findViewById(R.id.rl_playground_parent);
        hotTitleView = (TextView) view.findViewById(R.id.tv_pgf_hot);

        functionRecycler = (RecyclerView) view.findViewById(R.id.gv_pgf_function);
        // The hot-function grid shows four items per row.
        functionRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        functionRecycler.setItemAnimator(new DefaultItemAnimator());
        messageListView = (ListViewInScrollView) view.findViewById(R.id.lv_pgf_messages);
        // The footer is inflated without a parent and attached to the list later by
        // loadDynamicAlerts. Its spinner is hidden and its label set to a tap-to-load text, since
        // loading starts only on a tap.
        loadMoreView = inflater.inflate(R.layout.load_more, null);
        loadMoreMain = (RelativeLayout) loadMoreView.findViewById(R.id.loadmoremain);
        ((ImageView) loadMoreView.findViewById(R.id.loading_icon)).setVisibility(View.GONE);
        ((TextView) loadMoreView.findViewById(R.id.loadstate_tv)).setText("点击加载更多");
        loadMoreMain.setVisibility(View.VISIBLE);
        netStatusImage = (ImageView) view.findViewById(R.id.iv_pgf_net);
        // The icon is visible only when ROLE_TYPE is 2 (the default is 3 when the preference is
        // unset) and isOneNet is exactly "1". In every other case it is gone, so its click
        // listener cannot be reached.
        String oneNetAuth = sharedPrefs.getString("isOneNet", "");
        if (sharedPrefs.getInt("ROLE_TYPE", 3) == 2
                && !TextUtils.isEmpty(oneNetAuth) && "1".equals(oneNetAuth)) {
            netStatusImage.setVisibility(View.VISIBLE);
        } else {
            netStatusImage.setVisibility(View.GONE);
        }
        hotFunctions = new ArrayList<>();
        // The adapter wraps an empty list, so the grid exists before the menu reply arrives.
        hotAdapter = new FunctionHotAdapter(getActivity(), hotFunctions);
        functionRecycler.setAdapter(hotAdapter);

        messageList = new ArrayList<MessageBean>();
        // The alert adapter also starts empty; loadDynamicAlerts fills messageList and hands it
        // back with setMessages.
        messageAdapter = new PlayGroundMessageListAdapter(getActivity(), messageList);
        messageListView.setAdapter(messageAdapter);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // The banner height is 30% of the screen width. Example: a 1080 px wide screen gives a 324
        // px tall banner.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenWidth(activity) * 0.3));
        convenientBanner.setLayoutParams(linearParams);
        // The group scroller and the banner are both passed to the sliding menu here, once per
        // view creation.
        slidingMenu.a(horizontalBottomScroll);
        slidingMenu.a(convenientBanner);

        sharedPrefs.getBoolean("isNewStudent", false);
        //1) 监听网络状态变化
        final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(1024);
        // A one-thread executor runs pollRunnable for the life of the process. The code-10010
        // message sent right after gives one immediate icon check when the view is built, whatever
        // debugMode is.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue);
        executor.execute(pollRunnable);
        Message msg = new Message();
        msg.what = 10010;
        uiHandler.sendMessage(msg);


        // Listeners are bound before any data arrives. The hot-item listener reads hotFunctions at
        // click time, so it sees the list that loadUserInfo installs later.
        bindListeners();
        loadBanners();
        loadUserInfo(sharedPrefs.getString("username", ""));
        messageListView.setFocusable(false);

        // Three seconds after creation, the page scrolls so that the banner's bottom edge reaches
        // the top of the view, unless a scroll has already been recorded.
        mainScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!userScrolled) {
                    int bottom = convenientBanner.getBottom();
                    mainScrollView.smoothScrollTo(0, bottom);
                }
            }
        }, 3000);

        // Any scroll, including the automatic one, sets the flag. Nothing resets it, so the
        // automatic scroll can happen at most once per created view.
        mainScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                userScrolled = true;
            }
        });

        return view;
    }

    // Leaves slidingMenu null. onCreateView needs it, so only the one-argument constructor gives a
    // usable fragment.
    public PlayGroundFragmentNew() {

    }


    // Shows the cached user name at once, then requests queryUserInfo. The reply carries the menu
    // layout in newAppInfo and, under data, the user flags. handleData fills the hot grid, builds
    // the group tiles, starts the update check, and saves samUserInfo, canModifyPassword and
    // canPayNetFee when code is "0" or "0x000000". A JSON error, a handler toast, and the
    // three-argument override all end in SessionUtils.handleLoginFailure.
    private void loadUserInfo(String userName) {
        //先显示缓存的用户名
        String sallUser = sharedPrefs.getString("samUserInfo", "").toString();
        try {
            if (sallUser != null) {
                if (!"".equals(sallUser)) {
                    JSONObject jason = new JSONObject(sallUser);
                    sharedPrefs.put("userTrueName", "" + jason.getString("userName"));
                    userNameView.setText(jason.getString("userName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The analytics event "login" is sent on every call, before the request.
        MobclickAgent.onEvent(getActivity(), "login");

        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("queryUserInfo");
        params.a("token", CryptoUtils.encryptString(sharedPrefs.getString("token", "")));
        params.a("username", CryptoUtils.encryptString(userName));
        params.a("token", CryptoUtils.encryptString(sharedPrefs.getString("token", "")));
        httpClient.a(url, params, new BaseJsonHandler(getActivity(), "菜单加载中", params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jason;
                    jason = new JSONObject(response);
                    String newAppInfo = Function.getInstance().getString(jason, "newAppInfo");
                    // newAppInfo is stored even when empty, so the saved menu always reflects the
                    // latest reply.
                    sharedPrefs.put("newAppInfo", newAppInfo);

                    if (!TextUtils.isEmpty(newAppInfo)) {
                        FunctionGroupListBean fgLists = JsonParser.fromJson(newAppInfo, FunctionGroupListBean.class);
                        if (fgLists != null) {
                            // Only the first hot group is used. Its ag_name becomes the section
                            // title, with a default heading when blank, and its functions become
                            // the hot list.
                            if (fgLists.getHot() != null && fgLists.getHot().size() > 0) {
                                FunctionGroupBean fgLBean = fgLists.getHot().get(0);
                                if (!TextUtils.isEmpty(fgLBean.getAg_name())) {
                                    hotTitleView.setText(fgLBean.getAg_name());
                                } else {
                                    hotTitleView.setText("热门推荐");
                                }
                                // The field now references the server list, the same object passed
                                // to setFdata. Positions from the grid therefore index it
                                // directly. The badge request runs with isInit true only when this
                                // list is non-empty.
                                hotFunctions = fgLBean.getSds_coded();
                                if (hotFunctions != null && hotFunctions.size() > 0) {
                                    hotAdapter.setFdata(hotFunctions);
                                    hotAdapter.notifyDataSetChanged();
                                    refreshUnreadBadge(true);
                                }
                            }
                            functionGroups = fgLists.getFile();
                            if (functionGroups != null && !"[]".equals(functionGroups) && functionGroups.size() > 0) {
                                // A single group whose ag_id is 0 hides the tile row, as does a
                                // null or empty list; otherwise every group becomes a tile.
                                if (functionGroups.size() == 1 && functionGroups.get(0).getAg_id() == 0) {
                                    horizontalBottomScroll.setVisibility(View.GONE);
                                } else {
                                    buildFunctionGroups();
                                }
                            } else {
                                horizontalBottomScroll.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The update check starts before code is read. A reply without code still
                    // triggers the check, then throws and ends in handleLoginFailure.
                    checkAppUpdate();
                    String code = jason.getString("code");
                    if (code.equals("0") || code.equals("0x000000")) {
                        // data is a JSON string nested inside the reply, so it is parsed a second
                        // time before the three user fields are read.
                        jason = new JSONObject(jason.getString("data"));
                        sharedPrefs.put("samUserInfo", "" + jason.getString("samUserInfo"));
                        sharedPrefs.put("canModifyPassword", jason.getBoolean("canModifyPassword"));
                        sharedPrefs.put("canPayNetFee", jason.getBoolean("canPayNetFee"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SessionUtils.handleLoginFailure(getActivity(), sharedPrefs, "");
                }
            }

            // After the default toast, any server message from this request is followed by
            // handleLoginFailure.
            @Override
            public void showToast(String s) {
                super.showToast(s);
                SessionUtils.handleLoginFailure(getActivity(), sharedPrefs, "");
            }

            // This override also ends in handleLoginFailure, after the superclass handling.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                SessionUtils.handleLoginFailure(getActivity(), sharedPrefs, "");
            }

            // The refresh receiver is built and registered in this override, filtered on
            // AppConfig.refreshFunctionAction; onDestroy removes it.
            @Override
            public void a() {
                super.a();
                //注册刷新未读消息数量
                refreshReceiver = new RefreshReceiver();
                IntentFilter filter = new IntentFilter(AppConfig.refreshFunctionAction);
                LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);
            }
        });
    }

    // Counts attempts in the static AppConfig.retryCount. Calls one to three offer a retry that
    // reruns loginOneKeyNet, and declining sets debugMode false. The fourth call resets the count
    // to 0 and offers the repair help screen instead. Example: three failures give three retry
    // dialogs, the fourth gives the repair dialog, and the next failure starts again at 1. A
    // successful login also resets the count.
    private void showRetryDialog() {
        AppConfig.retryCount++;
        if (AppConfig.retryCount <= 3) {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showInfoDialog("重试", "系统提示", "网络连接异常", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean flag) {
                    if (flag) {
                        LogUtils.logDebug("验证登录.......", "");
                        loginOneKeyNet();
                    } else {
                        AppConfig.debugMode = false;
                    }
                    dialog.dismissDialog();
                }
            });

        } else {
            AppConfig.retryCount = 0;
            CommDialog dialog = new CommDialog(getActivity());
            dialog.showInfoDialog("报修", "网络连接异常", "点击报修查看常用解决方案或报修", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean flag) {
                    if (flag) {
                        Intent intent = new Intent(getActivity(), RepairQuestionListActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }


    // Login used when eportalVer is "1". A background request fetches a fixed probe page. If the
    // HTML has the expected title, the network already works. Otherwise the page is treated as the
    // portal's redirect script: the query string and portal host are cut out of it and sent on
    // through loginAsync and postLogin.
    private void loginOneKeyNet() {//上网认证
        LoadingDialog.show(getActivity(), 0,
                getActivity().getResources().getString(R.string.loading));
        MobclickAgent.onEvent(getActivity(), "oneKeyNet");

        //利用WebView获取User Agent
        final WebView webview = new WebView(activity);
        webview.layout(0, 0, 0, 0);
        final WebSettings webSettings = webview.getSettings();
        // Password saving is switched off on this throwaway WebView's settings.
        webSettings.setSavePassword(false);
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // First step: fetch the probe page. A null result means no reply and leads to
                // showRetryDialog.
                resultJson = HttpUtils.requestJson("http://www.baidu.com");//第一步认证
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                try {
                    LogUtils.logError(".", "第一步.........." + resultJson);
                    if (resultJson != null) {
                        String xmlData = resultJson.getString("result");
                        // A title match means the probe reached the real site. debugMode is set
                        // and a connected dialog is shown; confirming it posts code 1, which shows
                        // a second dialog and swaps the icon when that one is dismissed.
                        if (xmlData.contains("<title>百度一下，你就知道</title>")) {
                            AppConfig.debugMode = true;
                            LoadingDialog.dismiss(getActivity());
                            final CommDialog dialog = new CommDialog(getActivity());
                            dialog.showSignDialogSimple("系统提示", "确定", "网络已连接",
                                    new CommDialog.ConfirmListener() {
                                        @Override
                                        public void onResult(boolean flag) {
                                            dialog.dismissDialog();
                                            if (flag) {
                                                AppConfig.debugMode = true;
                                                Message msg = new Message();
                                                msg.what = 1;
                                                uiHandler.sendMessage(msg);
                                            }
                                        }
                                    });
                        } else {
                            int topLocation = xmlData.indexOf("<script>");
                            int footLocation = xmlData.indexOf("</script>");
                            String script = xmlData.substring(topLocation, footLocation);
                            LogUtils.logError("", "第二步认证..................");
                            int jsonTopLocation = script.indexOf("wlanuserip");
                            int jsonFootLocation = script.length() - 1;
                            String queryString = script.substring(jsonTopLocation, jsonFootLocation);//第二步结束

                            int urlStart = script.indexOf("http://");
                            int eportalEndPosition = script.indexOf("/eportal/");
                            String eportalHost = script.substring(urlStart, eportalEndPosition);

                            String ipaddress = ActivityUtils.getIpAddress(activity);
                            LogUtils.logError("queryString=====", queryString);
                            String userAgent = webSettings.getUserAgentString();
                            LogUtils.logDebug("User Agent:", userAgent);
                            // signKeyA becomes the portal API base ending in a slash. postLogin,
                            // logoutNet and keepAlive append login, logout or keepalive directly
                            // to it.
                            AppConfig.signKeyA = eportalHost + "/eportal/inferface/authAPI/";
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userip", "" + ipaddress);
                            params.put("queryString", queryString);
                            params.put("userAgent", userAgent);
                            loginAsync(params);
                        }
                    } else {
                        // A null probe result goes straight to the retry counter.
                        showRetryDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a result field is handled like a missing reply.
                    showRetryDialog();
                }
            }
        });
        asyncTask.execute(backgroundTask);
    }

    // Runs forever on the executor's single thread. While debugMode is true, it sleeps ten seconds
    // and then posts code 10010, so the icon is rechecked about every ten seconds. Only
    // InterruptedException is caught, and the loop carries on after it.
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    if (AppConfig.debugMode) {
                        Thread.sleep(10000);
                        Message msg = new Message();
                        msg.what = 10010;
                        uiHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Created with the no-argument Handler constructor, so it is bound to the looper of the thread
    // that builds the fragment, and every case runs there. Worker threads reach the UI only by
    // posting codes here: 1 and 3 confirm a connection, 2 starts the retry counter, 4 and 6 show
    // msg.obj as text, 5 reports a logout, and 10010 rechecks the icon.
    android.os.Handler uiHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The icon switches to new_break_net only when the user dismisses this dialog,
                // whichever button is pressed.
                case 1:
                    final CommDialog dialog = new CommDialog(getActivity());
                    dialog.showSignDialogSimple("系统提示", "确定", "网络已连接",
                            new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    netStatusImage.setImageResource(R.mipmap.new_break_net);
                                    dialog.dismissDialog();
                                }
                            });
                    break;
                case 2:

                    // Posted by startEportalLogin for every missing reply and every exception.
                    showRetryDialog();
                    break;
                case 3:
                    // Unlike case 1, the icon changes at once, before the dialog is answered.
                    netStatusImage.setImageResource(R.mipmap.new_break_net);
                    final CommDialog connectedDialog = new CommDialog(getActivity());
                    connectedDialog.showSignDialogSimple("系统提示", "确定", "网络连接成功",
                            new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        connectedDialog.dismissDialog();
                                    }
                                }
                            });
                    break;
                case 4:
                    // msg.obj must be a String here; the cast fails for any other object.
                    String message = (String) msg.obj;
                    final CommDialog messageDialog = new CommDialog(getActivity());
                    messageDialog.showSignDialogSimple("系统提示", "确定", message,
                            new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    if (flag) {
                                        messageDialog.dismissDialog();
                                    }
                                }
                            });
                    break;
                case 5:
                    // Posted after a successful logout. The icon returns to new_one_key_net when
                    // the dialog is dismissed.
                    final CommDialog disconnectedDialog = new CommDialog(getActivity());
                    disconnectedDialog.showSignDialogSimple("系统提示", "确定", "网络已断开",
                            new CommDialog.ConfirmListener() {
                                @Override
                                public void onResult(boolean flag) {
                                    netStatusImage.setImageResource(R.mipmap.new_one_key_net);
                                    disconnectedDialog.dismissDialog();
                                }
                            });
                    break;
                case 6:
                    // Closes the loading dialog that breakEportalNet shows under the breakTag tag,
                    // then shows msg.obj. That text is either a fixed failure message or the error
                    // text cut from the portal page.
                    LoadingDialog.dismissWithTag(getActivity(), "breakTag");
                    String breakMessage = (String) msg.obj;
                    final CommDialog breakDialog = new CommDialog(getActivity());
                    breakDialog.showSignDialogSimple("系统提示", "确定", breakMessage, new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean flag) {
                            breakDialog.dismissDialog();
                        }
                    });
                    break;
                case 10010:
                    // Checks only when the device reports a connection; with none, both the icon
                    // and debugMode are left as they were.
                    if (ActivityUtils.isNetworkConnected(getActivity())) {
                        refreshNetIcon();
                    }
                    break;
            }
        }
    };


    //断开校园网
    private void breakEportalNet() {
        // Logout used when eportalVer is not "1". Empty signKeyA and userPassword are restored
        // from the saved baseUrl and userIndex, so logout works after a restart. Both must be
        // non-empty and the current Wi-Fi must be listed; otherwise a dialog says the connection
        // was not opened through this app. The worker requests the logout URL, cuts a query out of
        // the reply's script and requests the combined URL. Any non-null second reply counts as
        // success (code 5); a null reply or an exception posts code 6.
        MobclickAgent.onEvent(getActivity(), "breakNet");
        if (TextUtils.isEmpty(AppConfig.signKeyA)) {
            AppConfig.signKeyA = sharedPrefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.userPassword)) {
            AppConfig.userPassword = sharedPrefs.getString("userIndex", "");
        }
        if (!TextUtils.isEmpty(AppConfig.signKeyA) && !TextUtils.isEmpty(AppConfig.userPassword)) {
            if (isOnWifi()) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        LoadingDialog.showWithTag(getActivity(), 0,
                                getActivity().getResources().getString(R.string.loading), "breakTag");
                        String baseUrl = AppConfig.signKeyA + "?method=logout&userIndex=" + AppConfig.userPassword;
                        LogUtils.logDebug("baseUrl", baseUrl);
                        breakJson = HttpUtils.getJson(baseUrl, null);
                        String xmlData = null;
                        try {
                            LogUtils.logDebug("breakJson", "" + breakJson);
                            if (breakJson != null) {
                                if (breakJson.getString("result") != null) {
                                    xmlData = breakJson.getString("result").toString();
                                }
                                if (xmlData != null && !"".equals(xmlData)) {
                                    int topLocation = xmlData.indexOf("<script type=");
                                    int footLocation = xmlData.indexOf("</script>");
                                    xmlData = xmlData.substring(topLocation, footLocation);
                                    topLocation = xmlData.indexOf("?");
                                    footLocation = xmlData.indexOf("\");");
                                    xmlData = xmlData.substring(topLocation, footLocation);
                                    baseUrl = baseUrl + xmlData;
                                    breakJson = HttpUtils.requestJson(baseUrl);
                                    if (breakJson != null) {
                                        LogUtils.logDebug("breakJson", "" + breakJson);
                                        LogUtils.logDebug("", "成功下线");
                                        // debugMode is cleared before code 5 is posted, so the
                                        // next poll or icon tap treats the network as logged out.
                                        AppConfig.debugMode = false;
                                        Message msg = new Message();
                                        msg.what = 5;
                                        uiHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 6;
                                        msg.obj = "断开网络失败，请重试";
                                        uiHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = "断开网络失败，请重试";
                                uiHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.logDebug("breakJson" + breakJson, "");
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = "断开网络失败，请重试";
                            uiHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                // The listed-Wi-Fi check failed, so the same explanatory dialog is shown as when
                // the stored values are missing.
                final CommDialog dialog = new CommDialog(getActivity());
                dialog.showSignDialogSimple("系统提示", "确定", "不是从本系统上网，请从上网验证的页面关闭网络", new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean flag) {
                        dialog.dismissDialog();
                    }
                });
            }
        } else {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showSignDialogSimple("系统提示", "确定", "不是从本系统上网，请从上网验证的页面关闭网络", new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean flag) {
                    dialog.dismissDialog();
                }
            });
        }
    }

    // Posts userip and userIndex to signKeyA + "keepalive" once in the background, and only logs
    // the reply. postLogin calls it a single time when the server's keepaliveInterval is non-zero.
    private void keepAlive() {
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                Map<String, String> params = new HashMap<>();
                params.put("userip", ActivityUtils.getIpAddress(activity));
                params.put("userIndex", AppConfig.userPassword);
                String keepAliveUrl = AppConfig.signKeyA + "keepalive";
                resultJson = HttpUtils.postJson(keepAliveUrl, params);
                LogUtils.logError("keepalive", String.valueOf(resultJson));
            }
        });
        asyncTask.execute(backgroundTask);
    }

    /**
     * 刷新快捷app的未读消息数量
     */
    private void refreshUnreadCounts() {
        // Local counts. For hot functions whose ai_id is 41, 42 or 51, the unread number becomes
        // the count of stored JpushBean rows with that fId; other entries keep their current
        // number. RefreshReceiver calls this before refreshUnreadBadge, which sets every entry
        // again from the server reply when it arrives.
        if (hotFunctions != null && hotFunctions.size() > 0) {
            //从本地数据库获取未读消息数量
            for (int i = 0; i < hotFunctions.size(); i++) {
                String ai_id = "" + hotFunctions.get(i).getAi_id();
                if ("41".equals(ai_id) || "42".equals(ai_id) || "51".equals(ai_id)) {
                    long count = DbHelper.queryCount(new QueryBuilder<JpushBean>(JpushBean.class)
                            .whereEquals("fId", ai_id));
                    hotFunctions.get(i).setUnReadNum(count);
                }
            }
            hotAdapter.notifyDataSetChanged();
        }
    }


    // Adds one square tile per group to bottomLayout. Each tile holds a three-column preview grid
    // with the group name under it. Tapping a tile opens FunctionPopup for that group, and its
    // item clicks go to openFunction. Tile width leaves five 15 dp gaps across the screen.
    // Example: a 1080 px screen at density 3 makes 15 dp equal 45 px, so wid = (1080 - 225) / 4 =
    // 213 px, and four tiles fill one screen width.
    private void buildFunctionGroups() {
        // 获取屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int dp = dpToPx(activity, 15);
        int wid = (screenWidth - dp * 5) / 4;

        for (int i = 0; i < functionGroups.size(); i++) {
            final FunctionGroupBean group = functionGroups.get(i);
            // Every group's functions are appended to functionCodes as the tiles are built.
            functionCodes.addAll(group.getSds_coded());

            LinearLayout llButton = new LinearLayout(activity);
            llButton.setOrientation(LinearLayout.VERTICAL);
            GridView gvFunction = new GridView(activity);
            gvFunction.setBackgroundResource(R.drawable.bg_pgf_yuanjiao);
            gvFunction.setVerticalScrollBarEnabled(false);
            gvFunction.setGravity(Gravity.CENTER);

            gvFunction.setNumColumns(3);
            gvFunction.setSelector(new ColorDrawable(Color.TRANSPARENT));
            if (group.getSds_coded() == null || group.getSds_coded().size() == 0) {
                return;
            }
            gvFunction.setAdapter(new FunctionGridAdapter(activity,
                    group.getSds_coded(), (wid - dpToPx(activity, 6) * 4) / 3));
            // The preview grid is made non-clickable, unpressed and disabled, so taps are handled
            // by the tile's own listener.
            gvFunction.setClickable(false);
            gvFunction.setPressed(false);
            gvFunction.setEnabled(false);
            gvFunction.setVerticalSpacing(dpToPx(activity, 5));

            // Tiles are wid by wid squares with 5 dp margins on three sides and 2 dp at the
            // bottom, above the name label.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(wid, wid);
            llParams.setMargins(dpToPx(activity, 5), dpToPx(activity, 5),
                    dpToPx(activity, 5), dpToPx(activity, 2));
            gvFunction.setLayoutParams(llParams);

            gvFunction.setPadding(dpToPx(activity, 6), dpToPx(activity, 6), 0, dpToPx(activity, 5));
            llButton.addView(gvFunction);

            TextView tvButtonName = new TextView(activity);
            tvButtonName.setText(group.getAg_name());
            tvButtonName.setTextSize(13);
            tvButtonName.setTextColor(activity.getResources().getColor(R.color.gray333));
            tvButtonName.setGravity(Gravity.CENTER);
            llButton.addView(tvButtonName);

            // group is a final copy made for each loop pass. Each tile's popup and its item clicks
            // therefore use that tile's own list, and the popup position indexes
            // group.getSds_coded().
            llButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != groupPopup) {
                        groupPopup = null;
                    }
                    groupPopup = new FunctionPopup(activity, playgroundParent);
                    groupPopup.setFunctionGroup(group);
                    groupPopup.showAtLocation(playgroundParent, Gravity.BOTTOM, 0, 0);
                    groupPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<FunctionBean> functionBeans = group.getSds_coded();
                            String ai_id = functionBeans.get(position).getAi_id() + "";
                            boolean rsa_enable = functionBeans.get(position).getRsa_enable();
                            FunctionBean f = functionBeans.get(position);
                            openFunction(ai_id, rsa_enable, f);
                        }
                    });
                }
            });
            llButton.setGravity(Gravity.CENTER);
            bottomLayout.addView(llButton);
        }

        // With four or fewer groups, bottomLayout gets wrap-content FrameLayout params centred in
        // its parent, so the tiles sit in the middle. With more groups it keeps its original
        // params.
        if (null != functionGroups && functionGroups.size() <= 4) {
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.CENTER;
            bottomLayout.setLayoutParams(buttonParams);
        }
    }


    // Wires the hot grid, the network icon and the load-more footer. All three act on fields that
    // are filled later, so this runs once in onCreateView after the adapters exist.
    private void bindListeners() {
        hotAdapter.setOnItemClickListener(new FunctionHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The child position of the tapped view indexes hotFunctions, which is the same
                // list the adapter displays.
                int position = functionRecycler.getChildPosition(v);
                String ai_id = hotFunctions.get(position).getAi_id() + "";
                boolean rsa_enable = hotFunctions.get(position).isRas_enable();
                FunctionBean f = hotFunctions.get(position);
                openFunction(ai_id, rsa_enable, f);
            }
        });


        netStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // eportalVer "1" uses loginOneKeyNet and logoutNet. Any other value, including
                // unset, uses startEportalLogin and breakEportalNet. In both cases debugMode true
                // means the tap logs out and false means it logs in.
                String style = sharedPrefs.getString("eportalVer", "");
                if ("1".equals(style)) {
                    if (AppConfig.debugMode) {
                        logoutNet();
                    } else {
                        loginOneKeyNet();
                    }
                } else {
                    if (AppConfig.debugMode) {
                        breakEportalNet();
                    } else {
                        startEportalLogin();
                    }
                }

            }
        });

        // Each footer tap requests the page currently in pageIndex.
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDynamicAlerts();
            }
        });
    }


    // 刷新 一键入网图标信息
    private void refreshNetIcon() {
        // Fetches the probe page with the shared client. If the body contains the expected text
        // and the current Wi-Fi is listed, debugMode becomes true and the icon shows
        // new_break_net. If the text is missing, or found on another network, debugMode is false
        // and the icon shows new_one_key_net. An empty body changes nothing. The other overrides
        // here are empty.
        httpClient.a("http://www.baidu.com/", new com.ab.http.g() {
            @Override
            public void a(int statusCode, String content) {
                if (!TextUtils.isEmpty(content)) {
                    if (content.indexOf("百度一下") > 0) {
                        if (isOnWifi()) {
                            AppConfig.debugMode = true;
                            netStatusImage.setImageResource(R.mipmap.new_break_net);
                        } else {
                            AppConfig.debugMode = false;
                            netStatusImage.setImageResource(R.mipmap.new_one_key_net);
                        }
                    } else {
                        AppConfig.debugMode = false;
                        netStatusImage.setImageResource(R.mipmap.new_one_key_net);
                    }
                }

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void a() {

            }

            @Override
            public void c() {

            }
        });
    }


    // Requests getAppUpdateInfo and stores the results in AppConfig: sessionId takes isBind,
    // extraB the url, and extraC the dialog text. A blank note gets one of two default texts,
    // chosen by whether isBind is "true". UpdateVersion's dialog appears only when
    // compareVersions(server, installed) is positive and the url contains http: or https:; a newer
    // version with any other url shows a toast instead. A missing field stops the check silently.
    private void checkAppUpdate() {
        ServerRequestParams params = new ServerRequestParams("getAppUpdateInfo");
        params.a("osType", "android");
        com.ab.http.e.a(getActivity()).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(getActivity(), false, params) {

                    @Override
                    public void handleData(String response) {
                        try {
                            JSONObject jason = new JSONObject(response);
                            //检查APP版本信息
                            jason = new JSONObject(jason.getString("data"));
                            String version = jason.getString("versionNum");
                            // The server version is saved before any comparison, even when no
                            // dialog follows.
                            sharedPrefs.put("version", version);
                            AppConfig.sessionId = jason.getString("isBind");
                            AppConfig.extraB = jason.getString("url");
                            //isBind 为 true 时强制更新
                            String extraC = jason.getString("note").toString();
                            if ("".equals(extraC.trim()) || "".equals(extraC.trim()) || extraC.length() <= 0) {
                                if ("true".equals(AppConfig.sessionId)) {
                                    AppConfig.extraC = "系统版本需强制更新，请升级!";
                                } else {
                                    AppConfig.extraC = "系统版本已升级，请选择是否升级!";
                                }
                            } else {
                                AppConfig.extraC = jason.getString("note");
                            }
                            String versionName = ActivityUtils.getVersionName(getActivity());
                            // An empty server version skips the comparison entirely.
                            if (!version.isEmpty()) {
                                if (ActivityUtils.compareVersions(version, versionName) > 0) {
                                    if (AppConfig.extraB.contains("http:") || AppConfig.extraB.contains("https:")) {
                                        new UpdateVersion(getActivity()).showUpdateDialog();
                                    } else {
                                        MessageUtils.getInstance().showToastWithContext(context, "下载文件路径出现异常!");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 退出一键入网
    private void logoutNet() {
        // Logout used when eportalVer is "1", without the Wi-Fi name check that breakEportalNet
        // makes. Empty statics are restored from the saved baseUrl and userIndex, then userip and
        // userIndex are posted to signKeyA + "logout". A "success" result clears debugMode and
        // posts code 5, and any other result shows the server's message as a toast. A null reply
        // only closes the loading dialog, leaving debugMode and the icon unchanged.
        MobclickAgent.onEvent(getActivity(), "breakNet");
        if (TextUtils.isEmpty(AppConfig.signKeyA)) {
            AppConfig.signKeyA = sharedPrefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.userPassword)) {
            AppConfig.userPassword = sharedPrefs.getString("userIndex", "");
        }
        if (!TextUtils.isEmpty(AppConfig.userPassword) && !TextUtils.isEmpty(AppConfig.signKeyA)) {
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
                    String loginUrl = AppConfig.signKeyA + "logout";
                    resultJson = HttpUtils.postJson(loginUrl, params);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    LoadingDialog.dismiss(activity);
                    try {
                        if (resultJson == null) {
                            return;
                        } else if ("success".equals(resultJson.getString("result"))) {
                            LogUtils.logDebug("", "成功下线");
                            AppConfig.debugMode = false;
                            Message msg = new Message();
                            msg.what = 5;
                            uiHandler.sendMessage(msg);
                        } else {
                            String message = resultJson.getString("message");
                            MessageUtils.getInstance().showToastWithContext(BaseApplication.getInstance(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            asyncTask.execute(backgroundTask);
        } else {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showSignDialogSimple("系统提示", "确定", "不是从本系统上网，请从上网验证的页面关闭网络", new CommDialog.ConfirmListener() {
                @Override
                public void onResult(boolean flag) {
                    dialog.dismissDialog();
                }
            });
        }
    }

    // Login used when eportalVer is not "1", allowed only on a listed Wi-Fi. On a worker thread it
    // fetches the probe page. A page with the expected title, or one with
    // <script>top.self.location.href after its first character, marks the network as up with code
    // 1. Otherwise it follows the redirect URL, requests a fixed portal address, builds the login
    // URL from the form action, and sends the stored username and encrypted password. The final
    // page yields a userIndex, an error text (code 6) or an alert page. Any exception posts code
    // 2.
    private void startEportalLogin() {
        if (isOnWifi()) {
            LoadingDialog.show(getActivity(), 0,
                    getActivity().getResources().getString(R.string.loading));
            MobclickAgent.onEvent(getActivity(), "oneKeyNet");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    LogUtils.logDebug("", "第一步.........................");
                    try {
                        resultJson = HttpUtils.requestJson("http://www.baidu.com/");
                        if (resultJson == null) {
                            Message msg = new Message();
                            msg.what = 2;
                            uiHandler.sendMessage(msg);
                        } else {
                            String xmlData = resultJson.getString("result");
                            if (xmlData.contains("<title>百度一下，你就知道</title>")) {
                                AppConfig.debugMode = true;
                                Message msg = new Message();
                                msg.what = 1;
                                uiHandler.sendMessage(msg);
                            } else if (xmlData.indexOf("<script>top.self.location.href") > 0) {
                                AppConfig.debugMode = true;
                                Message msg = new Message();
                                msg.what = 1;
                                uiHandler.sendMessage(msg);
                            } else {
                                int topLocation = xmlData.indexOf("<script>");
                                int footLocation = xmlData.indexOf("</script>");
                                // The body is cut to the first script block. authUrl is the
                                // redirect target read between top.self.location.href=' and the
                                // next quote.
                                xmlData = xmlData.substring(topLocation, footLocation);
                                xmlData = StringUtil.substringBetweenMarkers(xmlData, "<script>", "</script>");
                                String temp = "top.self.location.href='";
                                String authUrl = StringUtil.substringBetweenMarkers(xmlData, temp, "'");
                                //第二步认证
                                LogUtils.logDebug("", "第二步认证.............................................");
                                resultJson = HttpUtils.requestJson(authUrl);
                                LogUtils.logDebug("从这开始。。。。。。。。。。", "再次截取");
                                // Each step that gets no reply posts code 2 and returns; the
                                // finally block still closes the loading dialog.
                                if (resultJson == null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    uiHandler.sendMessage(msg);
                                    return;
                                }
                                String xmlData2 = resultJson.getString("result");
                                //第三步认证
                                LogUtils.logDebug("", "第三步认证.........................................");
                                resultJson = HttpUtils.requestJson("http://1.1.1.1/?rand=0.619542766188214");
                                if (resultJson == null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    uiHandler.sendMessage(msg);
                                    return;
                                }
                                String result3 = Function.getInstance().getString(resultJson, "result");
                                LogUtils.logDebug("第四步认证........" + StringUtil.substringBetween(result3, "<NextURL>", "</NextURL>"), "");
                                // The login path is the action attribute of the first form in the
                                // redirect page's HTML.
                                String url = StringUtil.substringBetween(xmlData2, "<form", "</form>");
                                url = StringUtil.substringBetween(url, "action='", "'><div");

                                int index = authUrl.indexOf("index.jsp");
                                String loginUrl = authUrl.substring(0, index) + url;
                                //获取基本地址
                                index = loginUrl.indexOf("?");
                                String baseUrl = loginUrl.substring(0, index);
                                // baseUrl is saved so that breakEportalNet and logoutNet can reach
                                // the portal after a restart, when signKeyA is empty.
                                sharedPrefs.put("baseUrl", baseUrl);

                                String samuser = sharedPrefs.getString("username", "");
                                // The stored pwd preference goes through EncryptUtils.encrypt
                                // before it is placed in the query string.
                                String password = EncryptUtils.encrypt(sharedPrefs.getString("pwd", ""));
                                HashMap<String, String> params = new HashMap<>();
                                index = authUrl.indexOf("?");
                                String query = authUrl.substring(index + 1);
                                query += "&param=true&username=" + samuser + "&pwd=" + password;
                                String requestUrl = loginUrl + "&" + query;
                                LogUtils.logDebug("baseUrl===", loginUrl);
                                resultJson = HttpUtils.getJson(requestUrl, params);

                                LogUtils.logDebug("json", resultJson.toString());
                                if (resultJson == null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    uiHandler.sendMessage(msg);
                                    return;
                                }
                                xmlData = resultJson.getString("result");
                                // Success page. The +25 skips the 25-character marker
                                // d.contentDive.userIndex=' and the value ends at the next ';.
                                // Example: ...userIndex='abc'; leaves abc.
                                if (xmlData.indexOf("d.contentDive.userIndex=") > 0) {
                                    int startIndex = xmlData.indexOf("d.contentDive.userIndex='");
                                    xmlData = xmlData.substring(startIndex + 25);
                                    startIndex = xmlData.indexOf("';");
                                    // The value becomes AppConfig.userPassword and is saved as
                                    // userIndex; both logout paths send it back as userIndex.
                                    AppConfig.userPassword = xmlData.substring(0, startIndex);
                                    sharedPrefs.put("userIndex", AppConfig.userPassword);
                                    System.out.println(loginUrl + " eportal - " + AppConfig.userPassword);
                                    AppConfig.retryCount = 0;
                                    AppConfig.debugMode = true;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    uiHandler.sendMessage(msg);
                                } else if (xmlData.indexOf("errorInfo") > 0) {
                                    LogUtils.logDebug("", "错误");
                                    xmlData = xmlData.substring(xmlData.indexOf("<body id="));
                                    xmlData = xmlData.substring(xmlData.indexOf("errorInfo_center"));
                                    xmlData = xmlData.substring(xmlData.indexOf("val=") + 5, xmlData.indexOf("</div>") - 2);
                                    LogUtils.logDebug("", xmlData);
                                    AppConfig.debugMode = false;
                                    Message msg = new Message();
                                    msg.what = 6;
                                    msg.obj = xmlData;
                                    uiHandler.sendMessage(msg);
                                } else {
                                    LogUtils.logDebug("", xmlData);
                                    if (xmlData.indexOf("<script>") >= 0) {
                                        String alertString = xmlData.substring(xmlData.indexOf("alert('"), xmlData.indexOf("'); "));
                                        // Alert page. paraString runs from userIndex= to the next
                                        // &, prefix included. Example: ...userIndex=abc&x=1 stores
                                        // userIndex=abc. debugMode is set false on this path.
                                        String paraString = xmlData.substring(xmlData.indexOf("userIndex="));
                                        int endIndex = paraString.indexOf("&");
                                        paraString = paraString.substring(0, endIndex);
                                        AppConfig.userPassword = paraString;
                                        AppConfig.debugMode = false;
                                        Message msg = new Message();
                                        msg.what = 1;
                                        uiHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 2;
                        uiHandler.sendMessage(msg);
                    } finally {
                        // Runs on every path, including the early returns and the exception, so
                        // the loading dialog is always closed.
                        LoadingDialog.dismiss(getActivity());
                    }
                }
            }.start();
        } else {
            // The Wi-Fi is not in the saved list, so no request is made and only this dialog is
            // shown.
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.showSignDialogSimple("系统提示", "确定", "您现在使用的网络不是规定WIFI,请切换WIFI后重试",
                    new CommDialog.ConfirmListener() {
                        @Override
                        public void onResult(boolean flag) {
                            dialog.dismissDialog();
                        }
                    });
        }
    }

    // Asks getTogetherStateByUserid for the user's ROLE_ID. A data value of 0 opens
    // NewStudentCompanionActivity with the function name, and any other number opens
    // NewStudentCompanionSearchActivity. A malformed reply opens nothing.
    private void queryCompanionState(final String functionName) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getTogetherStateByUserid");
        params.a("userid", sharedPrefs.getString("ROLE_ID", ""));
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jason = new JSONObject(response);
                    int code = Function.getInstance().getInteger(jason, "data");
                    if (code == 0) {
                        Intent intent = new Intent(activity, NewStudentCompanionActivity.class);
                        intent.putExtra("functionName", functionName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, NewStudentCompanionSearchActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    // Converts dp to pixels with the display density and truncates toward zero. Example: 15 dp at
    // density 2.75 is 41.25, returned as 41.
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    // Requests getBannerInfo. Only when the parsed list is non-empty does it set the carousel
    // pages, the two indicator images and the page click listener. An empty or unparsable reply
    // leaves the banner without pages. A tapped page opens CommonWebViewActivity at its contentUrl
    // only when isJump is 1.
    private void loadBanners() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBannerInfo");
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                BannerListBean bannerListBean = JsonParser.fromJson(response, BannerListBean.class);
                if (bannerListBean != null && bannerListBean.getData() != null && bannerListBean.getData().size() > 0) {
                    // The field keeps the list that was given to setPages, so click positions
                    // index the same pages.
                    bannerList = bannerListBean.getData();
                    convenientBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerImageHolder>() {
                        @Override
                        public BannerImageHolder createHolder() {
                            return new BannerImageHolder();
                        }
                    }, bannerList).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                            .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (bannerList != null && bannerList.get(position).getIsJump() == 1) {
                                        Intent intent = new Intent(context, CommonWebViewActivity.class);
                                        intent.putExtra("url", bannerList.get(position).getContentUrl());
                                        intent.putExtra("title", "慕课微专业");
                                        context.startActivity(intent);
                                    }
                                }
                            });
                }
            }
        });
    }

    public class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<BannerBean> {

        private ImageView imageView;
        String serverBaseUrl = sharedPrefs.getString("serverIp", "");

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, BannerBean bean) {
            String imgUrl = serverBaseUrl + "/" + bean.getPicUrl();
            GlideManager.getInstance().loadImageWithDefaults(context, imgUrl, imageView);
        }
    }


    // Requests one page of showDynamicAlerts for the user's ROLE_ID and turns each data element
    // into a MessageBean. On page 1 the list is cleared and the footer added. A full page advances
    // pageIndex, and a short page removes the footer. A "[]" data string, a JSON error and the
    // three-argument override all hide the list and footer. Example: with pageSize 10, a 10-item
    // first page shows 10 and moves to page 2; a 4-item second page shows 14 and removes the
    // footer.
    private void loadDynamicAlerts() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showDynamicAlerts");
        params.a("userid", sharedPrefs.getString("ROLE_ID", ""));
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        httpClient.a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                if (messageListView.getFooterViewsCount() > 0) {
                    messageListView.removeFooterView(loadMoreView);
                }
                try {
                    JSONObject jasonObject = new JSONObject(response);
                    String data = Function.getInstance().getString(jasonObject, "data");
                    if (!"[]".equals(data)) {
                        JSONArray dataArray = new JSONArray(data);
                        List<MessageBean> mBeans = new ArrayList<MessageBean>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObj = dataArray.getJSONObject(i);
                            MessageBean msgBean = new MessageBean();
                            // OUT_AIID is read as an integer and every other field as a string,
                            // each through Function.
                            msgBean.setOUT_AIID(Function.getInstance().getInteger(jsonObj, "OUT_AIID"));
                            msgBean.setOUT_AINAME(Function.getInstance().getString(jsonObj, "OUT_AINAME"));
                            msgBean.setOUT_PWBCREATETIME(Function.getInstance().getString(jsonObj, "OUT_PWBCREATETIME"));
                            msgBean.setOUT_PWBID(Function.getInstance().getString(jsonObj, "OUT_PWBID"));
                            msgBean.setOUT_REMIND(Function.getInstance().getString(jsonObj, "OUT_REMIND"));
                            msgBean.setOUT_SDSCODE(Function.getInstance().getString(jsonObj, "OUT_SDSCODE"));
                            msgBean.setOUT_YHBH(Function.getInstance().getString(jsonObj, "OUT_YHBH"));
                            mBeans.add(msgBean);
                        }
                        // Clearing happens only when page 1 arrives, so a reload from onResume
                        // replaces the old entries instead of appending to them.
                        if (pageIndex == 1) {
                            messageListView.addFooterView(loadMoreView);
                            messageList.clear();
                        }

                        // A page with fewer than pageSize items is taken as the last one.
                        if (mBeans.size() >= pageSize) {
                            pageIndex++;
                        } else {
                            if (messageListView.getFooterViewsCount() > 0) {
                                messageListView.removeFooterView(loadMoreView);
                            }
                        }
                        messageList.addAll(mBeans);
                        messageListView.setVisibility(View.VISIBLE);

                        // The same list object is handed back to the adapter before it is
                        // notified.
                        messageAdapter.setMessages(messageList);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        if (messageListView.getFooterViewsCount() > 0) {
                            messageListView.removeFooterView(loadMoreView);
                        }
                        loadMoreMain.setVisibility(View.GONE);
                        messageListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (messageListView.getFooterViewsCount() > 0) {
                        messageListView.removeFooterView(loadMoreView);
                    }
                    loadMoreMain.setVisibility(View.GONE);
                    messageListView.setVisibility(View.GONE);
                }
            }

            // This override removes the footer and hides the list, the same as the JSON error
            // path.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                if (messageListView.getFooterViewsCount() > 0) {
                    messageListView.removeFooterView(loadMoreView);
                }
                loadMoreMain.setVisibility(View.GONE);
                messageListView.setVisibility(View.GONE);
            }

        });
    }


    // Routes a tapped function. IDs above 999 are web functions: when enabled they open
    // CommonWebViewActivity, otherwise a coming-soon toast appears. ID 45 is checked before the
    // enabled switch, so a disabled one explains itself with a dialog. Other enabled IDs go
    // through the switch, where unknown IDs do nothing; disabled ones get the coming-soon toast.
    // Most targets receive functionName as an extra.
    private void openFunction(String ai_id, boolean rsa_enable, FunctionBean f) {

        String functionName = f.getAi_name();
        if (f.getAi_id() > 999) {
            if (rsa_enable) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("title", f.getAi_name());
                intent.putExtra("url", f.getAi_describr() + "?userid=" + sharedPrefs.getString("ROLE_ID", ""));
                startActivity(intent);
            } else {
                MessageUtils.getInstance().showToastWithContext(getActivity(), "即将开放,敬请期待!");
            }

        } else if (ai_id.equals("45")) {//绑定手机
            if (rsa_enable) {
                String tel = sharedPrefs.getString("validatePhone", "");
                if (TextUtils.isEmpty(tel)) {
                    // 没验证
                    startActivity(new Intent(activity, NewStudentBindPhone1Activity.class));
                } else {
                    // validatePhone holds comma-separated numbers. One number opens the first bind
                    // step, two open the second, and three or more report the phone as verified.
                    // Example: "a,b" opens NewStudentBindPhone2Activity.
                    String[] phones = tel.split(",");
                    if (phones.length == 1) {
                        startActivity(new Intent(activity, NewStudentBindPhone1Activity.class));
                    } else if (phones.length == 2) {
                        startActivity(new Intent(activity, NewStudentBindPhone2Activity.class));
                    } else if (phones.length > 2) {
                        MessageUtils.getInstance().showToastWithContext(getActivity(), "您已验证手机号,无需再次验证!");
                    }
                }
            } else {
                // A disabled ID 45 shows the resource text in a dialog instead of the coming-soon
                // toast.
                final CommDialog dialog = new CommDialog(activity);
                dialog.showSignDialogSimple("友情提示", "确定", getString(R.string.new_student_jihuoshoujihao),
                        new CommDialog.ConfirmListener() {
                            @Override
                            public void onResult(boolean flag) {
                                dialog.dismissDialog();
                            }
                        });
            }
        } else if (rsa_enable) {
            //按功能编号跳转
            switch (ai_id) {
                case "1":
                    MobclickAgent.onEvent(activity, "pay_select");
                    // releaseType is a build resource. Values "1" and "2" ask the server for a
                    // trip notice first; any other value decides at once from pay_popups.
                    String releaseType = activity.getString(R.string.releaseType);
                    if ("1".equals(releaseType) || "2".equals(releaseType)) {
                        checkTripAndOpenMeals(functionName);
                    } else {
                        // pay_popups 0 opens meals directly. Any other value first runs
                        // MealsCheckPhoneActivity for a result, saving functionName for
                        // onActivityResult.
                        if (sharedPrefs.getInt("pay_popups", 0) == 0) {
                            Intent intent = new Intent(getActivity(), NewMealsActivity.class);
                            intent.putExtra("functionName", functionName);
                            startActivity(intent);
                        } else {
                            pendingFunctionName = functionName;
                            String showTrip = sharedPrefs.getString("trip1", "");
                            // The saved trip1 text is passed along as showTrip.
                            Intent checkPhone = new Intent(getActivity(), MealsCheckPhoneActivity.class);
                            checkPhone.putExtra("isPayMealsGo", true);
                            checkPhone.putExtra("showTrip", showTrip);
                            startActivityForResult(checkPhone, mealsRequestCode);
                        }
                    }
                    break;
                case "2":
                    startActivity(new Intent(getActivity(), RepairQuestionListActivity.class));
                    break;
                case "4":
                    MobclickAgent.onEvent(getActivity(), "timeTable");
                    Intent openTimetable = new Intent(getActivity(), WeekListActivity.class);
                    startActivity(openTimetable);
                    break;
                case "5":
                    MobclickAgent.onEvent(getActivity(), "queryScore");
                    Intent gradeIntent = new Intent(getActivity(), GradeListActivity.class);
                    gradeIntent.putExtra("functionName", functionName);
                    startActivity(gradeIntent);
                    break;
                case "6":
                    MobclickAgent.onEvent(getActivity(), "examPlan");
                    Intent testIntent = new Intent(getActivity(), TestListActivity.class);
                    testIntent.putExtra("functionName", functionName);
                    startActivity(testIntent);
                    break;
                case "7":
                    MobclickAgent.onEvent(getActivity(), "emptyRoom");
                    Intent roomIntent = new Intent(getActivity(), FloorListActivity.class);
                    startActivity(roomIntent);
                    break;
                // IDs 8 and 9 open the same SchoolBusActivity and differ only in the style extra,
                // 2 or 1.
                case "8":
                    MobclickAgent.onEvent(getActivity(), "schoolBus");
                    Intent bussIntent = new Intent(getActivity(), SchoolBusActivity.class);
                    bussIntent.putExtra("functionName", functionName);
                    bussIntent.putExtra("style", 2);
                    startActivity(bussIntent);
                    break;
                case "9":
                    MobclickAgent.onEvent(getActivity(), "schoolBus");
                    Intent schollIntent = new Intent(getActivity(), SchoolBusActivity.class);
                    schollIntent.putExtra("functionName", functionName);
                    schollIntent.putExtra("style", 1);
                    startActivity(schollIntent);
                    break;
                // IDs 10 and 11 both open NewsListActivity, with style 0 and 1.
                case "10":
                    Intent noticeIntent = new Intent(getActivity(), NewsListActivity.class);
                    noticeIntent.putExtra("functionName", functionName);
                    noticeIntent.putExtra("style", 0);
                    startActivity(noticeIntent);
                    break;
                case "11":
                    Intent newsIntent = new Intent(getActivity(), NewsListActivity.class);
                    newsIntent.putExtra("functionName", functionName);
                    newsIntent.putExtra("style", 1);
                    startActivity(newsIntent);
                    break;
                case "12":
                    Intent cardIntent = new Intent(getActivity(), OneCardPassActivity.class);
                    cardIntent.putExtra("functionName", functionName);
                    startActivity(cardIntent);
                    break;
                case "13":
                    //校园通讯录
                    Intent phoneBookIntent = new Intent(getActivity(), PhoneBooksActivity.class);
                    phoneBookIntent.putExtra("functionName", functionName);
                    startActivity(phoneBookIntent);
                    break;
                case "14":
                    //学生通讯录
                    Intent contactsIntent = new Intent(getActivity(), ContactsActivity.class);
                    contactsIntent.putExtra("functionName", functionName);
                    contactsIntent.putExtra("type", 1);
                    startActivity(contactsIntent);
                    break;
                case "15":
                    Intent mapIntent = new Intent(getActivity(), LocationSourceActivity.class);
                    mapIntent.putExtra("functionName", functionName);
                    startActivity(mapIntent);
                    break;
                case "16":
                    Intent bruniuIntent = new Intent(getActivity(), BaomainActivity.class);
                    bruniuIntent.putExtra("functionName", functionName);
                    startActivity(bruniuIntent);
                    break;
                case "17":
                    Intent testNotice = new Intent(getActivity(), SelectTypeActivity.class);
                    startActivity(testNotice);
                    break;
                case "18":
                    Intent searflyIntent = new Intent(getActivity(), SearchFlyActivity.class);
                    searflyIntent.putExtra("functionName", functionName);
                    startActivity(searflyIntent);
                    break;
                case "19":
                    MobclickAgent.onEvent(activity, "kaola");
                    Intent kaolaIntent = new Intent(getActivity(), KaoLaActivity.class);
                    kaolaIntent.putExtra("url", "http://m.kaola.com/");
                    startActivity(kaolaIntent);
                    break;
                case "20":
                    MobclickAgent.onEvent(activity, "yunyuedu");
                    Intent yyIntent = new Intent(getActivity(), KaoLaActivity.class);
                    yyIntent.putExtra("url", "http://m.yuedu.163.com/?_tdchannel=YOUR_CHANNEL_ID&_tdcid=YOUR_CID");
                    startActivity(yyIntent);
                    break;
                case "21":
                    MobclickAgent.onEvent(activity, "manhua");
                    Intent bmIntent = new Intent(getActivity(), KaoLaActivity.class);
                    bmIntent.putExtra("url", "http://manhua.163.com?utm_source=qingcai");
                    startActivity(bmIntent);
                    break;
                case "22":
                    Intent stulistIntent = new Intent(getActivity(), TeacherContactsListActivity.class);
                    stulistIntent.putExtra("functionName", functionName);
                    stulistIntent.putExtra("type", 2);
                    startActivity(stulistIntent);
                    break;
                case "23":
                    Intent activeIntent = new Intent(getActivity(), BanshiActivity.class);
                    activeIntent.putExtra("functionName", functionName);
                    activeIntent.putExtra("type", 1);
                    startActivity(activeIntent);
                    break;
                case "24":
                    Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                    messageIntent.putExtra("functionName", functionName);
                    messageIntent.putExtra("style", 1);
                    startActivity(messageIntent);
                    break;
                case "25":
                    Intent archiveIntent = new Intent(getActivity(), DocumentListActivity.class);
                    archiveIntent.putExtra("functionName", functionName);
                    startActivity(archiveIntent);
                    break;
                case "26":
                    // IDs 26 and 27 share WeekMeetingListActivity and differ only in the type
                    // extra.
                    Intent goWeekIntent = new Intent(getActivity(), WeekMeetingListActivity.class);
                    goWeekIntent.putExtra("functionName", functionName);
                    goWeekIntent.putExtra("type", 1);
                    startActivity(goWeekIntent);
                    break;
                case "27":
                    Intent gooutIntent = new Intent(getActivity(), WeekMeetingListActivity.class);
                    gooutIntent.putExtra("functionName", functionName);
                    gooutIntent.putExtra("type", 2);
                    startActivity(gooutIntent);
                    break;
                case "28":
                    Intent kongInteht = new Intent(getActivity(), KongMainActivity.class);
                    kongInteht.putExtra("functionName", functionName);
                    startActivity(kongInteht);
                    break;
                // IDs 29, 30 and 31 all open MainMarket, choosing module 2, 1 or 3, and pass no
                // function name.
                case "29":
                    Intent exchangein = new Intent(getActivity(), MainMarket.class);
                    exchangein.putExtra("module", 2);
                    startActivity(exchangein);
                    break;
                case "30":
                    Intent exchangeList = new Intent(getActivity(), MainMarket.class);
                    exchangeList.putExtra("module", 1);
                    startActivity(exchangeList);
                    break;
                case "31":
                    Intent exchangeMine = new Intent(getActivity(), MainMarket.class);
                    exchangeMine.putExtra("module", 3);
                    startActivity(exchangeMine);
                    break;
                case "32":
                    Intent mukeIntent = new Intent(getActivity(), MukeActivity.class);
                    mukeIntent.putExtra("functionName", functionName);
                    startActivity(mukeIntent);
                    MobclickAgent.onEvent(activity, "muke");
                    break;
                case "33":
                    Intent xgIntent = new Intent(getActivity(), RulesListActivity.class);
                    xgIntent.putExtra("functionName", functionName);
                    xgIntent.putExtra("type", 2);
                    startActivity(xgIntent);
                    break;
                case "34":
                    Intent serviceIntent = new Intent(getActivity(), PhotoMainActivity.class);
                    startActivity(serviceIntent);
                    break;
                case "35":
                    Intent informationInnstation = new Intent(getActivity(), BusListActivity.class);
                    informationInnstation.putExtra("functionName", functionName);
                    startActivity(informationInnstation);
                    break;
                case "36":
                    Intent libraryIntent = new Intent(getActivity(), NewMainlibrary.class);
                    libraryIntent.putExtra("functionName", functionName);
                    startActivity(libraryIntent);
                    break;
                case "37":
                    Intent coverIntent = new Intent(getActivity(), AthorsMainlibrary.class);
                    coverIntent.putExtra("functionName", functionName);
                    startActivity(coverIntent);
                    break;
                case "38":
                    Intent saomiaoIntent = new Intent(getActivity(), AthorMainlibrary.class);
                    saomiaoIntent.putExtra("functionName", functionName);
                    startActivity(saomiaoIntent);
                    break;
                case "39":
                    Intent jobIntent = new Intent(getActivity(), JobMainActivity.class);
                    jobIntent.putExtra("functionName", functionName);
                    startActivity(jobIntent);
                    break;
                case "40":
                    // Named in full because the imported MainActivity belongs to the IM package,
                    // which case 41 uses.
                    Intent tianxiashiIntent = new Intent(getActivity(), com.valnorix.cplusschool.TianXiaShi.MainActivity.class);
                    tianxiashiIntent.putExtra("functionName", functionName);
                    startActivity(tianxiashiIntent);
                    break;
                case "41":
                    // IDs 41, 42 and 51 are also the ones whose unread counts come from the local
                    // JpushBean table in refreshUnreadCounts.
                    Intent oaIntent = new Intent(getActivity(), MainActivity.class);
                    startActivity(oaIntent);
                    break;
                case "42":
                    Intent myStepIntent = new Intent(getActivity(), MyStepListActivity.class);
                    myStepIntent.putExtra("functionName", functionName);
                    startActivity(myStepIntent);
                    break;
                case "43":
                    Intent shakeIntent = new Intent(getActivity(), ShakeActivity.class);
                    shakeIntent.putExtra("functionName", functionName);
                    startActivity(shakeIntent);
                    break;
                case "44":
                    Intent skyIntent = new Intent(getActivity(), ActivityEventListActivity.class);
                    skyIntent.putExtra("functionName", functionName);
                    startActivity(skyIntent);
                    break;
                case "46":
                    Intent orderBusIntent = new Intent(getActivity(), OrderSchoolBusMainActivity.class);
                    orderBusIntent.putExtra("functionName", functionName);
                    startActivity(orderBusIntent);
                    break;
                case "47":
                    Intent classDetailIntent = new Intent(getActivity(), NewStudentClassDetailActivity.class);
                    classDetailIntent.putExtra("functionName", functionName);
                    startActivity(classDetailIntent);
                    break;
                case "48":
                    Intent scholarRankIntent = new Intent(getActivity(), SuperScholarRankActivity.class);
                    scholarRankIntent.putExtra("functionName", functionName);
                    startActivity(scholarRankIntent);
                    break;
                case "49":
                    Intent restaurantRankIntent = new Intent(getActivity(), SchoolRestaurantRankActivity.class);
                    restaurantRankIntent.putExtra("functionName", functionName);
                    startActivity(restaurantRankIntent);
                    break;
                case "50":
                    Intent studyStyleIntent = new Intent(getActivity(), StudyStyleRankActivity.class);
                    studyStyleIntent.putExtra("functionName", functionName);
                    startActivity(studyStyleIntent);
                    break;
                case "51":
                    Intent mobileOfficeIntent = new Intent(getActivity(), MobileOfficeMainActivity.class);
                    mobileOfficeIntent.putExtra("functionName", functionName);
                    startActivity(mobileOfficeIntent);
                    break;
                case "52":
                    Intent studyRoomIntent = new Intent(getActivity(), StudyMainActivity.class);
                    studyRoomIntent.putExtra("functionName", functionName);
                    startActivity(studyRoomIntent);
                    break;
                case "53":
                    Intent signIntent = new Intent(getActivity(), SignMainActivity.class);
                    signIntent.putExtra("functionName", functionName);
                    startActivity(signIntent);
                    break;
                case "54":
                    Intent voteIntent = new Intent(getActivity(), VoteMainActivity.class);
                    voteIntent.putExtra("functionName", functionName);
                    startActivity(voteIntent);
                    break;
                case "55":
                    // The SMS list opens only after checkSmsPermission receives a data value of 1.
                    checkSmsPermission(functionName);
                    break;
                case "56":
                    Intent exchange = new Intent(getActivity(), ConvenientRepairListActivity.class);
                    exchange.putExtra("functionName", functionName);
                    startActivity(exchange);
                    break;
                case "57":
                    Intent xmailIntent = new Intent(getActivity(), XmailActivity.class);
                    xmailIntent.putExtra("functionName", functionName);
                    startActivity(xmailIntent);
                    break;
                case "58":
                    Intent sleepingIntent = new Intent(getActivity(), SleepingTeacherMainActivity.class);
                    sleepingIntent.putExtra("functionName", functionName);
                    startActivity(sleepingIntent);
                    break;
                case "59":
                    Intent leaveSchoolIntent = new Intent(getActivity(), LeaveSchoolMainActivity.class);
                    leaveSchoolIntent.putExtra("functionName", functionName);
                    startActivity(leaveSchoolIntent);
                    break;
                case "60":
                    Intent smallPayIntent = new Intent(getActivity(), SmallPayMainActivity.class);
                    smallPayIntent.putExtra("functionName", functionName);
                    startActivity(smallPayIntent);
                    break;
                case "61":
                    Intent headMaterMailIntent = new Intent(getActivity(), HeadMasterMailListActivity.class);
                    headMaterMailIntent.putExtra("functionName", functionName);
                    startActivity(headMaterMailIntent);
                    break;
                case "62":
                    Intent excellentStudentIntent = new Intent(getActivity(), ExcellentStudentsListActivity.class);
                    excellentStudentIntent.putExtra("functionName", functionName);
                    startActivity(excellentStudentIntent);
                    break;
                case "63":
                    Intent personalAnalysisIntent = new Intent(getActivity(), PersonalAnalysisListActivity.class);
                    personalAnalysisIntent.putExtra("functionName", functionName);
                    startActivity(personalAnalysisIntent);
                    break;
                case "64":
                    Intent myStudentCardIntent = new Intent(getActivity(), MyDigitalStudentCardActivity.class);
                    myStudentCardIntent.putExtra("functionName", functionName);
                    startActivity(myStudentCardIntent);
                    break;
                case "65":
                    Intent myQRCodeIntent = new Intent(getActivity(), MyQRCodeActivity.class);
                    myQRCodeIntent.putExtra("functionName", functionName);
                    startActivity(myQRCodeIntent);
                    break;
                case "66":
                    startActivity(new Intent(getActivity(), NewStudentWelBindPhoneActivity.class)
                            .putExtra("functionName", functionName));
                    break;
                case "67":
                    // The screen to open depends on the server answer in queryCompanionState.
                    queryCompanionState(functionName);
                    break;
                case "68":
                    Intent myDingtai = new Intent(getActivity(), NewStudentMyDynamicActivity.class);
                    myDingtai.putExtra("functionName", functionName);
                    startActivity(myDingtai);
                    break;
                case "69":
                    startActivity(new Intent(getActivity(), NewStudentPerfectInfoActivity.class).putExtra("functionName", functionName));
                    break;
                case "更多":
                    MessageUtils.getInstance().showToastWithContext(getActivity(), "更多");
                    break;
                default:
                    break;
            }
        } else {
            MessageUtils.getInstance().showToastWithContext(getActivity(), "即将开放,敬请期待!");
        }
    }

    // Fetches getUnreadCountForMain, whose data is an object keyed by function id. Each hot
    // function takes the count under its own ai_id, and the total goes to the launcher badge
    // through ShortcutBadger. When applyCount reports failure and isInit is true, a notification
    // with the total is shown instead. onResume passes false, so returning to the screen never
    // posts it. The three empty overrides replace the handler's default behaviour for this
    // request.
    private void refreshUnreadBadge(final boolean isInit) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getUnreadCountForMain");
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jason = new JSONObject(response);
                    String data = Function.getInstance()
                            .getString(jason, "data");
                    jason = new JSONObject(data);
                    int unReadCounts = 0;
                    if (hotFunctions != null && hotFunctions.size() > 0) {
                        for (int i = 0; i < hotFunctions.size(); i++) {
                            String id = hotFunctions.get(i).getAi_id() + "";
                            long messageCount = Function.getInstance().getLong(jason, id);
                            hotFunctions.get(i).setUnReadNum(messageCount);
                            // Example: counts of 2, 0 and 5 give a badge of 7.
                            unReadCounts = (int) (unReadCounts + hotFunctions.get(i).getUnReadNum());
                        }
                        hotAdapter.notifyDataSetChanged();

                    }
                    // The badge is applied even when hotFunctions is empty, in which case the
                    // count is 0.
                    boolean unReadResult = ShortcutBadger.applyCount(activity, unReadCounts);
                    LogUtils.logError("unReadount", "" + unReadResult);
                    if (!unReadResult && isInit) {
                        NotificationHelper notificationHelper = NotificationHelper.getInstance(activity);
                        notificationHelper.showNotification("flag_main",
                                com.valnorix.cplusschool.fragment.newplayground.NewMainActivity.class, "新消息", unReadCounts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
            }

            @Override
            public void showToast(String s) {
            }
        });
    }

    // Asks getTripDocument before opening meals. If isTrip is 1, the notice content is shown and,
    // on confirm, its url opens in an external viewer; meals are not opened on this path. Every
    // other outcome falls through to the same pay_popups rule as openFunction: isTrip not 1, a
    // malformed reply, a server message, or the three-argument override.
    private void checkTripAndOpenMeals(final String functionName) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getTripDocument");
        com.ab.http.e.a(activity).a(url, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject jason = new JSONObject(response);
                    String tripInfo = Function.getInstance().getString(jason, "data");
                    jason = new JSONObject(tripInfo);
                    int isTrip = Function.getInstance().getInteger(jason, "isTrip");
                    if (isTrip == 1) {
                        String tripContent = Function.getInstance().getString(jason, "content");
                        final String tripUrl = Function.getInstance().getString(jason, "url");
                        final CommDialog dialog = new CommDialog(activity);
                        dialog.showSignDialogSimple("温馨提示", "确定", tripContent,
                                new CommDialog.ConfirmListener() {
                                    @Override
                                    public void onResult(boolean flag) {
                                        dialog.dismissDialog();
                                        if (flag) {
                                            // The url is opened with ACTION_VIEW, so whichever
                                            // installed app handles it is used.
                                            Uri uri = Uri.parse(tripUrl);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        if (sharedPrefs.getInt("pay_popups", 0) == 0) {
                            Intent intent = new Intent(getActivity(), NewMealsActivity.class);
                            intent.putExtra("functionName", functionName);
                            startActivity(intent);
                        } else {
                            pendingFunctionName = functionName;
                            String showTrip = sharedPrefs.getString("trip1", "");
                            Intent checkPhone = new Intent(getActivity(), MealsCheckPhoneActivity.class);
                            checkPhone.putExtra("isPayMealsGo", true);
                            checkPhone.putExtra("showTrip", showTrip);
                            startActivityForResult(checkPhone, mealsRequestCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (sharedPrefs.getInt("pay_popups", 0) == 0) {
                        Intent intent = new Intent(getActivity(), NewMealsActivity.class);
                        intent.putExtra("functionName", functionName);
                        startActivity(intent);
                    } else {
                        pendingFunctionName = functionName;
                        String showTrip = sharedPrefs.getString("trip1", "");
                        Intent checkPhone = new Intent(getActivity(), MealsCheckPhoneActivity.class);
                        checkPhone.putExtra("isPayMealsGo", true);
                        checkPhone.putExtra("showTrip", showTrip);
                        startActivityForResult(checkPhone, mealsRequestCode);
                    }
                }
            }

            // Overridden so a server message produces no toast and the user still reaches meals.
            @Override
            public void showToast(String message) {
                // 在上面已处理 这里不需要显示server抛出的异常
                if (sharedPrefs.getInt("pay_popups", 0) == 0) {
                    Intent intent = new Intent(getActivity(), NewMealsActivity.class);
                    intent.putExtra("functionName", functionName);
                    startActivity(intent);
                } else {
                    pendingFunctionName = functionName;
                    String showTrip = sharedPrefs.getString("trip1", "");
                    Intent checkPhone = new Intent(getActivity(), MealsCheckPhoneActivity.class);
                    checkPhone.putExtra("isPayMealsGo", true);
                    checkPhone.putExtra("showTrip", showTrip);
                    startActivityForResult(checkPhone, mealsRequestCode);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                if (sharedPrefs.getInt("pay_popups", 0) == 0) {
                    Intent intent = new Intent(getActivity(), NewMealsActivity.class);
                    intent.putExtra("functionName", functionName);
                    startActivity(intent);
                } else {
                    pendingFunctionName = functionName;
                    String showTrip = sharedPrefs.getString("trip1", "");
                    Intent checkPhone = new Intent(getActivity(), MealsCheckPhoneActivity.class);
                    checkPhone.putExtra("isPayMealsGo", true);
                    checkPhone.putExtra("showTrip", showTrip);
                    startActivityForResult(checkPhone, mealsRequestCode);
                }
            }
        });
    }

    // Asks getSmsMessageSendAuth for the user's ROLE_ID. A data value of 1 opens the SMS list; any
    // other value, or a malformed reply, shows the no-permission toast.
    private void checkSmsPermission(final String functionName) {
        ServerRequestParams params = new ServerRequestParams("getSmsMessageSendAuth");
        params.a("userid", sharedPrefs.getString("ROLE_ID", ""));
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(activity, true, params) {
                    @Override
                    public void handleData(String response) {
                        try {
                            JSONObject jasonObject = new JSONObject(response);
                            int data = Function.getInstance().getInteger(jasonObject, "data");
                            if (data == 1) {
                                Intent intent = new Intent(getActivity(), ShortMessagesListActivity.class);
                                intent.putExtra("functionName", functionName);
                                startActivity(intent);
                            } else {
                                MessageUtils.getInstance().showToastWithContext(activity, "您没有发送短信的权限!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MessageUtils.getInstance().showToastWithContext(activity, "您没有发送短信的权限!");
                        }
                    }
                });
    }

    // wifiName is a comma-separated list of allowed SSIDs. The current SSID, with quotes removed
    // and trimmed, must equal one entry exactly. Example: list "A,B" matches SSID "\"B\"", but "A,
    // B" does not, because list entries are not trimmed. An unset list splits to a single empty
    // entry.
    public boolean isOnWifi() {
        String[] wifiNames = sharedPrefs.getString("wifiName", "").toString().split(",");
        String netWifiName = ActivityUtils.getWifiSsid(BaseApplication.getInstance()).replaceAll("\"", "").trim();
        List<String> wifiList = Arrays.asList(wifiNames);
        if (wifiList.contains(netWifiName)) {
            return true;
        } else {
            return false;
        }
    }

    // Overrides only the completion step, which calls postLogin with the same map; the login
    // request itself runs in postLogin's own task.
    private void loginAsync(final Map<String, String> params) {
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute() {
                super.onPostExecute();
                postLogin(params);
            }
        });
        asyncTask.execute(backgroundTask);
    }


    // Posts userip, queryString and userAgent to signKeyA + "login". On a "success" result it
    // stores userIndex in AppConfig.userPassword, saves baseUrl and userIndex, resets retryCount,
    // sets debugMode and posts code 1. It then calls keepAlive once if keepaliveInterval is
    // non-zero. Any other result shows the message as a toast, a missing field leads to
    // showRetryDialog, and a null reply only closes the loading dialog.
    void postLogin(final Map<String, String> params) {
        LoadingDialog.show(activity, 0, getString(R.string.loading));
        AsyncTask asyncTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                String reqUrl = AppConfig.signKeyA + "login";
                resultJson = HttpUtils.postJson(reqUrl, params);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                LoadingDialog.dismiss(activity);
                try {
                    if (resultJson == null) {
                        return;
                    } else {
                        LogUtils.logError("json=====>", resultJson.toString());
                        if ("success".equals(resultJson.getString("result"))) {
                            AppConfig.userPassword = resultJson.getString("userIndex");
                            LogUtils.logError("", AppConfig.signKeyA + " eportal - " + AppConfig.userPassword);
                            // Saving signKeyA as baseUrl lets logoutNet restore it after a
                            // restart.
                            sharedPrefs.put("baseUrl", AppConfig.signKeyA);
                            sharedPrefs.put("userIndex", AppConfig.userPassword);
                            AppConfig.retryCount = 0;
                            AppConfig.debugMode = true;
                            Message msg = new Message();
                            msg.what = 1;
                            uiHandler.sendMessage(msg);

                            int keepAliveInterval = resultJson.getInt("keepaliveInterval");
                            if (0 != keepAliveInterval) {
                                keepAlive();
                            }
                        } else {
                            String message = resultJson.getString("message");
                            MessageUtils.getInstance().showToastWithContext(BaseApplication.getInstance(), message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRetryDialog();
                }
            }
        });
        asyncTask.execute(backgroundTask);
    }

    // Acts only on broadcasts whose isRefresh extra is true. Local counts update first, then the
    // server refresh runs with isInit true, so a badge failure can raise a notification.
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isRefresh", false)) {
                refreshUnreadCounts();
                refreshUnreadBadge(true);
            }
        }
    }

    // Unregisters only if the user-info handler created a receiver; otherwise refreshReceiver is
    // still null.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != refreshReceiver) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        }
    }

    // Paired with startTurning in onResume, so the carousel pages only while the fragment is in
    // front.
    @Override
    public void onPause() {
        super.onPause();
        // 停止自动翻页
        convenientBanner.stopTurning();
    }

    // Every resume restarts the carousel at a 5000 ms interval, refreshes the badges without the
    // notification fallback, and reloads alerts from page 1. The old entries are cleared only when
    // that first page arrives.
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logError("TAG", "onResume");
        //开始自动翻页
        convenientBanner.startTurning(5000L);
        refreshUnreadBadge(false);
        pageIndex = 1;
        loadDynamicAlerts();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Handles a tap on the third guide view; guideViewThree and guideViewTwo must already be
    // assigned.
    class GuideStepThreeCallback implements GuideView.OnClickCallback {
        @Override
        public void onClickedGuideView() {
            // The guide steps advance from three to two.
            guideViewThree.hide();
            guideViewTwo.show();
        }
    }

    // Handles a tap on the second guide view; guideViewTwo and guideView must already be assigned.
    class GuideStepTwoCallback implements GuideView.OnClickCallback {
        @Override
        public void onClickedGuideView() {
            // The guide steps advance from two to the first view.
            guideViewTwo.hide();
            guideView.show();
        }
    }
}
