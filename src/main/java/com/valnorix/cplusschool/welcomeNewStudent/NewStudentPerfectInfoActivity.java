/*
 * Collects a new student's home location, detailed address, height, weight and shoe size, then
 * submits them and moves to the next welcome step. init fills the form from shared preferences,
 * builds the province, city and area lists from the bundled city JSON while turning the saved
 * location code into a readable label, and requests the stored measurements from the server.
 * Tapping the location opens LocalSelectActivity with those lists, which returns a code and a name
 * on request code 5. The next button checks each field, asks for confirmation and calls
 * submitInfo, whose handler saves the location code and address back to preferences and picks the
 * next screen.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.bean.CityMapBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description:新生入学完善信息
 */

public class NewStudentPerfectInfoActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private SharePreferenceUtils preferences;
    private EditText nameEdit;
    private TextView homeLocationView;
    private EditText detailAddressEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText shoeSizeEdit;
    private TextView nextButton;
    private List<CityBean> provinceList;
    /**
     * Keyed by province code; each entry holds that province's cities, and a province whose JSON
     * has no "data" array gets no entry.
     */
    private Map<String, List<CityBean>> cityMap = new HashMap<String, List<CityBean>>();
    /**
     * Keyed by city code; each entry holds that city's areas, filled the same way as cityMap.
     */
    private Map<String, List<CityBean>> areaMap = new HashMap<String, List<CityBean>>();
    /**
     * Chosen location code, first read from the CSDM preference and later replaced by the picker
     * result; while it is empty, submission is refused.
     */
    private String homeCode;
    /**
     * Created on the first valid tap of the next button and reused for later taps.
     */
    private CommDialog commDialog;

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        String name = getIntent().getStringExtra("functionName");
        // Falls back to a fixed title when the launching intent carries no functionName.
        if (TextUtils.isEmpty(name)) {
            titleView.setText("完善信息");
        } else {
            titleView.setText(name);
        }
        nameEdit = (EditText) findViewById(R.id.et_name);
        homeLocationView = (TextView) findViewById(R.id.tv_home_location);
        detailAddressEdit = (EditText) findViewById(R.id.et_detail_address);
        heightEdit = (EditText) findViewById(R.id.et_height);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        shoeSizeEdit = (EditText) findViewById(R.id.et_shoe_size);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // The name field is only prefilled; submitInfo neither checks it nor sends it.
        nameEdit.setText(preferences.getString("ROLE_USERNAME", ""));
        detailAddressEdit.setText(preferences.getString("XXDZ", ""));
        // homeCode must be read before loadCityData, because that method matches every code
        // against it to build the location label.
        homeCode = preferences.getString("CSDM", "");
        loadCityData();
        // When the reply is handled, the height, weight and shoe size fields are set from it,
        // replacing whatever text they hold.
        loadBaseInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick changes the form; a cancelled picker leaves homeCode and the label
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 5 is the request code used when the location view starts LocalSelectActivity;
                // the result carries the chosen code under "code" and its display name under
                // "name".
                case 5:
                    homeCode = data.getStringExtra("code");
                    String location = data.getStringExtra("name");
                    homeLocationView.setText(location);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view by id.
        setContentView(R.layout.wel_new_student_perfect_info);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        homeLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentPerfectInfoActivity.this, LocalSelectActivity.class);
                // The collections built by loadCityData are passed as they are, so the picker
                // needs no JSON of its own; if parsing stopped early, they hold only what was
                // read.
                CityMapBean mapBean = new CityMapBean();
                mapBean.setProList(provinceList);
                mapBean.setCityMap(cityMap);
                mapBean.setAreaMaps(areaMap);
                intent.putExtra("mapBean", mapBean);
                startActivityForResult(intent, 5);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first empty field with one toast;
                // values are trimmed, so whitespace-only input counts as empty.
                if (TextUtils.isEmpty(homeCode)) {
                    MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请完善家庭住址");
                    return;
                }
                if (TextUtils.isEmpty(detailAddressEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写详细住址");
                    return;
                }
                if (TextUtils.isEmpty(heightEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写身高");
                    return;
                }
                if (TextUtils.isEmpty(weightEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写体重");
                    return;
                }
                if (TextUtils.isEmpty(shoeSizeEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写鞋号");
                    return;
                }
                if (commDialog == null) {
                    commDialog = new CommDialog(NewStudentPerfectInfoActivity.this);
                }
                // Only a true result closes the dialog and submits; a false result does nothing
                // here.
                commDialog.showInfoDialogNoCancel("取消", "提交", "确认信息", "确认信息无误,是否提交?", new CommDialog.ConfirmListener() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            commDialog.dismissDialog();
                            submitInfo();
                        }
                    }
                });
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard for the tapped view, then closes the screen without
                // saving anything.
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }

    /**
     * 加载城市
     */
    private void loadCityData() {
        // Walks a three-level JSON tree: each province, its "data" array of cities, and each
        // city's "data" array of areas, keeping each code and name in a CityBean.
        StringBuffer location = new StringBuffer();
        JSONObject allData = SystemUtils.loadCitysJson(this);
        JSONArray pro;
        try {
            pro = allData.getJSONArray("data");
            provinceList = new ArrayList<CityBean>();
            for (int i = 0; i < pro.length(); i++) {
                JSONObject province = pro.getJSONObject(i);
                CityBean cityBean = new CityBean();
                cityBean.setCode(province.getString("code"));
                cityBean.setName(province.getString("name"));
                provinceList.add(cityBean);
                // A level is added to the label when its code occurs anywhere inside homeCode. For
                // example, with province code 37, city 3701, area 370102 and homeCode 370102, all
                // three match and the label reads province-city-area; an empty homeCode matches
                // nothing and leaves the label blank.
                if (homeCode.contains(province.getString("code"))) {
                    location.append(province.getString("name"));
                }
                JSONArray city;
                // The province stays in provinceList even when this lookup fails; only its cityMap
                // entry is missing.
                try {
                    city = province.getJSONArray("data");
                } catch (Exception e) {
                    // entries without sub-entries are skipped
                    continue;
                }
                List<CityBean> cityList = new ArrayList<CityBean>();
                for (int j = 0; j < city.length(); j++) {
                    JSONObject cityObject = city.getJSONObject(j);
                    CityBean cityItem = new CityBean();
                    cityItem.setCode(cityObject.getString("code"));
                    cityItem.setName(cityObject.getString("name"));
                    cityList.add(cityItem);
                    if (homeCode.contains(cityObject.getString("code"))) {
                        location.append("-" + cityObject.getString("name"));
                    }
                    JSONArray area;
                    // Same for a city: it stays in cityList but gets no areaMap entry.
                    try {
                        area = cityObject.getJSONArray("data");
                    } catch (Exception e) {
                        continue;
                    }
                    List<CityBean> areaList = new ArrayList<CityBean>();
                    for (int k = 0; k < area.length(); k++) {
                        JSONObject areaObject = area.getJSONObject(k);
                        CityBean areaItem = new CityBean();
                        areaItem.setCode(areaObject.getString("code"));
                        areaItem.setName(areaObject.getString("name"));
                        areaList.add(areaItem);
                        if (homeCode.contains(areaObject.getString("code"))) {
                            location.append("-" + areaObject.getString("name"));
                        }
                    }
                    areaMap.put(cityObject.getString("code"), areaList);
                }
                cityMap.put(province.getString("code"), cityList);
            }
            // Reached only if the whole tree parsed; a JSONException anywhere skips this and
            // leaves the label empty, with the lists holding what was read so far.
            homeLocationView.setText(location.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadBaseInfo() {
        // Asks for the base info of the user stored under ROLE_ID; only the three measurements are
        // taken from the reply.
        ServerRequestParams params = new ServerRequestParams("getNewStudentBaseInfo");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The "data" field is read as a string and parsed again as its own object,
                    // whose sg, tz and xieh keys fill the height, weight and shoe size fields.
                    String data = Function.getInstance().getString(object, "data");
                    JSONObject dataObj = new JSONObject(data);
                    String height = Function.getInstance().getString(dataObj, "sg");
                    String weight = Function.getInstance().getString(dataObj, "tz");
                    String shoeSize = Function.getInstance().getString(dataObj, "xieh");
                    heightEdit.setText(height);
                    weightEdit.setText(weight);
                    shoeSizeEdit.setText(shoeSize);
                } catch (JSONException e) {
                    // A parse failure is only logged; no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitInfo() {
        // Final so the success handler can store the exact address that was sent.
        final String address = detailAddressEdit.getText().toString().trim();
        final String height = heightEdit.getText().toString().trim();
        final String weight = weightEdit.getText().toString().trim();
        final String shoeSize = shoeSizeEdit.getText().toString().trim();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("updateNewStudentsInfo");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        // The location is sent as its code under addr; the typed address goes under xxdz.
        params.put("addr", homeCode);
        params.put("xxdz", address);
        params.put("sg", height);
        params.put("tz", weight);
        params.put("xieh", shoeSize);
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                MessageUtils.getInstance().showToast(NewStudentPerfectInfoActivity.this, "提交成功!");
                // Saved so that init can prefill homeCode and the address field on the next visit.
                preferences.put("CSDM", homeCode);
                preferences.put("XXDZ", address);
                // A tag_count of 0 leads to the channel type list; otherwise the binding screen
                // opens only when countStuBinding exceeds the number of validated phones, and when
                // it does not, no further screen is started.
                if (preferences.getInt("tag_count", 0) == 0) {
                    //跳转至选择道路
                    Intent intent = new Intent(NewStudentPerfectInfoActivity.this, NewStudentChannelTypeListActivity.class);
                    startActivity(intent);
                } else {
                    // An empty "validatePhone" counts as 0. For example, "a,b" gives 2, and
                    // bindCount 3 then opens binding.
                    String validatePhone = preferences.getString("validatePhone", "");
                    int validatePhoneCount = TextUtils.isEmpty(validatePhone) ? 0 : validatePhone.split(",").length;
                    int bindCount = preferences.getInt("countStuBinding", 0);
                    if (bindCount - validatePhoneCount > 0) {
                        //跳转绑定
                        Intent intent = new Intent(NewStudentPerfectInfoActivity.this, NewStudentWelBindPhoneActivity.class);
                        startActivity(intent);
                    }
                }
                // Runs in every branch, so going back from the next screen does not return to this
                // form.
                finish();
            }
        });
    }
}
