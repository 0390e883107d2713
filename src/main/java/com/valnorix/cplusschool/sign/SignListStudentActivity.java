/*
 * Shows a student's sign-in records page by page and lets the student sign in through Bluetooth
 * beacons or open a patch-sign request. getData asks for the showSignListByStuNo page held in
 * pageIndex and appends the parsed SignBean items to signList, which the adapter shares; the first
 * item fills the header views and sets aciId and signState. Tapping the header button in state "1"
 * sets signing, after which each beacon passed to didRangeBeaconsInRegion goes to reportBeacon;
 * once a report has been counted, submitSignIn sends stuSignById and reloads page one. Beacon
 * ranging is bound in init and released in onDestroy, so it runs for the activity's whole life.
 */
package com.valnorix.cplusschool.sign;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.chat.DateFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.BaseListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own BeaconConsumer, so bind(this) in setupBeaconManager leads to
 * onBeaconServiceConnect, and as its own RangeNotifier, so ranging results arrive in
 * didRangeBeaconsInRegion.
 */
public class SignListStudentActivity extends ImmersiveBaseActivity implements BeaconConsumer, RangeNotifier {

    private ImageView backButton; //返回
    private TextView titleView; //标题
    private TextView signButton; //签到
    private TextView courseView; //课程
    private TextView timeView; //时间
    private TextView teacherView; //老师
    private AbPullToRefreshView refreshView; //刷新
    private ListView listView; //列表
    private MyAdapter adapter;
    private List<SignBean> signList;
    /**
     * One-based page to ask for next; header refresh and every reload after a sign-in or patch
     * request set it back to 1, and footer load adds 1.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageCount with every list request.
     */
    private int pageSize = 15;
    /**
     * aci_id of the first record in signList; submitSignIn sends it and the patch-apply screen
     * receives it. Stays empty until a page with at least one record arrives.
     */
    private String aciId = "";
    /**
     * aci_state of the first record; the header button acts only on "1" (beacon sign-in) and "9"
     * (patch request), and a tap does nothing for any other value.
     */
    private String signState = "";
    /**
     * Request code for every screen started from here; onActivityResult reloads the list when one
     * of them returns RESULT_OK.
     */
    private static int REQUEST_PATCH_APPLY = 0x00000215;
    private SharePreferenceUtils prefs;
    private BeaconManager beaconManager;
    private Region beaconRegion;
    private int beaconReportCount = 0; //上报成功次数
    private boolean signing = false;  //是否正在签到

    /**
     * init must run first: it creates prefs, signList and the adapter that getData and its handler
     * use, and binds the beacon service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_patch_list_student);
        init();
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showSignListByStuNo");
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("page", pageIndex);
        params.a("pageCount", pageSize);
        // handleData in this handler receives the response JSON and fills the list and header; its
        // a() override does the paging clean-up below.
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            // Set once handleData has run, so a() can tell a page that produced data from one that
            // did not; each getData call builds a new handler, so each request has its own flag.
            private boolean received;
            @Override
            public void handleData(String json) {
                received = true;
                BaseListBean signListBean = JsonParser.fromJson(json, SignListBean.class);
                // Only non-empty pages are appended; a page with no data leaves signList as it
                // was, so footer loading past the end adds nothing.
                if (signListBean.getData() != null && signListBean.getData().size() > 0) {
                    signList.addAll(signListBean.getData());
                }
                adapter.notifyDataSetChanged();
                // The header always shows signList.get(0); later pages are appended after page
                // one, so paging further does not change the header record.
                if (signList.size() > 0) {
                    SignBean signBean = signList.get(0);
                    aciId = signBean.getAci_id();
                    signState = signBean.getAci_state();
                    updateSignButton(signState);
                    courseView.setText(signBean.getKcmc());
                    timeView.setText(DateFormatter.format(signBean.getAci_creattime(), "yyyy-MM-dd HH:mm"));
                    teacherView.setText(signBean.getXm());
                } else {
                    // With no records at all the header button is disabled, while signState and
                    // aciId keep whatever they held before.
                    signButton.setEnabled(false);
                    signButton.setText("签到");
                }
            }

            @Override
            public void a() {
                super.a();
                // A failed page is asked for again by the next footer load.
                if (!received && pageIndex > 1) {
                    pageIndex--;
                }
                if (refreshView.b()) {
                    refreshView.d();
                }
                if (refreshView.c()) {
                    refreshView.e();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到记录");
        signButton = (TextView) findViewById(R.id.tv_sign);
        courseView = (TextView) findViewById(R.id.tv_course);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_refresh_view);
        listView = (ListView) findViewById(R.id.lv_patch_sign);
        signList = new ArrayList<>();
        // The adapter holds this same list object, so changing signList and calling
        // notifyDataSetChanged is how the rows change.
        adapter = new MyAdapter(signList);
        listView.setAdapter(adapter);
        // Binding here starts the beacon service as soon as the screen opens; ranging runs from
        // then on, but reports are sent only while signing is set.
        setupBeaconManager();
    }

    @Override
    protected void setListener() {
        super.setListener();
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button acts on the first record's state: "1" starts a beacon sign-in
                // attempt, "9" opens the patch request, and any other state does nothing.
                if ("1".equals(signState)) {
                    if (SystemUtils.isBluetoothEnabled()) {
                        //开始接受beacon广播
                        signing = true;
                        // Clearing the count means reportBeacon needs a counted report from this
                        // attempt before it submits; the loading dialog stays up until
                        // reportBeacon ends the attempt.
                        beaconReportCount = 0;
                        LoadingDialog.show(SignListStudentActivity.this, 0, "正在签到");
                    } else {
                        // Signing is not started here even if Bluetooth gets turned on; the button
                        // has to be tapped again.
                        promptEnableBluetooth();
                    }
                } else if ("9".equals(signState)) {
                    Intent intent = new Intent(SignListStudentActivity.this, SignPatchApplyStudentActivity.class);
                    intent.putExtra("aci_id", aciId);
                    startActivityForResult(intent, REQUEST_PATCH_APPLY);
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Pull-down restarts from page one with an empty list, so the first record, aciId,
                // signState and header are rebuilt from fresh data.
                pageIndex = 1;
                signList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Example: with pages 1 and 2 shown, pageIndex becomes 3; if that request produces
                // no data, getData's handler sets it back to 2.
                pageIndex++;
                getData();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the patch-apply or sign-confirm screen reloads from page one, so record
        // states changed there show up in the rows and header.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PATCH_APPLY) {
            if (signList.size() > 0) {
                signList.clear();
            }
            pageIndex = 1;
            getData();
        }
    }

    /**
     * Rows come from the same list as signList, so the header's record is also row 0.
     */
    class MyAdapter extends BaseAdapter {
        private List<SignBean> signs;

        public MyAdapter(List<SignBean> list) {
            this.signs = list;
        }

        @Override
        public int getCount() {
            return signs.size();
        }

        @Override
        public Object getItem(int position) {
            return signs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView, so the text appended
            // below always starts from the layout's own text.
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(SignListStudentActivity.this, R.layout.sign_patch_list_student_item, null);
            holder.contentView = (TextView) view.findViewById(R.id.tv_sign_content);
            holder.signButton = (TextView) view.findViewById(R.id.tv_sign_in);
            view.setTag(holder);
            // Row text is the formatted aci_creattime followed by a phrase for the state; for
            // example state "2" gives the time followed by 签到成功.
            String creattime = DateFormatter.format(signs.get(position).getAci_creattime(), "yyyy-MM-dd HH:mm");
            String state = signs.get(position).getAci_state();
            holder.contentView.append(creattime);
            // A String switch throws NullPointerException on a null aci_state; an unlisted state
            // adds no phrase and leaves the button as the layout set it.
            switch (state) {
                case "1":
                    holder.signButton.setEnabled(true);
                    holder.signButton.setText("签到");
                    holder.contentView.append("签到,请点击签到");
                    break;
                case "9":
                    holder.signButton.setEnabled(true);
                    holder.signButton.setText("补签");
                    holder.contentView.append("补签,请点击补签");
                    break;
                case "2":
                    holder.signButton.setEnabled(false);
                    holder.signButton.setText("已签到");
                    holder.contentView.append("签到成功");
                    break;
                case "3":
                    holder.signButton.setEnabled(false);
                    holder.signButton.setText("已签到");
                    holder.contentView.append("补签成功");
                    break;
                case "4":
                    holder.signButton.setEnabled(false);
                    holder.signButton.setText("已签到");
                    holder.contentView.append("教师代签成功");
                    break;
                case "5":
                    holder.signButton.setEnabled(false);
                    holder.signButton.setText("待处理");
                    holder.contentView.append("补签待处理");
                    break;
                case "6":
                    holder.signButton.setEnabled(false);
                    holder.signButton.setText("补签失败");
                    holder.contentView.append("补签不通过");
                    break;
                default:
                    break;
            }
            // States "2" to "6" disable the button; "1" opens the sign-confirm screen and "9" the
            // patch request, both with this row's aci_id and REQUEST_PATCH_APPLY.
            holder.signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if ("1".equals(state)) {
                        intent.setClass(SignListStudentActivity.this, SignConfirmStudentActivity.class);
                    } else if ("9".equals(state)) {
                        intent.setClass(SignListStudentActivity.this, SignPatchApplyStudentActivity.class);
                    }
                    // signList is the list this adapter was built with, so position picks this
                    // row's record.
                    intent.putExtra("aci_id", signList.get(position).getAci_id());
                    startActivityForResult(intent, REQUEST_PATCH_APPLY);
                }
            });
            return view;
        }

        class ViewHolder {
            private TextView contentView;
            private TextView signButton;
        }
    }

    /**
     * 根据签到状态修改签到按钮的显示
     */
    private void updateSignButton(String state) {
        // Only "1" and "9" enable the header button; an unlisted state shows 不可签 and disables it,
        // and a null state throws NullPointerException because this is a String switch.
        switch (state) {
            case "1":
                signButton.setEnabled(true);
                signButton.setText("签到");
                // Entering state "1" resets the report count, as the tap handler also does before
                // an attempt.
                beaconReportCount = 0;
                break;
            case "9":
                signButton.setEnabled(true);
                signButton.setText("补签");
                break;
            case "2":
                signButton.setEnabled(false);
                signButton.setText("已签到");
                break;
            case "3":
                signButton.setEnabled(false);
                signButton.setText("已签到");
                break;
            case "4":
                signButton.setEnabled(false);
                signButton.setText("已签到");
                break;
            case "5":
                signButton.setEnabled(false);
                signButton.setText("待处理");
                break;
            case "6":
                signButton.setEnabled(false);
                signButton.setText("补签失败");
                break;
            default:
                signButton.setEnabled(false);
                signButton.setText("不可签");
                break;
        }
    }

    /********************************Beacon操作********************************/
    private void setupBeaconManager() {
        // Scanning for 500 ms and then pausing 500 ms gives a scan cycle of about one second, and
        // ranging results are delivered once per cycle; background mode is turned off.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        //设置扫描
        beaconManager.setForegroundScanPeriod(500);//ms
        beaconManager.setForegroundBetweenScanPeriod(500);//ms
        beaconManager.setBackgroundMode(false);
        // The three i: fields give id1 (bytes 4 to 19) and id2 and id3 (two bytes each), which
        // reportBeacon sends as uuid, major and minor; p: marks byte 24 as the power value used
        // for distance.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding completes asynchronously; ranging starts only when onBeaconServiceConnect runs.
        beaconManager.bind(this);
    }

    private void startRanging() {
        // With all three identifiers null the region matches every beacon the parser reads; the
        // string serves only as the region's unique id.
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825",
                null, null, null);
        try {
            // A RemoteException is only printed and not retried; the notifier is still added
            // afterwards.
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.addRangeNotifier(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        startRanging();
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Every beacon in each result is handled, so while signing, several beacons in range each
        // send their own report.
        for (Beacon beacon : beacons) {
            // Major and minor go from their decimal text to lowercase hex, for example an id2 of
            // 43981 gives "abcd"; reportBeacon converts them the same way.
            String info = "UUID:" + beacon.getId1() + "\n"
                    + "蓝牙名称:" + beacon.getBluetoothName() + "\n"
                    + "rssi:" + beacon.getRssi() + "\n"
                    + "distance:" + beacon.getDistance() + "\n"
                    + "typeCode:" + beacon.getBeaconTypeCode() + "\n"
                    + "address:" + beacon.getBluetoothAddress() + "\n"
                    + "制造商:" + beacon.getManufacturer() + "\n"
                    + "平均信号强度:" + beacon.getRunningAverageRssi() + "\n"
                    + "getTxPower:" + beacon.getTxPower() + "\n"
                    + "serviceUuid:" + beacon.getServiceUuid() + "\n"
                    + "UniqueId:" + region.getUniqueId() + "\n"
                    + "Major:" + Integer.toHexString(Integer.parseInt(beacon.getId2() + "")) + "\n"
                    + "Minor:" + Integer.toHexString(Integer.parseInt(beacon.getId3() + "")) + "\n"
                    + "descriptor:" + beacon.describeContents() + "\n"
                    + "根据txPower rssi计算的距离:" + SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi());
            // Outside an attempt, beacons are still ranged but nothing is sent.
            if (signing) {
                //开始上报
                reportBeacon(beacon);
            }
        }
    }

    //提示开启蓝牙
    private void promptEnableBluetooth() {
        // Confirming calls SystemUtils.enableBluetooth and shows the warning only if it returns
        // false; declining always shows it.
        final CommDialog dialog = new CommDialog(SignListStudentActivity.this);
        dialog.showInfoDialogNoCancel("不开启", "去开启", "开启蓝牙", "使用签到功能必须开启蓝牙功能,确认是否去开启?", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmOrCancel) {
                if (confirmOrCancel) {
                    dialog.dismissDialog();
                    //启用蓝牙
                    if (!SystemUtils.enableBluetooth()) {
                        MessageUtils.getInstance().showToastWithContext(SignListStudentActivity.this, "该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                    }
                } else {
                    MessageUtils.getInstance().showToastWithContext(SignListStudentActivity.this, "该设备尚未打开蓝牙,请在设置中打开，才能进行正常的签到操作!");
                }
            }
        });
    }

    //判断签到并上报
    private void reportBeacon(Beacon beacon) {
        String url = AppConfig.secondaryApiUrl;
        f params = new ServerRequestParams("addBluetoothLocation");
        // Sent under the stored username, while the list request in getData uses ROLE_ID.
        params.a("userid", prefs.getString("username", ""));
        String uuid = beacon.getId1().toUuid() + "";
        // The UUID text is upper-cased before sending, while major and minor stay lowercase hex.
        params.a("uuid", uuid.toUpperCase());
        params.a("major", Integer.toHexString(Integer.parseInt(beacon.getId2() + "")));
        params.a("minor", Integer.toHexString(Integer.parseInt(beacon.getId3() + "")));
        params.a("proximity", beacon.describeContents());
        params.a("accuracy", SystemUtils.computeCurve(beacon.getTxPower(), beacon.getRssi()) + "");
        params.a("rssi", beacon.getRssi());
        params.a("distance", beacon.getDistance() + "");
        // Each report gets its own handler, but all of them share beaconReportCount and signing on
        // the activity, which is how one counted report ends the whole attempt.
        e.a(SignListStudentActivity.this).a(url, params, new g() {
            @Override
            public void a(int statusCode, String content) {
                // Counts only successful reports. A failure ends the attempt in the failure callback.
                beaconReportCount++;
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                // A failed report ends the attempt and says so; a success would have ended it
                // already.
                if (signing) {
                    signing = false;
                    LoadingDialog.dismiss(SignListStudentActivity.this);
                    MessageUtils.getInstance().showToastWithContext(SignListStudentActivity.this, "服务器连接异常");
                }
            }

            @Override
            public void a() {
                // Completion of any report after at least one success ends signing and submits the
                // sign-in once. Requests already in flight still reach this check but find
                // signing cleared.
                if (signing && beaconReportCount >= 1) {
                    signing = false;
                    LoadingDialog.dismiss(SignListStudentActivity.this);
                    submitSignIn();
                }
            }

            @Override
            public void c() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown reverses setup: stop ranging in beaconRegion, remove this notifier, then unbind
        // the service.
        super.onDestroy();
        if (beaconManager != null) {
            try {
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }
    }

    //提交签到
    private void submitSignIn() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("stuSignById");
        // Submits the first record's aci_id, the record whose state "1" allowed the attempt.
        params.a("id", aciId);
        e.a(this).a(url, params, new BaseJsonHandler(SignListStudentActivity.this, false, params) {
            @Override
            public void handleData(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = Function.getInstance().getString(jsonObject, "msg");
                    String data = Function.getInstance().getString(jsonObject, "data");
                    // A data value of "-2" sends msg to showPatchDialog, which leads to the patch
                    // request; any other data only shows msg as a toast.
                    if ("-2".equals(data)) {
                        showPatchDialog(msg);
                    } else {
                        MessageUtils.getInstance().showToastWithContext(SignListStudentActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A response that is not a JSON object is only printed, and no message is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                // Dismisses the loading dialog and reloads page one, so signState and the header
                // take the record state returned by the server.
                super.a();
                LoadingDialog.dismiss(SignListStudentActivity.this);
                signList.clear();
                pageIndex = 1;
                getData();
            }
        });
    }

    private void showPatchDialog(String msg) {
        final CommDialog dialog = new CommDialog(SignListStudentActivity.this);
        // Any result from the dialog, confirm or not, dismisses it and opens the patch request for
        // aciId; onActivityResult reloads the list if that screen returns RESULT_OK.
        dialog.showSignDialogSimple("提示", "好的", msg, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmOrCancel) {
                dialog.dismissDialog();
                Intent intent = new Intent(SignListStudentActivity.this, SignPatchApplyStudentActivity.class);
                intent.putExtra("aci_id", aciId);
                startActivityForResult(intent, REQUEST_PATCH_APPLY);
            }
        });
    }
}
