/*
 * Handles JPush broadcasts by action: it logs registration, connection and rich-push callbacks,
 * sends a local refresh broadcast when a received message or notification belongs to module 42 or
 * 51, and routes a tapped notification by its extra JSON. Tap routing stores the alert and extra
 * in preferences. It then opens a web page, a function screen via NewPlayGroundToActivityUtil,
 * NoticeActivity or AppStartActivity, depending on output, module and whether the app and
 * NewMainActivity are alive. NoticeActivity later reads the stored alert.
 */
package com.valnorix.cplusschool.myjpush;

import app.core.util.PrefsHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.analytics.DbHelper;

import com.ab.global.ActivityStackManager;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.AppStartActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver{
	private NewPlayGroundToActivityUtil playGroundUtil;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Rebuilt from each broadcast's context before dispatch; only the tap branches with output
		// "1" use it.
		playGroundUtil=new NewPlayGroundToActivityUtil(context);

		// Opens a per-user database named from the stored username, an underscore and
		// AppConfig.jpushDbName, so user "alice" gives "alice_" followed by that name. This runs
		// for every action, before the action is checked.
		DbHelper.openDatabase(context, new SharePreferenceUtils(context).getString("username","")+"_"+ AppConfig.jpushDbName);
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			LogUtils.logDebug("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
			
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知");
			// Both received branches share the same refresh rule; the notification ID is read here
			// only for logging.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			bundle.getString("cn.jpush.android.ALERT");
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来data: " + extra);
			try {
				// A null extra becomes an empty string, which JSONObject rejects with a
				// JSONException, so no refresh is sent and the stack trace is printed.
				JSONObject obj=new JSONObject(extra == null ? "" : extra);
				String moudle=Function.getInstance().getString(obj,"moudle");
				//特定模块推送时发送刷新广播
				if("42".equals(moudle)||"51".equals(moudle)){
					// Only modules "42" and "51" trigger the refresh. The intent carries
					// isRefresh=true on AppConfig.refreshFunctionAction and stays inside this app
					// through LocalBroadcastManager.
					Intent refreshIntent=new Intent(AppConfig.refreshFunctionAction);
					refreshIntent.putExtra("isRefresh",true);
					LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			LogUtils.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			bundle.getString("cn.jpush.android.ALERT");
			try {
				JSONObject obj=new JSONObject(extra == null ? "" : extra);
				String moudle=Function.getInstance().getString(obj,"moudle");
				//特定模块推送时发送刷新广播
				if("42".equals(moudle)||"51".equals(moudle)){
					Intent refreshIntent=new Intent(AppConfig.refreshFunctionAction);
					refreshIntent.putExtra("isRefresh",true);
					LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			LogUtils.logDebug("JPush", "[MyReceiver] 用户点击打开了通知");
			String extra=bundle.getString("cn.jpush.android.EXTRA");
			String aler=bundle.getString("cn.jpush.android.ALERT");
            // Both values are saved before any screen opens, so NoticeActivity, started below, can
            // read pushContent.
            PrefsHelper.putString(context,"pushData",extra);
			PrefsHelper.putString(context,"pushContent",aler);
            if(!TextUtils.isEmpty(extra)){
                try {
                    JSONObject obj=new JSONObject(extra);
                    String output=Function.getInstance().getString(obj,"output");
                    String moudle=Function.getInstance().getString(obj,"moudle");
					// While the app process is running, output picks the target. "2" treats moudle
					// as a URL for CommonWebViewActivity and "1" treats it as a function ID, so
					// {"output":"1","moudle":"42"} opens function 42. Anything else opens
					// NoticeActivity.
					if(ActivityUtils.isAppRunning(context,context.getPackageName())){
						//后台存活
						if("2".equals(output)){
							Intent newIntent=new Intent(context, CommonWebViewActivity.class);
							newIntent.putExtra("url",moudle);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(newIntent);
						}else if("1".equals(output)){
							FunctionBean functionBean=new FunctionBean();
							functionBean.setAi_id(Integer.parseInt(moudle));
							playGroundUtil.onFunctionClick(true,functionBean);
						}else{
							Intent newIntent=new Intent(context,NoticeActivity.class);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(newIntent);
						}
					}else{
						//后台已经被杀掉
                        boolean isMainActivityRunning= ActivityStackManager.getInstance().isActivityInStack(NewMainActivity.class);
                        LogUtils.logError("",""+isMainActivityRunning);
						// With the app not running, the function screen opens only when
						// NewMainActivity is still in the activity stack, output is "1" and moudle
						// is non-empty; every other case starts AppStartActivity.
						if(isMainActivityRunning&&"1".equals(output)&&!TextUtils.isEmpty(moudle)){
							FunctionBean functionBean=new FunctionBean();
							functionBean.setAi_id(Integer.parseInt(moudle));
							playGroundUtil.onFunctionClick(true,functionBean);
						}else{
							//主界面未启动
							Intent newIntent = new Intent(context,AppStartActivity.class);
							// NEW_TASK is required to start an activity from a receiver's context,
							// and EXCLUDE_FROM_RECENTS keeps this launch out of the recents list.
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							context.startActivity(newIntent);
						}

					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
				// A tap with no extra still opens NoticeActivity, which shows the alert saved
				// above.
				Intent newIntent=new Intent(context,NoticeActivity.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(newIntent);
			}
			
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			LogUtils.logDebug("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// A missing extra reads as disconnected, since the default is false.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			LogUtils.logWarn("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LogUtils.logDebug("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}


}
