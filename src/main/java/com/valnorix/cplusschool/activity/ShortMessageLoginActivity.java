/*
 * Logs a user in with an SMS code. "Get code" posts "smsLogin" with the phone, a timestamp and a
 * double-MD5 signature; when the reply parses as JSON it disables itself and starts a 60-second
 * countdown. "Login" posts "smsLoginCheck" with the typed code. On success it saves tokens, the
 * user number and device identifiers, sets a Cookie header on the shared HTTP client, and opens
 * NewMainActivity. The school logo saved by school selection under "schoolIconUrl" is shown when
 * present.
 */
package com.valnorix.cplusschool.activity;

import app.chat.DateFormatter;
import app.analytics.RepeatingTimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.wxutils.Md5Util;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	短信验证码登录页面
 */
public class ShortMessageLoginActivity extends ImmersiveBaseActivity {
    /**返回按钮*/
    private ImageView backButton;
    /**手机号*/
    private EditText phoneEdit;
    /** 验证码 */
    private EditText codeEdit;
    /** 获取验证码*/
    private TextView getCodeButton;
    /** 登录按钮*/
    private Button loginButton;
    private	TextView titleView;
	/**持久化*/
	private SharePreferenceUtils preferences;
	private ImageView logoPicture;
    /**
     * 初始化数据
     */
    @Override
    protected void init() {
        super.init();
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("验证码登录");
        backButton = (ImageView) findViewById(R.id.iv_return);
        phoneEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.yan_zheng_ma);
        getCodeButton = (TextView) findViewById(R.id.getyanzhengma);
        loginButton = (Button) findViewById(R.id.parent_login_btn);
		preferences = new SharePreferenceUtils(ShortMessageLoginActivity.this);
		logoPicture = (ImageView) findViewById(R.id.parent_login_picture);
		String logoUrl = preferences.getString("schoolIconUrl","");
		// With no stored logo URL, the layout's own image stays in place.
		if(!TextUtils.isEmpty(logoUrl)){
			GlideManager.getInstance().loadImageWithDefaults(activity,logoUrl,logoPicture);
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_login);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any previously typed code is cleared before a new one is requested.
                codeEdit.setText("");
                sendSmsCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
	//定义倒计时类对象
	RepeatingTimer countDownTimer = new RepeatingTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setText(millisUntilFinished / 1000 +"秒");
		}
		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");
		}
	};
    /**
     * 发送短信验证码到指定手机
     */
    private void sendSmsCode(){
        String phoneNum = phoneEdit.getText().toString().trim();
        String customerServiceUrl = "http://login.school.example/index.php";
        ServerRequestParams phoneRequest = new ServerRequestParams("smsLogin");
        String timestamp = DateFormatter.getTimestamp();
        phoneRequest.put("ts", timestamp);
        phoneRequest.put("phone",phoneNum);
        // The signature is computed from the exact phone and ts values put into this request, so
        // those values must stay unchanged after this line.
        String verification = Md5Util.md5(Md5Util.md5(phoneNum + timestamp + "SMS_SIGN_SALT_PLACEHOLDER", ""), "");
        phoneRequest.put("sign", verification);
        HttpClient2.getInstance(this).post(customerServiceUrl, false, phoneRequest, new BaseJsonHandler(this, true, phoneRequest) {
            @Override
            public void handleData(final String response) {
                try{
                    // Only checks that the reply parses as JSON. The countdown and disabling
                    // happen only then, so an unparseable reply leaves the button usable.
                    new JSONObject(response);
					getCodeButton.setEnabled(false);
					countDownTimer.start();
                }catch (Exception e){
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(activity,"服务器异常");
                }
            }
        });
    }
    /**
     * 验证接口，成功后进入首页
     */
    private void verifyCode(){
        String phoneVerifyCode = codeEdit.getText().toString().trim();
        // An empty code stops here without a request.
        if(TextUtils.isEmpty(phoneVerifyCode)){
            MessageUtils.getInstance().showToast("请输入验证码");
            return;
        }
        String customerServiceUrl = "http://login.school.example/index.php";
        ServerRequestParams phoneRequest = new ServerRequestParams("smsLoginCheck");
        // Only the code is sent; the phone number is not part of this request.
        phoneRequest.put("code",phoneVerifyCode);
        HttpClient2.getInstance(this).post(customerServiceUrl, false, phoneRequest, new BaseJsonHandler(this, true, phoneRequest) {
            @Override
            public void handleData(final String response) {
                try{
                    JSONObject jObject = new JSONObject(response);
                    String webToken = Function.getInstance().getString(jObject, "web_token");
                    String token = Function.getInstance().getString(jObject, "token");
					String bh = Function.getInstance().getString(jObject, "yhbh");
					preferences.put("verity_yhbh",bh);
					preferences.put("web_token",webToken);
					preferences.put("token", token);
					// Example: webToken "a" and token "b" give the header value
					// "CTTICKET=a;APPCTTICKET=b". The header is added to the shared HttpClient2
					// instance, so later requests through it carry it.
					String cookieToken= "CTTICKET="
							+webToken + ";"
							+"APPCTTICKET="
							+token;
                    HttpClient2.getInstance(activity).addHeader("Cookie",cookieToken);
					// Stored in milliseconds since the epoch.
					preferences.put("refreshTokenTime", System.currentTimeMillis());
					preferences.put("username", bh);

					String deviceId = DeviceUtils.getDeviceId();
					preferences.put("deviceId",deviceId);
					preferences.put("deviceMode",DeviceUtils.getDeviceModel());
					// The same device ID is stored under both "deviceId" and "deviceNum". The
					// subscriber ID is likewise stored under both "subscriberNum" and "imsiNum".
					preferences.put("deviceNum", deviceId);
					preferences.put("simNum",DeviceUtils.getSimSerialNumber());
					preferences.put("subscriberNum",DeviceUtils.getSubscriberId());
					preferences.put("imsiNum",DeviceUtils.getSubscriberId());

                    Intent intent = new Intent(activity, NewMainActivity.class);
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    // Finishing keeps the back button from returning to this login screen.
                    ShortMessageLoginActivity.this.finish();
                }catch (JSONException e){
                    e.printStackTrace();
                    MessageUtils.getInstance().showToast("服务器返回异常");
                }
            }
        });
    }

}
