/*
 * Lets a parent set a new password and then signs them straight in. The account comes from the
 * "pi_user" intent extra and is shown read-only. Tapping the update button runs verificationnfo,
 * which checks the two password fields and posts the MD5 of the new password. Only when the
 * reply's data is at least 1 does it call verifyUserWithUuid, which stores tokens and device
 * details and then calls toLogin; toLogin saves the parent profile and opens NewMainActivity. Each
 * step reads the account and password back from the on-screen views, so each uses whatever those
 * views hold when it runs.
 */
package com.valnorix.cplusschool.parentApp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.wxutils.Md5Util;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

//家长密码重置界面

public class ParentResetPwdActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;//返回按钮
    private TextView titleView;//标题
    private TextView accountView;//账号
    private EditText  passwordInput;//密码
    private EditText confirmPasswordInput ;//再次确认密码
    private Button updateButton;//更新密码按钮
    private ImageView pictureView;//学校图标
    /**
     * Created in init; every later step writes its results here, and the school icon URL is read
     * from it.
     */
    private SharePreferenceUtils prefs;//SharePreferences
    /**
     * Becomes null if the activity was started without the extra, because getStringExtra replaces
     * this empty default; the account view then shows nothing.
     */
    private String piUser = "";//家长用户名

    @Override
    protected void init() {
        super.init();
        // The account shown here is the only source of the user id for all three requests, since
        // they read it back from accountView.
        piUser = getIntent().getStringExtra("pi_user");
        LogUtils.logError("TAG","==pi_user=="+piUser);
        prefs = new SharePreferenceUtils(this);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("家校通") ;

        accountView = (TextView) findViewById(R.id.login_account);
        accountView.setText(piUser);

        passwordInput = (EditText) findViewById(R.id.password);
        confirmPasswordInput = (EditText) findViewById(R.id.repassword) ;

        updateButton = (Button) findViewById(R.id.update_btn) ;

        pictureView = (ImageView) findViewById(R.id.parent_login_picture);
        // The icon is loaded only when a non-empty URL was stored under schoolIconUrl; otherwise
        // the layout's own image stays.
        String iconUrl = prefs.getString("schoolIconUrl","");
        if(!TextUtils.isEmpty(iconUrl)) {
            GlideManager.getInstance().loadCircleImage(this, iconUrl, pictureView);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id; setListener
        // must come after init, because it uses returnButton and updateButton.
        setContentView(R.layout.parent_reset_pwd);
        init() ;
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //返回
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen; no password change or login is attempted.
                ParentResetPwdActivity.this.finish();
            }
        });
        //更新密码
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All checks and the whole reset-and-login chain start from this single tap.
                verificationnfo();
            }
        });

    }
    /**
     * Last step of the chain; it is called only from verifyUserWithUuid after its reply has
     * parsed.
     */
    public void toLogin(){
        final String userNo = accountView.getText().toString().trim();
        final String pwd = passwordInput.getText().toString().trim();
        //验证家校通用户名和密码
        final String urlTTService = AppConfig.secondaryApiUrl;
        final ServerRequestParams praTTService = new ServerRequestParams("validateParentByUseridAndPwd");

        // Hashed the same way as in verificationnfo, with an empty second argument.
        String pwdEncry = Md5Util.md5(pwd, "");

        praTTService.put("userid", userNo);
        praTTService.put("password", pwdEncry);
        praTTService.put("clientType", 1);

        e.a(ParentResetPwdActivity.this).a(urlTTService,
                praTTService, new BaseJsonHandler(ParentResetPwdActivity.this,"登录验证中，请稍后...",praTTService){
                    @Override
                    public void handleData(String rst) {
                        try {

                            JSONObject json = new JSONObject(rst);
                            String Data = Function.getInstance().getString(json, "data");
                            // The literal "[]" means no profile and skips the saves; any other
                            // value is parsed as an object, and if it is not one, the throw goes
                            // to the catch below, which shows a toast and skips navigation.
                            if(!"[]".equals(Data)){
                                JSONObject jsonData = new JSONObject(Data);
                                prefs.put("pi_phone",Function.getInstance().getString(jsonData,"pi_phone"));
                                prefs.put("dk_name",Function.getInstance().getString(jsonData,"dk_name"));
                                prefs.put("pi_stuyhbh",Function.getInstance().getString(jsonData,"pi_stuyhbh"));
                                prefs.put("schoolCode", Function.getInstance().getString(jsonData, "pi_scode"));
                                // pi_stuyhbh is written a second time with the same value.
                                prefs.put("pi_stuyhbh",Function.getInstance().getString(jsonData,"pi_stuyhbh"));
                                prefs.put("piname",Function.getInstance().getString(jsonData, "pi_user"));
                                prefs.put("pi_name", Function.getInstance().getString(jsonData, "pi_name"));
                                prefs.put("pi_cardid",Function.getInstance().getString(jsonData,"pi_cardid"));//身份证
                                prefs.put("SJH",Function.getInstance().getString(jsonData,"pi_phone"));//手机号
                            }

                            // These run whether or not a profile came back; the password is stored
                            // through EncryptUtils rather than as the MD5 sent above.
                            prefs.put("userno", accountView.getText().toString().trim());
                            prefs.put("password", EncryptUtils.encrypt(passwordInput.getText().toString().trim()));
                            prefs.put("ROLE_TYPE", 5);
                            Intent intent = new Intent(ParentResetPwdActivity.this, NewMainActivity.class);
                            intent.putExtra("islogo", "true");
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            // Finishing after startActivity keeps Back from returning to this
                            // reset screen.
                            finish();
                            a_2.c().b(ParentLoginMainActivity.class);
                            a_2.c().b(ParentLoginNextInfoPhoneActivity.class);
                            a_2.c().b(ParentLoginNextInfoActivity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtils.getInstance().showToastWithContext(ParentResetPwdActivity.this, e.getMessage()) ;
                        }
                    }
                }
        );
    }
   //输入密码信息
    public void verificationnfo() {
        // Reached only from the update button.
        LogUtils.logError("TAG","   verificationnfo        ");
        //1.获取用户名和密码
        String userno = accountView.getText().toString().trim();
        String password = passwordInput.getText().toString().trim() ;
        String affirm = confirmPasswordInput.getText().toString().trim() ;

        // Checks run in this order and stop at the first failure with a toast, so each tap shows
        // only one message; all values were trimmed first, so "  abc " counts as 3 characters.
        if(TextUtils.isEmpty(password)){
            //请输入密码
            MessageUtils.getInstance().showToastWithContext(this,"请输入您的密码") ;
            return;
        }
        // Length is checked on the trimmed text: "ab" (2 characters) and any 13-character entry
        // are refused, while "abc" and 12 characters pass. The confirmation is only compared for
        // equality, so its length needs no separate check.
        if(password.length()<3 ||password.length()>12){
            //密码字数限定在3-12之间
            MessageUtils.getInstance().showToastWithContext(this,"密码字数限定在3-12之间") ;
            return;
        }
        if(TextUtils.isEmpty(affirm)){
            //请输入您的确认密码
            MessageUtils.getInstance().showToastWithContext(this,"请输入您的确认密码") ;
            return;
        }
        if(!password.equals(affirm)){
            //两次密码输入不一致，请重新输入
            MessageUtils.getInstance().showToastWithContext(this,"两次密码输入不一致，请重新输入");
            return;
        }
        //2.拼装更新Url
        try {
            // Built by swapping index.php in the base URL: a base ending in /index.php ends in
            // /updatePwdByAccount instead, and a base without index.php is used unchanged.
            String httpUrl = AppConfig.secondaryApiUrl.replace("index.php", "updatePwdByAccount");
            String md5Pwd = Md5Util.md5(password, "");
            final ServerRequestParams praTTService = new ServerRequestParams("updatePwdByAccount");
            // The user id comes from the display view, not from piUser, though init put the same
            // text there.
            praTTService.put("piuser", userno);
            praTTService.put("pipwd", md5Pwd);
            //3.进行密码更新
            e.a(ParentResetPwdActivity.this).a(httpUrl,
                    praTTService, new BaseJsonHandler(ParentResetPwdActivity.this, true,praTTService) {
                        @Override
                        public void handleData(String rst) {
                            try {
                                LogUtils.logError("TAG","------------------"+rst);
                                JSONObject jsonObject = new JSONObject(rst);
                                int data = Function.getInstance().getInteger(jsonObject, "data");
                                String msg = Function.getInstance().getString(jsonObject, "msg");
                                // A data value of 1 or more counts as success; 0 or a negative
                                // value goes to the else branch and shows the server's msg
                                // instead.
                                if (data >= 1) {
                                    MessageUtils.getInstance().showToastWithContext(ParentResetPwdActivity.this, "修改密码成功，正在登录..");
                                    // The login chain starts only here, after the reply reports
                                    // success.
                                    verifyUserWithUuid();

                                } else {
                                    MessageUtils.getInstance().showToastWithContext(ParentResetPwdActivity.this, msg);
                                }
                            } catch (JSONException e) {
                                // Only JSON parsing errors are caught here; the toast shows the
                                // parser's message, and no login follows.
                                e.printStackTrace();
                                MessageUtils.getInstance().showToastWithContext(ParentResetPwdActivity.this, e.getMessage());
                            }
                        }

                    });
        } catch (Exception e) {
            // Covers anything thrown while the URL and parameters are built or the request is
            // made; errors inside handleData are handled there instead.
            e.printStackTrace();
            MessageUtils.getInstance().showToastWithContext(this, e.getMessage());
        }




    }

    //登录信息
    private void verifyUserWithUuid() {
        // Unlike the other two requests, this one sends the trimmed password as typed rather than
        // its MD5, together with the device UUID.
        final String username = accountView.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        String uuid = DeviceUtils.getUuid();
        ServerRequestParams serverRequestParams = new ServerRequestParams("verifyAPPUserWithUUID");
        serverRequestParams.put("userid", username);
        serverRequestParams.put("password", password);
        serverRequestParams.put("UUID", uuid);
        serverRequestParams.put("osType", "android");
        serverRequestParams.put("clientType", 1);
        e.a(this).a("https://login.campus.example/index.php", false,
                serverRequestParams,
                new BaseJsonHandler(this, false, serverRequestParams) {
                    @Override
                    public void handleData(String rst) {
                        try {
                            JSONObject jsonObject = new JSONObject(rst);
                            // Both tokens are saved before the cookie is built, so later readers
                            // of prefs get the same values used in it.
                            String web_token = Function.getInstance().getString(jsonObject, "web_token");
                            String token = Function.getInstance().getString(jsonObject, "token");
                            prefs.put("web_token", web_token);
                            prefs.put("token", token);
                            // With web_token "w1" and token "t1", this gives
                            // "CTTICKET=w1;APPCTTICKET=t1".
                            String vpn_ttticket = "CTTICKET=" + web_token + ";APPCTTICKET=" + token;
                            e.a(ParentResetPwdActivity.this).a("Cookie", vpn_ttticket);
                            prefs.put("username", username);
                            // The password is kept encrypted under pwd here and saved again under
                            // password by toLogin.
                            prefs.put("pwd", EncryptUtils.encrypt(password));
                            // The UUID is read again here rather than reusing the one sent above;
                            // the same value is saved as both deviceId and deviceNum.
                            String deviceId = DeviceUtils.getUuid();
                            prefs.put("deviceId", deviceId);
                            prefs.put("deviceMode", DeviceUtils.getDeviceMode());
                            prefs.put("deviceNum", deviceId);
                            prefs.put("simNum", DeviceUtils.getSimNum());
                            prefs.put("subscriberNum", DeviceUtils.getSubscriberNum());
                            prefs.put("imsiNum", DeviceUtils.getSubscriberNum());
                            // Milliseconds since the epoch, saved as the time these tokens were
                            // obtained.
                            prefs.put("refreshTokenTime", System.currentTimeMillis());

                            // toLogin runs only when this reply parses; on a JSONException the
                            // trace is printed and nothing else happens, so the user stays on this
                            // screen with no message.
                            toLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
