/*
 * Lets a parent bind a phone number on first sign-up, or change the bound number when the
 * "mainstate" extra is "1". onCreate sets the layout, init finds the views and loads a notice
 * through initData, and setLisenter then wires the buttons for one of the two modes. Tapping the
 * code link records the typed number in phoneNumber and runs isPhoneLogin. If the server reports
 * the number as unregistered, isPhoneLogin calls getCode, which starts the 60-second countdown.
 * The main button then runs getData in first-bind mode, which opens ParentLoginRegisterActivity,
 * or bindingNewStudent in change mode, which saves the number and finishes; both require the field
 * to still equal phoneNumber.
 */
package com.valnorix.cplusschool.parentApp;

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
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

/**
 * 家长绑定/修改手机号页面
 * 
 */
public class ParentLoginNextInfoPhoneActivity extends ImmersiveBaseActivity {
	private EditText phoneEdit,
			codeEdit;
	private Button nextButton;
	private String validationCode;
	/**
	 * Created in init, so bindingNewStudent and its callback depend on init having run first.
	 */
	private SharePreferenceUtils prefs;
	private TextView registerLink;
	private TextView getCodeView;

	/**
	 * Filled from the "placholder" key of the notice response.
	 */
	private String hintText = "";
	/**
	 * Captured when the code link is tapped. The submit methods reject the form unless the current
	 * phone field equals it, so editing the number after requesting a code, or never requesting
	 * one (it stays empty), shows the mismatch toast.
	 */
	private String phoneNumber = "";
	private ImageView backButton;
	private TextView titleView;
	private TextView noticeView;

	/**
	 * 获取验证码倒计时
	 */
	RepeatingTimer countDownTimer = new RepeatingTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45,300 ms left shows "45秒".
			getCodeView.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Re-enables the link that getCode disabled, so a new code can only be requested after
			// the full run.
			getCodeView.setEnabled(true);
			getCodeView.setText("获取验证码");
		}
	};

	/**
	 * 修改绑定的手机号
	 */
	public void bindingNewStudent() {
		// piname and schoolCode are read from preferences; an absent key yields an empty string,
		// which is still sent.
		final String userid = prefs.getString("piname", "");
		final String schoolCode = prefs.getString("schoolCode", "");
		final String phone = phoneEdit.getText().toString().trim();
		String yanzhengma = codeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			MessageUtils.getInstance().showToastWithContext(this,
					"请输入手机号");
			return;
		} else if (phone.length() < 11) {
			MessageUtils.getInstance().showToastWithContext(this,
					"您输入的手机号有误");
			return;
		} else if (TextUtils.isEmpty(yanzhengma)){
			MessageUtils.getInstance().showToastWithContext(this, "请输入您获取的验证码");
			return;
		} else if (!phoneNumber.equals(phone)) {
			MessageUtils.getInstance().showToastWithContext(this, "手机号和验证码不匹配");
			return;
		}


		// The endpoint name replaces "index.php" in the base URL, the same pattern every request
		// here uses.
		String url= AppConfig.secondaryApiUrl.replace("index.php","updateParentPhone");
        ServerRequestParams params = new ServerRequestParams("updateParentPhone",new SharePreferenceUtils(this));
		params.a("phone", phone);
		params.a("userid", userid);
		params.a("schoolCode", schoolCode);
		params.a("chkNum", yanzhengma);
		e.a(this).a(url, params, new BaseJsonHandler(this, true,params) {

			@Override
			public void handleData(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					int status = Function.getInstance().getInteger(json, "data");
					// A "data" value of 1 or more counts as success; anything lower, including 0,
					// shows the failure toast.
					if (status >= 1) {
						// The number is stored under both "pi_phone" and "SJH" and is re-read from
						// the field, so it reflects the field's contents when the response
						// arrives.
						prefs.put("pi_phone", phoneEdit.getText()
								.toString()
								.trim());
						prefs.put("SJH", phoneEdit.getText()
								.toString()
								.trim());
						MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,"修改家长手机号码信息成功");

						// RESULT_OK tells a caller that started this screen for a result that the
						// number changed.
						setResult(RESULT_OK);
						finish();
					} else {
						MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,"修改家长手机号码失败，请重试或联系管理员");
					}
				} catch (Exception e) {
					// Parse failures, such as a missing "data" key, surface the exception message
					// as a toast.
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,e.getMessage());
				}
			}
		});
	}

    /**
     * 获取验证码
     * 调用成功后倒计时60秒后方可重新获取
     * @param phone
     */
	public void getCode(String phone) {
		String url= AppConfig.secondaryApiUrl.replace("index.php","getRegisterValidateNum");
        ServerRequestParams params = new ServerRequestParams("getRegisterValidateNum",new SharePreferenceUtils(this));
		params.a("phone", phone);
		e.a(this).a(url, params, new BaseJsonHandler(this, true,params) {

			@Override
			public void handleData(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					validationCode = Function.getInstance().getString(json, "data");
					// The countdown starts only after a parseable response; on a parse error the
					// link stays enabled for another try.
					countDownTimer.start();
					getCodeView.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,e.getMessage());
				}
			}
		});
	}

	/**
     * 下一步,校验短信验证码相关数据
     * 调用成功后跳转到输入家长信息页面
     */
	@Override
	public void getData() {
		final String phone = phoneEdit.getText().toString().trim();
		String yanzhengma = codeEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			MessageUtils.getInstance().showToastWithContext(this,
					"请输入手机号");
			return;

		} else if (phone.length() < 11) {
			MessageUtils.getInstance().showToastWithContext(this,
					"您输入的手机号有误");
			return;
		} else if (TextUtils.isEmpty(yanzhengma)) {
			MessageUtils.getInstance().showToastWithContext(this, "请输入您获取的验证码");
			return;
		} else if (!phoneNumber.equals(phone)) {
			MessageUtils.getInstance().showToastWithContext(this, "手机号和验证码不匹配");
			return;
		}

		String url= AppConfig.secondaryApiUrl.replace("index.php","validatePhoneChkNum");
        ServerRequestParams params = new ServerRequestParams("validatePhoneChkNum",new SharePreferenceUtils(this));
		params.a("phone", phone);
		params.a("chkNum", yanzhengma);
		e.a(this).a(url, params, new BaseJsonHandler(this, true,params) {

			@Override
			public void handleData(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					int status = Function.getInstance().getInteger(json, "data");
					if (status >= 1) {
						// On success the verified number and the incoming "stuno" extra are passed
						// to ParentLoginRegisterActivity.
						Intent intent = new Intent(ParentLoginNextInfoPhoneActivity.this,
								ParentLoginRegisterActivity.class);
						intent.putExtra("phone", phoneEdit.getText()
								.toString().trim());
						intent.putExtra("stuno", getIntent().getStringExtra("stuno"));
						startActivity(intent);
						// Clears the code so that coming back to this still-open screen needs a
						// fresh one.
						codeEdit.setText("");
					} else {
						MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,"验证失败，请重试或联系管理员");
					}

				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,e.getMessage());
				}
			}

		});
	}

	@Override
	protected void init() {
		super.init();
		backButton = (ImageView) findViewById(R.id.iv_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("绑定手机号");
		phoneEdit = (EditText) findViewById(R.id.phone);
		codeEdit = (EditText) findViewById(R.id.yan_zheng_ma);

		nextButton = (Button) findViewById(R.id.parent_phone_btn);
		registerLink = (TextView) findViewById(R.id.next);
		getCodeView = (TextView) findViewById(R.id.getyanzhengma);
		noticeView = (TextView) findViewById(R.id.parent_login_msg);
		// prefs must exist before initData and before any button can trigger a request.
		prefs = new SharePreferenceUtils(this);
		// The notice request starts as soon as the views are found, since its callback writes to
		// noticeView and phoneEdit.
		initData();

	}

	public void initData(){
		String url= AppConfig.secondaryApiUrl.replace("index.php","getParentNotice");
        // Unlike the other requests, built without a SharePreferenceUtils argument.
        ServerRequestParams params = new ServerRequestParams("getParentNotice");

		// Read once here and held final so the callback can use it.
		final String mainState = getIntent().getStringExtra("mainstate");
		e.a(this).a(url, params, new BaseJsonHandler(this, true,params) {

			@Override
			public void handleData(String responseText) {
				try {
					JSONObject json = new JSONObject(responseText);
					json = json.getJSONObject("data");
					String notice = Function.getInstance().getString(json, "notice");
					// Only in first-bind mode is the notice also shown in a dialog; in change mode
					// it appears only in noticeView.
					if(!"1".equals(mainState)){
						final CommDialog dialog = new CommDialog(ParentLoginNextInfoPhoneActivity.this);
						dialog.showSignDialogSimple("温馨提示", "确定", notice, new CommDialog.ConfirmListener() {
							@Override
							public void onResult(boolean confirmed) {
								dialog.dismissDialog();
							}
						});
					}
					noticeView.setText(notice);
					hintText = Function.getInstance().getString(json, "placholder");
					phoneEdit.setHint(hintText);
				} catch (Exception e) {
					e.printStackTrace();
					MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,e.getMessage());
				}
			}
		});
	}

    /**
     * 当前手机号是否被注册
     * 调用成功后开始获取验证码
     */
	public void isPhoneLogin() {
		final String phone = phoneEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			MessageUtils.getInstance().showToastWithContext(this,
					"请先输入手机号码");
			return;

		} else if (phone.length() < 11) {
			// Same 11-character lower bound as the submit methods, applied before the server is
			// asked.
			MessageUtils.getInstance().showToastWithContext(this,
					"电话号码输入有误");
			return;
		}

		String url= AppConfig.secondaryApiUrl.replace("index.php","validateParentPhone");
        ServerRequestParams params = new ServerRequestParams("validateParentPhone",new SharePreferenceUtils(this));
		params.a("phone", phone);
		e.a(this).a(url, params,
				new BaseJsonHandler(this, true,params) {

					@Override
					public void handleData(String responseText) {
						LogUtils.logInfo("TAG", "======" + responseText);
						try {
							JSONObject json = new JSONObject(responseText);
							int status = Function.getInstance().getInteger(json, "data");
							// A value of 1 or more means the number is already registered, so no
							// code is requested and a dialog offers to clear the field.
							if (status >= 1) {
								final CustomDialog dialog = new CustomDialog(ParentLoginNextInfoPhoneActivity.this);
								dialog.applyLineStyle();
								dialog.setTitle("您的手机号已被注册请重新填写");
								// The cancel slot is labelled "确定" and clears the phone field,
								// while the ensure slot is labelled "取消" and only dismisses.
								dialog.setCancelText("确定");
								dialog.setCancelListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										phoneEdit.setText("");
									}
								});
								dialog.setEnsureVisible(true);
								dialog.setEnsureText("取消");
								dialog.setEnsureListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							} else {
								// Only a number the server did not report as registered reaches
								// getCode, which receives the value checked above.
								getCode(phone);

							}

						} catch (Exception e) {
							e.printStackTrace();
							MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoPhoneActivity.this,e.getMessage());
						}
					}

					@Override
					public void showToast(String statusInfo) {
						// Keeps the base toast and also logs the status under this endpoint's
						// name.
						super.showToast(statusInfo);
						LogUtils.logError("TAG", "validateParentPhone"
								+ "   " + statusInfo);
					}
				});

	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before init's findViewById calls; setLisenter runs last because
		// it uses the views init found.
		setContentView(R.layout.parent_login_next_info_phone);
		init();
		setLisenter();

	}

	protected void setLisenter() {
		// Any mainstate other than "1", including a missing extra, selects first-bind mode.
		if (!"1".equals(getIntent().getStringExtra("mainstate"))) {
			// 第一次绑定手机号
			nextButton.setText("下一步");
			titleView.setText("绑定手机号");
			// The link is hidden in this mode, so its listener below is not reachable by tapping.
			registerLink.setVisibility(View.GONE);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
			registerLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ParentLoginNextInfoPhoneActivity.this,
							ParentLoginRegisterActivity.class);
					intent.putExtra("phone", phoneEdit.getText().toString());
					intent.putExtra("stuno", getIntent().getStringExtra("stuno"));
					startActivity(intent);
				}
			});
		} else {
			// 重新绑定手机号
			nextButton.setText("确认修改");
			titleView.setText("修改绑定手机号");
			// In change mode the link is shown and only closes the screen.
			registerLink.setVisibility(View.VISIBLE);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindingNewStudent();
				}
			});
			registerLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clears any old code so it cannot be submitted alongside a new request.
				codeEdit.setText("");
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					MessageUtils.getInstance().showToastWithContext(
							ParentLoginNextInfoPhoneActivity.this, "请输入手机号");
					return;
				}
				// phoneNumber is recorded before isPhoneLogin's length check, so a too-short
				// number is still stored even though no code is sent.
				phoneNumber = phoneEdit.getText().toString().trim();
				isPhoneLogin();
			}
		});

	}

}
