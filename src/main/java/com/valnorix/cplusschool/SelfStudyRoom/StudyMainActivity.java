/*
 * Runs a self-study room check-in screen that matches a nearby Bluetooth beacon to the student's
 * assigned seat. On creation it binds a beacon scanner, whose service connection starts ranging
 * one fixed region, and it loads the student's room and seat from the server. When that request's
 * handler calls its a() hook, the activity chains into a second request for the rule descriptions
 * shown in the list. A tap on the clock area sets the isShowing flag, after which each ranged
 * beacon is uploaded in the background. Once an upload's handler has counted a response, the
 * check-in request is sent and the flag is cleared, so later uploads do not send it again.
 */
package com.valnorix.cplusschool.SelfStudyRoom;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.g;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyMainActivity extends ImmersiveBaseActivity implements BeaconConsumer, RangeNotifier {
    private ImageView iv_return;
    private TextView tv_title;
    private TextView tv_floor_name, tv_message;
    private LinearLayout ll_clock;
    private ListView lv_list;
    private ImageView iv_icon;
    private BeaconManager beaconManager;
    private Region region;

    /**
     * Rule entries for the list, each map holding a "des" title and a "url" page; the click
     * listener reads from this same list by position.
     */
    private List<Map<String, String>> items;
    /**
     * Filled by loadRoomInfo and sent unchanged by punchIn; seatid and state stay empty until a
     * room record arrives.
     */
    private String roomName = "";
    private String state = "";
    private String seatid = "";
    private SharePreferenceUtils preferenceUtils;

    /**
     * True from a valid clock tap until the first check-in is sent; while it is set, every ranged
     * beacon is uploaded.
     */
    private boolean isShowing = false;//是否正在签到
    /**
     * Reset to 0 on each clock tap and incremented by the upload handler's two-argument a(), so
     * the check-in waits for at least one counted upload.
     */
    private int hitCount = 0;// 计数器，只有蓝牙点击集合有结果时才判断签到

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_main);
        init();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams param = new ServerRequestParams("getSelfStudyStandard");
        // The false argument to BaseJsonHandler is passed as given; the a() override only
        // dismisses the dialog that loadRoomInfo showed before chaining here.
        com.ab.http.e.a(this).a(url, param, new BaseJsonHandler(this, false, param) {
            @Override
            public void a() {
                super.a();
                LoadingDialog.dismiss(StudyMainActivity.this);
            }

            @Override
            public void handleData(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    String key = "";
                    String value = "";
                    items = new ArrayList<>();
                    // Each pass overwrites key and value, so after the loop they hold the last
                    // pair the iterator returned, and that one pair becomes the single list entry.
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        key = it.next(); //键为标题
                        value = Function.getInstance().getString(data, key);//值为内容
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("des", key);
                    map.put("url", value);
                    items.add(map);
                    // A new adapter is built on each call, over the same list the click listener
                    // later indexes.
                    lv_list.setAdapter(new DescriptionAdapter(items));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化布局
     */
    @Override
    protected void init() {
        super.init();
        preferenceUtils = new SharePreferenceUtils(this);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("functionName"));
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        tv_message = (TextView) findViewById(R.id.tv_message);
        ll_clock = (LinearLayout) findViewById(R.id.ll_clock);
        TextView tv_clock = (TextView) findViewById(R.id.tv_clock);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // Beacon setup comes before the room load, but ranging only begins once the beacon service
        // connects and calls onBeaconServiceConnect.
        setupBeaconManager();
        loadRoomInfo();
        // The Bluetooth prompt is shown on every start, whether or not Bluetooth is already on.
        showBluetoothDialog();
    }

    // 初始化 Beacon
    private void setupBeaconManager() {
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Foreground mode with 500 ms scan and 500 ms pause periods gives roughly one ranging
        // callback per second while the screen is open.
        beaconManager.setBackgroundMode(false);
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        // The layout matches manufacturer code 0215 and reads three identifiers of 16, 2 and 2
        // bytes plus one power byte; these become getId1, getId2 and getId3 below.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding is asynchronous, so startRanging runs later from onBeaconServiceConnect, not
        // here.
        beaconManager.bind(this);
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> list, Region region) {
        // Called once per ranging cycle with every beacon seen in the region; the debug text is
        // built for each beacon even when no check-in is pending.
        for (Beacon beacon : list) {
            final String info = "UUID:" + beacon.getId1()
                    + "\n蓝牙名称:" + beacon.getBluetoothName() + "\nrssi:" + beacon.getRssi() + "\ndistance:" + beacon.getDistance() + "\ntypeCode:" + beacon.getBeaconTypeCode() + "\naddress:" + beacon.getBluetoothAddress() + "\n制造商:" + beacon.getManufacturer() + "\n平均信号强度:" + beacon.getRunningAverageRssi()
                    + "\ngetTxPower:" + beacon.getTxPower() + "\nserviceUuid:" + beacon.getServiceUuid() + "\nUniqueId:" + region.getUniqueId() + "\nMajor:" + Integer.toHexString(Integer.parseInt(beacon.getId2() + "")) + "\nMinor:" + Integer.toHexString(Integer.parseInt(beacon.getId3() + ""))
                    + "\ndescriptor:" + beacon.describeContents() + "\n根据txPower rssi计算的距离:" + String.valueOf(SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi()));
            // Each beacon in each cycle starts its own background task while the flag is set, so
            // several uploads can be in flight at once.
            if (isShowing) {
                // 在后台记录并上传信标位置
                AsyncTask task = TaskExecutor.createTask();
                BackgroundTask backgroundTask = new BackgroundTask();
                backgroundTask.setCallback(new TaskCallback() {
                    @Override
                    public void onExecute() {
                        super.onExecute();
                        LogUtils.logError("bluetoothData", info);
                        uploadBeaconLocation(beacon);
                    }
                });
                task.execute(new BackgroundTask[]{backgroundTask});
            }

        }
    }

    @Override
    public void onBeaconServiceConnect() {
        startRanging();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (beaconManager != null) {
            try {
                // Ranging is stopped and the notifier removed before unbinding, so no callback
                // reaches this destroyed activity.
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }
    }


    /**
     * 添加监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        //查看说明列表点击跳转到详情
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudyMainActivity.this, CommonWebViewActivity.class);
                intent.putExtra("title", items.get(position).get("des"));
                intent.putExtra("url", items.get(position).get("url"));
                startActivity(intent);
            }
        });
        //未签到成功 重新加载布局信息
        tv_floor_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are still empty only if no room record has been applied, so a tap
                // retries the load just in that case.
                if (TextUtils.isEmpty(seatid) && TextUtils.isEmpty(state)) {
                    loadRoomInfo();
                }
            }
        });
        //签到
        ll_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a state of "1" from the room record allows check-in; any other value,
                // including empty, is shown to the user in the error toast.
                if ("1".equals(state)) {
                    if (SystemUtils.isBluetoothEnabled()) {
                        // Setting the flag is all that starts a check-in: the beacon callback and
                        // upload handler do the rest.
                        isShowing = true;
                        hitCount = 0;
                        // This dialog stays up until the upload handler dismisses it just before
                        // punchIn.
                        LoadingDialog.show(StudyMainActivity.this, 0, "正在签到");
                    } else {
                        showBluetoothDialog();
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(StudyMainActivity.this, "签到异常，code=" + state);
                }

            }
        });
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadRoomInfo() {
        LoadingDialog.show(this, 0, getString(R.string.loading));
        ServerRequestParams params = new ServerRequestParams("getSelfStudyroomInfoByStuNo");
        // The user id is the stored ROLE_ID preference, defaulting to an empty string.
        params.a("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void a() {
                // Chaining getData from this hook makes the two requests run in sequence, and
                // getData's hook closes the loading dialog opened above.
                super.a();
                getData();
            }

            @Override
            public void handleData(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    String subjData = Function.getInstance().getString(data, "data");
                    String blackData = Function.getInstance().getString(data, "black");
                    // The server returns the literal "[]" when there is no record, and a JSON
                    // object otherwise; only that case fills roomName, seatid and state.
                    if (!"[]".equals(subjData)) {
                        JSONObject subjectRoom = new JSONObject(subjData);
                        String buildName = Function.getInstance().getString(subjectRoom, "buildname");
                        roomName = Function.getInstance().getString(subjectRoom, "roomname");
                        seatid = Function.getInstance().getString(subjectRoom, "seatid");
                        state = Function.getInstance().getString(subjectRoom, "state");
                        String imgpath = Function.getInstance().getString(subjectRoom, "imgpath");
                        tv_floor_name.setText(buildName + "-" + roomName);
                        GlideManager.getInstance().loadImageWithDefaults(StudyMainActivity.this, imgpath, iv_icon);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(StudyMainActivity.this, "暂无自习室信息!");
                    }
                    if (!"[]".equals(blackData)) {
                        JSONArray moreSubjectRoom = new JSONArray(blackData);
                        // Only the first element of the "black" array is read, and its "blackbz"
                        // text is shown in the message view.
                        JSONObject singleSubRoom = moreSubjectRoom.getJSONObject(0);
                        tv_message.setText(Function.getInstance().getString(singleSubRoom, "blackbz"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始检测
     */
    private void startRanging() {
        // The region filters on the first identifier alone; null major and minor accept every
        // beacon with that first identifier.
        region = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        // The notifier is registered after ranging starts, so results from this region reach
        // didRangeBeaconsInRegion.
        beaconManager.addRangeNotifier(this);
    }

    /**
     * 没有蓝牙时提示用户需要开启蓝牙
     */
    private void showBluetoothDialog() {
        final CommDialog dialog = new CommDialog(this);
        dialog.showInfoDialogNoCancel("不开启", "去开启", "开启蓝牙", "使用自习室签到必须开启蓝牙功能,确认是否去开启?", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean isConfirm) {
                if (isConfirm) {
                    dialog.dismissDialog();
                    // A false result from enableBluetooth produces the same toast as declining the
                    // dialog.
                    if (!SystemUtils.enableBluetooth()) {
                        MessageUtils.getInstance().showToastWithContext(StudyMainActivity.this, "该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(StudyMainActivity.this, "该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                }
            }
        });
    }

    // 打卡签到
    private void punchIn() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("punchInSign");
        params.a("userid", preferenceUtils.getString("ROLE_ID", ""));
        // Along with the device MAC address, the room and seat from loadRoomInfo identify the
        // check-in; both are empty strings if no room record was loaded.
        params.a("macaddr", DeviceUtils.getMacAddress());
        params.a("room", roomName);
        params.a("seatid", seatid);
        // Unlike the other requests, this handler is built with true; the success toast appears
        // for any response that reaches handleData.
        com.ab.http.e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {

            @Override
            public void handleData(String response) {
                MessageUtils.getInstance().showToastWithContext(StudyMainActivity.this, "打卡签到成功!");
            }
        });
    }

    private void uploadBeaconLocation(Beacon beacon) {
        String url = AppConfig.secondaryApiUrl;
        String action_name = "addBluetoothLocation";
        ServerRequestParams params = new ServerRequestParams(action_name);
        // This request is keyed by the stored "username" preference, whereas loadRoomInfo and
        // punchIn send ROLE_ID.
        params.a("userid", preferenceUtils.getString("username", ""));
        params.a("uuid", ("" + beacon.getId1().toUuid()).toUpperCase());
        // The identifier is parsed as a decimal and resent in hex, for example a major of 10001 is
        // sent as "2711".
        params.a("major", Integer.toHexString(Integer.parseInt(beacon.getId2() + "")));
        params.a("minor", Integer.toHexString(Integer.parseInt(beacon.getId3() + "")));
        params.a("proximity", beacon.describeContents());
        // Accuracy is computed from the beacon's transmit power and measured RSSI, separately from
        // the library's own distance sent below.
        params.a("accuracy", String.valueOf(SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi())));
        params.a("rssi", beacon.getRssi());
        params.a("distance", beacon.getDistance() + "");
        com.ab.http.e.a(this).a(url, params, new g() {
            @Override
            public void a(int statusCode, String content) {
                // Only this two-argument callback advances the counter; the three-argument and c()
                // overrides do nothing.
                hitCount++;
            }

            @Override
            public void a(int resultState, String content, Throwable exception) { }

            @Override
            public void c() { }

            @Override
            public void a() {
                // This runs when each upload finishes. Several beacons or scan cycles can have
                // uploads in flight, but isShowing is cleared here so only the first completion to
                // see a nonzero hitCount triggers punchIn. Later completions see the cleared flag
                // and skip this.
                if (isShowing && hitCount >= 1) {
                    // The flag is cleared before the dialog is dismissed and punchIn is called, so
                    // a later upload reaching this check sees it false.
                    isShowing = false;
                    LoadingDialog.dismiss(StudyMainActivity.this);
                    punchIn();//签到
                }
            }
        });
    }

    /**
     * Shows only the "des" title of each entry; the URL is read from the activity's list on click.
     */
    private class DescriptionAdapter extends BaseAdapter {
        private List<Map<String, String>> items;

        public DescriptionAdapter(List<Map<String, String>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 below because nothing reads items or ids through the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their tagged holder, so the row layout is inflated and its text
            // view found only once per row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(StudyMainActivity.this, R.layout.study_main_roles, null);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.descriptionText.setText(items.get(position).get("des"));
            return convertView;
        }

        class ViewHolder {
            private TextView descriptionText;
        }
    }
}
