/*
 * Handles JPush broadcasts by first opening a per-user database named from the saved username and
 * then branching on the intent action. Custom messages and received notifications whose extra JSON
 * has moudle 42 or 51 are stored as JpushBean rows when the matching screen check fails, and then
 * a local refresh broadcast is sent. Opened notifications save their data and alert text to
 * preferences, then start a web page, an in-app module, the notice screen or the launcher
 * depending on the JSON and the app state. Other actions are only logged.
 */
package com.valnorix.cplusschool.Jpush;

import app.core.util.PrefsHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.analytics.DbHelper;

import cn.jpush.android.api.JPushInterface;

import com.ab.global.a_2;
import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.PushNotificationRouter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        String username = new SharePreferenceUtils(context).getString("username", "");
        // The database name is the username joined to AppConfig.jpushDbName, so stored pushes are
        // kept per account; with no saved username the name is "_" followed by the configured
        // name.
        DbHelper.openDatabase(context, username+"_"+AppConfig.jpushDbName);
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.logDebug(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的通知");
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);//拿到推送的data
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来data: " + data);
            try {
                // A null extra becomes an empty string, which JSONObject rejects with a
                // JSONException, so such a message is only logged.
                JSONObject jsonObj = new JSONObject(data == null ? "" : data);
                String moudle = Function.getInstance().getString(jsonObj, "moudle");
                // Only modules 42 and 51 are acted on; any other value skips both storing and the
                // refresh broadcast.
                if (("42".equals(moudle) || "51".equals(moudle))) {
                    if (moudle.equals("51")) {
                        //判断是否是前台，不是前台的话存入数据库
                        if (!a_2.c().c(MobileOfficeMainActivity.class)) {
                            JpushBean jpushBean = new JpushBean();
                            jpushBean.setfId(moudle);
                            jpushBean.setjContent(content);
                            DbHelper.save(jpushBean);
                        }
                    } else if (moudle.equals("42")) {
                        // Module 42 follows the same rule, checked against MyStepListActivity
                        // instead.
                        if (!a_2.c().c(MyStepListActivity.class)) {
                            JpushBean jpushBean = new JpushBean();
                            jpushBean.setfId(moudle);
                            jpushBean.setjContent(content);
                            DbHelper.save(jpushBean);
                        }
                    }
                    // The refresh broadcast goes out for both 42 and 51 whether or not a row was
                    // saved, so listeners for AppConfig.refreshFunctionAction reload in either
                    // case.
                    Intent refreshIntent = new Intent(AppConfig.refreshFunctionAction);
                    refreshIntent.putExtra("isRefresh", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的通知");
            LogUtils.logDebug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            try {
                // This branch repeats the custom-message handling, except that the data string is
                // passed to JSONObject as it is.
                JSONObject jsonObj = new JSONObject(data);
                String moudle = Function.getInstance().getString(jsonObj, "moudle");
                if (("42".equals(moudle) || "51".equals(moudle))) {
                    if (moudle.equals("51")) {
                        //判断是否是前台，不是前台的话存入数据库
                        if (!a_2.c().c(MobileOfficeMainActivity.class)) {
                            JpushBean jpushBean = new JpushBean();
                            jpushBean.setfId(moudle);
                            jpushBean.setjContent(content);
                            DbHelper.save(jpushBean);
                        }
                    } else if (moudle.equals("42")) {
                        if (!a_2.c().c(MyStepListActivity.class)) {
                            JpushBean jpushBean = new JpushBean();
                            jpushBean.setfId(moudle);
                            jpushBean.setjContent(content);
                            DbHelper.save(jpushBean);
                        }
                    }
                    Intent refreshIntent = new Intent(AppConfig.refreshFunctionAction);
                    refreshIntent.putExtra("isRefresh", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.logDebug(TAG, "[MyReceiver] 用户点击打开了通知");
            String data = bundle.getString(JPushInterface.EXTRA_EXTRA);//拿到推送的data
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);//收到的消息内容
            // Data, content and a click flag are stored before routing so a screen started
            // afterwards can read them; NoticeActivity reads pushContent and then removes it.
            PrefsHelper.putString(context, "pushData", data);
            PrefsHelper.putString(context, "pushContent", content);
            PrefsHelper.putBoolean(context, "isPushClick", true);//是否点击推送打开
            // Empty or null data skips JSON parsing and goes straight to the notice screen in the
            // else branch.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String output = Function.getInstance().getString(jsonObj, "output");//消息类型
                    String moudle = Function.getInstance().getString(jsonObj, "moudle");//模块的url或跳转的http地址
                    // When isAppRunning reports true, output picks the target: 2 opens moudle as a
                    // URL in CommonWebViewActivity, 1 hands moudle to PushNotificationRouter, and
                    // any other value shows NoticeActivity.
                    if (ActivityUtils.isAppRunning(context, context.getPackageName())) {
                        if (output.equals("2")) {//访问外链
                            Intent i = new Intent(context,CommonWebViewActivity.class);
                            i.putExtra("url", moudle);
                            // NEW_TASK is needed because a receiver context has no task of its
                            // own; CLEAR_TOP finishes activities above an existing instance of the
                            // page and reuses it.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        } else if (output.equals("1")) {//访问应用内模块
                            // The router gets an empty first argument plus the module, and the
                            // intent's flags are whatever buildPushIntent sets.
                            context.startActivity(PushNotificationRouter.buildPushIntent(context,"",moudle));

                        } else {
                            Intent i = new Intent(context, NoticeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        }
                    } else {
                        // If the NewMainActivity check passes, the router starts the module
                        // directly; if not, the app's launcher intent is started, and the saved
                        // pushData and isPushClick values stay in preferences.
                        boolean isForeground = a_2.c().c(NewMainActivity.class);//是否可见
                        LogUtils.logError("不可见状态:", ""+isForeground);
                        if(isForeground){//如果在前台了再去打开指定module
                            PushNotificationRouter.startPushActivity(context,"", moudle);
                        }else{
                            Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launcherIntent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {//打开通知公告
                Intent i = new Intent(context, NoticeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.logDebug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.logWarn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.logDebug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
