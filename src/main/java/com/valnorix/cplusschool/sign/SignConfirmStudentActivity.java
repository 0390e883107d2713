/*
 * Shows one sign-in session to a student and signs the student in after a Bluetooth beacon has
 * been reported to the server. init loads the session details for the sign id in the intent and
 * binds a beacon manager. Once its service connects, ranging starts and each scan's beacons arrive
 * in didRangeBeaconsInRegion. The sign button only sets signing and resets successCount. While
 * signing is set, every ranged beacon is uploaded, and the first upload callback that finds at
 * least one counted response clears signing and calls signIn.
 */
package com.valnorix.cplusschool.sign;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import app.chat.DateFormatter;
import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignConfirmStudentActivity extends ImmersiveBaseActivity implements BeaconConsumer,RangeNotifier {
    // 返回
    private ImageView returnButton;
    // 标题栏
    private TextView titleView;
    // 课程
    private TextView courseView;
    // 时间
    private TextView timeView;
    // 老师
    private TextView teacherView;
    // 立即签到
    private TextView signButton;
    // 用户信息保存
    private SharePreferenceUtils preferences;
    // 信号扫描
    private BeaconManager beaconManager;
    // 信号标识: FDA50693-A4E2-4FB1-AFCF-C6EB07647825
    private Region region;
    // 签到标识
    private String signId;
    //信号定位上传计数
    private int successCount = 0;
    //正在签到标识
    private boolean signing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_confirm_student);

        // init must run before setListener, because setListener attaches handlers to signButton
        // and returnButton, which init looks up.
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // beaconManager is only set by initBeacon. Shutdown undoes startRanging and initBeacon in
        // reverse: stop ranging, drop this notifier, then unbind.
        if(beaconManager != null){ //退出
            //停止扫描
            try {
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            //释放服务
            beaconManager.unbind(this);
        }
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        // The sign id from the intent is the only session key sent to both the details request and
        // the sign request.
        signId = getIntent().getStringExtra("aci_id");
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("学生签到");
        courseView = (TextView) findViewById(R.id.tv_course);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        signButton = (TextView) findViewById(R.id.tv_sign);
        // Loading details and binding the scanner both start here, so scanning runs from the
        // moment the screen opens, before the button is pressed.
        getData();
        initBeacon();
    }

    @Override
    protected void getData() {
        super.getData();
        String httpUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams serverRequestParams = new ServerRequestParams("getSignDetById", preferences);
        serverRequestParams.a("id", signId);
        // The handler's a override checks Bluetooth after its super call and offers the enable
        // dialog when Bluetooth is off.
        e.a(this).a(httpUrl, serverRequestParams,  new BaseJsonHandler(SignConfirmStudentActivity.this, true,serverRequestParams){

            @Override
            public void a() {
                super.a();
                if (!SystemUtils.isBluetoothEnabled()) {
                    showBluetoothDialog();
                }
            }

            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field holds a JSON array as a string, so it is read as a string and
                    // then parsed a second time.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Only the first entry is used. An empty array leaves the three views as laid
                    // out, and a parse error is only printed.
                    if (jsonArray.length() > 0) {
                        JSONObject courseJson = jsonArray.getJSONObject(0);
                        String courseName = Function.getInstance().getString(courseJson, "kcmc");
                        String courseTime = Function.getInstance().getString(courseJson, "aci_creattime");
                        String teacher = Function.getInstance().getString(courseJson, "teacher");
                        courseView.setText(courseName);
                        // The creation time is shown to the minute in the yyyy-MM-dd HH:mm
                        // pattern.
                        timeView.setText(DateFormatter.format(courseTime, "yyyy-MM-dd HH:mm"));
                        teacherView.setText(teacher);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing does not sign in directly. It arms the beacon path by setting signing
                // and zeroing successCount, so the count starts fresh for this attempt.
                if (SystemUtils.isBluetoothEnabled()) {
                    LoadingDialog.show(SignConfirmStudentActivity.this, 0, "正在签到,请稍等...");
                    signing = true;
                    successCount = 0;
                } else {
                    // With Bluetooth off no beacon can be ranged, so the dialog is shown instead.
                    showBluetoothDialog();
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showBluetoothDialog(){
        final CommDialog dialog = new CommDialog(this);
        dialog.showTwoButtonDialog("不开启", "去开启", "开启蓝牙", "使用签到功能必须开启蓝牙功能,确认是否去开启?", this, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                // A refused dialog and a failed enable call both end the screen with the same
                // toast. Only a successful enable keeps it open.
                if (confirm){
                    dialog.dismissDialog();
                    if (!SystemUtils.enableBluetooth()){
                        MessageUtils.getInstance().showToastWithContext(SignConfirmStudentActivity.this,"该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                        SignConfirmStudentActivity.this.finish();
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(SignConfirmStudentActivity.this,"该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                    SignConfirmStudentActivity.this.finish();
                }
            }
        });
    }

    private void initBeacon(){
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Scanning uses foreground timing of 500 ms scanning then 500 ms pause, so ranging batches
        // arrive about once a second.
        beaconManager.setBackgroundMode(false);
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        // The layout defines three identifier fields and a power field. The getId1, getId2 and
        // getId3 calls below read those identifiers.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding is asynchronous, so ranging starts only in onBeaconServiceConnect.
        beaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        startRanging();
    }

    private void startRanging(){
        // All three identifiers are null, so the region does not filter beacons by id. The UUID
        // string only serves as the region's unique id, which the log prints.
        region = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825",null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The notifier is added after ranging starts, and onDestroy removes it.
        beaconManager.addRangeNotifier(this);
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Each call carries the beacons seen in one scan cycle. Every beacon is logged and, while
        // signing, uploaded separately, so one batch can start several uploads.
        for (Beacon beacon : beacons){
            LogUtils.logError("bluetoothData", "UUID:"+beacon.getId1()+"\n蓝牙名称:"+beacon.getBluetoothName()+"\nrssi:"+beacon.getRssi()+"\ndistance:"+beacon.getDistance()+"\ntypeCode:"
                    +beacon.getBeaconTypeCode()+"\naddress:"+beacon.getBluetoothAddress()+"\n制造商:"+beacon.getManufacturer()+"\n平均信号强度:"+beacon.getRunningAverageRssi()+
                    "\ngetTxPower:"+beacon.getTxPower()+"\nserviceUuid:"+ beacon.getServiceUuid()+"\nUniqueId:"+region.getUniqueId()+"\nMajor:"+
                    Integer.toHexString(Integer.parseInt(beacon.getId2()+""))+"\nMinor:"+Integer.toHexString(Integer.parseInt(beacon.getId3()+""))+
                    "\ndescriptor:"+beacon.describeContents()+"\n根据txPower rssi计算的距离:"+SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi()));
            if (signing){//正在签到，上传位置
                uploadBeaconLocation(beacon);
            }
        }
    }

    private void signIn() {
        String httpUrl = AppConfig.secondaryApiUrl;
        ServerRequestParams serverRequestParams = new ServerRequestParams("stuSignById", preferences);
        serverRequestParams.a("id", signId);
        e.a(this).a(httpUrl, serverRequestParams,  new BaseJsonHandler(SignConfirmStudentActivity.this, false,serverRequestParams){
            @Override
            public void a() {
                super.a();
                // This a override dismisses the loading dialog shown by the sign button.
                LoadingDialog.dismiss(SignConfirmStudentActivity.this);
            }
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a data value of 1 counts as success. Any other value keeps the screen
                    // open so the user can press the button again.
                    int state = Function.getInstance().getInteger(jsonObject, "data");
                    if (state == 1) {
                        MessageUtils.getInstance().showToastWithContext(SignConfirmStudentActivity.this, "签到成功");
                        // RESULT_OK tells the calling screen that the sign-in succeeded before
                        // this one finishes.
                        SignConfirmStudentActivity.this.setResult(Activity.RESULT_OK);
                        SignConfirmStudentActivity.this.finish();
                    } else {
                        MessageUtils.getInstance().showToastWithContext(SignConfirmStudentActivity.this, "签到签到失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadBeaconLocation(Beacon beacon){

        String httpUrl = AppConfig.secondaryApiUrl;
        // Unlike the other requests here, these parameters are built without the preferences
        // object. The user id is added by hand from the stored username, and is empty when none is
        // stored.
        f params = new ServerRequestParams("addBluetoothLocation");
        params.a("userid", preferences.getString("username", ""));
        // The first identifier is sent as an upper-case UUID string.
        params.a("uuid", (beacon.getId1().toUuid()+"").toUpperCase());
        // Major and minor are sent in hex to match the log, so 300 becomes 12c.
        params.a("major", Integer.toHexString(Integer.parseInt(beacon.getId2()+"")));
        params.a("minor", Integer.toHexString(Integer.parseInt(beacon.getId3()+"")));
        params.a("proximity", beacon.describeContents());
        // accuracy is the distance computeCurve derives from tx power and rssi. distance is the
        // library's own estimate.
        params.a("accuracy", SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi())+"");
        params.a("rssi", beacon.getRssi());
        params.a("distance", beacon.getDistance()+"");
        e.a(this).a(httpUrl, params,  new g(){
            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, String content) {
                // Only responses passed to this two-argument a are counted. The three-argument a
                // leaves the count unchanged.
                successCount++;
            }

            @Override
            public void a(int statusCode, String errorMsg, Throwable error) {

            }

            @Override
            public void a() {
                // The first of these callbacks that sees signing set and a count of at least one
                // clears signing before calling signIn, so later callbacks skip this branch. With
                // no count yet, signing stays set and later batches keep uploading.
                if (signing && successCount >= 1){
                    signing = false;
                    // The dialog is dismissed here before signIn, whose handler dismisses it
                    // again.
                    LoadingDialog.dismiss(SignConfirmStudentActivity.this);
                    signIn();
                }
            }
        });
    }
}
