/*
 * Drives a home-screen alarm widget. Each instance's layout is filled with the app icon, a list
 * backed by MyRemoteService and an SOS button, and onUpdate also schedules a repeating wake-up
 * alarm that starts that service. onReceive handles three custom actions. Refresh redraws the
 * widgets and reloads the list, click opens NewMainActivity with WeekListActivity on top, and sos
 * either opens PoliceStartActivity or stops an alarm in progress, chosen by AppState.recording.
 * Shared state lives in static AppState fields, which are read here and set for certain role ids.
 */
package com.valnorix.cplusschool.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.ab.global.ActivityStackManager;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.WeekListActivity;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.appwidget.service.ObaUploadSoundAndImage;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdcetCSchool.R;

/** ////////////////   一键报警 快捷方式 */
public class OneKeyAppWidget extends AppWidgetProvider {
    /**
     * The intent that starts MyRemoteService. It is always built with request code 0 and the same
     * target, so the copies made in updateWidget, onUpdate and onDisabled match, and cancel can
     * find the scheduled alarm.
     */
    private PendingIntent alarmIntent = null;
    /**
     * Rebuilt for each widget in updateWidget, so it holds only the last layout built.
     */
    private RemoteViews views;


    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        views = new RemoteViews(context.getPackageName(), R.layout.appwidget_view);

        // A null icon leaves the layout's default image, and the try keeps a failed bitmap set
        // from aborting the whole update.
        Bitmap bit = ActivityUtils.getIconBitmap(context);
        try {
            if (bit != null)
                views.setImageViewBitmap(R.id.iv_icon, bit);
        } catch (Exception e) {
            e.printStackTrace();
        }
// Create an intent for the RemoteViewsService to construct the collection items

        Intent intent = new Intent(context, MyRemoteService.class);
// PendingIntent  启动服务
        alarmIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Set the remote adapter  粘上服务
        views.setRemoteAdapter(R.id.widget_list, intent);

        views.setTextViewText(R.id.btn, "一键报警");

        // 点击发送事件
        Intent sosIntent = new Intent(context, OneKeyAppWidget.class);
        sosIntent.setAction("com.valnorix.cplusschool.appwidget.action.sos");
        // Broadcasts back to this provider, where the sos branch of onReceive handles it.
        PendingIntent sosPendingIntent = PendingIntent.getBroadcast(context, 0, sosIntent, 0);
        views.setOnClickPendingIntent(R.id.tv_sos, sosPendingIntent);
        SharePreferenceUtils sp = new SharePreferenceUtils(context);
        String roleid = sp.getString("ROLE_ID", "");
        // For these two role ids the SOS button is forced visible; other roles keep whatever
        // uploadIndex already holds.
        if ("10712".equals(roleid) || "40371".equals(roleid)) {
            AppState.uploadIndex = 1;
        }

        // ---------- 是否可以点击一键报警
        if (AppState.uploadIndex == 0) {
            views.setViewVisibility(R.id.tv_sos, View.GONE);
        } else {
            views.setViewVisibility(R.id.tv_sos, View.VISIBLE);
            LogUtils.logError("TAA", "显示 一键报警按钮 updateAppWidget action.equals(REFRESH_ACTION)  " + AppState.recording);
        }

        // The widget shows nothing built above until the layout is pushed here.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * 创建组件时回调此函数, 当删除所有组件时, 不会回调
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * 安装了一个组件 执行函数时回调函数
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each widget instance gets its own freshly built RemoteViews.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }

        // The repeat interval works out to 1 × 5 × 1000 × 60 × 60 = 18,000,000 ms, or five hours,
        // and each firing starts MyRemoteService through alarmIntent.
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, MyRemoteService.class);
        if (alarmIntent == null)
            alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建一个循环的闹钟
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime(), 1 * 5 * 1000 * 60 * 60, alarmIntent);

    }

    /**
     * 当删除一个组件执行的函数.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removing any one instance runs stopAlarm, which updates the alarm status or stops
        // AudioService. The repeating alarm itself is cancelled only in onDisabled.
        stopAlarm(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // each broadcast gets a new provider instance, so the field may be unset here
        if (alarmIntent == null)
            alarmIntent = PendingIntent.getService(context, 0, new Intent(context, MyRemoteService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted, onEnabled and
        // onDisabled before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();

        //////////// 当前页面刷新
        if (action.equals("com.valnorix.cplusschool.appwidget.action.refresh")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);// 获得小部件管理者
            ComponentName thisWidget = new ComponentName(context, OneKeyAppWidget.class);// 获得该组件对象
            // While recording, the layouts are left untouched and only the list data is reloaded.
            if (!AppState.recording) {
                views = new RemoteViews(context.getPackageName(), R.layout.appwidget_view);// 获得RemoteViews 封装要显示的界面
                views.setTextViewText(R.id.tv_sos, "一键报警");
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                for (int appWidgetId : appWidgetIds) {
                    updateWidget(context, appWidgetManager, appWidgetId);
                }
            }
            // Runs whether or not recording, so the list's remote adapter reloads its items on
            // every refresh.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.widget_list);//刷新列表
        }

        ///////// 切换页面
        else if (action.equals("com.valnorix.cplusschool.appwidget.action.click")) {
            LogUtils.logError("TAG", "  点击事件");

            Intent main = new Intent(context, NewMainActivity.class);
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent weekList = new Intent(context, WeekListActivity.class);
            weekList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // startActivities builds a back stack, so WeekListActivity shows on top and Back
            // returns to NewMainActivity.
            Intent[] intents = {main, weekList};
            context.startActivities(intents);

        }
        // 发送报警事件
        else if (action.equals("com.valnorix.cplusschool.appwidget.action.sos")) {
            LogUtils.logError("TAG", "  OneKeyAppWidget紧急呼救");

            // The same button toggles: while recording it cancels, and otherwise it opens
            // PoliceStartActivity.
            if (AppState.recording) {// 取消呼救
                LogUtils.logError("TAG", "  stopService");
                stopAlarm(context);
                LogUtils.logError("TAG", "取消报警   AudioService");
            } else {// 进行呼救
                LogUtils.logError("TAG", "  startService");
                context.startActivity(new Intent(context, PoliceStartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                LogUtils.logError("TAG", "启动报警   AudioService");
            }
        }


    }

    private void stopAlarm(Context context) {
        // With an access token, the status change goes through the upload helper with the token
        // parsed as an int. Without one, the SOS screen is finished and AudioService is stopped.
        if (AppState.accessToken != null) {
            ObaUploadSoundAndImage uploadObj = new ObaUploadSoundAndImage(context);
            uploadObj.updateAlarmStatus(Integer.parseInt(AppState.accessToken), 1, false);
        } else {
            ActivityStackManager.getInstance().finishActivity(PoliceStartActivity.class);
            context.stopService(new Intent(context, AudioService.class));
        }
    }


}
