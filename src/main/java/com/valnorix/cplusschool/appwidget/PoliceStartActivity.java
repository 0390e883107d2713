/*
 * Runs a countdown before raising an alarm from the one-key widget, and lets the user cancel it.
 * onCreate binds the views and starts the permission chain; every callback path in that chain ends
 * in init, which starts MyRemoteService and AudioService, reads the widget ids and starts the
 * countdown in dinsShi. The countdown and the cancel dialog coordinate through the static
 * AppState.pendingCount: the button sets it to 4, which pauses the ticks, and choosing to keep the
 * alarm sets it to 3 so they resume. When time runs out the alarm is sent; confirming cancellation
 * stops the ticks, resets the widget label and finishes the activity.
 */
package com.valnorix.cplusschool.appwidget;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.appwidget.service.AudioService;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.appwidget.service.ObaUploadSoundAndImage;
import com.valnorix.cplusschool.common.CommDialog;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d;
import com.yanzhenjie.permission.i;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 一键拨号点击后的界面
 */
public class PoliceStartActivity extends ImmersiveBaseActivity {

    private ObaUploadSoundAndImage uploader;

    private Handler handler = new Handler();
    /**
     * Counts down in 1000 ms steps: from 6000, the first five ticks show 5, 4, 3, 2 and 1 seconds,
     * and the sixth tick, at 0, raises the alarm about six seconds after the first post.
     */
    private long remainingMillis = 6000L;

    private Button timeButton;

    private TextView tipView;

    private AppWidgetManager widgetManager;// AppWidget管理类
    private RemoteViews remoteViews;
    private int[] widgetIds;

    private CommDialog dialog;

    /**
     * Kept in a field so the task can repost itself and so the cancel path can remove it from the
     * handler.
     */
    private Runnable countdownTask;


    public void dinsShi() {

        countdownTask = new Runnable() {

            @Override
            public void run() {

                // While the cancel dialog is open the value is 4, so the task polls every 100 ms
                // without consuming time and resumes where it stopped once the value changes.
                if (AppState.pendingCount == 4) {
                    handler.postDelayed(countdownTask, 100);
                } else {

                    remainingMillis -= 1000;
                    if (remainingMillis > 0) {
                        tipView.setText(remainingMillis / 1000 + "秒");
                        AppState.pendingCount = 3;
                        handler.postDelayed(countdownTask, 1000);
                    } else {

                        tipView.setText("正在报警...");
                        AppState.pendingCount = 2;
                        // Takes the first entry of AppState.policeRecords; sendCallForHelp runs
                        // only when both isFontPhoto and isBackPhoto are true, while the broadcast
                        // below is sent either way.
                        PoliceBeen obaAlarmarichBean = AppState.policeRecords.get(0);
                        if (obaAlarmarichBean != null) {
                            if (obaAlarmarichBean.isFontPhoto() && obaAlarmarichBean.isBackPhoto()) {
                                uploader.sendCallForHelp();
                            }
                        }

                        // Sent through LocalBroadcastManager, so only receivers registered within
                        // this app see it; the extra "data" is 2.
                        Intent downloadIntent = new Intent("com.onekaeyapp.police.audiostart");
                        downloadIntent.putExtra("data", 2);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(downloadIntent);

                    }
                }

            }
        };
        // The label is set by hand because the first tick only runs one second after this post.
        tipView.setText("5秒");
        handler.postDelayed(countdownTask, 1000);
        // Written after posting, but on the same thread as the handler, so the task cannot run
        // before this value is set.
        AppState.pendingCount = 1;
        // remoteViews and widgetIds come from init, which assigns them before calling this method;
        // each placed widget instance gets the new button label.
        remoteViews.setTextViewText(R.id.tv_sos,"取消报警");
        for (int widgetId : widgetIds) {
            widgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @Override
    public void init() {

        LogUtils.logError("TAG", "  startService");

        startService(new Intent(this, MyRemoteService.class));

        startService(new Intent(this, AudioService.class));

        dialog = new CommDialog(this);

        widgetManager = AppWidgetManager.getInstance(this);
        ComponentName widget = new ComponentName(this, OneKeyAppWidget.class);
        widgetIds = widgetManager.getAppWidgetIds(widget);
        remoteViews = new RemoteViews(getPackageName(), R.layout.appwidget_view);

        uploader = new ObaUploadSoundAndImage(this);

        dinsShi();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_start);

        tipView = (TextView) findViewById(R.id.police_tishi);
        timeButton = (Button) findViewById(R.id.timebtn);

        // init is not called here directly; it runs from the permission callbacks, so the
        // countdown starts only after the permission flow answers.
        checkPermissions();

        setLisenter();

    }

    public void setLisenter() {

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pauses the countdown before the dialog appears, so no alarm fires while the user
                // decides.
                AppState.pendingCount = 4;

                dialog.showTwoButtonDialog("保持", "确定", "提示",
                        "是否要关闭报警？", PoliceStartActivity.this, new CommDialog.ConfirmListener() {
                            @Override
                            public void onResult(boolean result) {

                                if (result) {
                                    // Removing the callback stops the countdown; the handler and
                                    // task are then cleared, so a later confirm skips this block.
                                    if (countdownTask != null && handler != null) {
                                        handler.removeCallbacks(countdownTask);
                                        countdownTask = null;
                                        handler = null;
                                    }
                                    if (AppState.networkClient != null) {

                                        AppState.networkClient.cancel();

                                        MessageUtils.getInstance().showToastInContext(PoliceStartActivity.this, "关闭报警成功");
                                    }

                                    AppState.uploading = true;
                                    remoteViews.setTextViewText(R.id.tv_sos,"一键报警");
                                    for (int widgetId : widgetIds) {
                                        widgetManager.updateAppWidget(widgetId, remoteViews);
                                    }
                                    // With a token, updateAlarmStatus gets its integer value, so
                                    // the token must be a decimal string for Integer.parseInt;
                                    // without one, AudioService is stopped instead.
                                    if (AppState.accessToken != null) {
                                        ObaUploadSoundAndImage uploadSound =  new ObaUploadSoundAndImage(PoliceStartActivity.this);
                                        uploadSound.updateAlarmStatus(Integer.parseInt(AppState.accessToken),1,false);


                                    } else {
                                        Intent startAudioService = new Intent(PoliceStartActivity.this, AudioService.class);
                                        stopService(startAudioService);

                                    }
                                    dialog.dismissDialog();
                                    finish();

                                } else {


                                    // Keeping the alarm sets 3, so the polling task resumes
                                    // counting down from where it paused.
                                    AppState.uploading = false;
                                    AppState.pendingCount = 3;
                                    dialog.dismissDialog();
                                    MessageUtils.getInstance().showToastInContext(PoliceStartActivity.this, "操作成功");
                                }
                            }
                        });


            }
        });


    }


    /**
     * 检查权限
     */
    private void checkPermissions() {

        // The second action joins the strings returned by d.a with no separator into its message,
        // and both of its dialog buttons lead to init, one directly and one through
        // openAppSettings.
        b_2.a(this)
                .a()
                .a(d.a_2.b, d.a_2.d, d.a_2.c)
                .a(new RuntimeRationale())
                .a(new a_2<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        init();


                    }
                })
                .b(new a_2<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        List<String> permissionNames = d.a(PoliceStartActivity.this, permissions);
                        String permissionsTip = getResources().getString(R.string.message_permission_always_failed, TextUtils.join("", permissionNames));


                        new AlertDialog.Builder(PoliceStartActivity.this)
                                .setCancelable(false)
                                .setTitle(getString(R.string.trip))
                                .setMessage(permissionsTip)
                                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        openAppSettings();

                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        init();
                                    }
                                })
                                .show();

                    }
                })
                .start();


    }

    /**
     * 去打开权限
     */
    private void openAppSettings() {
        b_2.a(this)
                .a()
                .a()
                .a(new i.a_2() {
                    @Override
                    public void a() {

                        // This callback also ends in init, which starts the services and the
                        // countdown.
                        init();

                    }
                })
                .start();
    }

}
