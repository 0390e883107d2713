/*
 * Teacher home screen for sign-in that also reports nearby Bluetooth beacons to the server. Users
 * whose stored ROLE_TYPE is not 1 are sent straight to SignListStudentActivity. For teachers, init
 * binds a BeaconManager, and once the beacon service connects, ranging starts and this activity
 * gets each batch of ranged beacons. Each beacon in a batch is logged and posted with
 * "addBluetoothLocation" while the uploading flag is set. The upload callback clears that flag
 * once a count of answered uploads reaches one. The three menu rows open sign-in confirmation, or
 * the class list in type 1 or type 2.
 */
package com.valnorix.cplusschool.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;

import edu.cn.sdcetCSchool.R;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * 教师
 * 签到操作
 */
public class SignMainActivity extends ImmersiveBaseActivity implements BeaconConsumer,
        RangeNotifier {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout signInLayout;
    private LinearLayout signCountLayout;
    private LinearLayout makeUpLayout;

    //蓝牙相关
    private BeaconManager beaconManager;
    /**
     * Kept so that onDestroy can stop ranging in the same region that startRanging began.
     */
    private Region beaconRegion;
    /**
     * Raised only in the two-argument upload callback; the no-argument callback compares it with 1
     * to stop further uploads.
     */
    private int uploadCount = 0;
    /**
     * Set true in init only when Bluetooth is already on at that moment; once false, ranged
     * beacons are neither logged nor uploaded.
     */
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePreferenceUtils pr = new SharePreferenceUtils(this);
        //角色为1时为教师，否则显示学生列表  默认学生
        if (pr.getInt("ROLE_TYPE", -1) == 1) {
            // Only the teacher path sets a layout and calls init, so beaconManager stays null on
            // the student path.
            setContentView(R.layout.sign_main);
            init();
            setListener();
        } else {
            // A missing ROLE_TYPE reads as -1, so it falls into this branch and the user is
            // treated as a student.
            Intent intent = new Intent(this, SignListStudentActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("functionName"));
        signInLayout = (LinearLayout) findViewById(R.id.ll_sign_in);
        signCountLayout = (LinearLayout) findViewById(R.id.ll_sign_count);
        makeUpLayout = (LinearLayout) findViewById(R.id.ll_sign_buqian);

        // The beacon manager is bound whatever the Bluetooth state; only the upload flag depends
        // on it. Uploads reset from a count of zero.
        initBeacon();
        if (SystemUtils.isBluetoothEnabled()) {
            uploading = true;
            uploadCount = 0;
        } else {
            showBluetoothDialog();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignMainActivity.this, SignInfoConfirmActivity.class);
                startActivity(intent);
            }
        });

        signCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignMainActivity.this, SignClassListTeacherActivity.class);
                // The same target activity serves both rows; the "type" extra, 1 here and 2 for
                // the make-up row, tells it which list to show.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        makeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignMainActivity.this, SignClassListTeacherActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /*===============================蓝牙相关========================================*/
    /**
     * 初始化beacon
     */
    private void initBeacon() {
        // Foreground mode with a 500 ms scan period and a 500 ms gap between scans gives a ranging
        // batch about once a second.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.setBackgroundMode(false);
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        BeaconParser parser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        // The parser is added to the manager's shared parser list before bind, so beacons of this
        // layout can be parsed from the first scan on.
        beaconManager.getBeaconParsers().add(parser);
        beaconManager.bind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        // Called after bind succeeds; ranging must wait for this, because the manager cannot range
        // before its service is connected.
        startRanging();
    }

    private void startRanging() {
        // The string is only the region's unique id, and the three null identifiers match any
        // beacon, so every parsed beacon is reported.
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The notifier is added after ranging starts, so batches reach didRangeBeaconsInRegion
        // only from then on.
        beaconManager.addRangeNotifier(this);
    }

    /**
     * 打开蓝牙选择
     */
    private void showBluetoothDialog() {
        final CommDialog dialog = new CommDialog(this);
        // The dialog has no cancel path; only the confirming choice turns Bluetooth on, and both
        // choices dismiss it.
        dialog.showInfoDialogNoCancel("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,发起签到时建议打开蓝牙!", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isOK) {
                dialog.dismissDialog();
                if (isOK) {
                    SystemUtils.enableBluetooth();
                }
            }
        });
    }


    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Each beacon in a batch is handled on its own, so a batch of three beacons can start
        // three uploads before any callback sets uploading to false.
        for (Beacon beacon : beacons) {
            String uuid = "UUID:" + beacon.getId1() + "\n";
            String name = "蓝牙名称:" + beacon.getBluetoothName() + "\n";
            String rssi = "rssi:" + beacon.getRssi() + "\n";
            String distance = "distance:" + beacon.getDistance() + "\n";
            String beaconTypeCode = "typeCode:" + beacon.getBeaconTypeCode() + "\n";
            String address = "address:" + beacon.getBluetoothAddress() + "\n";
            String manufacturer = "制造商:" + beacon.getManufacturer() + "\n";
            String averageRssi = "平均信号强度:" + beacon.getRunningAverageRssi() + "\n";
            String txPower = "getTxPower:" + beacon.getTxPower() + "\n";
            String serviceUuid = "serviceUuid:" + beacon.getServiceUuid() + "\n";
            String id = "UniqueId:" + region.getUniqueId() + "\n";
            // The id is parsed as a decimal integer and printed in hex; for example, an id2 of 10
            // gives "Major:a".
            String major = "Major:" + Integer.toHexString(Integer.parseInt("" + beacon.getId2())) + "\n";
            String minor = "Minor:" + Integer.toHexString(Integer.parseInt("" + beacon.getId3())) + "\n";
            String descriptor = "descriptor:" + beacon.describeContents() + "\n";
            String avg = "根据txPower rssi计算的距离:" + SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi());
            String msg = uuid + name + rssi + distance + beaconTypeCode + address + manufacturer
                    + averageRssi + txPower + serviceUuid + id + major + minor + descriptor + avg;
            // The summary text is built for every beacon but logged only while uploading is true.
            if (uploading) {
                LogUtils.logError("bluetoothData", msg);
                uploadBeacon(beacon);
            }
        }
    }


    /**
     * steps：
     * 1. 暂停监听
     * 2. 断开connect
     */
    @Override
    protected void onDestroy() {
        // beaconManager is null when onCreate took the student branch, so the cleanup is skipped
        // there.
        super.onDestroy();

        if (beaconManager != null) {
            try {
                // Ranging stops first, then the notifier is removed and the service is unbound,
                // which is the order the comment above lists.
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }
    }

    /**
     * 上传传递蓝牙信息
     *
     * @param beacon
     */

    private void uploadBeacon(Beacon beacon) {
        // Reports one beacon to the "addBluetoothLocation" endpoint. The userid comes from the
        // stored "username", and the uuid is upper-cased. Major and minor are sent in hex, the
        // same way they are logged.
        String url = AppConfig.secondaryApiUrl;
        f params = new ServerRequestParams("addBluetoothLocation");
        //用户id
        params.a("userid", new SharePreferenceUtils(this).getString("username", ""));
        //获取当前的uuid
        params.a("uuid", ("" + beacon.getId1().toUuid()).toUpperCase());
        params.a("major", Integer.toHexString(Integer.parseInt("" + beacon.getId2())));
        params.a("minor", Integer.toHexString(Integer.parseInt("" + beacon.getId3())));
        params.a("proximity", beacon.describeContents());
        // The "accuracy" field carries the distance from SystemUtils.computeCurve on txPower and
        // rssi, while "distance" carries the library's own estimate.
        params.a("accuracy", "" + SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi()));
        params.a("rssi", beacon.getRssi());
        params.a("distance", beacon.getDistance() + "");
        // Only the two-argument callback raises uploadCount; the three-argument one does nothing,
        // so a call that only reaches that one leaves the count as it was.
        e.a(this).a(url, params, new g() {
            @Override
            public void a(int statusCode, String content) {
                uploadCount++;
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void a() {
                // After the first counted upload, this callback turns uploading off, so later
                // ranging batches are no longer sent.
                if (uploadCount >= 1) {
                    uploading = false;
                }
            }

            @Override
            public void c() {

            }
        });
    }
}
