/*
 * Sets up app-wide services when the process starts and keeps a static handle to the running
 * Application. onCreate initialises toasts, push and one-tap login for certain release types, and
 * crash capture. It then queues the X5 web core and the step_db database on a background task,
 * creates the shared preferences helper, registers a lifecycle listener and builds the cache
 * folders in start. The lifecycle listener counts started activities to notice moves between
 * background and foreground. On each return it posts a CheatEventBean on the default EventBus, and
 * a RefreshTokenEventBean once a day has passed since the stored refresh time. Paths built in
 * start are read back through getters and AppConfig fields.
 */
package com.valnorix.cplusschool.Utils;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.core.util.PrefsHelper;
import app.analytics.DbHelper;
import app.chat.DateFormatter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.valnorix.cplusschool.bean.RefreshTokenEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CheatEventBean;

import edu.cn.sdcetCSchool.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends MultiDexApplication {

    //微界面单例对象
    private static BaseApplication instance;
    //获取微界面单例对象
    public static BaseApplication getInstance() {
        // onCreate assigns instance, so once the Application has started this returns the object
        // the system created.
        if (instance == null){
            synchronized (BaseApplication.class){
                if (instance == null){
                    instance = new BaseApplication();
                    return instance;
                }
            }
        }
        return instance;
    }

    private Context appContext;
    /**
     * Number of activities started but not yet stopped; 0 means none of this app's activities is
     * started.
     */
    private int activityCount = 0;
    private SharePreferenceUtils preferenceUtils;
    /**
     * Both paths are set by start and stay null until it runs.
     */
    private String onlineTestAudioPath;
    private String paperPath;
    //屏幕宽高
    public static int ScreenWidth;
    public static int ScreenHeight;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because ToastUtils.init on the next lines receives it.
        instance = this;
        appContext = this;
        ToastUtils.init(instance);
        String releaseType = getString(R.string.releaseType);
        // Push and one-tap verification start only when the releaseType string resource equals one
        // of these four values; other builds skip both SDKs.
        if ("1".equals(releaseType) || "2".equals(releaseType) || "9".equals(releaseType) || "11".equals(releaseType)) {
            JPushInterface.init(appContext);
            JPushInterface.setDebugMode(false);
            // 极光一键登录
            JVerificationInterface.init(appContext);//初始化sdk
            JVerificationInterface.setDebugMode(true);//调试时建议设置为true，查看日志，发布时一定改为false
        }
        // 初始化异常捕获类
        CrashHandler.getInstance().init(getApplicationContext());

        //后台初始化x5内核、数据库及本地存储
        AsyncTask mTask = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void onExecute() {
                super.onExecute();
                // This block runs off the main thread, so the X5 core and database are not ready
                // the moment onCreate returns.
                QbSdk.initX5Environment(getApplicationContext(), x5InitCallback);
                DbHelper.openDatabase(appContext, "step_db");//选择数据库
            }
        });
        //选择本地存储
        preferenceUtils = new SharePreferenceUtils(appContext);
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Queues the X5 and database work; onCreate goes on to start() without waiting for it.
        mTask.execute(backgroundTask);
        //初始化应用文件夹
        start();
    }

    /**
     * A field initialiser, so the callback exists before the background task hands it to QbSdk; it
     * only logs whether the X5 core loaded.
     */
    QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean x5Loaded) {//x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            LogUtils.logError("x5內核初始化", x5Loaded + "");
        }

        @Override
        public void onCoreInitFinished() {
        }

    };

    /**
     * The scale grows by 0.1 per stored level: level 2 gives 1.0 + 0.2 = 1.2, level 0 gives 1.0,
     * and a negative level shrinks it.
     */
    public float getFontScale(){
        int fontLevel = PrefsHelper.getInt(this, "currentFontSize");
        float scale= 1.0f + fontLevel*0.1f;
        return scale;
    }

    /**
     * Stores the level that getFontScale reads back; there is no range check here.
     */
    public void setFontScale(int fontLevel){
        PrefsHelper.putInt(this, "currentFontSize", fontLevel);
    }

    //应用结束
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Static root for the app's cache folders; null until start runs.
     */
    private static String downloadParentPath;

    public String getDownLoadLocalParentPath() {
        return downloadParentPath;
    }

    //在线考试试卷路径
    public String getPaperPath() {
        return paperPath;
    }

    /**
     * Derives every folder from one root and creates each with mkdirs, which also makes missing
     * parents. For a root of /c the paper folder is /c/onlinetest/file and the audio folder is
     * /c/onlinetest/file/onlinetest/audio.
     */
    public void start() {
        // getExternalCacheDir can return null when external storage is unavailable, so the internal
        // cache folder is used then.
        File cacheDir = this.getExternalCacheDir();
        downloadParentPath = (cacheDir != null ? cacheDir : this.getCacheDir()).getAbsolutePath();
        // AppConfig.authToken receives the root path itself, not a subfolder.
        AppConfig.authToken = downloadParentPath;
        AppConfig.extraE = downloadParentPath + "/imagecache/";
        AppConfig.extraF = downloadParentPath + "/yijianbaojing/audiopath";
        AppConfig.extraG = downloadParentPath + "/yijianbaojing/photo";
        paperPath = downloadParentPath+"/onlinetest/file";
        onlineTestAudioPath = paperPath + "/onlinetest/audio";
        new File(AppConfig.extraE).mkdirs();
        new File(AppConfig.extraF).mkdirs();
        new File(AppConfig.extraG).mkdirs();
        new File(paperPath).mkdirs();
        new File(onlineTestAudioPath).mkdirs();
    }

    public String getOnlineTestAudioPath() {
        // Returns an empty string instead of null when start has not run.
        return onlineTestAudioPath == null ? "" : onlineTestAudioPath;
    }

    /**
     * The count drops from 1 to 0 on the last stop and rises from 0 to 1 on the next start, which
     * marks a return from background.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Holds the start time of the current background period; it stays null until the app first
        // goes to background, so the first launch posts nothing.
        CheatEventBean cheatEvent;
        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before the increment, so this runs only for the first activity started while
            // none were started.
            if (activityCount==0){
                if (cheatEvent!=null){
                    // The start time came from the stop that emptied the count; this adds the end
                    // time and a count of one before posting.
                    cheatEvent.setEndTime(System.currentTimeMillis());
                    cheatEvent.setCheatConut(1);
                    EventBus.getDefault().post(cheatEvent);
                }
                LogUtils.logError("onActivityStopped","回到前台");
                long refreshTokenTime = preferenceUtils.getLong("refreshTokenTime", 0L);
                long spaceTime = DateFormatter.getCurrentTime() - refreshTokenTime;
                // 距上次刷新令牌已满一天
                if (refreshTokenTime>0&&spaceTime >= 86400000L) {
                    RefreshTokenEventBean eventBean = new RefreshTokenEventBean();
                    eventBean.setLastTokenTime(refreshTokenTime);
                    EventBus.getDefault().post(eventBean);
                }
            }
            activityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount==0) {
                // Each time the last started activity stops, a new bean replaces any earlier one.
                cheatEvent = new CheatEventBean();
                cheatEvent.setStartTime(System.currentTimeMillis());
                LogUtils.logError("onActivityStopped","切入后台"+activityCount);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
