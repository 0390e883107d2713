/*
 * Runs the second step of the SMS password reset: it takes the phone and yhbh extras set by the
 * verification screen, asks for a new password twice and submits it with the phone to
 * updateUserPasswordByPhone. init reads the extras and shows yhbh as the account when it is
 * present. setListener wires the return and confirm buttons, and the confirm button runs
 * verificationnfo. After handleData parses the result, it opens LoginActivity with the same yhbh.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/* * 新登录界面  重置密码
 * */
public class NewLoginResertPwdActivity extends ImmersiveBaseActivity{
	private ImageView returnIcon;//返回按钮 
	private TextView titleText;//标题名字
	private EditText passwordEdit;//输入新密码
	private EditText repasswordEdit;//再次输入新密码
	private Button updateButton;//确定
	private ImageView logoImage;//logo图片
	private SharePreferenceUtils prefs;//存放数据
	private TextView accountText;
	/**
	 * Filled from the Intent extras in init; either value is null if its extra was absent.
	 */
	private String userId = "";
	private String phone = "";
	@Override
	protected void init() {
		super.init();
		accountText = (TextView) findViewById(R.id.login_account);
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getStringExtra("yhbh");
		// TextUtils.isEmpty treats null and "" alike, so a missing yhbh extra hides the account
		// line.
		if(!TextUtils.isEmpty(userId)){
			accountText.setVisibility(View.VISIBLE);
			accountText.setText(userId);
		}else{
			accountText.setVisibility(View.GONE);
		}
		prefs = new SharePreferenceUtils(this);
		returnIcon = (ImageView) findViewById(R.id.iv_return);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("重置密码");
		passwordEdit = (EditText) findViewById(R.id.password);
		repasswordEdit = (EditText) findViewById(R.id.repassword);
		updateButton = (Button) findViewById(R.id.update_btn);
		logoImage = (ImageView) findViewById(R.id.parent_login_picture);
		String url = prefs.getString("schoolIconUrl", "");
		if (!TextUtils.isEmpty(url)) {
			GlideManager.getInstance().loadCircleImage(this, url, logoImage);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init reads views with findViewById.
		setContentView(R.layout.new_login_backpwd_pwd);
		init();
		setListener();
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		//返回
		returnIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//确定
		updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verificationnfo();
			}
		});
	}
	/**
	 * 判断是否合法
	 */
	public void verificationnfo() {
		String password = passwordEdit.getText().toString().trim();
		String repassword = repasswordEdit.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast shows.
		if (TextUtils.isEmpty(password)) {
			MessageUtils.getInstance().showToastWithContext(NewLoginResertPwdActivity.this, "请输入您的密码");
			return;
		}
		if (TextUtils.isEmpty(repassword)) {
			MessageUtils.getInstance().showToastWithContext(NewLoginResertPwdActivity.this, "请输入您的确认密码");
			return;
		}
		// The values are compared after trimming, so entries that differ only by outer spaces
		// count as equal.
		if(!password.equals(repassword)){
			MessageUtils.getInstance().showToastWithContext(NewLoginResertPwdActivity.this, "两次密码输入不一致，请重新输入");
			return;
		}
		String url = AppConfig.secondaryApiUrl.replace("index.php","updateUserPasswordByPhone");
		ServerRequestParams params = new ServerRequestParams("updateUserPasswordByPhone");
		params.put("phone", phone);
		// repassword is sent, and at this point it equals password.
		params.put("newPassword", repassword);
		e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
			
			@Override
			public void handleData(String result) {
				try {
					// The result is parsed only to confirm it is a JSON object; none of its fields
					// are read.
					JSONObject json = new JSONObject(result);
					MessageUtils.getInstance().showToastWithContext(NewLoginResertPwdActivity.this, "重置密码成功,请重新登录");
					Intent intent = new Intent(NewLoginResertPwdActivity.this,LoginActivity.class);
					intent.putExtra("yhbh", userId);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
}
