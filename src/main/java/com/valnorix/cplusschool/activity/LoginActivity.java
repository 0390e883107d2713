/*
 * Drives the login screen, offering four ways in: account and password, the JVerification one-tap
 * phone login, SMS login in ShortMessageLoginActivity, and a WeChat auth request. init fills the
 * inputs and calls loadSchoolInfo, which stores school settings, rewrites
 * AppConfig.secondaryApiUrl, decides which quick-login controls are shown and then chains
 * checkAppUpdate. Both the password and one-tap paths save tokens and device data into prefs, set
 * a Cookie header on AbHttpUtil, and open NewMainActivity with isLogin set to true. The tempToken
 * field links a one-tap result that has no account to a later password login, which then calls
 * bindUser.
 */
package com.valnorix.cplusschool.activity;

import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.lib.event.BindEvent;
import app.lib.event.WeChatLoginEvent;
import app.lib.util.flag.FlagNotifier;
import app.chat.DateFormatter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.ab.http.AbHttpUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StatusBarUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.EditTextWithDel;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;
import com.valnorix.cplusschool.wxutils.Md5Util;

import edu.cn.sdcetCSchool.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Both inputs are prefilled by init, and their trimmed text is read by loginWithPassword.
     */
    private EditTextWithDel accountInput, passwordInput;
    private TextView agreementView, loginButton, oneLoginView, resetPwdView;
    private LinearLayout progressBar, otherLoginLayout, loginBgLayout;
    private ImageView phoneCodeIcon, wechatIcon, returnImage;
    private TextView titleView;
    private ImageView schoolIcon;
    private TextView schoolNameView;
    private String schoolName;
    private String schoolId;
    private String defaultText = "";
    /**
     * Shared store that the login paths write tokens, school settings and device data into; the
     * activity reads schoolName, schoolId and schoolIconUrl back from it.
     */
    private SharePreferenceUtils prefs;
    private String releaseType;
    /**
     * Set from quickLogin_sms in loadSchoolInfo and read later by buildAuthUiConfig, so the auth
     * page's SMS-login link stays hidden until the school info request has set it to 1.
     */
    private int quickLoginSms;
    private IWXAPI wxApi;//微信api
    /**
     * Account passed in the intent extra "yhbh"; when non-empty it replaces any remembered
     * credentials in init.
     */
    private String userCode = "";
    /**
     * Set only by the bind dialog's b callback and cleared on every one-tap click; a non-empty
     * value makes the next successful password login call bindUser.
     */
    private String tempToken;


    @Override
    protected void init() {
        // Registering here pairs with the unregister in onDestroy, so weChatLogin receives events
        // only while this activity exists.
        super.init();
        EventBus.getDefault().register(this);
        userCode = getIntent().getStringExtra("yhbh");
        resetPwdView = (TextView) findViewById(R.id.resetpwd);
        FlagNotifier.with(this).post("flag_main");
        prefs = new SharePreferenceUtils(this);
        returnImage = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("登录");
        loginBgLayout = (LinearLayout) findViewById(R.id.ll_login_bg);
        schoolIcon = findViewById(R.id.iv_school_icon);
        schoolNameView = findViewById(R.id.tv_school_name);
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        agreementView = findViewById(R.id.tv_agreement);
        loginButton = findViewById(R.id.tv_login);
        oneLoginView = findViewById(R.id.tv_one_login);
        otherLoginLayout = findViewById(R.id.ll_other_login);
        phoneCodeIcon = findViewById(R.id.iv_login_phone_code);
        wechatIcon = findViewById(R.id.iv_login_wechat);
        progressBar = findViewById(R.id.progressbar);
        // releaseType comes from a string resource: "14" selects dark school-name text instead of
        // white, and "6" replaces the input hints.
        releaseType = getResources().getString(R.string.releaseType);
        if ("14".equals(releaseType)) {
            schoolNameView.setTextColor(getResources().getColor(R.color.gray333));
        } else {
            schoolNameView.setTextColor(getResources().getColor(R.color.white));
        }
        loginBgLayout.setBackgroundResource(BitmapUtils.getMipmapResourceId("new_login_bg"));
        if ("6".equals(releaseType)) {
            accountInput.setHint("请输入用户名");
            passwordInput.setHint("请输入密码");
        }
        // Remembered credentials are used only when both the name and the stored password exist;
        // the stored password is encrypted, so it is decrypted before it is shown.
        String username = PrefsHelper.getString(this, "loginName");
        String pwd = PrefsHelper.getString(this, "loginPwd");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            accountInput.setText(username);
            passwordInput.setText(EncryptUtils.decrypt(pwd));
            accountInput.setSelection(username.length());
        }
        // Runs after the remembered-credential block on purpose: an account passed by the caller
        // wins and the password field is blanked, so a remembered password never goes with a
        // different account.
        if (!TextUtils.isEmpty(userCode)) {
            accountInput.setText(userCode);
            passwordInput.setText("");
            accountInput.setSelection(userCode.length());
        }
        // Starts the network chain school info, then app update check; the quick-login controls
        // stay as laid out until that response arrives.
        loadSchoolInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4353 is used by both the SMS icon and the custom view on the one-tap auth
        // page, so either SMS login that returns RESULT_OK ends here and opens the main screen.
        if (resultCode == RESULT_OK && requestCode == 4353) {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.putExtra("isLogin", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.new_login);
        StatusBarUtils.apply(this);
        KeyboardLayoutFixer.assistActivity(this);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        oneLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing tempToken means a bind token from an earlier one-tap attempt can't leak
                // into a password login that follows a new one-tap attempt.
                tempToken = "";
                startOneKeyLogin();
            }
        });
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWechat();
            }
        });
        phoneCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShortMessageLoginActivity.class);
                startActivityForResult(intent, 4353);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPassword();
            }
        });
        // The keyboard's Done action on the password field submits the same way as the login
        // button; returning true only for IME_ACTION_DONE leaves other actions to the default
        // handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginWithPassword();
                    return true;
                }
                return false;
            }
        });
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到平台协议
                Intent intent = new Intent(LoginActivity.this, AboutSoftActivity.class);
                startActivity(intent);
            }
        });
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, NewLoginBackPwdBySMSVerifierActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 微信登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weChatLogin(WeChatLoginEvent event) {
        // Only the event's message is shown as a toast; no login state is changed here.
        String res = event.getMessage();
        MessageUtils.getInstance().showToast(res);
    }

    /**
     * 一键登录
     */
    private void startOneKeyLogin() {
        // The progress bar is hidden again by each branch of the result callback, or by
        // loginWithOnePass's onFinish when the token is used.
        progressBar.setVisibility(View.VISIBLE);
        //自定义授权登录UI
        JVerificationInterface.setCustomUIWithConfig(buildAuthUiConfig());
        JVerificationInterface.loginAuth(LoginActivity.this, true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, String operator) {
                LogUtils.logDebug(activityName, "onResult: code=" + code + ",operator=" + operator);
                // Result handling is posted with runOnUiThread because every branch touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 6000 treats content as the login token for loginWithOnePass, code
                        // 6002 just hides the progress bar with no message, and any other code
                        // shows content as a toast.
                        if (code == 6000) {
                            loginWithOnePass(content);
                        } else if (code == 6002) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            MessageUtils.getInstance().showToast(content);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                LogUtils.logDebug(activityName, "[onEvent]. [" + cmd + "]message=" + msg);
            }
        });
    }

    //账号登录
    private void loginWithPassword() {
        // Both fields are trimmed, so a password of only spaces counts as empty and is rejected by
        // the checks below.
        String yhbh = accountInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(yhbh)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的校园门户账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的门户密码");
            return;
        }
        // The request sends the account, password, device UUID and os type under the method name
        // verifyAPPUserWithUUID to a fixed login endpoint, not to AppConfig.secondaryApiUrl.
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", yhbh);
        params.put("password", pwd);
        params.put("UUID", DeviceUtils.getUuid());
        params.put("osType", "android");
        AbHttpUtil.getInstance(this).a("https://login.school.example/index.php", false, params, new BaseJsonHandler(LoginActivity.this, "正在登录...", params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String webTicket = Function.getInstance().getString(json, "web_token");
                    String busTicket = Function.getInstance().getString(json, "token");
                    String returnYHBH = Function.getInstance().getString(json, "yhbh");//get the user login ID
//                    保存
                    prefs.put("verity_yhbh", returnYHBH);
                    prefs.put("web_token", webTicket);
                    prefs.put("token", busTicket);
                    //增加header
                    String cookie = "CTTICKET=" + webTicket + ";APPCTTICKET=" + busTicket;
                    AbHttpUtil.getInstance(LoginActivity.this).a("Cookie", cookie);
                    // The current time is saved with the tokens as refreshTokenTime.
                    prefs.put("refreshTokenTime", System.currentTimeMillis());
                    prefs.put("username", yhbh);
                    // The password is kept encrypted in two places: prefs under "pwd", and
                    // PrefsHelper under "loginPwd", which is where init reads it back to prefill
                    // the form.
                    prefs.put("pwd", EncryptUtils.encrypt(pwd));
                    PrefsHelper.putString(LoginActivity.this, "loginName", yhbh);
                    PrefsHelper.putString(LoginActivity.this, "loginPwd", EncryptUtils.encrypt(pwd));
                    String mUUID = DeviceUtils.getUuid();
                    // The device UUID is stored as both deviceId and deviceNum, and the subscriber
                    // number as both subscriberNum and imsiNum.
                    prefs.put("deviceId", mUUID);//将设备号设置为uuid号
                    prefs.put("deviceMode", DeviceUtils.getDeviceMode());
                    prefs.put("deviceNum", mUUID);
                    prefs.put("simNum", DeviceUtils.getSimNumber());
                    prefs.put("subscriberNum", DeviceUtils.getSubscriberNumber());
                    prefs.put("imsiNum", DeviceUtils.getSubscriberNumber());
                    // A non-empty tempToken means the user chose to bind from the one-tap dialog,
                    // so bindUser runs and does the navigation itself in its onFinish; otherwise
                    // the main screen opens here.
                    if (!TextUtils.isEmpty(tempToken)) {
                        bindUser();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
                        intent.putExtra("isLogin", true);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 检查app新版本
     */
    private void checkAppUpdate() {
        ServerRequestParams params = new ServerRequestParams("getAppUpdateInfo");
        params.put("osType", "android");
        // If the stored whiteList string names this method, the path ".../index.php" becomes
        // ".../getAppUpdateInfo"; otherwise the request goes to secondaryApiUrl as it is.
        String url = PrefsHelper.getString(this, "whiteList").contains("getAppUpdateInfo") ? AppConfig.secondaryApiUrl
                .replace("index.php", "getAppUpdateInfo") : AppConfig.secondaryApiUrl;
        abHttpUtil.a(url, params, new BaseJsonHandler(LoginActivity.this, false, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject object = new JSONObject(json.getString("data"));
                    // The version string is saved in prefs before any comparison, even when no
                    // dialog is shown.
                    String updateVer = Function.getInstance().getString(object, "versionNum");
                    prefs.put("version", updateVer);
                    // isBind decides whether the update is forced, and isShow whether an optional
                    // update may be offered; either one being true allows the dialog.
                    boolean isBindMobile = Function.getInstance().getBoolean(object, "isBind");
                    //是否可提示更新
                    boolean hint = Function.getInstance().getBoolean(object, "isShow");
                    AppConfig.sessionId = Function.getInstance().getString(object, "isBind");
                    String updateUrl = AppConfig.updateUrl = Function.getInstance().getString(object, "url");
                    String msg = Function.getInstance().getString(object, "note");
                    // A missing note, or the literal text "null", falls back to one of two
                    // built-in notes chosen by whether sessionId holds "true".
                    if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                        AppConfig.updateNote = msg;
                    } else {
                        if ("true".equals(AppConfig.sessionId)) {
                            AppConfig.updateNote = "系统版本需强制更新，请升级!";
                        } else {
                            AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
                        }
                    }
                    if (!TextUtils.isEmpty(updateVer)) {
                        int currentVer = ActivityUtils.getVersionCode(LoginActivity.this);
                        // Dots are removed and the digits are compared with the installed
                        // versionCode; "2.1.0" becomes 210, so a dialog appears only when the
                        // installed versionCode is below 210. Text that doesn't parse goes to the
                        // NumberFormatException catch and no dialog is shown.
                        int updateVerInt = Integer.parseInt(updateVer.replace(".", ""));
                        if (updateVerInt > currentVer) {
                            if (isBindMobile || hint) {
                                // The dialog is passed msg and not AppConfig.updateNote, so the
                                // fallback notes chosen above don't reach it.
                                new UpdateDialog.Builder(LoginActivity.this).setVersionName("v" + updateVer).setDescription(
                                        "").setForceUpdate(isBindMobile).setUpdateNote(msg).setDownloadUrl(updateUrl).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable throwable) {
            }
        });


    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        // The API object may already exist, because initPreLogin creates it when one-tap login is
        // enabled; otherwise it is created lazily here.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        if (!wxApi.isWXAppInstalled()) {
            MessageUtils.getInstance().showToast("目前你未安装微信或微信版本暂不支持登录，请先安装或升级微信再登录!");
            return;
        }
        // The auth request asks for the snsapi_userinfo scope with the state "wechat_login"; this
        // method only logs the boolean that sendReq returns.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        boolean isSuccess = wxApi.sendReq(req);
        LogUtils.logInfo("weChatApi", isSuccess + "");
    }


    private JVerifyUIConfig buildAuthUiConfig() {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        // Offsets, sizes and colours are handed straight to the JVerification builder; the image
        // and button paths are resource names that the SDK resolves.
        builder.setSloganTextColor(0xffd0d0d9);
        builder.setLogoOffsetY(103);
        builder.setNumFieldOffsetY(190);
        builder.setPrivacyState(true);
        builder.setLogoImgPath("ic_icon");
        builder.setNavReturnImgPath("btn_back");
        builder.setCheckedImgPath(null);
        builder.setNumberColor(0xff222328);
        builder.setLogBtnImgPath("selector_btn_normal");
        builder.setLogBtnTextColor(0xffffffff);
        builder.setLogBtnText("一键登录");
        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);
        builder.setAppPrivacyColor(0xffbbbcc5, 0xff8998ff);
        // The privacy text wraps the agreement name in book-title marks and appends the app name,
        // so it reads as granting this app access to the phone number.
        builder.setPrivacyText("登录即同意《", "", "", "》并授权" + getString(R.string.app_name) + "获取本机号码");
        builder.setPrivacyCheckboxHidden(true);//隐藏复选框
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(12);


        //自定义控件，并手动增加点击事件
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The custom view sits 330dp from the top of the auth page, converted to pixels for this
        // device, and is centred horizontally.
        layoutParams.setMargins(0, DensityUtils.dpToPx(this, 330), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);//相对于父布局
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//相对于父布局
        TextView cv = new TextView(this);
        cv.setText("验证码登录");

        cv.setLayoutParams(layoutParams);
        // The SMS link is shown only when the school info response set quick SMS login to 1.
        if (quickLoginSms == 1) {
            cv.setVisibility(View.VISIBLE);
        } else {
            cv.setVisibility(View.GONE);
        }
        //添加布局及事件
        builder.addCustomView(cv, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // The auth page is dismissed before SMS login opens, so a RESULT_OK returns to
                // this activity's onActivityResult with request code 4353.
                JVerificationInterface.dismissLoginAuthActivity();
                Intent intent = new Intent(context, ShortMessageLoginActivity.class);
                startActivityForResult(intent, 4353);
            }
        });
        return builder.build();
    }

    private void loadSchoolInfo() {
        super.getData();
        // The same whiteList rule as in checkAppUpdate: the path ".../index.php" becomes
        // ".../getSchoolInfo" when the whiteList names this method.
        String url = PrefsHelper.getString(this, "whiteList").contains("getSchoolInfo") ? AppConfig.secondaryApiUrl
                .replace("index.php", "getSchoolInfo") : AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSchoolInfo");
        // schVerNum is always sent as 0.
        params.put("schVerNum", 0);
        AbHttpUtil.getInstance(this).a(url, params, new BaseJsonHandler(LoginActivity.this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // The response holds a "data" string whose own JSON contains a schoolInfo
                    // array; campus and logos are read from the top level of the response.
                    String result = json.getString("data");
                    String campus = Function.getInstance().getString(json, "campus");
                    String logos = Function.getInstance().getString(json, "logos");
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray schoolArr = new JSONArray(jsonObject.getString("schoolInfo"));
                    // The logo for "cloudtop" is stored before the loop, so the loop's
                    // loadCircleImage call can read schoolIconUrl back from prefs.
                    if (!TextUtils.isEmpty(logos)) {
                        JSONObject logoObject = new JSONObject(logos);
                        String logo = Function.getInstance().getString(logoObject, "cloudtop");
                        prefs.put("schoolIconUrl", logo);
                    }
                    for (int i = 0; i < schoolArr.length(); i++) {
                        JSONObject objSchool = schoolArr.getJSONObject(i);
                        String code = Function.getInstance().getString(objSchool, "schoolCode");
                        // Only the first entry whose schoolCode is "cloudtop" is used, and the
                        // break below ends the loop there; if no entry matches, no school setting
                        // is stored and the quick-login controls keep their layout state.
                        if (!code.equals("cloudtop")) {
                            continue;
                        }
                        String wifiName = Function.getInstance().getString(objSchool, "wifiName");
                        prefs.put("wifiName", wifiName);
                        String serverIp = Function.getInstance().getString(objSchool, "serverIpAddress");
                        if (!serverIp.startsWith("http://") && !serverIp.startsWith("https://")) {
                            serverIp = "http://" + serverIp;
                        }
                        prefs.put("serverIp", serverIp);
                        String sId = Function.getInstance().getString(objSchool, "schoolId");
                        prefs.put("schoolId", sId);
                        prefs.put("schoolCode", code);
                        PrefsHelper.putString(LoginActivity.this, "schoolCode", code);
                        String sName = Function.getInstance().getString(objSchool, "schoolName");
                        prefs.put("schoolName", sName);
                        String isShowPhone = Function.getInstance().getString(objSchool, "isShowPhone");
                        prefs.put("isShowPhone", isShowPhone);
                        String eportalVer = Function.getInstance().getString(objSchool, "eportalVer");
                        prefs.put("eportalVer", eportalVer);
                        // Replacing AppConfig.secondaryApiUrl here changes where later requests
                        // go, including the update check chained from onFinish and bindUser.
                        AppConfig.secondaryApiUrl = serverIp + "/index.php";
                        AppConfig.loginName = code;
                        prefs.put("BASE_URL", AppConfig.secondaryApiUrl);
                        schoolName = prefs.getString("schoolName", "");
                        schoolId = prefs.getString("schoolId", "");
                        schoolNameView.setText(schoolName);
                        // The quick-login flags apply only when quickLogin is 1; otherwise both
                        // the one-tap entry and the other-login row are hidden, while
                        // quickLoginSms keeps its previous value.
                        if (Function.getInstance().getInteger(objSchool, "quickLogin") == 1) {
                            quickLoginSms = Function.getInstance().getInteger(objSchool, "quickLogin_sms");
                            int quickLoginPhone = Function.getInstance().getInteger(objSchool, "quickLogin_phone");
                            if (quickLoginPhone == 1) {
                                // Pre-login starts only when the one-tap phone option is enabled,
                                // before the one-tap entry is made visible.
                                initPreLogin();
                                oneLoginView.setVisibility(View.VISIBLE);
                            } else {
                                oneLoginView.setVisibility(View.GONE);
                            }
                            if (quickLoginSms == 1) {
                                otherLoginLayout.setVisibility(View.VISIBLE);
                                phoneCodeIcon.setVisibility(View.VISIBLE);
                            } else {
                                otherLoginLayout.setVisibility(View.GONE);
                                phoneCodeIcon.setVisibility(View.GONE);
                            }
                        } else {
                            oneLoginView.setVisibility(View.GONE);
                            otherLoginLayout.setVisibility(View.GONE);
                        }
                        String schoolIconUrl = prefs.getString("schoolIconUrl", "");
                        GlideManager.getInstance().loadCircleImage(LoginActivity.this, schoolIconUrl, schoolIcon);
                        break;
                    }
                    // The campus array is stored whatever its size; isUpdateCampus is 1 only when
                    // it has more than one entry, so an array of one gives 0.
                    if (!TextUtils.isEmpty(campus)) {
                        JSONArray jsonArray = new JSONArray(campus);
                        if (jsonArray.length() > 1) {
                            prefs.put("isUpdateCampus", 1);
                            prefs.put("campus", campus);
                        } else {
                            prefs.put("isUpdateCampus", 0);
                            prefs.put("campus", campus);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String data, Throwable throwable) {
                // After the base failure handling, the loading dialog is dismissed explicitly.
                super.onFailure(statusCode, data, throwable);
                LoadingDialog.dismiss(context);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The update check starts from onFinish, so the two requests run in order and the
                // update URL is built from secondaryApiUrl after handleData may have replaced it.
                checkAppUpdate();
            }
        });

    }

    private void initPreLogin() {
        //微信
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Any cached pre-login result is cleared before a new preLogin call with the timeout
        // argument 5000; the result is only logged.
        JVerificationInterface.clearPreLoginCache();
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String message) {
                LogUtils.logDebug(activityName, "[" + code + "]message=" + message);
            }
        });
    }

    private void bindUser() {
        ServerRequestParams params = new ServerRequestParams("userBind");
        // The temporary token from the one-tap response is sent to the current secondaryApiUrl
        // under the method name userBind.
        params.put("temp_token", tempToken);
        AbHttpUtil.getInstance(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(LoginActivity.this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String msg = Function.getInstance().getString(json, "msg");
                    BindEvent event = new BindEvent();
                    event.setMessage(msg);
                    // The event is posted sticky, so a subscriber that registers after this
                    // activity has finished still receives the bind message.
                    EventBus.getDefault().postSticky(event);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Intent intent = new Intent(LoginActivity.this, NewMainActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                finish();
            }

            // Both onFailure and showToast are overridden with empty bodies, so the base handler's
            // behaviour for these does not run and no bind message is shown here.
            @Override
            public void onFailure(int statusCode, String data, Throwable throwable) {
            }

            @Override
            public void showToast(String msg) {

            }
        });
    }

    private void loginWithOnePass(final String loginToken) {
        ServerRequestParams params = new ServerRequestParams("onePass");
        params.put("loginToken", loginToken);
        // The signature depends on the timestamp sent in the same request: it is the md5 of the
        // md5 of the login token, the timestamp and a fixed salt joined in that order.
        String timeStamp = DateFormatter.getTimestamp();
        params.put("ts", timeStamp);
        String sign = Md5Util.md5(Md5Util.md5(loginToken + timeStamp + "YOUR_SIGN_SALT", ""), "");
        params.put("sign", sign);
        // The one-tap token goes to the same fixed login endpoint as the password login, with the
        // onePass method name.
        AbHttpUtil.getInstance(this).a("https://login.school.example/index.php", false, params, new BaseJsonHandler(LoginActivity.this, false, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String webTicket = Function.getInstance().getString(json, "web_token");
                    String busTicket = Function.getInstance().getString(json, "token");
                    String returnYHBH = Function.getInstance().getString(json, "yhbh");//get the user login ID
                    // A response without an account id or a token means the phone number has no
                    // bound account, so the message and temp_token are shown in the bind dialog
                    // and no login is saved.
                    if (TextUtils.isEmpty(returnYHBH) || TextUtils.isEmpty(busTicket)) {
                        String msg = Function.getInstance().getString(json, "msg");
                        String token = Function.getInstance().getString(json, "temp_token");
                        showBindDialog(token, msg);
                    } else {
//保存
                        prefs.put("verity_yhbh", returnYHBH);
                        prefs.put("web_token", webTicket);
                        prefs.put("token", busTicket);
                        //增加header
                        String cookie = "CTTICKET=" + webTicket + ";APPCTTICKET=" + busTicket;
                        AbHttpUtil.getInstance(context).a("Cookie", cookie);
                        prefs.put("refreshTokenTime", System.currentTimeMillis());
                        prefs.put("username", returnYHBH);
                        String mUUID = DeviceUtils.getUuid();
                        prefs.put("deviceId", mUUID);//将设备号设置为uuid号
                        prefs.put("deviceMode", DeviceUtils.getDeviceMode());
                        prefs.put("deviceNum", mUUID);
                        prefs.put("simNum", DeviceUtils.getSimNumber());
                        prefs.put("subscriberNum", DeviceUtils.getSubscriberNumber());
                        prefs.put("imsiNum", DeviceUtils.getSubscriberNumber());
                        Intent intent = new Intent(context, NewMainActivity.class);
                        intent.putExtra("isLogin", true);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the password path, a malformed response here shows a toast to the
                    // user.
                    MessageUtils.getInstance().showToast("服务器返回异常");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress bar that startOneKeyLogin showed is hidden on every outcome,
                // including the bind-dialog branch.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    private void showBindDialog(final String token, String msg) {
        new com.hjq.dialog.MessageDialog.Builder(this)
                // 标题
                .l(R.string.trip)
                // 内容
                .c(msg)
                // 确定按钮文本
                .b("登录以绑定")
                // 取消按钮文本
                .i(R.string.cancel)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void a(Dialog dialog) {

                    }

                    @Override
                    public void b(Dialog dialog) {
                        // Storing the token doesn't bind anything yet; the binding happens only
                        // after the user next logs in by password, when loginWithPassword sees the
                        // non-empty tempToken and calls bindUser.
                        tempToken = token;
                    }
                })
                .i();
    }

}
