/*
 * Runs a scan-driven check-in screen. On creation it reads the "toType" extra, opens a QR scanner
 * and binds a beacon manager, then routes the scanned text by that type to self-service printing,
 * a sign-in, a meeting sign-in or a browser link. For sign-ins that need location proof, it starts
 * beacon ranging, shows a loading dialog and arms a six-second timeout; a ranged beacon and the
 * timeout each stop ranging. A ranged beacon's second identifier becomes the "major" value posted
 * to the server, and the reply opens a result screen under request code 4353, whose RESULT_OK
 * reopens the scanner. The fields scanType, scanData and waitingForBeacon carry state from the
 * scan callback to the beacon callback and the submit methods.
 */
package com.valnorix.cplusschool.activity;

import app.base.util.LoadingDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valnorix.cplusschool.Utils.CodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;

import java.util.Collection;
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

public class CodeScanActivity extends ImmersiveBaseActivity implements BeaconConsumer, RangeNotifier {
    /**
     * Created anew by each scheduleSignTimeout call and set back to null by cancleTimer or
     * onDestroy; null means no timeout is armed.
     */
    ScheduledExecutorService timeoutExecutor;
    private BeaconManager beaconManager;
    private Region region;
    /**
     * True only while a sign-in waits for a beacon; didRangeBeaconsInRegion submits only when it
     * is set, and clears it so later ranging callbacks do not submit again.
     */
    private boolean waitingForBeacon = false;
    /**
     * Copied from the launching intent's "toType" extra, default 0: 1 is self-service print, 2 is
     * sign-in, 3 is meeting sign-in; with any other value every scan falls through to the link
     * branch.
     */
    private int scanType;
    /**
     * Holds the scanned payload for the submit methods: the text after the first "=" for sign-in,
     * or the whole text for meeting sign-in. Both submit methods split it again, so they must only
     * run after it is set.
     */
    private String scanData;

    /**
     * Ranging is not started here but later, by startBeaconRanging, once a scan result asks for
     * it.
     */
    @Override
    public void onBeaconServiceConnect() {}

    /**
     * 初始化蓝牙扫描
     */
    private void setupBeaconScanner() {
        BeaconManager.setDebug(false);
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Scans for 500 ms, then pauses 500 ms, so foreground ranging results arrive about once a
        // second.
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        beaconManager.setBackgroundMode(false);
        // The layout matches bytes 2-3 against 0215, reads a 16-byte first identifier at 4-19,
        // two-byte second and third identifiers at 20-21 and 22-23, and a one-byte power at 24;
        // didRangeBeaconsInRegion reads the second identifier.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding connects this activity to the beacon service; onDestroy unbinds it only when
        // isBound reports true.
        beaconManager.bind(this);
    }

    private void startQrScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("请把二维码放置在识别框中");
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.addExtra("toType", 1);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        // The scan comes back through onActivityResult under IntentIntegrator.REQUEST_CODE.
        integrator.initiateScan();
    }

    private void startBeaconRanging() {
        // All three identifiers are null, so the region matches any beacon the parser decodes; the
        // string is only the region's unique id, and the field lets stopBeaconRanging and
        // onDestroy stop the same region.
        region = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Registering this activity routes ranging results to didRangeBeaconsInRegion.
        beaconManager.addRangeNotifier(this);
    }

    /**
     * 显示开启蓝牙弹窗
     */
    private void showBluetoothDialog() {
        final CommDialog dialog = new CommDialog(this);
        dialog.showInfoDialogNoCancel("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,二维码签到时必须打开蓝牙!", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                dialog.dismissDialog();
                // Confirming starts ranging, turns Bluetooth on and then waits for a beacon under
                // the same six-second timeout used when the adapter was already on.
                if (confirm) {
                    startBeaconRanging();
                    SystemUtils.enableBluetooth();
                    waitingForBeacon = true;
                    LoadingDialog.show(CodeScanActivity.this, 0, "正在签到....");
                    scheduleSignTimeout();
                } else {
                    waitingForBeacon = false;
                    if (scanType == 3) {
                        submitMeetingSign("");
                    } else {
                        submitSign("");
                    }
                }
            }
        });
    }

    private void scheduleSignTimeout() {
        // A fresh two-thread executor is built on every call, which is why cancleTimer sets the
        // field back to null.
        timeoutExecutor = new ScheduledThreadPoolExecutor(2);//设置线程数
        final Runnable beeper = new Runnable() {
            // Runs on the executor's thread after the delay. It closes the loading dialog, stops
            // ranging and opens the failure screen with flag 0 and a location message, under the
            // same request code as a server result, so RESULT_OK rescans.
            public void run() {
                LoadingDialog.dismiss(CodeScanActivity.this);
                stopBeaconRanging();
                cancleTimer();
                Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", "位置信息异常,请重试!");
                startActivityForResult(intent, 4353);
            }
        }; //超时任务

        timeoutExecutor.schedule(beeper, 6, TimeUnit.SECONDS); //6秒后运行
    }

    /***
     * 销毁定时器
     */
    public void cancleTimer() {
        // The null check makes a second call, or a call with no timeout armed, do nothing;
        // shutdown lets a task already running finish.
        if (timeoutExecutor != null) {
            timeoutExecutor.shutdown();
            timeoutExecutor = null;
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        String bluetoothDate = "";
        // Each beacon overwrites bluetoothDate, so with several beacons the last one in the
        // collection wins; the second identifier is parsed as a decimal int and turned to hex, for
        // example 4660 gives "1234".
        for (Beacon oneBeacon : beacons) {
            LogUtils.logError("bluetoothData", oneBeacon.toString());
            bluetoothDate = Integer.toHexString(Integer.parseInt(oneBeacon.getId2() + ""));
        }
        // Only the first non-empty callback after a scan has set waitingForBeacon submits; ranging
        // is stopped and the flag cleared before the submit.
        if (waitingForBeacon && beacons != null && beacons.size() > 0) {
            stopBeaconRanging();
            cancleTimer();
            waitingForBeacon = false;
            if (scanType == 3) {
                submitMeetingSign(bluetoothDate);
            } else {
                submitSign(bluetoothDate);
            }
        }
    }


    /**
     * 扫码回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result or null contents means the scan was cancelled, and the activity finishes.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {//二维码扫码回调
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                String qrResult = result.getContents();
                if (!TextUtils.isEmpty(qrResult)) {
                    // Self-service print needs both the channel id and "p="; the print type is
                    // everything after the first "=", so "x?p=A1" gives "A1".
                    if (scanType == 1 && qrResult.contains(AppConfig.channelId) && qrResult.contains("p=")) {//自助打印
                        String printType = qrResult.substring(qrResult.indexOf("=") + 1, qrResult.length());
                        if (!TextUtils.isEmpty(printType)) {
                            Intent intent = new Intent(this, SelfHelpPrintListActivity.class);
                            intent.putExtra("printType", printType);
                            startActivity(intent);
                            finish();
                        }
                    } else if (scanType == 2 && qrResult.contains("qd=")) {//扫码签到
                        scanData = qrResult.substring(qrResult.indexOf("=") + 1, qrResult.length());
                        if (!TextUtils.isEmpty(scanData)) {
                            String[] val = scanData.split("-");
                            String signWay = "1";
                            if (val.length >= 6) {
                                signWay = val[5];
                            }
                            if (signWay != null && "0".equals(signWay)) {
                                submitSign("9999");
                            } else {
                                // Without Bluetooth the dialog decides; with it, ranging starts
                                // now and the timeout limits the wait to six seconds.
                                if (!SystemUtils.isBluetoothEnabled()) {
                                    showBluetoothDialog();
                                } else {
                                    startBeaconRanging();
                                    waitingForBeacon = true;
                                    LoadingDialog.show(this, 0, "正在签到....");
                                    scheduleSignTimeout();
                                }
                            }
                        }
                    } else if (scanType == 3 && qrResult.contains("meetSign")) {//扫码会议签到
                        scanData = qrResult;
                        String[] val = scanData.split("&");
                        // submitMeetingSign reads index 4, so five "&"-separated fields are
                        // required here.
                        if (val.length >= 5) {
                            // The second field's value after "=" goes through
                            // Boolean.parseBoolean, so only "true" in any letter case asks for a
                            // beacon; "a=1&s=TRUE&..." gives true.
                            String signType = val[1];
                            if (signType != null) {
                                boolean isBluetoothSign = Boolean.parseBoolean(signType.substring(signType.indexOf("=") + 1, signType.length()));
                                if (!isBluetoothSign) {//不需要开蓝牙
                                    submitMeetingSign("");
                                } else {//需要开启蓝牙
                                    if (!SystemUtils.isBluetoothEnabled()) {
                                        showBluetoothDialog();
                                    } else {
                                        startBeaconRanging();
                                        waitingForBeacon = true;
                                        LoadingDialog.show(this, 0, "正在签到....");
                                        scheduleSignTimeout();
                                    }

                                }

                            }
                        }
                    } else {
                        // Any other scan, including a known type whose markers are missing, opens
                        // an http or https link in a viewer and then finishes; text that is not a
                        // link just finishes.
                        if (qrResult.startsWith("http")) {//通用跳转
                            Uri uri = Uri.parse(qrResult);
                            if (uri != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                        finish();
                    }
                }
            } else {
                finish();
            }
        } else if (requestCode == 4353 && resultCode == RESULT_OK) {
            startQrScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        scanType = intent.getIntExtra("toType", 0);
        // The scanner is launched before the beacon manager is bound; ranging begins only after a
        // later scan result asks for it.
        startQrScan();
        setupBeaconScanner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops the pending timeout task, so it cannot open a result screen after the
        // activity is gone.
        if (timeoutExecutor != null) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
        // Teardown runs only while bound: it stops ranging, removes the notifier and unbinds, in
        // that order.
        if (beaconManager != null && beaconManager.isBound(this)) {
            try {
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }
    }

    private void stopBeaconRanging() {
        try {
            // Relies on setupBeaconScanner having set beaconManager and startBeaconRanging having
            // set region; removing the notifier keeps later ranging results from reaching
            // didRangeBeaconsInRegion.
            beaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.removeRangeNotifier(this);
    }

    /**
     * 提交会议签到
     */
    private void submitMeetingSign(String major) {
        // Expects at least five "&" fields, as checked before the call; fields 0, 1 and 4 each
        // keep the text after their first "=", so "caId=7" gives "7".
        String[] val = scanData.split("&");
        String caId = val[0].substring(val[0].indexOf("=") + 1, val[0].length());
        String code = val[1].substring(val[1].indexOf("=") + 1, val[1].length());
        String uuid = val[4].substring(val[4].indexOf("=") + 1, val[4].length());
        // The second field's value is passed to CodeUtils.codeForPeriod, and the result is sent as
        // "code" beside caId and uuid.
        String totp = CodeUtils.codeForPeriod(code);
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        ServerRequestParams params = new ServerRequestParams("sweepCodeSign");
        params.put("code", totp);
        params.put("caId", caId);
        params.put("uuid", uuid);
        // User and school come from saved preferences, defaulting to empty strings; ly_id carries
        // the beacon major, empty when no beacon was used.
        params.put("yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("sds_code", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("kq_address", "");
        params.put("kq_state", 1);
        params.put("ly_id", major);
        params.put("app", "APP_KEY_PLACEHOLDER");
        com.ab.http.e.a(activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(activity, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // "data" becomes the result flag and "msg" the text shown; an unparsable body
                    // is shown raw with flag 0, and a request failure shows its message with flag
                    // 0.
                    int isSign = Function.getInstance().getInteger(object, "data");
                    String errorMsg = Function.getInstance().getString(object, "msg");
                    Intent intent = new Intent(CodeScanActivity.this.activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", isSign);
                    intent.putExtra("reMsg", errorMsg);
                    startActivityForResult(intent, 4353);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(CodeScanActivity.this.activity, SignResultActivity.class);
                    intent.putExtra("isSignScan", 0);
                    intent.putExtra("reMsg", data);
                    startActivityForResult(intent, 4353);
                }
            }

            @Override
            public void onFailure(int error, String msg, Throwable throwable) {
                Intent intent = new Intent(CodeScanActivity.this.activity, SignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", msg);
                startActivityForResult(intent, 4353);
            }
        });
    }

    /**
     * 提交二维码扫码结果，进行处理
     */
    private void submitSign(final String major) {
        // Needs at least three "-" fields in scanData; the full payload is also sent as qdparam.
        String[] val = scanData.split("-");
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("checkStudentAddr");
        params.put("major", major);
        params.put("oneCode", val[0]);
        params.put("siginId", val[1]);
        params.put("createTime", val[2]);
        params.put("qdparam", scanData);

        com.ab.http.e.a(this).a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A flag below 1 picks a message: -2 means expired, -3 means already signed,
                    // and any other value, such as 0 or -1, means a location error; 1 or more adds
                    // no message.
                    int isSign = Function.getInstance().getInteger(object, "data");
                    Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                    intent.putExtra("isSignScan", isSign);
                    if (isSign < 1) {
                        String errorMsg = "位置信息异常,请重新签到!";
                        if (isSign == -2) {
                            errorMsg = "签到已过期!";
                        } else if (isSign == -3) {
                            errorMsg = "您已签到过了,请勿重复签到!";
                        }
                        intent.putExtra("reMsg", errorMsg);
                    }
                    startActivityForResult(intent, 4353);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showToast(String msg) {
                // Messages the handler passes to showToast open the failure screen with flag 0
                // instead of a toast.
                Intent intent = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", msg);
                startActivityForResult(intent, 4353);
            }

            @Override
            public void onFinish() {
                // onFinish closes the loading dialog shown while waiting for a beacon, whatever
                // the outcome.
                super.onFinish();
                LoadingDialog.dismiss(CodeScanActivity.this);
            }
        });
    }
}
