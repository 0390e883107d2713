/*
 * Sends one-key alarm requests to AppConfig.secondaryApiUrl and stops the alarm's AudioService.
 * sendCallForHelp and sendCallForHelpDirect post obaCallForHelp built from the first
 * AppState.policeRecords entry, then store the response's data string in AppState.accessToken. The
 * upload methods send that token as alarmID, together with audio and photo URLs and the coordinate
 * taken from AppState.sessionData. A server answer of data 2 calls updateAlarmStatus. When
 * enableRepeat is set and AppState.loggedIn is false, the upload callbacks also stop AudioService,
 * through stopAlarmAudio or updateAlarmStatus.
 */
package com.valnorix.cplusschool.appwidget.service;

import app.core.util.PrefsHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ab.global.a_2;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.appwidget.PoliceStartActivity;
import com.valnorix.cplusschool.appwidget.bean.PoliceBeen;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import org.json.JSONObject;

public class ObaUploadSoundAndImage {
    /**
     * This context is used for HTTP calls, toasts and stopping AudioService. Every nested instance
     * created inside a callback reuses it.
     */
    private Context context;
    public ObaUploadSoundAndImage(Context mContext){
        this.context=mContext;
    }


    /**
     * 紧急一键求助
     * 发送图像地址和定位到服务器
     */
    public void sendCallForHelp() {
        // Only element 0 is read; a null there returns before any request is built.
        final PoliceBeen policeRecord = AppState.policeRecords.get(0);
        if (policeRecord == null) {
            LogUtils.logError("TAG", "已经报警过了");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("obaCallForHelp");
        String userId = PrefsHelper.getString(BaseApplication.getInstance(),"ROLE_ID");
        // An empty ROLE_ID falls back to DeviceUtils.getDeviceId(), so userid is filled even
        // before a role is stored.
        if (StringUtil.isEmpty(userId)||userId==null){
            userId = DeviceUtils.getDeviceId();
        }
        params.a("userid", userId);
        params.a("schoolCode",PrefsHelper.getString(BaseApplication.getInstance(),"schoolCode"));
        // A null or empty URL becomes "", so both urlQ and urlH are set on every request from this
        // method.
        if (policeRecord.getFont_photo_url()==null||StringUtil.isEmpty(policeRecord.getFont_photo_url())){
            params.a("urlQ","");
        }else {
            params.a("urlQ",policeRecord.getFont_photo_url());
        }
        if (policeRecord.getBack_photo_url()==null||StringUtil.isEmpty(policeRecord.getBack_photo_url())){
            params.a("urlH","");
        }else {
            params.a("urlH",policeRecord.getBack_photo_url());
        }
        String latitude = "";
        String longitude = "";
        if (AppState.sessionData.get("latitude")!=null){
            latitude = AppState.sessionData.get("latitude").toString();
        }
        if (AppState.sessionData.get("longitude")!=null){
            longitude = AppState.sessionData.get("longitude").toString();
        }
        // The coordinate is sent as "longitude,latitude" only when both entries are non-empty. For
        // example, 116.4 and 39.9 give "116.4,39.9", while the empty strings stored after a
        // location error give "".
        if (!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
            longitude = AppState.sessionData.get("longitude").toString();
            latitude = AppState.sessionData.get("latitude").toString();
            params.a("adrCoordinate",longitude+","+latitude);
        }else {
            params.a("adrCoordinate","");
        }
        String url = AppConfig.secondaryApiUrl;
        e.a(context).a(url,params,new BaseJsonHandler(context,false,params){

            @Override
            public void a() {
                AppState.policeRecords.remove(Integer.valueOf(0));
                super.a();
            }

            @Override
            public void handleData(String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    // The returned data string becomes the alarm ID that the upload methods and
                    // the location upload send as alarmID. If parsing fails, the previous token is
                    // kept.
                    AppState.accessToken = Function.getInstance().getString(json,"data");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the same obaCallForHelp request, with the same handler, as sendCallForHelp.
     */
    public void sendCallForHelpDirect() {
        final PoliceBeen policeRecord = AppState.policeRecords.get(0);
        if (policeRecord == null) {
            LogUtils.logError("TAG", "已经报警过了");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("obaCallForHelp");
        String userId = PrefsHelper.getString(BaseApplication.getInstance(),"ROLE_ID");
        if (StringUtil.isEmpty(userId)||userId==null){
            userId = DeviceUtils.getDeviceId();
        }
        params.a("userid", userId);
        params.a("schoolCode",PrefsHelper.getString(BaseApplication.getInstance(),"schoolCode"));
        if (policeRecord.getFont_photo_url()==null||StringUtil.isEmpty(policeRecord.getFont_photo_url())){
            params.a("urlQ","");
        }else {
            params.a("urlQ",policeRecord.getFont_photo_url());
        }
        if (policeRecord.getBack_photo_url()==null||StringUtil.isEmpty(policeRecord.getBack_photo_url())){
            params.a("urlH","");
        }else {
            params.a("urlH",policeRecord.getBack_photo_url());
        }
        String latitude = "";
        String longitude = "";
        if (AppState.sessionData.get("latitude")!=null){
            latitude = AppState.sessionData.get("latitude").toString();
        }
        if (AppState.sessionData.get("longitude")!=null){
            longitude = AppState.sessionData.get("longitude").toString();
        }
        if (!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
            longitude = AppState.sessionData.get("longitude").toString();
            latitude = AppState.sessionData.get("latitude").toString();
            params.a("adrCoordinate",longitude+","+latitude);
        }else {
            params.a("adrCoordinate","");
        }
        String url = AppConfig.secondaryApiUrl;
        e.a(context).a(url,params,new BaseJsonHandler(context,false,params){

            @Override
            public void a() {
                AppState.policeRecords.remove(Integer.valueOf(0));
                super.a();
            }

            @Override
            public void handleData(String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    AppState.accessToken = Function.getInstance().getString(json,"data");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Stops AudioService through the stored context.
     */
    public void stopAlarmAudio(final int alarmid, final int status) {
        Intent intent=new Intent(context, AudioService.class);
        context.stopService(intent);
    }

    /**
     * 发送图像和音频数据到服务器(无线程)
     */
    public void uploadAlarmWithoutThread(final PoliceBeen record, final boolean enableRepeat) {
        // Only null URLs become ""; an empty string from the record is sent as it is. Coordinates
        // follow the same rule as in sendCallForHelp.
        LogUtils.logError("TAG", "执行添加数据接口obaUploadSoundAndImageWithOutThread");
        ServerRequestParams params = new ServerRequestParams("obaUploadSoundAndImage");
        // AppState.accessToken should already hold the ID returned by obaCallForHelp. It is sent
        // as text here and parsed as an int only when stopping.
        params.a("alarmID", AppState.accessToken); //报警ID
        if (record.getAudio_url()==null){
            params.a("adrAddress", "");  //音频	报警音频.如果有文件回传地址，没文件：传回空字符串
        }else {
            params.a("adrAddress", record.getAudio_url());  //音频	报警音频.如果有文件回传地址，没文件：传回空字符串
        }
        if (record.getFont_photo_url()==null){
            params.a("adrQImage", "");   //前置图像	报警时前置照相图像，采集时默认空，如果有文件回传地址
        }else {
            params.a("adrQImage", record.getFont_photo_url());   //前置图像	报警时前置照相图像，采集时默认空，如果有文件回传地址
        }
        if (record.getBack_photo_url()==null){
            params.a("adrHImage", "");   //后置图像	报警时后置摄象头图像，采集时默认空，如果有文件回传地址
        }else {
            params.a("adrHImage", record.getBack_photo_url());   //后置图像	报警时后置摄象头图像，采集时默认空，如果有文件回传地址
        }
        LogUtils.logInfo("TAG", "----obaUploadSoundAndImageWithOutThread（15秒发一次）-----" + record.getFont_photo_url() + "   " + record.getBack_photo_url()+"      ");
        String latitude = "";
        String longitude = "";
        if (AppState.sessionData.get("latitude")!=null){
            latitude = AppState.sessionData.get("latitude").toString();
        }
        if (AppState.sessionData.get("longitude")!=null){
            longitude = AppState.sessionData.get("longitude").toString();
        }
        if (!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
            longitude = AppState.sessionData.get("longitude").toString();
            latitude = AppState.sessionData.get("latitude").toString();
            params.a("adrCoordinate",longitude+","+latitude);  //经纬度(经度,纬度)
        }else {
            params.a("adrCoordinate","");  //经纬度(经度,纬度)
        }
        String url = AppConfig.secondaryApiUrl;
        e.a(context).a(url,params,new BaseJsonHandler(context,false,params){

            @Override
            public void handleData(String response) {
                LogUtils.logError("TAG", "------------------------------------------------------------------" + response);
                try{
                    JSONObject json = new JSONObject(response);
                    int data = Function.getInstance().getInteger(json,"data");
                    // A data value of 2 sets AppState.uploading and calls updateAlarmStatus with
                    // endLoop true, which stops AudioService without another request. If
                    // accessToken is not an integer, parseInt throws into the catch and that stop
                    // is skipped.
                    if (data==2){
                        MessageUtils.getInstance().showToastInContext(context,"管理员已给停止报警");
                        AppState.uploading = true;
                        new ObaUploadSoundAndImage(context).updateAlarmStatus(Integer.parseInt(AppState.accessToken), 1, true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void a() {
                super.a();
                // With enableRepeat set and loggedIn still false, this upload stops AudioService.
                // parseAlarmId turns a token that is not numeric into 0 instead of throwing.
                if (enableRepeat&&!AppState.loggedIn) {
                    LogUtils.logInfo("TAG", " obaUploadSoundAndImageWithOutThread   最后一次上次完成调用停止报警接口");
                    new ObaUploadSoundAndImage(context).stopAlarmAudio(parseAlarmId(AppState.accessToken), 1);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                super.a(statusCode, content, throwable);
                // This makes the same stop as the no-argument callback, after super has received
                // the status code, content and throwable.
                if (enableRepeat && !AppState.loggedIn) {
                    new ObaUploadSoundAndImage(context).stopAlarmAudio(parseAlarmId(AppState.accessToken), 1);
                }
            }
        });
    }

    /**
     * 停止报警请求
     */
    public void updateAlarmStatus(final int alarmid, final int status, final boolean endLoop) {
        // With endLoop false, obaUpdateAlarm is sent with alarmID and status, and the stop happens
        // in its callbacks. With endLoop true, the request is skipped and the stop happens at
        // once. Both paths end by stopping AudioService and passing PoliceStartActivity.class to
        // a_2.c().b.
        if (!endLoop) {
            ServerRequestParams params = new ServerRequestParams("obaUpdateAlarm");
            params.a("alarmID", alarmid);
            params.a("status", status);
            String url = AppConfig.secondaryApiUrl;
            e.a(context).a(url, params, new BaseJsonHandler(context, false, params) {
                @Override
                public void handleData(String response) {
                    // Once loggedIn is true, later upload callbacks skip their enableRepeat stop.
                    AppState.loggedIn = true;
                }

                @Override
                public void a() {
                    super.a();
                    // Both callbacks repeat the same stop, so it happens whether or not handleData
                    // ran.
                    AppState.uploading = true;
                    Intent intent = new Intent(context, AudioService.class);
                    context.stopService(intent);
                    a_2.c().b(PoliceStartActivity.class);
                }

                @Override
                public void a(int statusCode, String content, Throwable throwable) {
                    super.a(statusCode, content, throwable);
                    AppState.uploading = true;
                    Intent intent = new Intent(context, AudioService.class);
                    context.stopService(intent);
                    a_2.c().b(PoliceStartActivity.class);
                }
            });
            // The return keeps the request path from also running the immediate stop below.
            return;
        }
        Intent intent = new Intent(context, AudioService.class);
        context.stopService(intent);
        a_2.c().b(PoliceStartActivity.class);
    }

    /**
     * 发送图像和音频数据到服务器(有线程)
     */
    public void uploadAlarm(final PoliceBeen record, final boolean enableRepeat) {
        // Sends the same request as uploadAlarmWithoutThread, without its log lines. Its callbacks
        // stop through updateAlarmStatus with endLoop true instead of stopAlarmAudio.
        ServerRequestParams params = new ServerRequestParams("obaUploadSoundAndImage");
        params.a("alarmID", AppState.accessToken); //报警ID
        if (record.getAudio_url()==null){
            params.a("adrAddress", "");  //音频	报警音频.如果有文件回传地址，没文件：传回空字符串
        }else {
            params.a("adrAddress", record.getAudio_url());  //音频	报警音频.如果有文件回传地址，没文件：传回空字符串
        }
        if (record.getFont_photo_url()==null){
            params.a("adrQImage", "");   //前置图像	报警时前置照相图像，采集时默认空，如果有文件回传地址
        }else {
            params.a("adrQImage", record.getFont_photo_url());   //前置图像	报警时前置照相图像，采集时默认空，如果有文件回传地址
        }
        if (record.getBack_photo_url()==null){
            params.a("adrHImage", "");   //后置图像	报警时后置摄象头图像，采集时默认空，如果有文件回传地址
        }else {
            params.a("adrHImage", record.getBack_photo_url());   //后置图像	报警时后置摄象头图像，采集时默认空，如果有文件回传地址
        }

        String latitude = "";
        String longitude = "";
        if (AppState.sessionData.get("latitude")!=null){
            latitude = AppState.sessionData.get("latitude").toString();
        }
        if (AppState.sessionData.get("longitude")!=null){
            longitude = AppState.sessionData.get("longitude").toString();
        }
        if (!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
            longitude = AppState.sessionData.get("longitude").toString();
            latitude = AppState.sessionData.get("latitude").toString();
            params.a("adrCoordinate",longitude+","+latitude);  //经纬度(经度,纬度)
        }else {
            params.a("adrCoordinate","");  //经纬度(经度,纬度)
        }
        String url = AppConfig.secondaryApiUrl;
        e.a(context).a(url,params,new BaseJsonHandler(context,false,params){

            @Override
            public void handleData(String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    int data = Function.getInstance().getInteger(json,"data");
                    if (data==2){
                        MessageUtils.getInstance().showToastInContext(context,"管理员已给停止报警");
                        AppState.uploading = true;
                        new ObaUploadSoundAndImage(context).updateAlarmStatus(Integer.parseInt(AppState.accessToken), 1, true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void a() {
                super.a();
                if (enableRepeat&&!AppState.loggedIn) {
                    // With endLoop true no obaUpdateAlarm request is made. AudioService is stopped
                    // and PoliceStartActivity.class is passed to a_2.c().b right away.
                    new ObaUploadSoundAndImage(context).updateAlarmStatus(parseAlarmId(AppState.accessToken), 1, true);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                super.a(statusCode, content, throwable);
                if (enableRepeat && !AppState.loggedIn) {
                    new ObaUploadSoundAndImage(context).updateAlarmStatus(parseAlarmId(AppState.accessToken), 1, true);
                }
            }
        });
    }

    /**
     * For example, "42" gives 42, while "abc" or null gives 0, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private static int parseAlarmId(String token) {
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }


}
