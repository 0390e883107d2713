/*
 * Collects a repair request from the user, uploads its photos and posts the whole form to the
 * repair service. On start it loads the repair-type tree and the bookable time ranges, and it may
 * load an extra remark text. Picking a type fills the detail list, and picking a detail loads the
 * areas. Picking an area then fills the floor list, so each picker depends on the one before it,
 * and the chosen ids end up in raId, typeId, areaId and shdId. Uploaded photo URLs are kept in
 * imagePaths in step with the thumbnail views in imageContainer. The submit step reads those
 * fields, the text inputs and the location, and sends a signed request.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.convenientrepair.bean.ImageBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairAreaBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairAreaListBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairTypeListBean;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.widget.SelectDialog;
import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修的报修界面
 *
 */


public class ConvenientRepairReleaseActivity extends ImmersiveBaseActivity {

    /**
     * View references below are bound once in init; every listener and network callback relies on
     * them being set before setListener runs.
     */
    private ImageView backIcon;
    private TextView titleText;
    private EditText contentEdit;
    private LinearLayout imageContainer;
    private ImageView addImageButton;
    private TextView typeText;
    private EditText phoneEdit;
    /**
     * Side length in pixels of each photo thumbnail and of the add button, computed in init from
     * the screen width.
     */
    private int imageSize=0;
    private TextView confirmText;
    /**
     * Upper bound on attached photos; the add button hides once imageContainer holds this many
     * children, and the picker is asked only for the remaining number.
     */
    private int maxImageCount = 3;
    /**
     * Request code matched in onActivityResult to recognise results from the photo picker.
     */
    private static int REQUEST_CODE_PHOTO = 17;
    private SharePreferenceUtils sharePrefs;
    /**
     * Full type tree from the server; onTypeSelected indexes it with the same position used for
     * typeItems, so both lists must stay in the same order.
     */
    private List<RepairTypeListBean.ContentBean> repairTypeList;
    /**
     * Server URLs of uploaded photos, in the same order as the thumbnail views in imageContainer;
     * the delete button relies on that shared index.
     */
    private List<String> imagePaths;
    /**
     * Id of the chosen detail type, sent as ra_id; it stays empty until a detail type is chosen,
     * and the area picker refuses to open while it is empty.
     */
    private String raId = "";
    private RelativeLayout areaLayout;
    private TextView areaText;
    private TextView floorText;
    private EditText addressEdit;
    /**
     * Id of the chosen floor, sent as shd_id; submitRepair replaces an empty value with "0".
     */
    private String shdId;
    /**
     * Sent as areaid when loading repair types; still "0" at init because types load before any
     * area is chosen.
     */
    private String areaId = "0";
    /**
     * Sent as typeid when loading areas; it always mirrors the chosen detail type id.
     */
    private String typeId = "0";
    private SwitchButton remindSwitch;
    private TextView detailTypeText;

    /**
     * Display lists for the pickers, each built from server data as CommonBean id/description
     * pairs.
     */
    private List<CommonBean> areaItems;
    private List<CommonBean> floorItems;
    private List<CommonBean> typeItems;
    private List<CommonBean> detailItems;
    /**
     * Raw area entries; loadFloors reads each area's floor list by the same position as areaItems.
     */
    private List<RepairAreaListBean.ContentBean> areaContents;
    private ImageView mapPoint;
    private AMapLocationClient locationClient = null ;
    private AMapLocationClientOption locationOption = null ;
    private AMapLocationListener locationListener = null ;
    /**
     * Results of the current upload batch only; cleared when a batch starts and compared with the
     * batch size to know when every upload has answered.
     */
    private List<ImageBean> imageBeans=new ArrayList<>();
    private double latitude;//纬度
    private double longitude;//经度
    private TextView remarkText;
    private LinearLayout timeRangeLayout;
    private TextView timeRangeText;
    private List<CommonBean> timeRanges;
    private LinearLayout remarkLayout;
    private EditText timeRemarksEdit;

    @Override
    protected void init() {
        // Views are looked up here, so setContentView must have run before init, which onCreate
        // ensures.
        super.init();
        sharePrefs = new SharePreferenceUtils(this);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("我要报修");
        contentEdit = (EditText) findViewById(R.id.et_repair_content);
        imageContainer = (LinearLayout) findViewById(R.id.ll_release_imgleft);
        addImageButton = (ImageView) findViewById(R.id.iv_repair_addimg);
        typeText = (TextView) findViewById(R.id.tv_release_type);
        detailTypeText = (TextView) findViewById(R.id.tv_release_detail_type);
        phoneEdit = (EditText) findViewById(R.id.et_repair_phone);
        areaLayout = (RelativeLayout) findViewById(R.id.rl_repair_area);
        areaText = (TextView) findViewById(R.id.tv_select_area);
        floorText = (TextView) findViewById(R.id.tv_select_floornum);
        addressEdit = (EditText) findViewById(R.id.et_repair_detail_address);
        remindSwitch = (SwitchButton) findViewById(R.id.switch_button);
        RelativeLayout rl_send_msg = (RelativeLayout) findViewById(R.id.rl_send_msg);
        confirmText = (TextView) findViewById(R.id.tv_release_confirm);
        mapPoint = (ImageView) findViewById(R.id.mappoit);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        timeRangeLayout = (LinearLayout) findViewById(R.id.ll_time_range);
        timeRangeText = (TextView) findViewById(R.id.tv_time_range);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_remark);
        timeRemarksEdit = (EditText) findViewById(R.id.et_time_remarks);

        // Prefills the contact phone from the stored "SJH" preference, or leaves it empty when
        // none is stored.
        phoneEdit.setText(sharePrefs.getString("SJH", ""));


        // Three thumbnails share a row; for example, a 1080 px wide screen gives 1080/3-45 = 315
        // px per side.
        imageSize=(ScreenUtils.getScreenWidth(this)/3-45);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.topMargin = 15;
        layoutParams.bottomMargin=5;
        addImageButton.setLayoutParams(layoutParams);

        // Lists are created before the loads start because the network callbacks add into them.
        repairTypeList = new ArrayList<>();
        imagePaths = new ArrayList<>();
        areaItems = new ArrayList<>();
        floorItems = new ArrayList<>();
        typeItems = new ArrayList<>();
        detailItems = new ArrayList<>();
        timeRanges = new ArrayList<>();

        loadRepairTypes();

        // The remark request is sent only when the releaseType string resource equals "9".
        if("9".equals(getString(R.string.releaseType))){
            loadRemark();
        }

        // Time ranges load independently of the type request, and their callbacks decide whether
        // the time-range and remark rows are shown.
        loadTimeRanges();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PHOTO) {
                // Multi-select returns "imgList"; when that list is missing or empty, the single
                // "imgPath" extra is wrapped in a one-item list so uploadImages always gets a
                // list.
                ArrayList<String> imgList = data.getStringArrayListExtra("imgList");
                if (imgList == null || imgList.size() <= 0) {
                    imgList = new ArrayList<>();
                    String imgPath = data.getStringExtra("imgPath");
                    imgList.add(imgPath);
                }
                uploadImages(imgList);
            }else if(requestCode == 4656){
                //位置搜索
                if (data != null){
                    // Location search result: the address and coordinates are applied only when
                    // the returned address is not empty, so an empty pick keeps the earlier
                    // values.
                    String address = data.getStringExtra("addressdetail");
                    if (!address.isEmpty()){
                    addressEdit.setText(address);
                    latitude = data.getDoubleExtra("latitude", 0.0);
                    longitude = data.getDoubleExtra("longitude", 0.0);
                    }
                }


            } else if (requestCode == 2) {
                if (data != null) {
                    // Time-range result: the chosen entries are joined with commas, e.g.
                    // ["8:00-10:00","14:00-16:00"] becomes "8:00-10:00,14:00-16:00", and this text
                    // is later sent as yytime.
                    List<String> selectList = data.getStringArrayListExtra("selectList");
                    StringBuffer sb = new StringBuffer();
                    for (String select : selectList) {
                        sb.append(select).append(",");
                    }
                    // Drops the trailing comma left by the loop; an empty selection leaves the
                    // text empty.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    timeRangeText.setText(sb.toString());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_release);
        // Applied before init so the layout adjusts when the soft keyboard opens over the form.
        KeyboardLayoutFixer.assistActivity(this);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Back is consumed (returning true) so leaving always goes through the
        // discard-confirmation dialog instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setListener() {
        super.setListener();

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Every '&' is stripped from the description as it is typed. Calling setText fires
            // this watcher again, but the new text has no '&', so the second pass does nothing and
            // the recursion ends.
            @Override
            public void afterTextChanged(Editable s) {
                // 去掉输入中的 "&"
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    if (text.contains("&")) {
                        String withoutAmpersand = text.replace("&", "");
                        contentEdit.setText(withoutAmpersand);
                        // setText moves the cursor to the start, so it is placed back at the end
                        // to keep typing natural.
                        contentEdit.setSelection(withoutAmpersand.length());
                    }
                }
            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same '&' stripping for the address field, including text written into it from the
            // location result.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString();
                    if (text.contains("&")) {
                        String withoutAmpersand = text.replace("&", "");
                        addressEdit.setText(withoutAmpersand);
                        addressEdit.setSelection(withoutAmpersand.length());
                    }
                }
            }
        });

        // Pickers use the shared showPicker, which tells the fields apart by the TextView passed
        // in and updates the matching ids.
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker("报修类型", typeItems,typeText);
            }
        });

        detailTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker("详细类别", detailItems,detailTypeText);
            }
        });

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Areas depend on the chosen detail type, so the area picker is blocked until raId
                // has been set.
                if(TextUtils.isEmpty(raId)){
                    MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this,"请先选择报修类型");
                    return;
                }
                showPicker("区域", areaItems,areaText);
            }
        });

        floorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker("楼号", floorItems,floorText);
            }
        });

        timeRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded time ranges to the chooser; the joined selection comes back
                // under request code 2.
                Intent intent = new Intent(activity, ConvenientRepairTimeRangeActivity.class);
                intent.putExtra("timeRanges", (Serializable) timeRanges);
                startActivityForResult(intent, 2);
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRepair();
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConvenientRepairReleaseActivity.this, SelectPhotoActivity.class);
                // Asks only for the remaining slots, e.g. with 1 photo attached the picker allows
                // 2 more.
                intent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        });
        mapPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result is matched by request code 4656 in onActivityResult, which fills the
                // address and coordinates.
                Intent intent = new Intent(ConvenientRepairReleaseActivity.this,AttendanceViewMap.class);
                startActivityForResult(intent,4656);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

    }

    /**
     * Starts a location client whose listener writes the coordinates into latitude and longitude
     * and the address into addressEdit, so a fix overwrites whatever the user typed there.
     */
    public void startGaoDe(){
        LogUtils.logError("TAG","重新实例化之后  LocationUtil");
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Only the branch where d() returns 0 takes the coordinates; every other value
                    // clears the address text and logs the values returned by d() and e().
                    if (amapLocation.d() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        double locationType=amapLocation.g();//获取当前定位结果来源

                        latitude=amapLocation.getLatitude();//获取纬度
                        longitude=amapLocation.getLongitude();//获取经度
                        addressEdit.setText(amapLocation.a());

                        LogUtils.logError("TAA",AppState.timeoutMillis+"      locationType:"+locationType+",latitude:"+latitude+"-----"+longitude);


                    }else {
                        //定位失败:
                        addressEdit.setText("");
                        LogUtils.logError("TAA", "location Error, ErrCode:"
                                + amapLocation.d() + ", errInfo:"
                                + amapLocation.e());
                    }
                } else {
                    LogUtils.logError("TAG", "============={amapLocation==null}=====}}}}}==============" + amapLocation);
                }
            }
        };
        LogUtils.logError("TAG","开启定位 time:"+AppState.timeoutMillis);
        locationClient = new AMapLocationClient(BaseApplication.getInstance());
        locationClient.a(locationListener);
        locationOption=new AMapLocationClientOption();
        locationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.c(true);

        locationClient.a(locationOption);
        locationClient.b();
    }

    /**
     * Stops and releases the client and drops all three references, so a later startGaoDe builds a
     * fresh client; the null check makes repeated calls do nothing.
     */
    public void stopGaoDe(){
        LogUtils.logError("TAA","关闭定位"+locationClient+"-----------------"+locationListener);
        if (locationClient != null){
            locationClient.c();//停止定位
            locationClient.onDestroy();//销毁定位客户端。
            locationClient=null;
            locationOption=null;
            locationListener=null;
            LogUtils.logError("TAA","22222222222222222222222222222关闭定位2222222222222222222222222222222222");
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns, so only one
     * message appears at a time and nothing is sent.
     */
    private void submitRepair() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请描述一下您的报修内容");
            return;
        }
        if (StringUtil.isInvalidContent(content)) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请输入有效的报修内容!");
            return;
        }
        if (TextUtils.isEmpty(typeText.getText().toString())) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请选择报修类型");
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请输入您的手机号,方便我们及时联系您");
            return;
        }
        if (!StringUtil.isValidPhone(phone)) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请输入正确的手机号码!");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "请输入您的详细位置");
            return;
        }
        // Photo URLs are joined with commas; with no photos the string stays empty and images is
        // sent as "".
        StringBuffer sb = new StringBuffer();
        if (imagePaths.size() > 0) {
            for (String imagePath : imagePaths) {
                sb.append(imagePath).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // A floor id is always sent; an unset or empty shdId becomes "0".
        if (TextUtils.isEmpty(shdId)) {
            shdId = "0";
        }
        String yytime = timeRangeText.getText().toString().trim();
        // Submit is disabled for the duration of the request so repeated taps cannot send
        // duplicates; onError and onFailure enable it again, while success closes the screen.
        confirmText.setEnabled(false);
        String area=areaText.getText().toString().trim();
        String floor=floorText.getText().toString().trim();
        int isRemind = remindSwitch.isChecked() ? 1 : 0;
        String url = AppConfig.repairServiceUrl + ApiPaths.RELEASE_REPAIR;
        com.ab.http.f params = new com.ab.http.f();
        // The title joins the area, floor and address with the suffix "报修", e.g. "A区" + "3号楼" +
        // "201" gives "A区3号楼201报修"; an empty area or floor simply drops out.
        params.a("ri_title", area + floor + address + "报修");
        params.a("ri_content", "" + content);
        params.a("ri_isremind", isRemind);
        params.a("ri_contactinfo", "" + phone);
        params.a("scode", sharePrefs.getString("schoolCode", ""));
        params.a("ra_id", raId);
        params.a("ri_addr", area + floor + address );
        // Coordinates are sent as strings; if no location was ever picked they are the default 0.0
        // and are sent as "0.0".
        params.a("ri_longitude", longitude+"");//经度
        params.a("ri_latitude", latitude+"");//纬度
        params.a("images", TextUtils.isEmpty(sb.toString()) ? "" : sb.toString());
        params.a("shd_id", shdId);
        params.a("yytime", TextUtils.isEmpty(yytime) ? "" : yytime);
        String timeremarks = timeRemarksEdit.getText().toString().trim();
        params.a("infobz", TextUtils.isEmpty(timeremarks) ? "" : timeremarks);
        // The key list handed to RequestSigner.sign names every parameter added above in the same
        // order, so a new parameter must be added to both places.
        RequestSigner.sign(params, "ri_title,ri_content,ri_contactinfo,ri_isremind,scode,ra_id,ri_addr,ri_longitude,ri_latitude,images,shd_id,yytime,infobz");
        com.ab.http.e.a(this).a(url,false, params, new ResponseCallback(this, true) {
                    @Override
                    public void onSuccess(String response) {
                        MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "发布成功");
                        // RESULT_OK tells the caller that a repair was posted.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        confirmText.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        super.onFailure(statusCode, content, error);
                        confirmText.setEnabled(true);
                    }
                }
        );

    }

    /**
     * The response holds a "data" field whose value is itself a JSON string; it is parsed a second
     * time to read "msg", which is shown in the remark view. A parse error only logs, leaving the
     * remark hidden.
     */
    private void loadRemark() {
        ServerRequestParams params = new ServerRequestParams("getRepairDesText");
        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String content) {

                try {
                    JSONObject jb = new JSONObject(content);
                    String data = Function.getInstance().getString(jb, "data");
                    JSONObject object = new JSONObject(data);
                    String msg = Function.getInstance().getString(object, "msg");
                    remarkText.setText(msg);
                    remarkText.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the bookable time ranges for the school. On any error, failure or parse problem, both
     * the time-range row and the time-remark row are hidden, so the user can never pick from an
     * empty list.
     */
    private void loadTimeRanges() {
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_TIME_RANGES;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("scode", sharePrefs.getString("schoolCode", ""));
        RequestSigner.sign(requestParams, "scode");
        com.ab.http.e.a(this).a(url,
                false,
                requestParams, new ResponseCallback(this, false) {
                    @Override
                    public void onError(String error) {
                        timeRangeLayout.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // "content" and its "data" are both JSON strings nested in the outer
                            // response, so each level is parsed again.
                            String content = Function.getInstance().getString(object, "content");
                            JSONObject contentObj = new JSONObject(content);
                            String data = Function.getInstance().getString(contentObj, "data");
                            String remark = Function.getInstance().getString(contentObj, "remark");
                            // A non-empty remark from this response also fills remarkText,
                            // replacing any text from loadRemark if both arrive.
                            if (!TextUtils.isEmpty(remark)) {
                                remarkText.setText(remark);
                                remarkText.setVisibility(View.VISIBLE);
                            }
                            JSONArray dataArr = new JSONArray(data);
                            // Entries are appended without clearing, which is enough because init
                            // calls this method only once per screen.
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject jsonObject = dataArr.getJSONObject(i);
                                String tId = Function.getInstance().getString(jsonObject, "t_id");
                                String times = Function.getInstance().getString(jsonObject, "times");
                                CommonBean bean = new CommonBean(tId, times);
                                timeRanges.add(bean);
                            }
                            // Both rows are shown only when at least one range was parsed.
                            if (timeRanges.size() > 0) {
                                timeRangeLayout.setVisibility(View.VISIBLE);
                                remarkLayout.setVisibility(View.VISIBLE);
                            } else {
                                timeRangeLayout.setVisibility(View.GONE);
                                remarkLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            timeRangeLayout.setVisibility(View.GONE);
                            remarkLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        timeRangeLayout.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Fetches the type tree for the current areaId. On success typeItems is rebuilt in the same
     * order as repairTypeList, which keeps positions shared between them. A response with no
     * content leaves the earlier lists unchanged.
     */
    private void loadRepairTypes() {
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_TYPES;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("areaid", areaId);
        requestParams.a("scode", sharePrefs.getString("schoolCode", ""));
        RequestSigner.sign(requestParams, "areaid,scode");

        com.ab.http.e.a(this).a(url,
                false,
                requestParams, new ResponseCallback(this, true) {
                    @Override
                    public void onSuccess(String response) {
                        RepairTypeListBean bean = JsonParser.parseJson(response, RepairTypeListBean.class);
                        if (bean != null && bean.getContent() != null) {
                            repairTypeList = bean.getContent();
                            if (repairTypeList != null) {
                                typeItems.clear();
                                for (int j = 0; j < repairTypeList.size(); j++) {
                                    RepairTypeListBean.ContentBean contentBean = repairTypeList.get(j);
                                    CommonBean commonBean = new CommonBean(contentBean.getRa_id() + "", contentBean.getRa_name());
                                    typeItems.add(commonBean);
                                }

                            }

                        }
                    }
                }
        );
    }

    /**
     * Discard confirmation. The button labelled "确认" is wired as the cancel button and closes the
     * screen after hiding the keyboard. The button labelled "取消" is wired as the ensure button and
     * only closes the dialog.
     */
    private void showExitDialog() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.applyLineStyle();
        dialog.setTitle("提示");
        dialog.setDetailVisible(true);
        dialog.setDetailText("是否放弃编辑?");
        dialog.setCancelText("确认");
        dialog.setEnsureText("取消");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                ConvenientRepairReleaseActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.setEnsureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies the area at the given position: shows its name and rebuilds floorItems from that
     * area's floor list. It also preselects the first floor, or clears shdId and the floor text
     * when the area has none. A position past the end of areaItems leaves the area text unchanged,
     * with the floor list empty.
     */
    private void loadFloors(int position) {
        if (floorItems.size() > 0) {
            floorItems.clear();
        }
        if (areaItems.size() > position) {
            areaText.setText(areaItems.get(position).getDes());
            // areaContents and areaItems are filled in the same loop, so the same position
            // addresses the same area in both.
            List<RepairAreaBean> shdNames = areaContents.get(position).getShdnames();
            for (int j = 0; j < shdNames.size(); j++) {
                RepairAreaBean areaBean = shdNames.get(j);
                CommonBean commonBean = new CommonBean(areaBean.getShd_id(), areaBean.getShd_name());
                floorItems.add(commonBean);
            }
            if (floorItems.size() > 0) {
                shdId = floorItems.get(0).getId();
                floorText.setText(floorItems.get(0).getDes());
            } else {
                shdId = "";
                floorText.setText("");
            }
        }
    }

    /**
     * Loads areas for the current typeId. With refresh set, the old area and floor choices are
     * cleared and loadFloors(0) preselects the first area and its first floor, so the form never
     * keeps an area from a different type. An empty result hides the whole area row.
     */
    private void loadAreas(final boolean refresh) {
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_AREAS;
        com.ab.http.f requestParams = new com.ab.http.f();
        requestParams.a("typeid", typeId);
        requestParams.a("scode", sharePrefs.getString("schoolCode", ""));
        RequestSigner.sign(requestParams, "typeid,scode");

        com.ab.http.e.a(this).a(url,
                false,
                requestParams, new ResponseCallback(this, false) {
                    @Override
                    public void onSuccess(String response) {
                        RepairAreaListBean bean = JsonParser.parseJson(response, RepairAreaListBean.class);
                        if (bean != null && bean.getContent() != null) {
                            areaContents = bean.getContent();
                            if (areaContents != null && areaContents.size() > 0) {
                                areaLayout.setVisibility(View.VISIBLE);
                                areaItems.clear();
                                for (int j = 0; j < areaContents.size(); j++) {
                                    RepairAreaListBean.ContentBean areaBean = areaContents.get(j);
                                    CommonBean commonBean = new CommonBean(areaBean.getCa_id() + "", areaBean.getCa_name());
                                    areaItems.add(commonBean);
                                }
                                if (refresh) {
                                    areaText.setText("");
                                    floorText.setText("");
                                    shdId = "";
                                    loadFloors(0);
                                }
                            } else {
                                areaLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }
        );
    }

    /**
     * Applies the type at the given position and rebuilds the detail list from that type's
     * children. When there is at least one child, the first becomes the chosen detail, setting
     * raId and typeId, and areas are reloaded. With no children, raId and typeId keep their
     * earlier values and no area request is sent.
     */
    private void onTypeSelected(int position) {
        if (detailItems.size() > 0) {
            detailItems.clear();
        }
        if (typeItems.size() > position) {
            typeText.setText(typeItems.get(position).getDes());
            List<RepairTypeListBean.ContentBean.ChildrenBean> detailTypes = repairTypeList.get(position).getChildren();
            if (detailTypes != null) {
                for (int j = 0; j < detailTypes.size(); j++) {
                    RepairTypeListBean.ContentBean.ChildrenBean detailType = detailTypes.get(j);
                    CommonBean commonBean = new CommonBean(detailType.getRa_id(), detailType.getRa_name());
                    detailItems.add(commonBean);
                }
            }
            if (detailItems.size() > 0) {
                raId = detailItems.get(0).getId();
                detailTypeText.setText(detailItems.get(0).getDes());
                typeId = detailItems.get(0).getId();
                loadAreas(true);
            }
        }
    }

    /**
     * Shows a single-choice dialog for the given list, with the field's current text passed to the
     * dialog. After a pick, the target TextView is compared by reference to decide which ids to
     * update and which dependent list to reload; an empty list shows "暂无数据" instead.
     */
    private void showPicker(String title, List<CommonBean> items, final TextView textView) {
        if (items != null && items.size() > 0) {
            final SelectDialog areaDialog = new SelectDialog(this, title, items, textView.getText().toString());
            areaDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    textView.setText(items.get(position).getDes());
                    areaDialog.dismiss();
                    // Choosing an area resets the floor to that area's first floor through
                    // loadFloors.
                    if (areaText == textView) {
                        areaId = areaItems.get(position).getId();
                        loadFloors(position);
                    } else if (floorText == textView) {
                        shdId = floorItems.get(position).getId();
                    } else if (typeText == textView) {
                        onTypeSelected(position);
                    } else if (detailTypeText == textView) {
                        raId = detailItems.get(position).getId();
                        typeId = detailItems.get(position).getId();
                        loadAreas(true);

                    }
                }
            });
            areaDialog.show();
        } else {
            MessageUtils.getInstance().showToastWithContext(ConvenientRepairReleaseActivity.this, "暂无数据");
        }
    }

    /**
     * Uploads each picked file in its own background task. Image files are compressed with 600
     * passed as the size, and other files are sent as they are. Each upload sends the file with
     * the stored ROLE_ID and schoolCode. A successful reply adds a thumbnail through addImageView,
     * and the loading dialog closes once every file in the batch has succeeded or any one fails.
     */
    private void uploadImages(final List<String> imgList) {
            final LoadingDialog progressDialog=null;
        progressDialog.show(this, 0, "图片正在上传...");
        imageBeans.clear();
            final TaskExecutor taskExecutor=null;
        for (int i = 0; i < imgList.size(); i++) {
            AsyncTask asyncTask = taskExecutor.createTask();
            BackgroundTask task = new BackgroundTask();
            // The loop index is captured so each callback reads its own file and tags its
            // ImageBean with its position in the batch.
            final int index = i;
            final com.ab.http.f requestParams=new com.ab.http.f();

            task.setCallback(new TaskCallback() {
                @Override
                public void onPrepare() {
                    super.onPrepare();
                    String filePath = imgList.get(index);
                    boolean isPicture = BitmapUtils.isImageFile(filePath);
                    File file=null;
                    if(isPicture){
                        file = BitmapUtils.compressImageToFileWithSize(filePath,600);
                    }else{
                        file = new File(filePath);
                    }
                    requestParams.a("file", file);
                }

                @Override
                public void onExecute() {
                    super.onExecute();

                    String url= AppConfig.repairFileUrl;
                    // These parameters are added in onExecute, after onPrepare has added the file,
                    // so every request carries the file and both ids.
                    requestParams.a("in_zgh",sharePrefs.getString("ROLE_ID",""));
                    requestParams.a("scode",sharePrefs.getString("schoolCode",""));
                    com.ab.http.e.a(ConvenientRepairReleaseActivity.this).a(url,
                            false,
                            requestParams, new ResponseCallback(ConvenientRepairReleaseActivity.this,false){
                                @Override
                                public void onError(String error) {

                                    progressDialog.dismiss(ConvenientRepairReleaseActivity.this);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String content = Function.getInstance().getString(object,"content");
                                        JSONObject contentObj = new JSONObject(content);
                                        // The reply's content.url has every "/thumb" removed
                                        // before it is stored, and that URL is what imagePaths
                                        // keeps and the submit sends.
                                        String imgUrl = contentObj.getString("url");
                                        imgUrl = imgUrl.replace("/thumb","");
                                        ImageBean bean = new ImageBean();
                                        bean.setIRIID(index);
                                        bean.setIRIURL(imgUrl);
                                        imageBeans.add(bean);
                                        addImageView(bean);
                                        // Replies can arrive in any order, so completion is
                                        // detected by count; e.g. with 3 files the dialog closes
                                        // after the third success. Thumbnails are added in arrival
                                        // order, not pick order.
                                        if (imageBeans.size() == imgList.size()) {
                                            progressDialog.dismiss(ConvenientRepairReleaseActivity.this);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        progressDialog.dismiss(ConvenientRepairReleaseActivity.this);
                                    }
                                }
                            }
                    );
                }
            });

            asyncTask.execute(task);
        }
    }

    /**
     * Builds one thumbnail cell and appends its URL to imagePaths in the same step. This keeps the
     * n-th child of imageContainer and the n-th entry of imagePaths describing the same photo. The
     * cell holds the image, which opens the gallery, and a corner delete button.
     */
    private void addImageView(ImageBean image) {
        if (image != null) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(image.getIRIID());
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            layoutParams.topMargin = 15;
            layoutParams.rightMargin = 25;
            layoutParams.bottomMargin=5;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(image.getIRIID());
            // The URL is stored as the content description so the click handlers can find this
            // photo's entry in imagePaths.
            imageView.setContentDescription(image.getIRIURL());
            GlideManager.getInstance().loadImageWithDefaults(this,image.getIRIURL(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer at this photo's index within imagePaths, with
                    // the extra isShowSave set to "0".
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(v.getContentDescription())) {
                            Intent intent = new Intent(ConvenientRepairReleaseActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imagePaths);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            frameLayout.addView(imageView);

            ImageView deleteImageView = new ImageView(this);
            deleteImageView.setId(image.getIRIID());
            deleteImageView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgParams.gravity = Gravity.RIGHT | Gravity.TOP;
            deleteImageView.setLayoutParams(imgParams);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the matching URL and the container child at the same index, relying
                    // on both lists being kept in the same order.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(imageView.getContentDescription())) {
                            imagePaths.remove(i);
                            imageContainer.removeViewAt(i);
                        }
                    }
                    // Freeing a slot below maxImageCount brings back the add button.
                    if (imageContainer.getChildCount() < maxImageCount) {
                        addImageButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            frameLayout.addView(deleteImageView);

            // The cell is 30 px taller than the thumbnail, making room for the image's top and
            // bottom margins.
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    imageSize+30));
            imageContainer.addView(frameLayout);
            imagePaths.add(image.getIRIURL());
            // With the limit reached, the add button is hidden so no more photos can be requested.
            if (imageContainer.getChildCount() >= maxImageCount) {
                addImageButton.setVisibility(View.GONE);
            }
        }
    }




}
