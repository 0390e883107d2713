/*
 * Opens a QR scanner at once and routes the decoded text by its content. The routes are
 * self-service print codes, two sign-in formats that may need a nearby Bluetooth beacon, scan-sign
 * and same-screen codes sent straight to the server, and http links opened in a browser. For a
 * beacon-checked sign-in the text is kept in scanContent, ranging starts, and isSigning lets the
 * first ranging result that carries beacons submit with that beacon's second identifier. A
 * six-second task races the ranging, and whichever finishes first stops ranging and cancels the
 * timer. Result screens use request code 4353, and returning from them with RESULT_OK reopens the
 * scanner.
 */
package com.valnorix.cplusschool.meetingSign;

import app.base.util.LoadingDialog;
import app.chat.DateFormatter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ab.http.e;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valnorix.cplusschool.Utils.CodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描
 */
public class CodeScanActivity extends ImmersiveBaseActivity implements BeaconConsumer,RangeNotifier {

    /**
     * Payload of the current scan: for qd= codes only the text after the first '=', for meeting,
     * t=1 and t=2 codes the whole string. submitSign and checkStudentAddr split this field, so it
     * must be set before either runs.
     */
    private String scanContent;
    private BeaconManager beaconManager;
    private Region beaconRegion;
    /**
     * True only while a beacon is awaited; the first ranging result that contains beacons clears
     * it, so later callbacks do not submit again.
     */
    private boolean isSigning = false;
    /**
     * Read from the launching intent's toType extra, 0 if absent; 3 makes a beacon result or a
     * declined Bluetooth dialog call submitSign, and any other value calls checkStudentAddr.
     */
    private int signType ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signType = getIntent().getIntExtra("toType",0);
        openScanner();
        // Binding starts right after the scanner is launched, before any scan result can arrive.
        setupBeaconManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ranging is stopped before unbinding because stopRanging only acts while the manager is
        // still bound to this activity; the pending timeout is cancelled too, so it cannot open a
        // result screen after destruction.
        stopRanging();
        cancleTimer();
        if (beaconManager != null) {
            beaconManager.unbind(this);
        }
    }
    /**
     * 停止蓝牙定位
     */
    private void stopRanging(){
        // The bound check keeps this from touching the beacon service before binding has happened
        // or after unbind.
        if (beaconManager != null && beaconManager.isBound(this)) {
            try {
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
        }
    }

    private void setupBeaconManager(){
        BeaconManager.setDebug(false);
        // The manager is shared across the application; this activity binds to it as a consumer
        // and unbinds in onDestroy.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        //确定所要扫描的周期（扫描要持续的长度）和USERSPACE更新之间的周期（即以毫秒为单位要等待多久再进行扫描）
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);

        // Foreground mode keeps the 500 ms scan timing set above in effect while this screen is
        // shown.
        beaconManager.setBackgroundMode(false);

        // Adds a parser for the given layout; the identifiers it defines are what getId2 reads in
        // didRangeBeaconsInRegion.
        beaconManager.getBeaconParsers().add(new BeaconParser() .
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding is asynchronous, and onBeaconServiceConnect does nothing: ranging starts later,
        // in startRanging, only once a scanned code asks for a beacon check.
        beaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect() {}

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        String major = "";
        for (Beacon beacon : collection) {
            LogUtils.logDebug("bluetoothData",beacon.toString());
            major = Integer.toHexString(Integer.parseInt(beacon.getId2()+""));
        }
        // Ranging and the timer are stopped before submitting, so neither a later cycle nor the
        // timeout can open a second result screen.
        if(isSigning && collection != null && collection.size() > 0){
            stopRanging();
            cancleTimer();
            isSigning = false;
           if(signType == 3){
               submitSign(major);
           }else {
               checkStudentAddr(major);
           }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result or null contents, as when the scan is cancelled, finishes the
            // activity.
            if (scanningResult != null && scanningResult.getContents() != null) {
                String scanContent = scanningResult.getContents();
                if(!TextUtils.isEmpty(scanContent)){
                    // Checked first, so a code holding the channel id and p= is treated as a print
                    // code even if it also matches a later pattern. printType is everything after
                    // the first '=', for example "x?p=3" gives "3"; an empty remainder leaves the
                    // activity open.
                    if (!TextUtils.isEmpty(AppConfig.channelId) && scanContent.contains(AppConfig.channelId) && scanContent.contains("p=")) {
                        String printType = scanContent.substring(scanContent.indexOf("=") + 1, scanContent.length());
                        if (!TextUtils.isEmpty(printType)) {
                            Intent intent = new Intent(CodeScanActivity.this, SelfHelpPrintListActivity.class);
                            intent.putExtra("printType", printType);
                            startActivity(intent);
                            finish();
                        }
                    }else if(scanContent.contains("qd=")){
                        // Keeps only the text after the first '='. For example, "qd=a-b-c-d-e-0"
                        // gives "a-b-c-d-e-0". Its sixth dash part is "0", so location is skipped
                        // and checkStudentAddr gets the fixed major "9999". With fewer than six
                        // parts islocation stays "1" and a beacon is required.
                        this.scanContent = scanContent.substring(scanContent.indexOf("=") + 1, scanContent.length());
                        if(!TextUtils.isEmpty(this.scanContent)){
                            String[] arr = this.scanContent.split("-");
                            String islocation = "1";
                            if(arr.length >= 6){
                                islocation = arr[5];
                            }
                            if(islocation != null && "0".equals(islocation)){
                                checkStudentAddr("9999");
                            }else {
                                // 需要蓝牙定位
                                if(SystemUtils.isBluetoothEnabled()){
                                    // Starts the beacon wait: ranging plus isSigning let
                                    // didRangeBeaconsInRegion submit, and startSignTimeout ends
                                    // the wait after six seconds if no beacon arrives.
                                    startRanging();
                                    isSigning = true;
                                    LoadingDialog.show(this,0,"正在签到....");
                                    startSignTimeout();
                                }else{
                                    // With Bluetooth off, the user chooses between enabling it and
                                    // signing in without a beacon.
                                    showBluetoothDialog();
                                }
                            }
                        }
                    }else if(scanContent.contains("sign=meetSign")){
                        // 会议参与者签到 二维码
                        this.scanContent = scanContent;
                        handleMeetSign();
                    }else if(scanContent.contains("?t=1&")){
                        // 扫码签到  二维码生成
                        this.scanContent = scanContent;
                        handleTypeOneCode();
                    }else if(scanContent.contains("?t=2&")){
                        // 同屏显示
                        this.scanContent = scanContent;
                        handleShowCode();
                    }else{
                        // Any unmatched code finishes the activity; an http or https link is first
                        // opened with ACTION_VIEW.
                        if(scanContent.startsWith("http")){
                            Uri content_url = Uri.parse(scanContent);
                            if(content_url != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                                startActivity(intent);
                            }
                        }
                        finish();
                    }
                }
            }else{
                finish();
            }
        }else if(requestCode == 4353 && resultCode== RESULT_OK){
            openScanner();
        }
    }

    /**
     * 处理会议签到二维码
     */
    private void handleMeetSign() {
        // The meeting code needs at least 5 "&" parts. The second part's value is "true" when a
        // beacon is required; any other value signs in without location.
        String[] strs = this.scanContent.split("&");
        // Codes with fewer than five parts are ignored and the activity stays open.
        if(strs.length >= 5){
            String kqmd = strs[1];
            if(kqmd != null){
                // Boolean.parseBoolean is true only for "true" in any letter case, so "kqmd=TRUE"
                // asks for a beacon and "kqmd=1" does not.
                boolean karma = Boolean.parseBoolean(kqmd.substring(kqmd.indexOf("=") + 1, kqmd.length()));
                if(!karma){
                    // 非定位签到
                    submitSign("");
                }else{
                    if(SystemUtils.isBluetoothEnabled()){
                        startRanging();
                        isSigning = true;
                        LoadingDialog.show(this,0,"正在签到....");
                        startSignTimeout();
                    }else{
                        showBluetoothDialog();
                    }
                }
            }
        }
    }

    /**
     * 处理二维码扫描
     */
    private void handleTypeOneCode() {
        if(this.scanContent == null){
            MessageUtils.getInstance().showToast("二维码参数异常" + this.scanContent);
            return;
        }
        // 二维码签到时，截取字符串
        String content = scanContent.substring(scanContent.indexOf("?") + 1, this.scanContent.length());
        // Takes everything after the first '?' and splits it on '&'. For example,
        // "h/s?t=1&caId=5&code=9" gives ["t=1","caId=5","code=9"], so caId "5" and code "9" are
        // sent; the first part is not read.
        String[] strs = content.split("&");
        // 参数数量
        if(strs == null || strs.length < 3){
            MessageUtils.getInstance().showToast("二维码参数异常" + this.scanContent);
            return;
        }
        ServerRequestParams params = new ServerRequestParams("sweepCodeSignNew");
        params.put("caId", strs[1].split("=")[1]);
        params.put("code", strs[2].split("=")[1]);

        params.put("qdsj",DateFormatter.now()+"");
        LogUtils.logDebug("params",params.toString());
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this,true,params) {
                    @Override
                    public void handleData(String data) {

                        // The stored code is cleared once the server answers. The result screen
                        // gets the integer in data and the msg text, or 0 and the raw body when
                        // the body is not JSON.
                        scanContent = "";
                        int isSignScan = 0;
                        String msg = "";
                        try {
                            JSONObject result = new JSONObject(data);
                            isSignScan = Function.getInstance().getInteger(result, "data");
                            msg = Function.getInstance().getString(result, "msg");
                            Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                            intent.putExtra("isSignScan", isSignScan);
                            intent.putExtra("reMsg", msg);
                            startActivityForResult(intent,4353);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                            intent.putExtra("isSignScan", 0);
                            intent.putExtra("reMsg", data);
                            startActivityForResult(intent,4353);
                        }
                    }

                    @Override
                    public void a(int statusCode, String responseString, Throwable throwable) {
                        Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                        intent.putExtra("isSignScan", 0);
                        intent.putExtra("reMsg", responseString);
                        startActivityForResult(intent,4353);
                    }
                });
    }

    /**
     * 同屏显示扫描
     */
    private void handleShowCode() {
        if(this.scanContent == null){
            MessageUtils.getInstance().showToast("二维码参数异常" + this.scanContent);
            return;
        }
        // 截取字符串
        String content = scanContent.substring(scanContent.indexOf("?") + 1, this.scanContent.length());
        String[] strs = content.split("&");
        // 参数数量
        if(strs == null || strs.length < 3){
            MessageUtils.getInstance().showToastMessage("二维码参数异常" + this.scanContent);
            return;
        }
        ServerRequestParams params = new ServerRequestParams("showCode");
        // Same parsing as handleTypeOneCode: parts 1 and 2 after the '?' become mt_id and mts_id.
        params.put("mt_id", strs[1].split("=")[1]);
        params.put("mts_id", strs[2].split("=")[1]);
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this,true,params) {
                    @Override
                    public void handleData(String data) {
                        // Only the server's msg is shown as a toast; a body that is not JSON is
                        // shown as it is.
                        try {
                            JSONObject result = new JSONObject(data);
                            String msg = Function.getInstance().getString(result, "msg");
                            MessageUtils.getInstance().showToastMessage(msg);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            MessageUtils.getInstance().showToastMessage(data);
                        }
                    }

                    @Override
                    public void a() {
                        super.a();
                        finish();
                    }

                    @Override
                    public void a(int statusCode, String responseString, Throwable throwable) {
                        // A failure shows the response text and also closes the screen.
                        super.a(statusCode, responseString, throwable);
                        MessageUtils.getInstance().showToastMessage(responseString);
                        finish();
                    }
                });
    }

    private void openScanner(){
        // Launches the ZXing scan through IntentIntegrator with a capture activity that allows any
        // orientation; the decoded text comes back in onActivityResult under
        // IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("请把二维码放置在识别框中");
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.addExtra("toType", 1);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    /**
     * 开始蓝牙定位
     */
    private void startRanging() {
        // A new region, filtered only on its first identifier, is stored in beaconRegion so
        // stopRanging can later stop the same region.
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825",null,null,null);
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
        // Registering this activity as notifier routes results to didRangeBeaconsInRegion;
        // stopRanging removes it again.
        beaconManager.addRangeNotifier(this);
    }

    private void showBluetoothDialog() {
        CommDialog dialog = new CommDialog(this);
        dialog.showInfoDialogNoCancel("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,二维码签到时必须打开蓝牙!", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                dialog.dismissDialog();
                // Confirming starts ranging, asks to enable Bluetooth and then waits for a beacon
                // as after a scan. Declining clears isSigning and signs in at once with an empty
                // major.
                if (confirm) {
                    startRanging();
                    SystemUtils.enableBluetooth();
                    isSigning = true;
                    LoadingDialog.show(CodeScanActivity.this,0,"正在签到....");
                    startSignTimeout();
                } else {
                    isSigning = false;
                    if(signType == 3){
                        submitSign("");
                    }else {
                        checkStudentAddr("");
                    }
                }
            }
        });
    }

    /**
     * Holds the pending six-second timeout, null when none is scheduled.
     */
    ScheduledExecutorService executor ;

    private void startSignTimeout() {
        // A new single-thread executor is made for each wait; cancleTimer shuts it down and clears
        // the field.
        executor = new ScheduledThreadPoolExecutor(1);
        TimerTask task = new TimerTask(){
            public void run() {
                // The task runs on the executor's thread, so the dialog and activity work is
                // posted back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reached only if no beacon cancelled the wait within six seconds; the
                        // scan result screen then reports a location problem with status 0.
                        LoadingDialog.dismiss(CodeScanActivity.this);
                        stopRanging();   // stop ranging
                        cancleTimer();
                        Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                        intent.putExtra("isSignScan",0);
                        intent.putExtra("reMsg", "位置信息异常,请重试!");
                        startActivityForResult(intent,4353);
                    }
                });
            }
            };

        // TimerTask is used only as a Runnable here; the executor, not a Timer, runs it once after
        // six seconds.
        executor.schedule(task, 6, TimeUnit.SECONDS);
    }

    public void cancleTimer(){
        if (executor != null) {
            // shutdownNow drops the pending delayed task so it never runs.
            executor.shutdownNow();
            // Clearing the field lets onDestroy, the ranging callback and the timeout all call
            // this without shutting down the same executor twice.
            executor = null;
        }
    }

    /**
     * Sends the meeting sign-in. scanContent must hold the whole meeting code with at least five
     * '&' parts, since parts 0, 1 and 4 are read, each value taken as the text after that part's
     * first '='.
     */
    private void submitSign(String major) {
        // 截取字符串
        String[] strs = scanContent.split("&");
        String caId = strs[0].substring(strs[0].indexOf("=") + 1, strs[0].length());
        String code = strs[1].substring(strs[1].indexOf("=") + 1, strs[1].length());
        String uuid = strs[4].substring(strs[4].indexOf("=") + 1, strs[4].length());

        // The code value is not sent as scanned; CodeUtils.codeForPeriod turns it into the value
        // posted as code.
        String weekSign_totp = CodeUtils.codeForPeriod(code);
        LogUtils.logDebug("weekSign_totp", weekSign_totp);
        SharePreferenceUtils preferences = new SharePreferenceUtils(this);
        ServerRequestParams params = new ServerRequestParams("sweepCodeSign");
        params.put("code", weekSign_totp);
        params.put("caId", caId);
        params.put("uuid", uuid);
        // User and school ids come from shared preferences, empty if absent. ly_id carries the
        // beacon's hex major, or an empty string when signing in without a beacon.
        params.put("yhbh", preferences.getString("ROLE_ID", ""));
        params.put("sds_code", preferences.getString("schoolCode", ""));
        params.put("kq_address", "");
        params.put("kq_state", 1);
        params.put("ly_id", major);
        params.put("app", "YOUR_APP_KEY");

        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this,true,params) {
                    @Override
                    public void handleData(String data) {
                        // Response handling matches handleTypeOneCode: the result screen gets data
                        // and msg, or 0 and the raw body.
                        scanContent = "";
                        int isSignScan = 0;
                        String msg = "";
                        try {
                            JSONObject result = new JSONObject(data);
                            isSignScan = Function.getInstance().getInteger(result, "data");
                            msg = Function.getInstance().getString(result, "msg");
                            Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                            intent.putExtra("isSignScan", isSignScan);
                            intent.putExtra("reMsg", msg);
                            startActivityForResult(intent,4353);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                            intent.putExtra("isSignScan", 0);
                            intent.putExtra("reMsg", data);
                            startActivityForResult(intent,4353);
                        }
                    }

                    @Override
                    public void a(int statusCode, String responseString, Throwable throwable) {
                        Intent intent = new Intent(CodeScanActivity.this, SignResultActivity.class);
                        intent.putExtra("isSignScan", 0);
                        intent.putExtra("reMsg", responseString);
                        startActivityForResult(intent,4353);
                    }
                });
    }

    /**
     * 发送信息
     */
    private void checkStudentAddr(String major){
        // Expects scanContent to be the dash-separated qd= payload with at least three parts.
        // Those parts become oneCode, siginId and createTime, and the whole payload is sent again
        // as qdparam. major is the beacon's hex major, "9999" when the code turns location off, or
        // empty when Bluetooth was declined.
        String[] strs = this.scanContent.split("-");
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("checkStudentAddr");
        params.put("major", major);
        params.put("oneCode", strs[0]);
        params.put("siginId", strs[1]);
        params.put("createTime", strs[2]);
        params.put("qdparam", this.scanContent);

        e.a(this).a(url, params,
                new BaseJsonHandler(this,false,params) {
                    @Override
                    public void handleData(String data) {
                        int isSignScan = 0;
                        try {
                            JSONObject result = new JSONObject(data);
                            isSignScan = Function.getInstance().getInteger(result, "data");
                            Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                            intent.putExtra("isSignScan",isSignScan);
                            // A status below 1 means failure: -2 and -3 get their own messages,
                            // and any other value gets the location message. For example, -3 opens
                            // the result screen with the already-signed text; a status of 1 or
                            // more sends no reMsg.
                            if(isSignScan < 1){
                                String reMsg = "位置信息异常,请重新签到!";
                                if(isSignScan == -2)reMsg = "签到已过期!";
                                else if(isSignScan == -3) reMsg = "您已签到过了,请勿重复签到!";
                                intent.putExtra("reMsg",reMsg);
                            }
                            startActivityForResult(intent,4353);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void showToast(String msg) {
                        Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                        intent.putExtra("isSignScan",0);
                        intent.putExtra("reMsg",msg);
                        startActivityForResult(intent,4353);
                    }

                    @Override
                    public void a() {
                        // Dismisses the loading dialog opened for the beacon wait once the
                        // handler's own a() has run.
                        super.a();
                        LoadingDialog.dismiss(CodeScanActivity.this);
                    }
                });
    }
}
