/*
 * Runs the parent sign-in screen. onCreate binds the views and requests school settings, and that
 * request's handler then starts an app-update check. The login button runs a two-step sign-in: the
 * first request sends the typed credentials with device identifiers and gets tokens, which are
 * stored and set as a cookie header. Only after that succeeds does login() send an MD5 of the
 * password to check the parent, save the profile and role, and open the main activity. Results go
 * to the shared prefs instance and to AppConfig statics.
 */
package com.valnorix.cplusschool.parentApp;

import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;
import com.valnorix.cplusschool.wxutils.Md5Util;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长平台登陆
 */
public class ParentLoginMainActivity extends ImmersiveBaseActivity {
    private ImageView smsLoginIcon;//短信登录区域
    private EditText phoneEdit;//手机号或帐号
    private EditText codeEdit;//验证码或密码
    private Button loginButton;//登录按钮
    private TextView registerText;//注册区域
    private TextView forgotPwdText;//找回账号密码
    /**
     * Created at the start of init, before any request is sent, because every response handler in
     * this class writes through it.
     */
    private SharePreferenceUtils prefs;
    private ImageView schoolIconView;
    private TextView titleView;
    private ImageView backIcon;
    /**
     * Filled with the installed version name only when the server reports a non-empty latest
     * version.
     */
    private String currentVersion = "";
    /**
     * Server-reported version set by checkAppUpdate and also saved under "version".
     */
    private String latestVersion = "";

    @Override
    public void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("家校通");
        loginButton = (Button) findViewById(R.id.parent_login_btn);
        schoolIconView = (ImageView) findViewById(R.id.parent_login_picture);
        phoneEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.yan_zheng_ma);
        registerText = (TextView) findViewById(R.id.zhuce);
        smsLoginIcon = (ImageView) findViewById(R.id.dxlogin);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        forgotPwdText = (TextView) findViewById(R.id.back_acount_pwd);
        // Fired last, after prefs and schoolIconView are assigned, because its response handler
        // writes to both.
        loadSchoolInfo();
    }

    /**
     * Second sign-in step, called only from the token handler in verifyUserWithUuid. It re-reads
     * both fields rather than receiving them, so blank fields stop it here too.
     */
    public void login() {
        final String userid = phoneEdit.getText().toString().trim();
        final String password = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userid)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的密码");
            return;
        }
        String url = AppConfig.primaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("validateParentByUseridAndPwd");
        // The password goes out as an MD5 digest, with an empty second argument, while the token
        // request sent the trimmed text as typed.
        String md5Password = Md5Util.md5(password, "");
        requestParams.put("userid", userid);
        requestParams.put("password", md5Password);
        com.ab.http.e.a(this).a(url, requestParams, new BaseJsonHandler(this,
                "登录验证中，请稍后...", requestParams) {

            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // A data value of exactly "[]" means no profile came back. The profile keys
                    // then keep their old values, but the account, encrypted password and role are
                    // still saved and navigation still happens.
                    if (!"[]".equals(data)) {
                        JSONObject object = new JSONObject(data);
                        prefs.put("pi_phone", Function.getInstance().getString(object, "pi_phone"));
                        prefs.put("dk_name", Function.getInstance().getString(object, "dk_name"));
                        prefs.put("pi_stuyhbh", Function.getInstance().getString(object, "pi_stuyhbh"));
                        prefs.put("pi_stuyhbh", Function.getInstance().getString(object, "pi_stuyhbh"));
                        prefs.put("piname", Function.getInstance().getString(object, "pi_user"));
                        prefs.put("pi_name", Function.getInstance().getString(object, "pi_name"));
                        prefs.put("pi_cardid", Function.getInstance().getString(object, "pi_cardid"));
                        //存储手机号
                        prefs.put("SJH", Function.getInstance().getString(object, "pi_phone"));
                    }
                    prefs.put("userno", userid);
                    // Stored through EncryptUtils, so readers must decrypt it. The token step
                    // keeps a second encrypted copy under "pwd".
                    prefs.put("password", EncryptUtils.encrypt(password));
                    //存储角色为家长
                    prefs.put("ROLE_TYPE", 0x05);
                    //跳转
                    Intent intent = new Intent(ParentLoginMainActivity.this, NewMainActivity.class);
                    intent.putExtra("islogo", "true");
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    // finish() takes this screen off the back stack, so leaving the main screen
                    // does not return here.
                    finish();
                    com.ab.global.a_2.c().a(NewMainActivity.class);
                } catch (Exception e) {
                    // Any failure, such as a malformed profile object, is shown as a toast with
                    // the exception message, and the user stays on this screen.
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentLoginMainActivity.this, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(R.layout.parent_login_main2);
        KeyboardLayoutFixer.assistActivity(this);
        // init must come before setListener, because the listeners are attached to the views that
        // init looks up; the other order would meet null fields.
        init();
        setListener();
    }

    @Override
    public void setListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button starts the token request, not login() directly; login() runs only
                // once tokens have been received and stored.
                verifyUserWithUuid();
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入注册填写学生信息
                Intent intent = new Intent(ParentLoginMainActivity.this, ParentLoginNextInfoActivity.class);
                startActivity(intent);
            }
        });
        smsLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //短信登录
                Intent intent = new Intent(ParentLoginMainActivity.this, ParentDuanXinLoginActivity.class);
                startActivity(intent);
            }
        });
        forgotPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentLoginMainActivity.this, ParentBackAccountAndPwdActivity.class);
                startActivity(intent);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载学校信息
     */
    private void loadSchoolInfo() {
        super.getData();
        String whiteList = PrefsHelper.getString(this, "whiteList");
        String url = AppConfig.primaryApiUrl;
        // When the stored whitelist mentions getSchoolInfo, index.php in the primary URL is
        // replaced by the method name, so a URL ending in /index.php ends in /getSchoolInfo
        // instead. Otherwise the primary URL is used unchanged.
        if (whiteList.contains("getSchoolInfo")) {
            url = AppConfig.primaryApiUrl.replace("index.php", "getSchoolInfo");
        }
        ServerRequestParams requestParams = new ServerRequestParams("getSchoolInfo");
        requestParams.put("schVerNum", 0);

        com.ab.http.e.a(this).a(url, requestParams,
                new BaseJsonHandler(this, true, requestParams) {
                    @Override
                    public void handleData(String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Unlike campus and logos, data is read with JSONObject.getString, so
                            // a missing data key throws, and the catch below skips the logo,
                            // school and campus handling.
                            String data = jsonObject.getString("data");
                            String campus = Function.getInstance().getString(jsonObject, "campus");
                            String logos = Function.getInstance().getString(jsonObject, "logos");
                            JSONObject object = new JSONObject(data);
                            JSONArray schoolArray = new JSONArray(object.getString("schoolInfo"));
                            // The logo URL is saved before the school loop so that the matching
                            // entry can reload it from prefs. With no logos, the loop loads
                            // whatever icon URL an earlier run stored.
                            if (!TextUtils.isEmpty(logos)) {
                                JSONObject logoObject = new JSONObject(logos);
                                String logoUrl = Function.getInstance().getString(logoObject, "cloudtop");
                                prefs.put("schoolIconUrl", logoUrl);
                                GlideManager.getInstance().loadCircleImage(ParentLoginMainActivity.this, logoUrl, schoolIconView);
                            }
                            for (int i = 0; i < schoolArray.length(); i++) {
                                JSONObject schoolJson = schoolArray.getJSONObject(i);
                                String school = Function.getInstance().getString(schoolJson, "schoolCode");
                                // Only the entry whose schoolCode equals this fixed string is
                                // used. Its settings go to prefs, the code is also written through
                                // PrefsHelper, AppConfig.loginName is set globally, and the loop
                                // stops at the first match. With no match, nothing from the array
                                // is stored.
                                if (school.equals("cloudtop")) {
                                    prefs.put("wifiName", Function.getInstance().getString(schoolJson, "wifiName"));
                                    String serverIp = Function.getInstance().getString(schoolJson, "serverIpAddress");
                                    prefs.put("serverIp", serverIp);
                                    prefs.put("schoolId", Function.getInstance().getString(schoolJson, "schoolId"));
                                    prefs.put("schoolCode", school);
                                    PrefsHelper.putString(ParentLoginMainActivity.this, "schoolCode",school);
                                    prefs.put("schoolName", Function.getInstance().getString(schoolJson, "schoolName"));
                                    prefs.put("isShowPhone", Function.getInstance().getString(schoolJson, "isShowPhone"));
                                    prefs.put("eportalVer", Function.getInstance().getString(schoolJson, "eportalVer"));
                                    AppConfig.loginName = school;
                                    prefs.put("BASE_URL", AppConfig.primaryApiUrl);

                                    String iconPath = prefs.getString("schoolIconUrl", "");
                                    GlideManager.getInstance().loadCircleImage(ParentLoginMainActivity.this,
                                            iconPath, schoolIconView);
                                    break;
                                }
                            }
                            JSONArray array = new JSONArray(campus);
                            // isUpdateCampus is 1 only with two or more campuses: a two-element
                            // array gives 1, and one element or an empty array gives 0. The campus
                            // JSON is stored in both cases, and if it is not a JSON array the
                            // exception skips both keys.
                            if (array.length()>1){
                                prefs.put("isUpdateCampus",1);
                                prefs.put("campus", campus);
                            }else{
                                prefs.put("isUpdateCampus",0);
                                prefs.put("campus", campus);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        // This override chains the update check after the base behaviour, so the
                        // check waits on the school-info handler instead of starting in init.
                        checkAppUpdate();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        // Besides the base handling, this override dismisses the loading dialog
                        // for the handler's context.
                        LoadingDialog.dismiss(context);
                    }
                });
    }

    /**
     * 获取授权
     */
    private void verifyUserWithUuid() {
        // Same blank checks as login(), so an empty field never reaches either request and no
        // token is requested.
        final String userid = phoneEdit.getText().toString().trim();
        final String password = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userid)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入您的密码");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", userid);
        params.put("password", password);
        // The same device id sent here as UUID is later stored twice, under deviceId and
        // deviceNum.
        params.put("UUID", DeviceUtils.getDeviceId());
        params.put("osType", "android");
        params.put("clientType", 1);
        com.ab.http.e.a(this).a("https://login.school.example/index.php", false, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String web_token = Function.getInstance().getString(object, "web_token");
                    String token = Function.getInstance().getString(object, "token");

                    // Tokens are stored before the cookie is built. With web_token abc and token
                    // xyz the header value becomes CTTICKET=abc;APPCTTICKET=xyz.
                    prefs.put("web_token", web_token);
                    prefs.put("token", token);
                    String cookie = "CTTICKET=" + web_token + ";APPCTTICKET=" + token;
                    com.ab.http.e.a(ParentLoginMainActivity.this).a("Cookie", cookie);
                    // Records the time of this token grant in epoch milliseconds.
                    prefs.put("refreshTokenTime", System.currentTimeMillis());
                    prefs.put("username", userid);
                    prefs.put("pwd", EncryptUtils.encrypt(password));
                    String deviceId = DeviceUtils.getDeviceId();
                    prefs.put("deviceId", deviceId);
                    prefs.put("deviceMode", DeviceUtils.getDeviceModel());
                    prefs.put("deviceNum", deviceId);
                    prefs.put("simNum", DeviceUtils.getSimSerialNumber());
                    // The subscriber id is written under both subscriberNum and imsiNum.
                    prefs.put("subscriberNum", DeviceUtils.getSubscriberId());
                    prefs.put("imsiNum", DeviceUtils.getSubscriberId());
                    //验证登录账号密码
                    login();
                } catch (JSONException e) {
                    // Only a JSON parse failure lands here; login() is then never called, so the
                    // second step does not run.
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentLoginMainActivity.this, e.getMessage());
                }
            }

            @Override
            public void showToast(String message) {
                // Messages still reach the base toast and are also logged with the request method
                // name.
                super.showToast(message);
                LogUtils.logError("TAG", "verifyAPPUserWithUUID " + " ：" + message);
            }
        });
    }

    private void checkAppUpdate() {
        // Always derives the endpoint by swapping index.php for getAppFamilyUpdateInfo, with no
        // whitelist check as in loadSchoolInfo.
        String updateUrl = AppConfig.primaryApiUrl.replace("index.php", "getAppFamilyUpdateInfo");
        ServerRequestParams params = new ServerRequestParams("getAppFamilyUpdateInfo");
        params.put("osType", "android");
        com.ab.http.e.a(ParentLoginMainActivity.this).a(updateUrl, params,
                new BaseJsonHandler(ParentLoginMainActivity.this, false,
                        params) {
                    @Override
                    public void handleData(String content) {
                        try {
                            JSONObject jsonV = new JSONObject(
                                    content);
                            JSONObject updateObject = new JSONObject(
                                    jsonV.getString("data"));
                            latestVersion = updateObject.getString("versionNum");
                            prefs.put("version",latestVersion);
                            // isBind sets both the forced-update flag and AppConfig.sessionId, and
                            // the note fallback below compares sessionId to "true".
                            boolean isMust = Function.getInstance().getBoolean(
                                    updateObject, "isBind");
                            AppConfig.sessionId = Function.getInstance().getString(
                                    updateObject, "isBind");
                            String apkUrl = AppConfig.updateApkUrl = Function.getInstance().getString(
                                    updateObject, "url");
                            String note = Function.getInstance().getString(
                                    updateObject, "note");
                            // With a blank note, AppConfig.updateNote falls back to a forced or an
                            // optional message chosen by isBind. The dialog itself is still given
                            // the raw note.
                            if (!note.trim().equals("") && !"".equals(note.trim())
                                    && note.length() > 0) {
                                AppConfig.updateNote = updateObject.getString("note");
                            } else {
                                if (AppConfig.sessionId.equals("true")) {
                                    AppConfig.updateNote = "系统版本需强制更新，请升级!";

                                } else {
                                    AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
                                }
                            }
                            // An empty versionNum skips the comparison. Otherwise the dialog
                            // appears only when compareVersions returns a positive value for the
                            // server version against the installed one.
                            if (!latestVersion.isEmpty()) {
                                currentVersion = ActivityUtils.getVersionName(ParentLoginMainActivity.this);
                                if (ActivityUtils.compareVersions(latestVersion, currentVersion) > 0) {
                                    // The force flag passed below is isMust, so whether the dialog
                                    // forces the update comes from isBind.
                                    new UpdateDialog.Builder(ParentLoginMainActivity.this)
                                            .setVersion("v " + latestVersion)
                                            .setMessage((CharSequence) "")
                                            .setForceUpdate( isMust)
                                            .setUpdateNote(note)
                                            .setDownloadUrl(apkUrl)
                                            .show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void showToast(String message) {
                    }

                });

    }

}
