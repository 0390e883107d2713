/*
 * Runs the tabbed home screen after sign-in: onCreate sets up preferences, the HTTP helper and the
 * app version, then init sends a user without a stored username to login or starts the session. A
 * start refreshes the token unless the intent carries isLogin, then loadUserInfo copies the
 * profile reply into preferences and AppConfig fields, starts services, registers with EventBus
 * and builds tabs and fragments. Tab positions from initTabs index the fragments array from
 * initFragments, so both must add entries in the same order and count. A local broadcast reporting
 * the account offline clears the session through a dialog that leads back to login.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import app.core.util.PrefsHelper;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.DbHelper;
import app.chat.DateFormatter;
import app.chat.XmppManager;
import app.lib.core.event.StickyMessage;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.IM.widget.LogoutDialogManager;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SessionUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LoginActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.UpdatePhoneActivity;
import com.valnorix.cplusschool.activity.UpdatePwdActivity;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.bean.RefreshTokenEventBean;
import com.valnorix.cplusschool.bean.eventbean.UnReadNumEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.MeFragmentCeNew;
import com.valnorix.cplusschool.fragment.newplayground.fragment.BanBanTongFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.MobileOfficeOAMainFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.NewStudentMyDynamicFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PhoneBooksFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PlayGroudFunctionEditFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PlayGroundFragmentShouye;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;
import com.valnorix.cplusschool.parentApp.ParentLoginMainActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentChannelTypeListActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;

import edu.cn.sdcetCSchool.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 新主页
 */
public class NewMainActivity extends ImmersiveBaseActivity {
    /**
     * Index into fragments of the fragment now shown. It starts at 0 to match fragments[0], which
     * initFragments adds directly, and switchFragment compares against it to skip a switch to the
     * same tab.
     */
    private int currentTab = 0;
    /**
     * Filled once by initFragments, with one entry per tab that initTabs adds, in the same order.
     * For example, release type "7" gives four tabs (home, apps, contacts, mine) and four
     * fragments, while "6" or "11" gives two of each; a mismatch would make switchFragment index
     * past the array.
     */
    private Fragment[] fragments;
    /**
     * Read in onCreate and copied into AppConfig.extraD before init runs, so the query suffix init
     * builds carries the current version.
     */
    private String appVersion = "";
    /**
     * Created in onCreate before init, because init and every request callback below read and
     * write it.
     */
    private SharePreferenceUtils prefs;
    /**
     * Obtained in onCreate from e.a(this). Some methods use this field and others call e.a(this)
     * again.
     */
    private e httpHelper;
    /**
     * Created in loadUserInfo only when isTalk is 1, replaced in showKickOutDialog, and dismissed
     * and cleared in onDestroy so no dialog outlives the activity.
     */
    private LogoutDialogManager logoutDialog;
    /**
     * Registered with LocalBroadcastManager only on the isTalk == 1 path of loadUserInfo;
     * otherwise it stays null, which is why onDestroy checks it before unregistering.
     */
    private OtherDeviceLoginReceiver offlineReceiver;
    private FragmentManager fragmentManager;
    private TabLayout tabLayout;

    /**
     * Called from loadUserInfo only when isTalk is 1 and no StepService is already running.
     */
    private void startStepService() {
        Intent stepService = new Intent(this, StepService.class);
        startService(stepService);
    }

    /**
     * Decides between starting the session and going to login, based on whether a username is
     * stored. It relies on onCreate having set prefs and AppConfig.extraD first. It sets the
     * isFirst flag before the branch, so both paths store it.
     */
    @Override
    protected void init() {
        try {
            final String username = prefs.getString("username", "");
            String deviceId = prefs.getString("deviceId", "");
            PrefsHelper.put(this, "isFirst", true);
            if (!"".equals(username) && username != null) {
                String schoolCode = prefs.getString("schoolCode", "");
                AppConfig.loginName = schoolCode;
                // Builds a query suffix from stored values. For example, schoolCode "s1", extraD
                // "2.0", deviceId "d9" and no stored ROLE_TYPE (default 2) give
                // "&schoolCode=s1&clientOSType=android&clientVerNum=2.0&deviceId=d9&role=2".
                AppConfig.extraH = "&schoolCode=" + AppConfig.loginName + "&clientOSType=android&" +
                        "clientVerNum=" + AppConfig.extraD + "&deviceId=" + deviceId +
                        "&role=" + prefs.getInt("ROLE_TYPE",2);
                // Without the isLogin extra the stored token is refreshed first, and
                // refreshToken(true) calls loadUserInfo only after the refresh succeeds. With the
                // extra set, the user info is loaded at once.
                if(!getIntent().getBooleanExtra("isLogin", false)) {
                    refreshToken(true);
                }else {
                    loadUserInfo(username);
                }
            } else {
                // No stored user: the launcher badge count is cleared, and the login screen is
                // chosen by releaseType ("11" opens the parent login, anything else the normal
                // one). finish() removes this screen so Back cannot return to it.
                ShortcutBadger.removeCount(this);
                Intent intent = new Intent();
                if("11".equals(getString(R.string.releaseType))){//家长端
                    intent.setClass(this, ParentLoginMainActivity.class);
                }else {
                    intent.setClass(this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // Any exception here is only printed, so the activity stays open with no tabs built.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oaUnReadNumEvent(UnReadNumEventBean bean) {
        long unReadNum = bean.getUnReadCount();
        View customView = tabLayout.getTabAt(1).getCustomView();
        TextView tv_unread_num = (TextView) customView.findViewById(R.id.tv_unread_num);
        if (unReadNum > 0) {
            tv_unread_num.setVisibility(View.VISIBLE);
            if (unReadNum > 99) {
                tv_unread_num.setText("99+");
            } else {
                tv_unread_num.setText(unReadNum + "");
            }
        } else {
            tv_unread_num.setText("0");
            tv_unread_num.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        // Passing null rather than savedInstanceState keeps the framework from restoring fragments
        // of an earlier instance, so initFragments always adds its own fresh set.
        super.onCreate(null);
        setContentView(R.layout.new_main_frame_content);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_menu);
        // prefs, httpHelper and AppConfig.extraD must be set before init, which reads them right
        // away.
        httpHelper = e.a(this);
        prefs = new SharePreferenceUtils(this);
        appVersion = ActivityUtils.getAppVersion(this);
        AppConfig.extraD = appVersion;
        fragmentManager = getFragmentManager();
        init();
        // Runs even when init has just sent the user to login and finished this activity.
        uploadWif();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (offlineReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(offlineReceiver);
        }
        if (MsfService.getInstance() != null) {
            MsfService.getInstance().onDestroy();
        }
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(StickyMessage stickyEvent) {
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
            new MessageDialog.Builder(this)
                    .l(R.string.trip)
                    .c(stickyEvent.getMessage())
                    .j(R.string.commit)
                    .a((CharSequence) null)
                    .a(true)
                    .a(new com.hjq.dialog.e() {
                        @Override
                        public void a(Dialog dialog) {

                        }

                        @Override
                        public void b(Dialog dialog) {

                        }
                    })
                    .i();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // home screen and its session survive. All other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTokenEvent(RefreshTokenEventBean bean) {
        long lastTokenTime = bean.getLastTokenTime();
        long currentTime = DateFormatter.currentTime();
        long timeDifference = currentTime - lastTokenTime;
        // 距上次刷新满一天才重新刷新
        if (lastTokenTime > 0 && timeDifference >= 86400000L) {
            refreshToken(false);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                //通过获取当前itemView，调用findViewById方法，找到对应的view
                tab.getCustomView().findViewById(R.id.iv_fun_icon).setSelected(true);
                tab.getCustomView().findViewById(R.id.tv_fun_name).setSelected(true);
                // The tab position is used directly as the index into fragments.
                switchFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clears the selected look that onTabSelected set on the tab being left.
                tab.getCustomView().findViewById(R.id.iv_fun_icon).setSelected(false);
                tab.getCustomView().findViewById(R.id.tv_fun_name).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void uploadWif() {
        // Sends the device info, stored deviceId and phone number as a saveDeviceInfo request. All
        // four overridden callback methods are empty, so the outcome of the request is never used.
        f params = new ServerRequestParams("saveDeviceInfo");
        params.a("deviceInfo", SessionUtils.buildDeviceInfo(this).toString());
        params.a("deviceId", prefs.getString("deviceId", ""));
        params.a("deviceTeleNum", DeviceUtils.getPhoneNumber());
        httpHelper.a(AppConfig.secondaryApiUrl, params, new g() {
            @Override
            public void a() {
            }

            @Override
            public void a(final int statusCode, String content) {
            }

            @Override
            public void a(final int statusCode, final String content, final Throwable error) {
            }

            @Override
            public void c() {
            }
        });
    }

    private void checkStudentInfo() {
        // Runs only for new students, after initFragments. The reply's data is either an object
        // (count and sfbq) or a bare number standing in for sfbq. A flag other than 1 opens the
        // profile-completion screen. Otherwise the phone-binding screen opens when bindings still
        // exceed validated phones, and in the object case the channel list also opens when count
        // is 0.
        ServerRequestParams params = new ServerRequestParams("checkIsCompletion");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, false, params) {

                    @Override
                    public void handleData(String info) {
                        try {
                            JSONObject json = new JSONObject(info);
                            Object data = json.get("data");

                            if (data instanceof JSONObject) {
                                // data is a JSONObject here, so its count is stored as tag_count
                                // before the flag is checked.
                                if (!"[]".equals(data)) {
                                    JSONObject item = new JSONObject(data.toString());
                                    int tag_count = Function.getInstance().getInteger(item, "count");
                                    prefs.put("tag_count", tag_count);

                                    int flag = Function.getInstance().getInteger(item, "sfbq");
                                    if (flag != 1) {
                                        Intent intent = new Intent(NewMainActivity.this, NewStudentPerfectInfoActivity.class);
                                        startActivity(intent);
                                    } else {
                                        int countStuBinding = prefs.getInt("countStuBinding", 0);
                                        String validatePhone = prefs.getString("validatePhone", "");
                                        // For example, countStuBinding 3 and validatePhone "a,b"
                                        // give 2 validated phones, and 3 - 2 = 1 > 0 opens the
                                        // binding screen. An empty validatePhone counts as 0.
                                        int validatePhoneCount = 0;
                                        if (!TextUtils.isEmpty(validatePhone)) {
                                            String[] strings = validatePhone.split(",");
                                            validatePhoneCount = strings.length;
                                        }
                                        if (countStuBinding - validatePhoneCount > 0) {
                                            Intent intent = new Intent(NewMainActivity.this, NewStudentWelBindPhoneActivity.class);
                                            startActivity(intent);
                                        }
                                        // Reads back the count stored just above, so 0 means no
                                        // channel was chosen. This screen can open right after the
                                        // binding screen.
                                        int savedTagCount = prefs.getInt("tag_count", 0);
                                        if (savedTagCount == 0) {//没有选频道显示频道列表
                                            Intent intent = new Intent(NewMainActivity.this, NewStudentChannelTypeListActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                // A non-object data sets tag_count to 1, so this path never opens
                                // the channel list. Text that does not parse as an integer throws
                                // NumberFormatException, which is caught below.
                                prefs.put("tag_count", 1);
                                int flag = Integer.parseInt(data.toString());
                                if (flag != 1) {
                                    Intent intent = new Intent(NewMainActivity.this, NewStudentPerfectInfoActivity.class);
                                    startActivity(intent);
                                } else {
                                    int countStuBinding = prefs.getInt("countStuBinding", 0);
                                    String validatePhone = prefs.getString("validatePhone", "");
                                    int validatePhoneCount = 0;
                                    if (!TextUtils.isEmpty(validatePhone)) {
                                        String[] strings = validatePhone.split(",");
                                        validatePhoneCount = strings.length;
                                    }
                                    if (countStuBinding - validatePhoneCount > 0) {
                                        Intent intent = new Intent(NewMainActivity.this, NewStudentWelBindPhoneActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadPayInfo() {
        // Called only for students (ROLE_TYPE 2) who are not new. It stores the pay and tip
        // settings and both tip texts in preferences, then decides whether to open
        // MealsCheckPhoneActivity with trip2 as its text.
        ServerRequestParams params = new ServerRequestParams("getAllPayInfo");
        String stuId = prefs.getString("username", "");
        params.a("userid", stuId);
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(NewMainActivity.this, false, params) {

                    @Override
                    public void handleData(String info) {
                        try {
                            JSONObject json = new JSONObject(info);
                            String data = Function.getInstance().getString(json, "data");
                            JSONObject item = new JSONObject(data);
                            int pay_popups = Function.getInstance().getInteger(item, "pay_popups");
                            int trip_popups = Function.getInstance().getInteger(item, "trip_popups");
                            int time_limit = Function.getInstance().getInteger(item, "time_limit");
                            String currenttime = Function.getInstance().getString(item, "currenttime");
                            String time_group = Function.getInstance().getString(item, "time_group");
                            // Removes the brackets of the list text, e.g. "[1,15]" becomes "1,15",
                            // ready for the comma split below.
                            time_group = time_group.replace("[", "").replace("]", "");
                            prefs.put("pay_popups", pay_popups);
                            prefs.put("trip_popups", trip_popups);
                            prefs.put("time_limit", time_limit);
                            prefs.put("currenttime", currenttime);
                            prefs.put("time_group", time_group);
                            String trip = Function.getInstance().getString(item, "trip");
                            item = new JSONObject(trip);
                            String trip1 = Function.getInstance().getString(item, "trip1");
                            String trip2 = Function.getInstance().getString(item, "trip2");
                            prefs.put("trip1", trip1);
                            prefs.put("trip2", trip2);
                            boolean isShowTip = false;
                            int today = -1;
                            // A tip shows only when trip_popups is 1. time_limit 0 shows it on
                            // every load. time_limit 1 shows it only when the day of the month in
                            // currenttime is in time_group. Any other time_limit shows nothing.
                            if (trip_popups == 1) {
                                if (time_limit == 0) {
                                    isShowTip = true;
                                } else if (time_limit == 1) {
                                    Date date = DateUtils.toDate(currenttime);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);
                                    today = calendar.get(Calendar.DATE);
                                    String[] days = time_group.split(",");
                                    if (days != null) {
                                        // Matching compares exact text. With currenttime on day 15
                                        // and time_group "1,15", "15" is in the list and the tip
                                        // shows; a list entry " 15" would not match.
                                        if (Arrays.asList(days).contains(today + "")) {
                                            isShowTip = true;
                                        } else {
                                            isShowTip = false;
                                        }
                                    } else {
                                        isShowTip = false;
                                    }
                                }
                            }
                            if (isShowTip) {
                                // The text passed on is trip2 read back from preferences, which
                                // was stored from this reply a few lines above.
                                String showTrip = prefs.getString("trip2", "");
                                Intent intent = new Intent(NewMainActivity.this, MealsCheckPhoneActivity.class);
                                intent.putExtra("showTrip", showTrip);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initFragments() {
        // Tabs must exist before the listener is attached at the end. Which fragments are built
        // depends on releaseType and ROLE_TYPE (1 is teacher, otherwise student), and their order
        // matches initTabs. For example, a teacher on type "5" or "13" gets home, office, apps,
        // phone book and mine, five in all.
        initTabs();
        PlayGroundFragmentShouye shouYeFragment = new PlayGroundFragmentShouye();
        PlayGroudFunctionEditFragment GJFragment = new PlayGroudFunctionEditFragment();
        MeFragmentCeNew myFragment = new MeFragmentCeNew();
        String stringType = getResources().getString(R.string.releaseType);
        if ("6".equals(stringType) || "11".equals(stringType)) {
            fragments = new Fragment[]{shouYeFragment, myFragment};
        } else if ("7".equals(stringType)) {
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {//教师用户
                TeaContactsListFragment contactFragment = new TeaContactsListFragment();
                fragments = new Fragment[]{shouYeFragment, GJFragment, contactFragment, myFragment};
            } else {//学生用户
                BanBanTongFragment banbanTongFragment = new BanBanTongFragment();
                fragments = new Fragment[]{shouYeFragment, GJFragment, banbanTongFragment, myFragment};
            }

        } else {
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {//教师用户
                MobileOfficeOAMainFragment oaFragment = new MobileOfficeOAMainFragment();
                TeaContactsListFragment contactFragment = new TeaContactsListFragment();
                PhoneBooksFragment phoneFragment = new PhoneBooksFragment(1);
                if ("5".equals(stringType) || "13".equals(stringType)) {
                    fragments = new Fragment[]{shouYeFragment, oaFragment, GJFragment, phoneFragment, myFragment};
                } else {
                    fragments = new Fragment[]{shouYeFragment, oaFragment, GJFragment, contactFragment, myFragment};
                }
            } else {//学生用户
                NewStudentMyDynamicFragment dynamicFragment = new NewStudentMyDynamicFragment();
                BanBanTongFragment communicationFragment = new BanBanTongFragment();
                fragments = new Fragment[]{shouYeFragment, dynamicFragment, GJFragment, communicationFragment, myFragment};
            }
        }
        // Only the first fragment is added here. Its tag, the simple class name, is the same tag
        // switchFragment computes for fragments[0], so a later switch back finds it instead of
        // adding it again. The others are added lazily by switchFragment.
        getFragmentManager().beginTransaction()
                .add(R.id.content, fragments[0], PlayGroundFragmentShouye.class.getSimpleName())
                .commitAllowingStateLoss();
        // currentTab is already 0, so this call returns at once.
        switchFragment(0);
        setListener();
    }

    private void registerJpush() {
        // Returns without a request while the push registration ID is still empty. Otherwise the
        // ID is sent with state 1, and all four overridden callback methods are empty, so the
        // reply is never used. Called at the start of loadUserInfo's handler, before the reply
        // code is checked.
        String rid = JPushInterface.getRegistrationID(this);
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        LogUtils.logError("RegistrationID", rid + "");
        f params = new ServerRequestParams("addJpushinfoByState");
        params.a("state", 1);
        params.a("information", rid);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new g() {

            @Override
            public void a() {
            }

            @Override
            public void a(final int statusCode, String content) {
            }

            @Override
            public void a(final int statusCode, final String content, final Throwable error) {
            }

            @Override
            public void c() {
            }
        });
    }

    private void initTabs() {
        //添加Tab
        TabLayout.Tab tab1 = tabLayout.newTab();
        // Every tab uses the same item layout, whose tv_fun_name and iv_fun_icon views setListener
        // toggles. The home tab is always added first and the mine tab always last.
        View inflate1 = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
        TextView tv_fun_name1 = (TextView) inflate1.findViewById(R.id.tv_fun_name);
        ImageView iv_fun_icon1 = (ImageView) inflate1.findViewById(R.id.iv_fun_icon);
        String stringType = getResources().getString(R.string.releaseType);
        tv_fun_name1.setText("首页");
        iv_fun_icon1.setImageDrawable(getResources().getDrawable(BitmapUtils.getFieldValue("selector_fun_shouye")));
        tab1.setCustomView(inflate1);
        tabLayout.addTab(tab1);

        // Release types "6" and "11" get only home and mine. All other types add the middle tabs
        // in this order: office or campus, apps, then contacts.
        if (!"6".equals(stringType) && !"11".equals(stringType)) {
            TabLayout.Tab tab2 = tabLayout.newTab();
            View inflate2 = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_fun_name2 = (TextView) inflate2.findViewById(R.id.tv_fun_name);
            ImageView iv_fun_icon2 = (ImageView) inflate2.findViewById(R.id.iv_fun_icon);
            // ROLE_TYPE 1 gets the office label and icon, anyone else the campus label and a fixed
            // drawable instead of a name lookup.
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {
                tv_fun_name2.setText("移动办公");
                iv_fun_icon2.setImageDrawable(getResources().getDrawable(BitmapUtils.getFieldValue("selector_fun_oa")));
                tab2.setCustomView(inflate2);
            } else {
                tv_fun_name2.setText("校内");
                iv_fun_icon2.setImageDrawable(getResources().getDrawable(R.drawable.selector_fun_luntan));
                tab2.setCustomView(inflate2);
            }
            // For type "7" this tab is built but never added, leaving four tabs to match the four
            // fragments initFragments builds for that type.
            if (!"7".equals(stringType)) {
                tabLayout.addTab(tab2);
            }
            TabLayout.Tab tab3 = tabLayout.newTab();

            View inflate3 = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_fun_name3 = (TextView) inflate3.findViewById(R.id.tv_fun_name);
            ImageView iv_fun_icon3 = (ImageView) inflate3.findViewById(R.id.iv_fun_icon);
            tv_fun_name3.setText("应用");
            iv_fun_icon3.setImageDrawable(getResources().getDrawable(BitmapUtils.getFieldValue("selector_fun_gongneng")));
            tab3.setCustomView(inflate3);
            tabLayout.addTab(tab3);

            TabLayout.Tab tab4 = tabLayout.newTab();
            View inflate4 = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_fun_name4 = (TextView) inflate4.findViewById(R.id.tv_fun_name);
            ImageView iv_fun_icon4 = (ImageView) inflate4.findViewById(R.id.iv_fun_icon);
            // Only types "5" and "13" give teachers the office-phone label, matching the
            // phone-book fragment initFragments puts at this position for them.
            if ("5".equals(stringType) || "13".equals(stringType)) {
                if (prefs.getInt("ROLE_TYPE", 0) == 1) {//教师用户
                    tv_fun_name4.setText("办公电话");
                } else {//学生用户
                    tv_fun_name4.setText("通讯录");
                }
            } else {
                tv_fun_name4.setText("通讯录");
            }
            iv_fun_icon4.setImageDrawable(getResources().getDrawable(BitmapUtils.getFieldValue("selector_fun_tongxunlu")));
            tab4.setCustomView(inflate4);
            tabLayout.addTab(tab4);
        }

        TabLayout.Tab tab = tabLayout.newTab();
        View inflate = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
        TextView tv_fun_name = (TextView) inflate.findViewById(R.id.tv_fun_name);
        ImageView iv_fun_icon = (ImageView) inflate.findViewById(R.id.iv_fun_icon);
        tv_fun_name.setText("我的");
        iv_fun_icon.setImageDrawable(getResources().getDrawable(BitmapUtils.getFieldValue("selector_fun_mine")));
        tab.setCustomView(inflate);
        tabLayout.addTab(tab);
    }

    private void startRemoteService() {
        // Started from loadUserInfo only for release types "1" and "7".
        Intent intent = new Intent(NewMainActivity.this, MyRemoteService.class);
        startService(intent);
    }

    private void startMsfService() {
        // Started from loadUserInfo only when isTalk is 1 and MsfService is not already running.
        Intent intent = new Intent(this, MsfService.class);
        startService(intent);
    }

    private void showKickOutDialog(String msg) {
        // Disconnects chat before showing the prompt. Any previous logout dialog is dismissed and
        // dropped, so only one is ever on screen.
        if (XmppManager.getInstance() != null) {
            XmppManager.getInstance().disconnect();
        }
        com.ab.global.a_2.c().b(this);
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        logoutDialog = new LogoutDialogManager(this);
        logoutDialog.setButtonText("确定");
        logoutDialog.setTitle("系统提示");
        logoutDialog.setMessage(msg);
        logoutDialog.show();
        // The listener is set after show(), and it runs only when the user confirms. The user
        // cannot go on from here except back to login.
        logoutDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                // baseUrl and userIndex are copied into AppConfig before prefs.clear(), which
                // erases them from preferences, so the logout request below can still use them.
                AppConfig.signKeyA = prefs.getString("baseUrl", "");
                AppConfig.userPassword = prefs.getString("userIndex", "");
                prefs.clear();
                if (AppConfig.userPassword != null && AppConfig.signKeyA != null &&
                        !"".equals(AppConfig.signKeyA) && !"".equals(AppConfig.userPassword)) {
                    // The logout request runs on a one-thread executor because Android forbids
                    // network calls on the main thread. It is sent only when both values are
                    // non-empty.
                    ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(1024));
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (AppConfig.userPassword != null && AppConfig.signKeyA != null &&
                                    !"".equals(AppConfig.signKeyA) && !"".equals(AppConfig.userPassword)) {
                                // Sends the device IP and userIndex to the "logout" path under
                                // signKeyA. Only a result of "success" is acted on, by clearing
                                // AppConfig.debugMode.
                                Map<String, String> maps = new HashMap<String, String>();
                                maps.put("userip", ActivityUtils.getIpAddress(NewMainActivity.this));
                                maps.put("userIndex", AppConfig.userPassword);
                                JSONObject json = HttpUtils.requestJson(AppConfig.signKeyA + "logout", maps);
                                if ("success".equals(Function.getInstance().getString(json, "result"))) {
                                    LogUtils.logDebug("", "成功下线");
                                    AppConfig.debugMode = false;
                                }
                            }
                        }
                    });
                }

                // Navigation does not wait for the logout request: the login screen (parent login
                // for release "11") opens at once and this activity finishes.
                Intent intent = new Intent();
                if("11".equals(getString(R.string.releaseType))){//家长端
                    intent.setClass(NewMainActivity.this, ParentLoginMainActivity.class);
                }else {
                    intent.setClass(NewMainActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    private void switchFragment(int position) {
        // Returns at once for the tab already shown. The fragment manager is fetched again if the
        // field is still null.
        if (currentTab == position) {
            return;
        }

        if(fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Fragments are found by their simple class name, so each class may appear only once in
        // fragments. Going from tab 0 to tab 2 the first time hides fragments[0] and adds
        // fragments[2]; a later return to 2 finds it by tag and only shows it.
        String fragmentTag = fragments[position].getClass().getSimpleName();
        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);

        if (currentFragment == null) {
            fragmentTransaction.hide(fragments[currentTab]).add(R.id.content,
                    fragments[position], fragmentTag);
        } else {
            fragmentTransaction.hide(fragments[currentTab]).show(currentFragment);
        }
        // Committing with state loss allowed keeps a commit after onSaveInstanceState from
        // throwing; currentTab then records the new position.
        fragmentTransaction.commitAllowingStateLoss();
        currentTab = position;

    }

    /**
     * 刷新ticket与token（对于统一登录）
     */
    private void refreshToken(final boolean refresh) {
        // With no stored ROLE_ID or token, SessionUtils.handleError gets the "login expired"
        // message and no request is sent.
        String ROLE_ID = prefs.getString("ROLE_ID", "");
        String token = prefs.getString("token", "");
        if (TextUtils.isEmpty(ROLE_ID) || TextUtils.isEmpty(token)) {
            SessionUtils.handleError(NewMainActivity.this, prefs, "登录失效,请重新登录");
            return;
        }
        // refreshTokenNow stays true until a successful reply resets it below.
        prefs.put("refreshTokenNow", true);
        ServerRequestParams params = new ServerRequestParams(" refreshAppToken");
        params.a("uid", prefs.getString("ROLE_ID", ""));
        params.a("ori_token", prefs.getString("token", ""));
        params.a("ori_token_web", prefs.getString("web_token", ""));
        params.a("osType", "android");
        // Only release type "11" sends clientType 1.
        if("11".equals(getString(R.string.releaseType))){//家长端
            params.a("clientType", 1);
        }
        // This request goes to its own login endpoint rather than AppConfig.secondaryApiUrl.
        e.a(this).a("https://login.campus.example/index.php", false, params, new BaseJsonHandler(
                NewMainActivity.this, false, params) {

            @Override
            public void handleData(String response) {
                try {
                    // Stores the new web_token, token and yhbh, then hands a Cookie header of the
                    // form "CTTICKET=<web_token>;APPCTTICKET=<token>" to the helper from e.a.
                    JSONObject json = new JSONObject(response);
                    String web_token = Function.getInstance().getString(json, "web_token");
                    String token = Function.getInstance().getString(json, "token");
                    String yhbh = Function.getInstance().getString(json, "yhbh");
                    prefs.put("verity_yhbh", yhbh);
                    prefs.put("web_token", web_token);
                    prefs.put("token", token);
                    String cookies = "CTTICKET="+web_token+";APPCTTICKET="+token;
                    e.a(NewMainActivity.this).a("Cookie",cookies);
                    prefs.put("refreshTokenNow", false);
                    // Stamps the time of this refresh in preferences.
                    prefs.put("refreshTokenTime", System.currentTimeMillis());
                    // Only the call from init passes true and so goes on to loadUserInfo; the
                    // daily refresh event passes false and stops here.
                    if(refresh) {
                        loadUserInfo(prefs.getString("username", ""));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is treated as an expired login.
                    e.printStackTrace();
                    SessionUtils.handleError(NewMainActivity.this, prefs,"登录失效,请重新登录");
                }
            }

            @Override
            public void showToast(String message) {
                // The toast text is also passed to SessionUtils.handleError.
                super.showToast(message);
                SessionUtils.handleError(NewMainActivity.this, prefs,message);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A failed request also goes to SessionUtils.handleError, with the response
                // content as its message.
                super.a(statusCode, content, error);
                SessionUtils.handleError(NewMainActivity.this, prefs,content);
            }
        });
    }

    private void loadUserInfo(String userName) {
        // Sends the stored username in encrypted form as a queryUserInfo request, with a loading
        // message. Everything the home screen needs (preferences, services, EventBus and tabs) is
        // set up in the success handler below.
        com.umeng.analytics.b_2.a(this, "login");
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("queryUserInfo");
        params.a("username", CryptoUtils.encryptString(userName));
        httpHelper.a(url, params,
                new BaseJsonHandler(this, "菜单加载中...", params) {
                    @Override
                    public void handleData(String response) {
                        // 注册极光推送
                        registerJpush();
                        try {
                            JSONObject root = new JSONObject(response);
                            String status = root.getString("code");
                            // Only code "0" or "0x000000" is handled. Any other code leaves the
                            // tabs unbuilt and registers nothing.
                            if (status.equals("0") || status.equals("0x000000")) {
                                String uploadUrl = Function.getInstance().getString(root, "uploadUrl");
                                String personUrl = Function.getInstance().getString(root, "personUrl");
                                String photowallUrl = Function.getInstance().getString(root, "photowallUrl");
                                // uploadUrl is stored in both PrefsHelper and prefs.
                                PrefsHelper.put(NewMainActivity.this, "uploadUrl", uploadUrl);
                                String qrCodeUrl = Function.getInstance().getString(root, "qrCodeUrl ");
                                prefs.put("qrCodeUrl", qrCodeUrl);
                                prefs.put("uploadUrl", uploadUrl);
                                prefs.put("personUrl", personUrl);
                                prefs.put("photowallUrl", photowallUrl);
                                // These AppConfig static fields are set from the reply and shared
                                // across the app.
                                AppConfig.fileBaseUrl = Function.getInstance().getString(root, "filePreURL");
                                AppConfig.uploadUrl = Function.getInstance().getString(root, "uploadFileURL");
                                AppConfig.userId = Function.getInstance().getString(root, "getGroupURL");
                                AppConfig.pushAlias = Function.getInstance().getString(root,"aiface");
                                int isTalk = Function.getInstance().getInteger(root, "isTalk");
                                String isOneNet = Function.getInstance().getString(root, "isOneNet");
                                prefs.put("isOneNet", isOneNet);
                                prefs.put("isTalk", isTalk);
                                int countStuBinding = Function.getInstance().getInteger(root, "countStuBinding");
                                int countParentBinding = Function.getInstance().getInteger(root, "countParentBinding");
                                prefs.put("countStuBinding", countStuBinding);
                                prefs.put("countParentBinding", countParentBinding);
                                int userPhoneBandType = Function.getInstance().getInteger(root, "userPhoneBandType");
                                prefs.put("userPhoneBandType", userPhoneBandType);
                                boolean isCanSign = Function.getInstance().getBoolean(root, "isCanSign");
                                prefs.put("isCanSign", isCanSign);
                                //存储密码加密信息
                                String Encrypt = Function.getInstance().getString(root, "Encrypt");
                                // A missing or "[]" Encrypt empties all three stored values, so
                                // values left from an earlier login cannot trigger the password
                                // check below.
                                if (!TextUtils.isEmpty(Encrypt) && !Encrypt.equals("[]")) {
                                    JSONObject jsonObject = new JSONObject(Encrypt);
                                    //权限1,2
                                    String power1 = Function.getInstance().getString(jsonObject, "public_passwd_power_1");
                                    String power2 = Function.getInstance().getString(jsonObject, "public_passwd_power_2");
                                    prefs.put("encryptPwdPower1", power1);
                                    prefs.put("encryptPwdPower2", power2);
                                    //提示信息
                                    String msg = Function.getInstance().getString(jsonObject, "public_passwd_note");
                                    prefs.put("encryptPwdNote", msg);
                                } else {//为空就统一设置成空
                                    prefs.put("encryptPwdPower1", "");
                                    prefs.put("encryptPwdPower2", "");
                                    prefs.put("encryptPwdNote", "");
                                }

                                String roleInfo = Function.getInstance().getString(root, "roleInfo");
                                // Only the first element of roleInfo is read. An empty array
                                // stores none of these fields and leaves any earlier values in
                                // place.
                                if (!TextUtils.isEmpty(roleInfo)) {
                                    JSONArray array = new JSONArray(roleInfo);
                                    if (array.length() > 0) {
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        String userName = Function.getInstance().getString(jsonObject, "ROLE_USERNAME");
                                        prefs.put("ROLE_USERNAME", userName);
                                        int role_type = Function.getInstance().getInteger(jsonObject, "ROLE_TYPE");
                                        prefs.put("ROLE_TYPE", role_type);
                                        // ROLE_TYPE 4 marks the user as a new student, which later
                                        // sends loadUserInfo down the checkStudentInfo path.
                                        if (role_type == 4) {
                                            prefs.put("isNewStudent", true);//是新生
                                        }
                                        prefs.put("RIID", Function.getInstance().getString(jsonObject, "RIID"));
                                        prefs.put("XB", Function.getInstance().getString(jsonObject, "XB"));
                                        prefs.put("NICKNAME", Function.getInstance().getString(jsonObject, "NICKNAME"));
                                        prefs.put("ROLE_ID", Function.getInstance().getString(jsonObject, "ROLE_ID"));
                                        prefs.put("ZKZ", Function.getInstance().getString(jsonObject, "ZKZ"));
                                        PrefsHelper.put(NewMainActivity.this, "ROLE_ID", Function.getInstance().getString(jsonObject, "ROLE_ID"));
                                        // chatUser takes the same ROLE_ID value, and the chat
                                        // database name below uses it.
                                        prefs.put("chatUser", Function.getInstance().getString(jsonObject, "ROLE_ID"));
                                        prefs.put("CSRQ", Function.getInstance().getString(jsonObject, "CSRQ"));
                                        prefs.put("SJH", Function.getInstance().getString(jsonObject, "SJH"));
                                        prefs.put("SJXH", Function.getInstance().getString(jsonObject, "SJXH"));
                                        prefs.put("BGDD", Function.getInstance().getString(jsonObject, "BGDD"));
                                        // Removes every "thumb/" part of the path, e.g.
                                        // "a/thumb/b.jpg" becomes "a/b.jpg".
                                        prefs.put("HEADIMAGE", Function.getInstance().getString(jsonObject, "HEADIMAGE").replace("thumb/", ""));
                                        prefs.put("SBIFLOWERSNUMBER", Function.getInstance().getInteger(jsonObject, "SBIFLOWERSNUMBER"));
                                        prefs.put("SBICONSECUTIVEDAYS", Function.getInstance().getInteger(jsonObject, "SBICONSECUTIVEDAYS"));
                                        prefs.put("STATUS", Function.getInstance().getInteger(jsonObject, "STATUS"));
                                        prefs.put("ZYMC", Function.getInstance().getString(jsonObject, "ZYMC"));
                                        prefs.put("XYMC", Function.getInstance().getString(jsonObject, "XYMC"));
                                        prefs.put("BJMC", Function.getInstance().getString(jsonObject, "BJMC"));
                                        prefs.put("BJDM", Function.getInstance().getString(jsonObject, "BJDM"));
                                        prefs.put("YXDM", Function.getInstance().getString(jsonObject, "YXDM"));
                                        prefs.put("SFZ", Function.getInstance().getString(jsonObject, "SFZ"));
                                        prefs.put("XSJF", Function.getInstance().getInteger(jsonObject, "XSJF"));
                                        prefs.put("SSLH", Function.getInstance().getString(jsonObject, "SSLH"));
                                        prefs.put("SSMC", Function.getInstance().getString(jsonObject, "SSMC"));
                                        String validatePhone = Function.getInstance().getString(jsonObject, "YZSJ");
                                        prefs.put("validatePhone", validatePhone);

                                        prefs.put("CSDM", Function.getInstance().getString(jsonObject, "CSDM"));
                                        prefs.put("XZZ", Function.getInstance().getString(jsonObject, "XZZ"));
                                        prefs.put("XXDZ", Function.getInstance().getString(jsonObject, "XXDZ"));

                                        prefs.put("GRSM", Function.getInstance().getString(jsonObject, "GRSM"));
                                        prefs.put("ZYJSZWM", Function.getInstance().getString(jsonObject, "ZYJSZWM"));
                                        prefs.put("SENIORNAME", Function.getInstance().getString(jsonObject, "SENIORNAME"));
                                        prefs.put("DEPARTNAME", Function.getInstance().getString(jsonObject, "DEPARTNAME"));
                                        prefs.put("SSEJDWM", Function.getInstance().getString(jsonObject, "SSEJDWM"));
                                        prefs.put("DZXX", Function.getInstance().getString(jsonObject, "DZXX"));

                                        prefs.put("SC_ID", Function.getInstance().getString(jsonObject, "SC_ID"));
                                        prefs.put("SC_NAME", Function.getInstance().getString(jsonObject, "SC_NAME"));
                                        prefs.put("TXLSFXS", Function.getInstance().getInteger(jsonObject, "TXLSFXS"));

                                    }
                                }

                                String data = Function.getInstance().getString(root, "data");
                                // An empty or "[]" data leaves these three values as they were
                                // before.
                                if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                                    JSONObject jsonObject = new JSONObject(data);
                                    prefs.put("samUserInfo", Function.getInstance().getString(jsonObject, "samUserInfo"));
                                    prefs.put("canModifyPassword", Function.getInstance().getBoolean(jsonObject, "canModifyPassword"));
                                    prefs.put("canPayNetFee", Function.getInstance().getBoolean(jsonObject, "canPayNetFee"));
                                }

                                // The whole raw reply is kept under menujson.
                                prefs.put("menujson", response);

                                // Chat setup runs only when isTalk is 1. The database name joins
                                // school code and chat user, e.g. "s1" and "42" give
                                // "chat_db_s1_42". MsfService and StepService start only if they
                                // are not already running, and the offline receiver is registered
                                // for the connection broadcast.
                                if (isTalk == 1) {
                                    String schoolCode = prefs.getString("schoolCode", "");
                                    String chatUser = prefs.getString("chatUser", "");
                                    DbHelper.openDatabase(NewMainActivity.this, "chat_db_" + schoolCode + "_" + chatUser);
                                    if (!ActivityUtils.isServiceRunning(NewMainActivity.this, "com.valnorix.cplusschool.IM.service.MsfService")) {
                                        startMsfService();
                                    }
                                    logoutDialog = new LogoutDialogManager(NewMainActivity.this);
                                    offlineReceiver = new OtherDeviceLoginReceiver();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.android.im.connectionListener");
                                    LocalBroadcastManager.getInstance(NewMainActivity.this).registerReceiver(offlineReceiver, filter);
                                    if (!ActivityUtils.isServiceRunning(NewMainActivity.this, "com.valnorix.cplusschool.Pedometer.service.StepService")) {
                                        startStepService();
                                    }
                                }

                                //是否弹窗提示修改密码
                                if (!TextUtils.isEmpty(prefs.getString("encryptPwdPower1", ""))
                                        || !TextUtils.isEmpty(prefs.getString("encryptPwdPower2", ""))) {
                                    // The stored password is encrypted and compared with both
                                    // values. If it matches neither, the forced password-update
                                    // screen opens and the handler returns, so EventBus
                                    // registration, the services below and the tabs are all
                                    // skipped.
                                    String currPwd = prefs.getString("pwd", "");
                                    currPwd = EncryptUtils.encrypt(currPwd);
                                    if (!StringUtil.isEqual(prefs.getString("encryptPwdPower1", ""), currPwd)
                                            && !StringUtil.isEqual(prefs.getString("encryptPwdPower2", ""), currPwd)) {
                                        Intent intent = new Intent(NewMainActivity.this, UpdatePwdActivity.class);
                                        intent.putExtra("isForce", true);
                                        startActivity(intent);
                                        return;
                                    }
                                }
                                // The remote service starts only for release types "1" and "7".
                                if ("1".equals(BaseApplication.getInstance().getString(R.string.releaseType))
                                        || "7".equals(BaseApplication.getInstance().getString(R.string.releaseType))) {
                                    startRemoteService();
                                }
                                // Registering here, after preferences are filled, is what lets
                                // refreshTokenEvent, oaUnReadNumEvent and any pending sticky
                                // StickyMessage arrive. onDestroy unregisters it.
                                EventBus.getDefault().register(NewMainActivity.this);
                                // New students get the tabs and then checkStudentInfo. Everyone
                                // else gets loadPayInfo when ROLE_TYPE is 2 (the default -3 never
                                // matches), then the tabs, then the phone screen when binding is
                                // required and SJH is empty.
                                if (prefs.getBoolean("isNewStudent", false)) {//是新生
                                    initFragments();
                                    checkStudentInfo();
                                } else {
                                    if (prefs.getInt("ROLE_TYPE", -3) == 2) {//学生角色
                                        loadPayInfo();
                                    }
                                    initFragments();
                                    if (userPhoneBandType != 0) {
                                        if (TextUtils.isEmpty(prefs.getString("SJH", ""))) {
                                            Intent intent = new Intent(NewMainActivity.this, UpdatePhoneActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error while parsing goes to SessionUtils.handleError with an
                            // empty message, as do the toast and failure overrides below.
                            e.printStackTrace();
                            SessionUtils.handleError(NewMainActivity.this, prefs, "");
                        }

                    }

                    @Override
                    public void showToast(String message) {
                        super.showToast(message);
                        SessionUtils.handleError(NewMainActivity.this, prefs, "");
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        SessionUtils.handleError(NewMainActivity.this, prefs, "");
                    }
                });
    }

    /**
     * Listens for the connection broadcast registered in loadUserInfo.
     */
    private class OtherDeviceLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra reads as -1, so only an explicit 0 counts as being signed in
            // elsewhere. The kick-out dialog is shown, the chat service instance is stopped and
            // chatUser is removed from preferences.
            int isOnline = intent.getIntExtra("is_online", -1);
            if (isOnline == 0) {
                // 显示用户已经在别处登陆的对话框
                showKickOutDialog("您的账号在另一台设备登录");
                MsfService.getInstance().onDestroy();
                prefs.remove("chatUser");
            }
        }
    }
}
