/*
 * Logs a parent in with a phone number and a verification code. Tapping the get-code text runs
 * isPhoneLogin, which asks validateParentPhone whether the phone is known; if it is, getCode
 * fetches a code, keeps it in verifyCode, disables the text and starts countDownTimer, whose
 * onFinish enables the text again. Tapping login runs toLogin, which sends the phone and the typed
 * code to validateParentValidateCode. On a usable reply it writes the parent's profile and
 * credentials to preferences, opens NewMainActivity and finishes this screen. verifyCode and
 * getCodeText are shared between getCode, toLogin and the timer callbacks.
 */
package com.valnorix.cplusschool.parentApp;

import framework.core.db.orm.dao.BaseDao;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.analytics.RepeatingTimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.Course;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.ResponseCallback;
import com.valnorix.cplusschool.dao.UserInsideDao;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

public class ParentDuanXinLoginActivity extends ImmersiveBaseActivity {

    private EditText phoneInput;
    private TextView getCodeText;
    private Button loginButton;
    private EditText codeInput;

    private ImageView backButton;
    private TextView titleText;
    private SharePreferenceUtils preferences;
    /**
     * Set from the data field of the getRegisterValidateNum reply and later saved under "password"
     * by toLogin. It keeps its initial value until a code request succeeds.
     */
    private String verifyCode = "";
    private ImageView schoolIcon;

    /**
     * 重写init方法，初始化界面和数据；注意调用super.init()方法
     */
    @Override
    public void init() {
        super.init();
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("家校通");
        backButton = (ImageView) findViewById(R.id.iv_return);
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.yan_zheng_ma);
        getCodeText = (TextView) findViewById(R.id.getyanzhengma);
        loginButton = (Button) findViewById(R.id.parent_login_btn);
        preferences = new SharePreferenceUtils(this);

        schoolIcon = (ImageView) findViewById(R.id.parent_login_picture);
        String url = preferences.getString("schoolIconUrl", "");
        // When no URL is stored, the layout's default image stays in place.
        if (!TextUtils.isEmpty(url)) {
            GlideManager.getInstance().loadCircleImage(this, url, schoolIcon);
        }
    }



    /**
     * Called only from isPhoneLogin after the phone has passed the registration check, so the
     * loading dialog opened there is still showing when this method starts.
     */
    public void getCode(String phone) {
        String url = AppConfig.secondaryApiUrl;
        String whiteList = PrefsHelper.getString(this, "whiteList");
        // The endpoint name replaces index.php only when the stored whiteList string contains it
        // as a substring. Otherwise the base URL is used unchanged and the name goes only into
        // ServerRequestParams.
        if (whiteList.contains("getRegisterValidateNum")) {
            url = url.replace("index.php", "getRegisterValidateNum");
        }
        final ServerRequestParams serverRequestParams = new ServerRequestParams("getRegisterValidateNum", new SharePreferenceUtils(this));

        serverRequestParams.put("phone", phone);
        e.a(ParentDuanXinLoginActivity.this).a(url, serverRequestParams, new ResponseCallback(ParentDuanXinLoginActivity.this, false, serverRequestParams) {
            @Override
            public void a(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    verifyCode = Function.getInstance().getString(json, "data");
                    // Disabling the text before the timer starts means the user cannot ask for
                    // another code until onFinish enables it again.
                    getCodeText.setEnabled(false);
                    countDownTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, e.getMessage());
                }
            }

            @Override
            public void a() {
                super.a();
                // This override closes the loading dialog that isPhoneLogin opened; the success
                // handler above never closes it itself.
                LoadingDialog.dismiss(ParentDuanXinLoginActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must fill the fields before
        // setLisener attaches listeners to them.
        setContentView(R.layout.parent_login_main);
        init();
        setLisener();
    }


    public void setLisener() {
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code field is cleared before each new request, so an old code is not left in
                // place for the next login.
                codeInput.setText("");
                isPhoneLogin();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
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
     * 判断是否是登录的手机号
     */
    public void isPhoneLogin() {
        // Both the empty check and the length check work on the trimmed phone value.
        final String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, "请先输入手机号码");
            return;
        }
        // Only lengths under 11 are rejected. A 10-character entry stops here, while 11 or more
        // characters pass on.
        if (phone.length() < 11) {
            MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, "手机号输入有误");
            return;
        }

        // This dialog is closed either in the not-registered branch below or by getCode's
        // callback, not on this method's own success path.
        LoadingDialog.show(ParentDuanXinLoginActivity.this, 0, getString(R.string.loading));
        String url = AppConfig.secondaryApiUrl;
        String whiteList = PrefsHelper.getString(this, "whiteList");
        if (whiteList.contains("validateParentPhone")) {
            url = url.replace("index.php", "validateParentPhone");
        }

        final ServerRequestParams serverRequestParams = new ServerRequestParams("validateParentPhone", new SharePreferenceUtils(this));

        serverRequestParams.put("phone", phone);
        // The school code is hard-coded here rather than read from preferences.
        serverRequestParams.put("schoolCode", "sdjzu");
        e.a(ParentDuanXinLoginActivity.this).a(url, serverRequestParams, new ResponseCallback(ParentDuanXinLoginActivity.this, false, serverRequestParams) {
            @Override
            public void a(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    // The reply's data is read as an integer. Any value of 1 or more goes on to
                    // getCode, and 0 or less opens the register prompt.
                    int count = Function.getInstance().getInteger(json, "data");

                    if (count >= 1) {
                        getCode(phone);
                    } else {
                        LoadingDialog.dismiss(ParentDuanXinLoginActivity.this);
                        final CustomDialog dialog = new CustomDialog(ParentDuanXinLoginActivity.this);
                        dialog.applyLineStyle();
                        dialog.setTitle("您的手机号未注册，请先注册");
                        // The cancel slot carries the register action and the ensure slot only
                        // closes the dialog, so each button's label is set to fit its action, not
                        // its slot name.
                        dialog.setCancelText("去注册");
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(ParentDuanXinLoginActivity.this, ParentLoginNextInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                        dialog.setEnsureVisible(true);
                        dialog.setEnsureText("取消");
                        dialog.setEnsureListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, e.getMessage());
                }
            }

            @Override
            public void b(String arg0) {
                super.b(arg0);
                // On top of the base handling, this override clears the code field.
                codeInput.setText("");
            }
        });
    }

    /**
     * Checks run in this order: phone present, phone length, then code present. Only the first
     * failing check shows a toast.
     */
    public void toLogin() {
        final String phone = phoneInput.getText().toString().trim();
        String  input_code =  codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, "请输入手机号");
            return;
        }
        if (phone.length() < 11) {
            MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, "您输入的手机号有误");
            return;
        }

        if (TextUtils.isEmpty(input_code)) {
            MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, "请输入验证码");
            return;
        }

        String url = AppConfig.secondaryApiUrl;
        String whiteList = PrefsHelper.getString(this, "whiteList");
        if (whiteList.contains("validateParentValidateCode")) {
            url = url.replace("index.php", "validateParentValidateCode");
        }
        // Unlike the two other requests in this class, these params are built without a
        // SharePreferenceUtils instance.
        final ServerRequestParams serverRequestParams = new ServerRequestParams("validateParentValidateCode");
        serverRequestParams.put("phone", phone);
        serverRequestParams.put("chkNum", input_code);
        e.a(ParentDuanXinLoginActivity.this).a(url, serverRequestParams, new ResponseCallback(ParentDuanXinLoginActivity.this, "登录验证中，请稍后...", serverRequestParams) {
            @Override
            public void a(String responseBody) {
                try {
                    // 登录结果
                    JSONObject json = new JSONObject(responseBody);
                    String data = Function.getInstance().getString(json, "data");
                    // A data string of "null" ends handling with no message and no login. "[]"
                    // skips the profile fields but still logs in, storing only the phone, code and
                    // role.
                    if (!"null".equals(data)) {
                        if (!"[]".equals(data)) {
                            JSONObject object = new JSONObject(data);
                            // pi_phone is saved under both pi_phone and SJH, and pi_user is saved
                            // under the key piname, which is a different key from pi_name.
                            preferences.put("pi_phone", Function.getInstance().getString(object, "pi_phone"));
                            preferences.put("dk_name", Function.getInstance().getString(object, "dk_name"));
                            preferences.put("pi_stuyhbh", Function.getInstance().getString(object, "pi_stuyhbh"));
                            preferences.put("piname", Function.getInstance().getString(object, "pi_user"));
                            preferences.put("pi_name", Function.getInstance().getString(object, "pi_name"));
                            preferences.put("pi_cardid", Function.getInstance().getString(object, "pi_cardid"));
                            preferences.put("SJH", Function.getInstance().getString(object, "pi_phone"));
                        }

                        preferences.put("userno", phone);
                        // This stores the code kept by getCode, not the typed input_code. If no
                        // code request succeeded in this activity, the field's initial value is
                        // written.
                        preferences.put("password", verifyCode);
                        preferences.put("ROLE_TYPE", 5);
                        //进入首页
                        Intent intent = new Intent(ParentDuanXinLoginActivity.this, NewMainActivity.class);
                        intent.putExtra("islogo", "true");
                        startActivity(intent);
                        // finish() does not end this method, so the calls after it still run while
                        // the activity closes.
                        finish();
                        com.ab.global.a_2.c().b(ParentLoginMainActivity.class);
                        // 初始化用户课表
                        BaseDao<Course> userDao = new UserInsideDao(ParentDuanXinLoginActivity.this);
                        userDao.setRefresh(true);
                        userDao.load();
                        userDao.save();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentDuanXinLoginActivity.this, e.getMessage());
                }
            }
        });

    }

    /**
     * 发送验证码的倒计时
     */
    RepeatingTimer countDownTimer = new RepeatingTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder. For example, millisUntilFinished of 59400
            // gives 59400 / 1000 = 59, so the text reads "59秒".
            getCodeText.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // This is the only place that enables getCodeText again after getCode disables it, and
            // it also puts back the original label.
            getCodeText.setEnabled(true);
            getCodeText.setText("获取验证码");
        }

    };
}
