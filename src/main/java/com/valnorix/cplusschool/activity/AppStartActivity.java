/*
 * Runs the launch sequence. onCreate records the screen size, clears queued downloads in the
 * background, and then shows the privacy policy on first launch or goes straight to the permission
 * requests. Once the permissions are answered, loadWhiteList asks the server for a value stored as
 * "encryptWhite". Through the handler's a() override it then opens NewMainActivity after 500 ms,
 * forwarding launch extras when any of them holds a string. A recorded storage refusal stops the
 * chain at a dialog that either closes the screen or opens settings, and coming back from settings
 * restarts the permission request.
 */
package com.valnorix.cplusschool.activity;

import app.core.util.PrefsHelper;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ab.http.e;
import com.hjq.dialog.MessageDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.dialog.PolicyDialogListener;
import com.valnorix.cplusschool.widget.dialog.PrivacyPolicyDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStartActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils screenSizePrefs;


    /**
     * 请求权限
     */
    private void requestPermissions() {
        List<String> alwaysDenials = new ArrayList<>();
        List<String> denials = new ArrayList<>();
        String[] permissions = null;
        // Below Android 10 (Q) the request also includes READ_PHONE_STATE; from Q on, only storage
        // and camera are asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(permission -> {
                    // A refused READ_EXTERNAL_STORAGE result is recorded in alwaysDenials and
                    // returns early, so it is never also added to denials.
                    if (!permission.granted) {
                        if (permission.name == Manifest.permission.READ_EXTERNAL_STORAGE || permission.name == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            alwaysDenials.add(permission.name);
                            return;
                        }
                    }
                    // A result carrying the rationale flag for READ_EXTERNAL_STORAGE goes to
                    // denials. Other permission names are collected in neither list, so refusing
                    // them does not stop startup.
                    if (permission.shouldShowRequestPermissionRationale) {
                        if (permission.name == Manifest.permission.READ_EXTERNAL_STORAGE || permission.name == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            denials.add(permission.name);
                        }
                    }
                }, throwable -> LogUtils.logDebug("requestPermission", throwable.getMessage()), () -> {
                    // Both lists produce the same message and a dialog whose positive button opens
                    // settings; startup continues to loadWhiteList only when both lists are empty.
                    if (alwaysDenials.size() > 0) {
                        showPermissionDialog(false, getResources().getString(R.string.message_permission_always_finish, TextUtils.join("、", alwaysDenials)));
                    } else if (denials.size() > 0) {
                        showPermissionDialog(false, getResources().getString(R.string.message_permission_always_finish, TextUtils.join("、", denials)));
                    } else {
                        loadWhiteList();
                    }
                });
    }

    private void loadWhiteList() {
        // The whitelist is written just before it is read back, so the contains check always
        // holds. The URL is therefore secondaryApiUrl with "index.php" replaced, e.g.
        // ".../api/index.php" becomes ".../api/getEncryptWhiteList".
        PrefsHelper.putString(this, "whiteList", "getEncryptWhiteList,getAppUpdateInfo,getSchoolInfo");
        String secondaryApiUrl = PrefsHelper.getString(this, "whiteList").contains("getEncryptWhiteList") ? AppConfig.secondaryApiUrl.replace("index.php", "getEncryptWhiteList") : AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("getEncryptWhiteList");
        e.a(this).a(secondaryApiUrl, requestParams, new BaseJsonHandler(this, true, requestParams) {
            @Override
            public void a(int statusCode, String data, Throwable error) {
            }

            // Reads the "data" field of the response and stores it as "encryptWhite"; if the JSON
            // fails to parse, the value written in onCreate stays in place.
            @Override
            public void handleData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String encryptWhite = Function.getInstance().getString(jsonObject,"data");
                    PrefsHelper.putString(AppStartActivity.this, "encryptWhite", encryptWhite);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // This override keeps the base behaviour and then schedules jumpToMain 500 ms later on
            // a Handler bound to the current thread's Looper.
            @Override
            public void a() {
                super.a();
                new Handler().postDelayed(() -> {
                    jumpToMain();
                }, 500);
            }
        });
    }

    private void jumpToMain() {
        // Extras are forwarded only when at least one key holds a String. For example, a bundle
        // holding just {"id": 5} as an int makes getString return null, so hasValue stays false
        // and NewMainActivity starts with no extras.
        if (getIntent().getExtras() != null) {
            Bundle bunde = getIntent().getExtras();
            Set<String> keys = bunde.keySet();
            boolean hasValue = false;
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    if (bunde.getString(key) != null) {
                        hasValue = true;
                        break;
                    }
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, NewMainActivity.class);
            if (hasValue) {
                intent.putExtras(bunde);
            }
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private void clearDownloads() {
        // The DownloadManager work runs as a background task so the launch screen is not blocked,
        // and any exception is printed and ignored.
        AsyncTask executorService = TaskExecutor.newTask();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new TaskCallback() {
            @Override
            public void doWork() {
                super.doWork();
                try {
                    DownloadManager manager = (DownloadManager) AppStartActivity.this.getSystemService(DOWNLOAD_SERVICE);
                    // An empty Query has no filter, so every download entry the manager returns is
                    // removed one by one by its id.
                    Cursor cur = manager.query(new DownloadManager.Query());
                    if (null != cur) {
                        while (cur.moveToNext()) {
                            long rowid = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));
                            LogUtils.logDebug("cursorId", rowid + "");
                            manager.remove(rowid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.execute(new BackgroundTask[]{task});

    }

    private void openPermissionSettings() {
        // The callback passed in reruns requestPermissions, so the whole request and dialog chain
        // starts over.
        com.yanzhenjie.permission.b_2.a(this).a().a().a(() -> requestPermissions()).start();
    }

    private void showPrivacyPolicy() {
        // The policy page address is secondaryApiUrl with "/index.php" removed plus
        // registerHelpPath, e.g. ".../api/index.php" gives ".../api" followed by that path.
        String webUrl = AppConfig.secondaryApiUrl.replace("/index.php", "") + AppConfig.registerHelpPath;
        new PrivacyPolicyDialog.Builder(this)
                .i(R.string.privacy_policy_refuse)
                .j(R.string.privacy_policy_confirm)
                .a(false)
                .setUrl(webUrl)
                .setListener(new PolicyDialogListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        finish();
                    }

                    // Confirming clears "isFirst" so later launches skip this dialog and then
                    // starts the permission requests, while refusing closes the screen.
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        PrefsHelper.putBoolean(activity, "isFirst", false);
                        requestPermissions();
                    }
                }).i();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenSizePrefs = new SharePreferenceUtils(this);
        int ScreenWidth = metrics.widthPixels; // 屏幕宽度（像素）
        int ScreenHeight = metrics.heightPixels; // 屏幕高度（像素）
        // The size is kept both in static BaseApplication fields for the running process and in
        // preferences for later reads.
        BaseApplication.ScreenWidth = ScreenWidth; // 屏幕宽度（像素）
        BaseApplication.ScreenHeight = ScreenHeight; // 屏幕高度（像素）
        screenSizePrefs.put("width", ScreenWidth);
        screenSizePrefs.put("height", ScreenHeight);
        clearDownloads();
        // This preset is written on every launch, before loadWhiteList can replace it with the
        // server value.
        PrefsHelper.putString(this, "encryptWhite","1111");
        //第一次启动
        if(PrefsHelper.getBoolean(this, "isFirst",true)){
            showPrivacyPolicy();
        }else{
            requestPermissions();
        }
    }

    /**
     * Every caller in this class passes false, so the positive button reads go_setting and leads
     * to openPermissionSettings. A true value would label it "再次申请" and rerun requestPermissions
     * directly. Cancelling finishes the screen.
     */
    private void showPermissionDialog(boolean toSettingType, String content) {
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(content)
                .b(toSettingType ? "再次申请" : getString(R.string.go_setting))
                .i(R.string.cancle)
                .a(false)
                .a(new com.hjq.dialog.e() {
                    @Override
                    public void a(Dialog dialog) {
                        finish();

                    }

                    @Override
                    public void b(Dialog dialog) {
                        if (toSettingType) {
                            requestPermissions();
                        } else {
                            openPermissionSettings();
                        }
                    }
                }).i();
    }
}
