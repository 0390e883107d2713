/*
 * Keeps the latest device coordinates from an AMap location client in a shared map. The
 * constructor builds a listener, a client and an option object and attaches the listener and the
 * option to the client. When a location's d() value is 0, the listener replaces the map contents
 * with latitude, longitude and a formatted time. For any other value it writes empty-string
 * coordinates and a new time. startGaoDe() blanks the coordinates and then calls b() on the
 * client, and stopGaoDe() drops the singleton and tears the client down. Callers read results
 * through getDataMap(), which returns the live map, not a copy.
 */
package com.valnorix.cplusschool.appwidget.util;

import app.chat.DateFormatter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.appwidget.capture.AppState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocationUtil implements Serializable {
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationListener mLocationListener = null;
    /**
     * The listener reads this field each time it runs, so after setDataMap() new results go into
     * the replacement map.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    private static LocationUtil instance;

    public LocationUtil() {
        LogUtils.logError("TAG", "重新实例化之后  LocationUtil");
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.d() == 0) {
                        // Clearing first drops any keys other than the three written below, so a
                        // successful update leaves only latitude, longitude and time.
                        dataMap.clear();
                        double locationtype = amapLocation.g();
                        double latitude = amapLocation.getLatitude();//获取纬度
                        double longitude = amapLocation.getLongitude();//获取经度
                        dataMap.put("latitude", latitude);
                        dataMap.put("longitude", longitude);
                        dataMap.put("time", DateFormatter.formatTime(System.currentTimeMillis()));
                        LogUtils.logError("TAA", AppState.timeoutMillis + "      locationType:" + locationtype + ",latitude:" + latitude + "-----" + longitude);
                    } else {
                        LogUtils.logError("TAA", "location Error, ErrCode:"
                                + amapLocation.d() + ", errInfo:"
                                + amapLocation.e());
                        // A failed update stores empty strings rather than removing keys, so
                        // readers always find latitude and longitude, but the values may not be
                        // numbers.
                        dataMap.put("latitude", "");
                        dataMap.put("longitude", "");
                        dataMap.put("time", DateFormatter.formatTime(System.currentTimeMillis()));
                    }
                } else {
                    LogUtils.logError("TAG", "=============" + "{amapLocation==null}" + "=====}}}}}" + "==============" + amapLocation);
                }
            }
        };
        LogUtils.logError("TAG", "开启定位 time:" + AppState.timeoutMillis);
        //初始化定位
        mLocationClient = new AMapLocationClient(BaseApplication.getInstance());
        //设置定位回调监听
        mLocationClient.a(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.c(false);
        // The same AppState.timeoutMillis value appears in the log lines, so the logs show what
        // was passed here.
        mLocationOption.a(AppState.timeoutMillis);
        //给定位客户端对象设置定位参数
        mLocationClient.a(mLocationOption);

    }


    public static LocationUtil getInstance() {
        if (instance == null) {
            LogUtils.logError("TAA", "被重新实例化---------------");
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Returns the map the listener writes into, so values can change under a caller that holds it.
     */
    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public void startGaoDe() {
        LogUtils.logError("TAA", AppState.timeoutMillis + "设置配置并开启定位------------");
        // Blanking the coordinates before the client call means a reader sees empty strings until
        // the listener delivers a result.
        dataMap.put("latitude", "");
        dataMap.put("longitude", "");
        /**
         * 启动定位
         */
        mLocationClient.b();
    }

    /**
     * 关闭定位
     */
    public void stopGaoDe() {
        LogUtils.logError("TAA", "关闭定位" + mLocationClient + "-----------------" + mLocationListener);
        // Clearing the singleton first makes the next getInstance() build a new client, even if
        // this object is still referenced.
        instance = null;
        // The null check makes a second stop call harmless apart from clearing the singleton
        // again.
        if (mLocationClient != null) {
            mLocationClient.c();
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            mLocationClient = null;
            mLocationOption = null;
            mLocationListener = null;
            LogUtils.logError("TAA", "22222222222222222222222222222" + "关闭定位" + "2222222222222222222222222222222222");
        }
    }
}
