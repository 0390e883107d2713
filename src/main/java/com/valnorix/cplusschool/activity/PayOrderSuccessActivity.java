/*
 * Shows the screen after a successful payment and offers an optional advert before the user
 * leaves. init broadcasts a local "refresh_pay_list" intent, shows the amount from
 * AppConfig.payAmountText, stores the current time under a key built from the stored ROLE_ID, and
 * then starts the advert request in getData. The response handler fills the shared fields
 * photoUrl, jumpUrl, advertView and advertDialog. The confirm button reads those fields at click
 * time: it shows the advert dialog when all of them are set, and otherwise passes PayOrderActivity
 * and NewMealsActivity to com.ab.global.a_2.c().b and finishes.
 */
package com.valnorix.cplusschool.activity;

import app.core.util.PrefsHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderSuccessActivity extends BaseActivity {
	private ImageView returnButton;
	private TextView moneyText;
	private TextView confirmButton;
	private RelativeLayout newsLayout;
	/**
	 * The dialog, its view, image and close button are built only in the advert response handler,
	 * and only when the data array has at least one element; until then they are null.
	 */
	private Dialog advertDialog;
	private View advertView;
	private ImageView advertImage;
	private ImageButton closeButton;
	private String jumpUrl;
	private String photoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_success);
		// init is called here explicitly, and it in turn runs getData and setListener, so the
		// request starts before any click listener exists.
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Ask the payment list to reload
		Intent intentBro = new Intent("refresh_pay_list");
		intentBro.putExtra("isRefresh", true);
		// A LocalBroadcastManager broadcast reaches only receivers registered with
		// LocalBroadcastManager in this process, and the extra tells them to reload.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentBro);
		returnButton = (ImageView) findViewById(R.id.iv_pay_return);
		moneyText = (TextView) findViewById(R.id.tv_pay_money);
		confirmButton = (TextView) findViewById(R.id.tv_pay_confirm);
		newsLayout = (RelativeLayout) findViewById(R.id.rl_news);
		// The amount comes from the static AppConfig field, not from this activity's intent.
		moneyText.setText(AppConfig.payAmountText);

		// Remember when this user last paid successfully
		SharePreferenceUtils preferences = new SharePreferenceUtils(this);
		long paySuccessTime = System.currentTimeMillis();
		// The key is prefixed with the role id, so each role keeps its own time. For example,
		// ROLE_ID "1001" at 1700000000000 ms stores "1700000000000" under "1001_paySuccessTime".
		PrefsHelper.putString(this, preferences.getString("ROLE_ID","") + "_paySuccessTime", paySuccessTime + "");
		
		getData();
		setListener();
	}

	@Override
	protected void setListener() {
		super.setListener();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping before the advert response arrives, or after an empty or failed
				// response, leaves advertView or the URLs unset, so the exit path runs.
				if(advertView == null || TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(photoUrl)) {
					com.ab.global.a_2.c().b(PayOrderActivity.class);
					com.ab.global.a_2.c().b(NewMealsActivity.class);
					finish();
				} else {
					GlideManager.getInstance().loadImageWithDefaults(PayOrderSuccessActivity.this,photoUrl,advertImage);
					advertDialog.show();
					// The content is replaced after show(), because AlertDialog installs its own
					// layout while it is being shown and would overwrite an earlier
					// setContentView.
					advertDialog.getWindow().setContentView((RelativeLayout) advertView);
				}
			}
		});
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The empty override swallows the system back key, so the screen is left only through the
	 * return, confirm or close buttons.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void getData() {
		super.getData();
		String moudelName = "showAdvertPush";
		ServerRequestParams params = new ServerRequestParams(moudelName);
		params.a("source",1);
		e.a(this).a(AppConfig.secondaryApiUrl, params , new BaseJsonHandler(this,true,params){
			@Override
			public void handleData(String content) {
				try {
					JSONObject objA = new JSONObject(content);
					String response = Function.getInstance().getString(objA,"data");
					// A null result or the literal text "[]" counts as no advert and hides the
					// news area.
					if(response != null && !"[]".equals(response)){
						newsLayout.setVisibility(View.VISIBLE);
						JSONArray array = new JSONArray(response);
						if(array.length() >0){
							// Only the first advert in the array is used, and any others are
							// ignored.
							JSONObject object = array.getJSONObject(0);
							photoUrl = Function.getInstance().getString(object,"photo_url");
							jumpUrl = Function.getInstance().getString(object,"jump_url");
							advertView = (RelativeLayout) LayoutInflater.from(PayOrderSuccessActivity.this).inflate(R.layout.guanggaodialog, null);
							advertDialog = new AlertDialog.Builder(PayOrderSuccessActivity.this).create();
							// Because the dialog cannot be cancelled by touch or back, its close
							// button is the only way out of it, and that button also leaves the
							// payment flow.
							advertDialog.setCanceledOnTouchOutside(false);
							advertDialog.setCancelable(false);
							advertImage = (ImageView) advertView.findViewById(R.id.tanimg);
							closeButton = (ImageButton) advertView.findViewById(R.id.dialog_pre_entry_close);
							closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									advertDialog.dismiss();
									com.ab.global.a_2.c().b(PayOrderActivity.class);
									com.ab.global.a_2.c().b(NewMealsActivity.class);
									finish();
								}
							});
							advertImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// jumpUrl is read when the image is tapped and opened with
									// ACTION_VIEW, so any app that handles that URI can receive
									// it.
									Uri uri = Uri.parse(jumpUrl);
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							});
						}
					} else {
						newsLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					newsLayout.setVisibility(View.GONE);
				}
			}
		});
	}
}
