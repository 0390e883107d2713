/*
 * Lets the user clock in and out by location. On create it asks for location permission and starts
 * the location client once permission is granted. In parallel it loads the check-in settings
 * (areas, time, reasons) and the check-in history from AppConfig.secondaryApiUrl. Each location
 * fix is tested against the loaded areas to set inRange and currentLocation, and the history count
 * decides whether the next submission is a sign-in or a sign-out. The main button or a row's
 * change view submits at once when in range, or asks for a reason first when out of range; a
 * successful submit shows a result dialog and reloads the history.
 */
package com.valnorix.cplusschool.signclock;

import app.util.json.JsonParser;
import app.chat.DateFormatter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.http.e;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.dialog.MessageDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.signclock.adapter.ClockSignListAdapter;
import com.valnorix.cplusschool.signclock.bean.ClockAreaBean;
import com.valnorix.cplusschool.signclock.bean.ClockInfoBean;
import com.valnorix.cplusschool.signclock.bean.ClockReasonBean;
import com.valnorix.cplusschool.signclock.bean.ClockSignBean;
import com.valnorix.cplusschool.signclock.bean.ClockSignListBean;
import com.valnorix.cplusschool.signclock.bean.ClockTimeBean;
import com.valnorix.cplusschool.signclock.dialog.ClockSignResultDialog;
import com.valnorix.cplusschool.signclock.dialog.ClockSignSelectReasonDialog;
import com.valnorix.cplusschool.signclock.dialog.ReasonDialogListener;
import com.valnorix.cplusschool.signclock.dialog.ResultDialogListener;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockSignActivity extends ImmersiveBaseActivity implements AMapLocationListener, Action<List<String>> {


    /**
     * Created in init just before requestLocationPermission uses it.
     */
    private RxPermissions rxPermissions;

    private ImageView backButton;
    private TextView titleText;
    private TextView clockSignButton;
    private ImageView headImage;
    private TextView nameText;
    private TextView departText;
    private TextView calendarText;
    private RecyclerView signRecycler;
    /**
     * History entries in server order; its size sets the signType parity and its last entry's time
     * feeds lastSignTime. A history load replaces it rather than changing it in place.
     */
    private List<ClockSignBean> signList;
    private ClockSignListAdapter signAdapter;
    /**
     * Set from the last history entry's time after each history load, and from DateFormatter.now()
     * after a successful submit.
     */
    private long lastSignTime;
    private ProgressBar loadingBar;
    private TextView locationText;
    private TextView relocateText;
    private ImageView stateImage;
    private TextView topLine;

    //异步获取定位结果
    public AMapLocationClient mlocationClient;
    /**
     * Last successful fix; null until one arrives and again after a failed fix, and the click
     * handlers test it before submitting.
     */
    private AMapLocation currentLocation;

    /**
     * Check-in areas, each with lat, lng and radius; null until loadClockInfo parses a response.
     */
    private List<ClockAreaBean> areaList;
    private ClockTimeBean clockTime;
    private List<ClockReasonBean> reasonList;
    private TextView stationText;

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 1 for sign-in and 2 for sign-out, set by updateSignButton and sent as the state parameter.
     */
    private int signType;
    /**
     * Sent as the type parameter: 1 for an in-range submission, otherwise the id of the reason
     * chosen in the dialog.
     */
    private int reasonId = 1;
    /**
     * True only while the latest successful fix lies within some area's radius; every fix
     * recomputes it.
     */
    private boolean inRange = false;

    /**
     * Lets the user pick a reason when out of range; confirming stores the reason id and submits
     * with the typed text, while cancelling submits nothing.
     */
    private void showReasonDialog() {
        // reasonList is still null when loadClockInfo has not yet delivered a parseable response,
        // which is treated as having nothing to choose from.
        if(reasonList != null && reasonList.size() > 0){
            new ClockSignSelectReasonDialog.Builder(this)
                    .setReasons(reasonList)
                    .setListener(new ReasonDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog, ClockReasonBean reasonBean) {
                            // reasonId must be set before submitSignIn runs, because that method
                            // reads it into the type parameter.
                            reasonId = reasonBean.getId();
                            String reasonMessage = reasonBean.getInputContent();
                            submitSignIn(reasonMessage);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).show();
        }else {
            MessageUtils.getInstance().showToast("没有可选择项");
        }

    }

    /**
     * Called from showSignResult; it uses mlocationClient without a null check, so it relies on
     * startLocation having run.
     */
    private void stopLocation() {
        mlocationClient.c();
    }


    /**
     * Binds the views, fills the header from stored preferences, then starts the permission
     * request and both server requests. Location callbacks and responses can arrive in any order,
     * which is why areaList and reasonList are null-checked where they are used.
     */
    @Override
    protected void init() {
        super.init();
        rxPermissions = new RxPermissions(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("functionName"));
        clockSignButton = (TextView) findViewById(R.id.tv_clock_sign);
        headImage = (ImageView) findViewById(R.id.iv_clock_head);
        nameText = (TextView) findViewById(R.id.tv_clock_name);
        departText = (TextView) findViewById(R.id.tv_clock_depart);
        calendarText = (TextView) findViewById(R.id.tv_clock_calendar);
        topLine = (TextView) findViewById(R.id.tvTopLine);
        stationText = (TextView) findViewById(R.id.tvClockSignStation);
        loadingBar = (ProgressBar) findViewById(R.id.pb_relocation_loading);
        locationText = (TextView) findViewById(R.id.tv_clock_location);
        stateImage = (ImageView) findViewById(R.id.iv_clock_is_in);
        relocateText = (TextView) findViewById(R.id.tv_clock_relocation);

        signRecycler = (RecyclerView) findViewById(R.id.rlv_clock_sign_list);

        requestLocationPermission();

        signRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        signRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this, 0), getResources().getColor(R.color.white)));
        signList = new ArrayList<>();
        signAdapter = new ClockSignListAdapter(signList);
        signRecycler.setAdapter(signAdapter);

        // Name, department and avatar come from stored preferences, with an empty string when a
        // key is missing.
        nameText.setText(preferenceUtils.getString("ROLE_USERNAME",""));
        departText.setText(preferenceUtils.getString("SENIORNAME",""));
        GlideManager.getInstance().loadImage(this, preferenceUtils.getString("HEADIMAGE", ""), headImage);
        calendarText.setText(DateFormatter.today());

        // Both requests run concurrently; only the history request's finish updates the sign
        // button.
        loadClockInfo();
        loadSignHistory();


    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, which attaches to signAdapter and to views that init
        // binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_sign_main);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }


    /**
     * Hides the loading bar on every callback. On success it tests the fix against each area and
     * updates the status text and icon. On failure it clears currentLocation, so submissions are
     * refused until a new fix arrives. The StringBuffer only collects a debug log.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        loadingBar.setVisibility(View.INVISIBLE);
        if (location != null) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if (location.d() == 0) {
                sb.append("定位类型: " + location.g() + "\n");
                sb.append("经    度    : " + location.getLongitude() + "\n");
                sb.append("纬    度    : " + location.getLatitude() + "\n");
                sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                sb.append("地    址    : " + location.a() + "\n");
                sb.append("兴趣点    : " + location.h() + "\n");
                // Reset before the loop so that an earlier in-range result never carries over to
                // this fix.
                inRange = false;
                // Until the info request has returned the areas (the first fix may come sooner), and
                // when the list is empty, no location counts as in range.
                if (areaList != null) for (ClockAreaBean area : areaList) {
                    // Example: for an area of radius 200, a computed distance of 150 puts the fix
                    // in range and stops the loop; at 250 the distance is only logged and the next
                    // area is tried.
                    double distance = AMapUtils.a(new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(area.getLat(),area.getLng()));
                    if(distance <= area.getRadius()){
                        //已进入打卡范围
                        inRange = true;
                        break;
                    }else {
                        sb.append("距指定位置的距离    : " + distance + "\n");
                    }
                }

                // Stored in both outcomes so that submitSignIn can send this fix's coordinates and
                // addresses.
                currentLocation = location;

                if (inRange) {
                    locationText.setText("已进入考勤范围 " + currentLocation.h());
                    GlideManager.getInstance().loadResource(activity, R.mipmap.chose,stateImage);
                } else {
                    locationText.setText("不在考勤范围 " + currentLocation.h());
                    GlideManager.getInstance().loadResource(activity, R.mipmap.pay_tanhao,stateImage);
                }
            } else {
                //定位失败
                inRange = false;
                currentLocation = null;
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + location.d() + "\n");
                sb.append("错误信息:" + location.e() + "\n");
                sb.append("错误描述:" + location.f() + "\n");
                GlideManager.getInstance().loadResource(activity, R.mipmap.pay_tanhao,stateImage);
                locationText.setText("定位异常");

            }

            LogUtils.logDebug("location", sb.toString());

        }
    }

    @Override
    protected void setListener() {
        super.setListener();

        // A history row's change view and the main button follow the same rules. In range, it
        // submits with reasonId 1 and no reason. Out of range, it opens the reason dialog. With no
        // fix, it shows a message and repeats the client's last startLocation call if the client
        // exists.
        signAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId() == R.id.tvClockSignChange){
                    if(currentLocation != null){
                        if(inRange){
                            reasonId = 1;
                            submitSignIn("");
                        }else {
                            showReasonDialog();
                        }
                    }else {
                        MessageUtils.getInstance().showMessage("未获取到定位信息,请重试");
                        if (mlocationClient != null) {
                            mlocationClient.b();
                        }
                    }

                }
            }
        });

        // Same rules as the row handler above.
        clockSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currentLocation != null){
                    if(inRange){
                        reasonId = 1;
                        submitSignIn("");
                    }else {
                        showReasonDialog();
                    }
                }else {
                    MessageUtils.getInstance().showMessage("未获取到定位信息,请重试");
                    if (mlocationClient != null) {
                        mlocationClient.b();
                    }
                }
            }
        });

        relocateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar stays visible until the next onLocationChanged hides it.
                loadingBar.setVisibility(View.VISIBLE);
                if (mlocationClient != null) {
                    mlocationClient.b();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Asks for the location permission group. A grant starts location; a denial shows a dialog
     * that lists the denied permissions joined with 、 and whose buttons are handled by
     * LocationPermissionDialogListener.
     */
    private void requestLocationPermission() {
        rxPermissions.request(Permission.Group.LOCATION)
                .subscribe(permission -> {
                    if (permission) {
                        startLocation();
                    } else {
                        List<String> permissionList = Permission.transformText(this, Permission.Group.LOCATION);
                        String message = getResources().getString(R.string.message_permission_always_location, TextUtils.join("、", permissionList));
                        new MessageDialog.Builder(this)
                                .l(R.string.trip)
                                .c(message)
                                .j(R.string.go_setting)
                                .i(R.string.cancle)
                                .a(false)
                                .a(new LocationPermissionDialogListener(this))
                                .i();
                    }
                });
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Nulling both fields makes the null checks elsewhere treat the client as gone, and the
        // guard makes a second call do nothing.
        if (null != mlocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }


    /**
     * Fetches the check-in settings. The response's data field is parsed again as a ClockInfoBean,
     * and areas, time and reasons are replaced together only when parsing yields a bean; a
     * JSONException keeps the earlier values, which start as null.
     */
    private void loadClockInfo() {
        final ServerRequestParams params = new ServerRequestParams("getCheckInBasicInfo");
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            String result = Function.getInstance().getString(json, "data");
                            ClockInfoBean clockInfoBean = JsonParser.parse(result, ClockInfoBean.class);
                            if (clockInfoBean != null) {
                                areaList = clockInfoBean.getArea();
                                clockTime = clockInfoBean.getTime();
                                reasonList = clockInfoBean.getReason();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


    /**
     * Loads the check-in history. handleData swaps in the parsed list, then onFinish derives
     * lastSignTime, scrolls to the newest entry and refreshes the button.
     */
    private void loadSignHistory() {
        final ServerRequestParams params = new ServerRequestParams("queryCheckInHistory");
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, false, params) {
                    @Override
                    public void handleData(String data) {
                        ClockSignListBean listBean = JsonParser.parse(data, ClockSignListBean.class);
                        if (listBean != null) {
                            // signList is replaced with the server list, so the adapter's list and
                            // this field can be separate objects until setNewData runs. A null
                            // getData is treated as an empty history.
                            signList = listBean.getData() != null ? listBean.getData() : new ArrayList<>();
                        }
                        // Runs even when parsing yielded nothing, and then resets the adapter to
                        // the existing signList.
                        signAdapter.setNewData(signList);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Skipped for an empty history, which has no last entry; the final element
                        // is taken as the latest.
                        if (signList.size() > 0) {
                            String signLastTime = signList.get(signList.size() - 1).getTime();
                            lastSignTime = DateFormatter.toMillis(signLastTime, "yyyy-MM-dd HH:mm:ss");
                        }

                        signAdapter.notifyDataSetChanged();
                        // Posted so the scroll happens after the RecyclerView has laid out the new
                        // data; with an empty list the target position is -1.
                        signRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                signRecycler.scrollToPosition(signList.size() -1);
                            }
                        });
                        // Called once the list is final, so the parity reflects the loaded count.
                        updateSignButton();

                    }

                });
    }


    /**
     * Creates the location client and its option, registers this activity as the listener and
     * applies the option before the client's final call, then shows the loading bar. It runs only
     * after a permission grant and is the only place mlocationClient gets a value, so the null
     * checks in the handlers cover the denied case.
     */
    private void startLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.a(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        mLocationOption.a(60000L);
        //设置是否返回地址信息
        mLocationOption.c(true);

        //给定位客户端对象设置定位参数
        mlocationClient.a(mLocationOption);
        //启动定位
        mlocationClient.b();
        loadingBar.setVisibility(View.VISIBLE);

    }

    /**
     * Runs an AndPermission request whose callback re-enters requestLocationPermission, so a grant
     * there still leads to startLocation.
     */
    final void requestPermissionAgain() {
        AndPermission.with(this).a().a().a(() -> {
            requestLocationPermission();
        }).start();
    }

    /**
     * Example: 3 history entries give 3 % 2 == 1, so signType becomes 2 and both labels read 下班签退;
     * 0 or 2 entries give signType 1.
     */
    private void updateSignButton() {
        if (signList.size() > 0) {
            // The top line is shown only above a non-empty history.
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.INVISIBLE);
        }
        //记录条数为偶数时下一次为上班签到，否则为下班签退
        if (signList.size() % 2 == 0) {
            signType = 1;
            clockSignButton.setText("上班签到");
            stationText.setText("上班签到");
        } else {
            signType = 2;
            clockSignButton.setText("下班签退");
            stationText.setText("下班签退");
        }
    }

    /**
     * AndPermission Action callback that receives denied permission names and shows a dialog
     * naming them. One of the dialog's callbacks only shows a toast; the other calls
     * requestPermissionAgain.
     */
    @Override
    public void onAction(List<String> data) {
        List<String> permissionList = Permission.transformText(this, data);
        String message = getResources().getString(R.string.message_permission_always_failed, TextUtils.join("、", permissionList));
        new MessageDialog.Builder(this)
                .l(R.string.trip)
                .c(message)
                .j(R.string.go_setting)
                .i(R.string.cancle)
                .a(false)
                .a(new com.hjq.dialog.e() {

                    @Override
                    public void a(Dialog dialog) {
                        MessageUtils.getInstance().showToast("暂时无法定位,请开启定位权限");
                    }

                    @Override
                    public void b(Dialog dialog) {
                        requestPermissionAgain();
                    }
                })
                .i();

    }

    /**
     * Sends reasonId as type, signType as state, the current fix's coordinates as strings, its two
     * addresses, and the reason text (empty when in range). Callers check currentLocation first,
     * since this method uses it directly.
     */
    private void submitSignIn(String reasonMessage) {
        final ServerRequestParams params = new ServerRequestParams("submitCheckIn");
        params.putInt("type", reasonId);
        params.putInt("state", signType);
        params.put("lng", currentLocation.getLongitude() + "");
        params.put("lat", currentLocation.getLatitude() + "");
        params.put("address", currentLocation.h());
        params.put("fullAddress", currentLocation.a());
        params.put("reason", reasonMessage);
        e.a(this).a(AppConfig.secondaryApiUrl, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            String results = Function.getInstance().getString(json, "data");
                            JSONObject jsonObject = new JSONObject(results);
                            // Records the local time as lastSignTime until the history reload
                            // replaces it with the last entry's time.
                            lastSignTime = DateFormatter.now();
                            Function.getInstance().getInteger(jsonObject, "qdqk");
                            // The server timestamp is reformatted to HH:mm for the dialog's first
                            // line.
                            String timeStamp = DateUtils.formatTimeString(Function.getInstance().getString(jsonObject, "timestamp"),"HH:mm");
                            StringBuffer sb = new StringBuffer();
                            if (signType == 1) {
                                sb.append("上班签到");
                            } else {
                                sb.append("下班签退");
                            }
                            sb.append("成功");
                            showSignResult(timeStamp,sb.toString());
                            // Reloading history lets updateSignButton recompute signType from the
                            // server's count.
                            loadSignHistory();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

    }

    /**
     * Calls stopLocation first, then shows the time and message in a result dialog whose confirm
     * only dismisses it.
     */
    private void showSignResult(String time,String message) {
        stopLocation();
        new ClockSignResultDialog.Builder(this)
                .setFirstText(time)
                .setSecondText(message)
                .setOkTextRes(R.string.gotIt)
                .setListener(new ResultDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
