/*
 * Keeps a location client running as a started service. When AppState.audioReady is set at
 * creation, it also posts a repeating upload of the latest position. The listener built in
 * startLocation writes latitude, longitude and accuracy into the shared AppState.sessionData. The
 * upload Runnable from scheduleUpload reads those entries back to build the adrCoordinate
 * parameter of an obaUploadSoundAndImage request. Each run reposts itself only from inside
 * handleData, so the cycle ends when the server answers data 2, when the three-argument handler
 * callback fires, or when onDestroy cancels it.
 */
package com.valnorix.cplusschool.appwidget.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ab.http.e;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import org.json.JSONObject;

public class GaoDeDingWeiService extends Service {


    /**
     * Delay between uploads: 1000 * 60 * 5 = 300000 ms. It is used for the first post in
     * scheduleUpload and for every repost in handleData, whatever AppState.timeoutMillis holds.
     */
    private int interval = 1000 * 60 * 5; // 5分钟
    // 声明定位回调监听器-----高德定位

    public AMapLocationListener locationListener = null;
    // 声明AMapLocationClient类对象------高德定位
    public AMapLocationClient locationClient = null;
    // 声明AMapLocationClientOption对象------高德定位
    private AMapLocationClientOption locationOption = null;
    // 定位更新的Runnable
    private Runnable uploadTask = null;
    // Handler用于执行定时任务
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.logError("TAA", "-------+++++========只上传定位信息====" + AppState.audioReady);
        // The mode is chosen once, at creation. With audioReady the timeout is 300000 ms and
        // uploads are scheduled. Without it the timeout is 5000 ms and only location runs, so
        // handler and uploadTask stay null.
        if (AppState.audioReady) {
            LogUtils.logError("TAA", "-------+++++========开启添加定位的接口====" + AppState.audioReady);
            // This must be set before startLocation, which reads AppState.timeoutMillis when it
            // builds the client option.
            AppState.timeoutMillis = 1000 * 60 * 5; // 5分钟
            // 开启高德定位的功能
            startLocation();
            // 在Service创建时启动定位的任务
            scheduleUpload();
        } else {

            AppState.timeoutMillis = 5000;
            // 开启高德定位的功能
            startLocation();
            LogUtils.logError("TAA", "-------+++++========是单纯开启定位====" + AppState.audioReady);
        }


    }

    /**
     * The pending upload is cancelled only when scheduleUpload ran and no response has ended the
     * cycle yet. stopLocation is called either way.
     */
    @Override
    public void onDestroy() {
        // 取消定时任务
        if (uploadTask != null && handler != null) {
            LogUtils.logError("TAG", "取消定位");
            // Removing the pending post keeps the Runnable from firing and sending another request
            // after the service is gone.
            handler.removeCallbacks(uploadTask);
            uploadTask = null;
            handler = null;
        }
        stopLocation();
        super.onDestroy();
    }

    /**
     * 执行定位任务
     */
    public void startLocation() {
        LogUtils.logError("TAA", "开启定位 startGaoDe：" + AppState.timeoutMillis);
        // A fresh listener is built on every call. Each result overwrites the three sessionData
        // keys, which the upload Runnable and ObaUploadSoundAndImage read later.
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                LogUtils.logError("TAA", AppState.timeoutMillis + "开启定位 onLocationChanged：  amapLocation=" + amapLocation);
                // A null result leaves sessionData untouched, so readers keep getting the previous
                // values.
                if (amapLocation != null) {
                    if (amapLocation.d() == 0) {
                        // Clearing first means sessionData holds only these three entries after a
                        // result whose d() is 0.
                        AppState.sessionData.clear();
                        int locationType = amapLocation.g();
                        double latitude = amapLocation.getLatitude();//获取纬度
                        double longitude = amapLocation.getLongitude();//获取经度
                        float accuracy = amapLocation.getAccuracy();//获取精度信息
                        AppState.sessionData.put("latitude", amapLocation.getLatitude());
                        AppState.sessionData.put("longitude", amapLocation.getLongitude());
                        AppState.sessionData.put("accuracy", amapLocation.getAccuracy());
                        LogUtils.logError("TAA", amapLocation.g() + "---" + amapLocation.getLatitude() + "===" + amapLocation.getLongitude() + "----" + amapLocation.getAccuracy());
                    } else {
                        LogUtils.logError("TAA", "location Error, ErrCode:" + amapLocation.d() + ", errInfo:" + amapLocation.e());
                        // Empty strings instead of removal still count as no coordinate for
                        // readers. For example, latitude "" makes adrCoordinate "".
                        AppState.sessionData.put("latitude", "");
                        AppState.sessionData.put("longitude", "");
                        AppState.sessionData.put("accuracy", "");
                    }
                }
            }
        };
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);

        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.c(false);
        locationOption.a(false);
        LogUtils.logError("TAA", "初始化高德地图 定位间隔：" + AppState.timeoutMillis);
        // AppState.timeoutMillis, either 300000 or 5000 as set in onCreate, is logged as the
        // interval and passed to locationOption.a.
        locationOption.a(AppState.timeoutMillis);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.b();
    }


    /**
     * 停止定位
     */

    public void stopLocation() {
        LogUtils.logError("TAA", "关闭定位功能：" + AppState.timeoutMillis);
        // 停止定位
        if (null != locationClient) {
            // Both calls share the same null check, so calling stopLocation before startLocation
            // does nothing. locationClient is not cleared, so a later call reaches the same client
            // again.
            locationClient.c();
        }
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    public void scheduleUpload() {
        // The Handler binds to the calling thread's Looper, which is the thread that ran onCreate.
        // The first upload is then posted after interval, 300000 ms.
        handler = new Handler();
        uploadTask = new Runnable() {
            @Override
            public void run() {
                // 执行定位任务的网络请求
                LogUtils.logError("TAG", AppState.timeoutMillis + "-------+++++=======每1分钟执行一次====" + AppState.sessionData);
                // Every request carries AppState.accessToken as alarmID and empty media fields;
                // only the coordinate changes between runs.
                ServerRequestParams params = new ServerRequestParams("obaUploadSoundAndImage");
                params.a("alarmID", AppState.accessToken); //报警ID
                params.a("adrAddress", "");  //音频	报警音频.如果有文件回传地址，没文件：传回空字符串
                params.a("adrQImage", "");   //前置图像	报警时前置照相图像，采集时默认空，如果有文件回传地址
                params.a("adrHImage", "");   //后置图像	报警时后置摄象头图像，采集时默认空，如果有文件回传地址
                String latitude = "";//latitude
                String longitude = "";//longitude

                if (AppState.sessionData.get("latitude") != null) {
                    latitude = AppState.sessionData.get("latitude").toString();
                }
                if (AppState.sessionData.get("longitude") != null) {
                    longitude = AppState.sessionData.get("longitude").toString();
                }
                String adrCoordinate = "";
                // Both parts must be non-empty. For example, longitude 116.4 and latitude 39.9
                // give "116.4,39.9", while a missing or empty entry gives "".
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    adrCoordinate = longitude + "," + latitude;
                }
                params.a("adrCoordinate", adrCoordinate);  //经纬度(经度,纬度)
                params.a("adrCoordinate", adrCoordinate);  //经纬度(经度,纬度)

                // 发送HTTP请求到服务器
                String url = AppConfig.secondaryApiUrl;
                // The response handler decides whether the chain continues; nothing outside
                // handleData reposts uploadTask.
                e.a(GaoDeDingWeiService.this).a(url, params, new BaseJsonHandler(GaoDeDingWeiService.this, false, params) {
                    @Override
                    public void handleData(String response) {
                        try {
                            LogUtils.logInfo("TAG", "************！！！！！！！！！！！！！！***********startDingWei**********************  接口返回 ----------===" + response);
                            JSONObject dataJson = new JSONObject(response);
                            int data = Function.getInstance().getInteger(dataJson, "data");
                            // A data value of 2 stops location and removes the pending post, and
                            // any other value reposts after interval. A response that is not JSON
                            // lands in the catch and ends the chain without a repost.
                            if (data == 2){
                                if (uploadTask != null) {
                                    stopLocation();
                                    handler.removeCallbacks(uploadTask);
                                    // Nulling uploadTask makes onDestroy skip its removeCallbacks
                                    // branch later.
                                    uploadTask = null;
                                }
                            }else {
                                handler.postDelayed(uploadTask,interval);
                            }
                        } catch (Exception e) {
                            LogUtils.logError("TAG", "***********************startDingWei**********************  接口返回 ----------===" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable throwable) {
                        super.a(statusCode, content, throwable);
                        // The null check keeps this stop from running again after a data 2 answer
                        // already ended the cycle.
                        if (uploadTask != null) {
                            stopLocation();
                            handler.removeCallbacks(uploadTask);
                            uploadTask = null;
                        }
                    }
                });

            }
        };
        // 启动定位任务
        handler.postDelayed(uploadTask, interval);
    }

    /**
     * Returning null means clients cannot bind, so the service runs only when started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
}
