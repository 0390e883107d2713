/*
 * Runs the first step of an SMS password reset: the user enters a phone number, asks for a code,
 * then submits the phone and code to be checked. Tapping the get-code label calls getCode, whose
 * handleData disables the label and starts countDownTimer, which counts down on the label and
 * re-enables it when it finishes. The next button calls toLogin, which checks the code against
 * checkResetSmsCode and, in its handleData, opens NewLoginResertPwdActivity with the phone and the
 * yhbh read from the result. onCreate must set the layout before init looks up views, and init
 * must run before setLisener attaches listeners to them.
 */
package com.valnorix.cplusschool.activity;

import app.base.util.LoadingDialog;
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
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

/**
 * 新登录界面找回密码界面
 *
 */
public class NewLoginBackPwdBySMSVerifierActivity extends ImmersiveBaseActivity{

	private ImageView returnIcon;// 返回按钮
	private TextView titleText;// 标题
	private EditText phoneEdit;// 手机号
	private EditText codeEdit;// 验证码
	private TextView getCodeText;// 获取验证码
	private Button nextButton;// 下一步
	private ImageView logoImage;//校园图片
	private SharePreferenceUtils prefs;
	/**
	 * Holds the yhbh from the last successful code check; it stays at its earlier value when the
	 * result's data is "[]", and is passed on as the yhbh extra.
	 */
	private String userId = "";//yhbh
	@Override
	public void init() {
		super.init();
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("重置密码");
		returnIcon = (ImageView) findViewById(R.id.iv_return);
		phoneEdit = (EditText) findViewById(R.id.phone);
		codeEdit = (EditText) findViewById(R.id.yan_zheng_ma);
		getCodeText = (TextView) findViewById(R.id.getyanzhengma);
		nextButton = (Button) findViewById(R.id.parent_login_btn);
		prefs = new SharePreferenceUtils(this);
		logoImage = (ImageView) findViewById(R.id.parent_login_picture);
		// Shows the school icon saved under schoolIconUrl as a circle; with no saved URL the logo
		// view is left untouched.
		String url = prefs.getString("schoolIconUrl", "");
		if (!TextUtils.isEmpty(url)) {
			GlideManager.getInstance().loadCircleImage(this, url, logoImage);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because findViewById returns null until a content
		// view exists.
		setContentView(R.layout.new_login_backpwd_duanxin);
		init();
		setLisener();
	}
	/*
     * 获取验证码倒计时
     */
	RepeatingTimer countDownTimer = new RepeatingTimer(1 * 60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The timer is built with 60000 ms in total and 1000 ms steps; integer division shows
			// whole seconds, so 42500 ms left reads 42秒.
			getCodeText.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Re-enabling the label here means a new code can only be requested after the
			// countdown ends.
			getCodeText.setEnabled(true);
			getCodeText.setText("获取验证码");
		}
	};
	public void getCode(String phone) {
		// Builds the endpoint by replacing index.php in the base URL with sendResetSmsCode.
		String url = AppConfig.secondaryApiUrl.replace("index.php","sendResetSmsCode");
		ServerRequestParams params = new ServerRequestParams("sendResetSmsCode",new SharePreferenceUtils(this));
		params.put("phone", phone);
		e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
			@Override
			public void handleData(String result) {
				LogUtils.logError("TAG", " getCode   " + result);
				try {
					// The label is disabled and the countdown started only inside handleData, so
					// the label stays clickable until a result arrives.
					getCodeText.setEnabled(false);
					countDownTimer.start();
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, e.getMessage());
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the loading dialog when the request starts, after the base handler's own
				// onStart.
				LoadingDialog.show(NewLoginBackPwdBySMSVerifierActivity.this);
			}
		});
	}

	public void setLisener() {
		getCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any previously typed code before a new one is requested.
				codeEdit.setText("");
				String phone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "请先输入手机号码");
					return;
				}
				// Only a length below 11 is rejected here.
				if (phone.length() < 11) {
					MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "手机号输入有误");
					return;
				}
				getCode(phone);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
		returnIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	
	/**
	 * 登录验证
	 */
	public void toLogin() {
		// Declared final because the anonymous handler below reads it when building the Intent.
		final String phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "请输入手机号");
			return;
		}
		if (phone.length() < 11) {
			MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "您输入的手机号有误");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "请输入验证码");
			return;
		}
		String url = AppConfig.secondaryApiUrl.replace("index.php","checkResetSmsCode");
		ServerRequestParams params = new ServerRequestParams("checkResetSmsCode");
		params.put("phone", phone);
		params.put("code", code);
		e.a(this).a(url, params, new BaseJsonHandler(this, "登录验证中，请稍后...", params) {
			@Override
			public void handleData(String result) {
				LogUtils.logError("TAG", "------  " + result);
				try {
					JSONObject json = new JSONObject(result);
					String data = Function.getInstance().getString(json, "data");
					// An empty data array arrives as "[]", which cannot be parsed as a JSONObject,
					// so the yhbh lookup is skipped and userId keeps its earlier value.
					if (!"[]".equals(data)) {
						JSONObject rslt = new JSONObject(data);
						userId = Function.getInstance().getString(rslt, "yhbh");
					}
					MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, "手机号验证成功!");
					Intent intent = new Intent(NewLoginBackPwdBySMSVerifierActivity.this,NewLoginResertPwdActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("yhbh", userId);
					startActivity(intent);
				} catch (Exception e) {
					// Any parse failure, such as data that is neither "[]" nor an object, shows
					// the exception message and does not open the next screen.
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(NewLoginBackPwdBySMSVerifierActivity.this, e.getMessage());
				}
			}
		});
	}
	
}
