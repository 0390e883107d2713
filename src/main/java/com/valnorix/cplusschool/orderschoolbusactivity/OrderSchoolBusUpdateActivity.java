/*
 * Lets a student create or edit a school-bus travel booking: a form holds vehicle type, start
 * address, end station, arrival time, contact phone, companion count and remark, and the confirm
 * button posts it. init reads the edit flag and shows a loading dialog. In edit mode it runs
 * loadTravelInfo first, whose onFinish then calls getData; otherwise it goes straight to getData,
 * which fills the vehicle and end-station lists and dismisses the dialog. Tapping a row opens
 * OrderSchoolBusSelectActivity for a result, and onActivityResult copies the chosen id and label
 * back. The confirm button checks the required fields before submitTravel sends the form,
 * including the ids held in vehicleTypeId and endStationId.
 */
package com.valnorix.cplusschool.orderschoolbusactivity;

import app.base.util.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.orderschoolbusactivity.bean.SelectBean;
import com.valnorix.cplusschool.widget.datepicker.CustomDatePicker;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSchoolBusUpdateActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView titleView;
    private LinearLayout vehicleLayout, endLayout, timeLayout, contactLayout;
    private TextView selectedVehicleView, selectedEndView, selectedTimeView, selectedContactView;
    private EditText addressEdit, countEdit, commentEdit;
    private Button confirmButton;

    private SharePreferenceUtils preferenceUtils;
    /**
     * Filled by getData from the dictionary response; stays null when the response has no c_type
     * entry, and then tapping the vehicle row does nothing.
     */
    private List<SelectBean> vehicleList;
    /**
     * Same as vehicleList but built from the dictionary's address entry; null keeps the
     * end-station row inert.
     */
    private List<SelectBean> endStationList;
    /**
     * Created once in initDateTimePicker and reused each time the time row is tapped.
     */
    private CustomDatePicker datePicker;

    /**
     * 0 for a new booking, 1 when the launching intent passes isEditInfo=1. It decides whether the
     * saved trip is loaded first and whether getData overwrites the start address, and it is sent
     * as the state parameter on submit.
     */
    private int editMode = 0;
    /**
     * Ids of the chosen vehicle type and end station, set by onActivityResult and loadTravelInfo;
     * submitTravel sends these ids rather than the visible labels.
     */
    private String vehicleTypeId = "";
    private String endStationId = "";

    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams serverRequestParams=new ServerRequestParams("getTravelDictionary");
        // Every request in this class identifies the user by the ROLE_ID value from shared
        // preferences.
        serverRequestParams.put("userid",preferenceUtils.getString("ROLE_ID",""));

        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl,serverRequestParams,new BaseJsonHandler(this,false,serverRequestParams){
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");

                    JSONObject jsonObjectData = new JSONObject(data);

                    // In edit mode the start address already came from the saved trip, so only a
                    // new booking takes the default cf_address from the dictionary.
                    if(editMode==0){
                        String address = Function.getInstance().getString(jsonObjectData, "cf_address");
                        addressEdit.setText(address);
                    }

                    String c_type = Function.getInstance().getString(jsonObjectData, "c_type");
                    String c_end_addr = Function.getInstance().getString(jsonObjectData, "address");

                    // Both lists arrive as JSON arrays embedded as strings; each item's ta_id and
                    // ta_name become the id and label of a SelectBean.
                    if(!TextUtils.isEmpty(c_type)){
                        JSONArray jsonArray = new JSONArray(c_type);
                        vehicleList = new ArrayList<>();

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject itemJson = jsonArray.getJSONObject(i);

                            String temp_id = Function.getInstance().getString(itemJson, "ta_id");
                            String temp_type = Function.getInstance().getString(itemJson, "ta_name");

                            vehicleList.add(new SelectBean(temp_id,temp_type));
                        }
                    }

                    if(!TextUtils.isEmpty(c_end_addr)){
                        JSONArray jsonArray = new JSONArray(c_end_addr);
                        endStationList = new ArrayList<>();

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject itemJson = jsonArray.getJSONObject(i);

                            String temp_id = Function.getInstance().getString(itemJson, "ta_id");
                            String temp_type = Function.getInstance().getString(itemJson, "ta_name");

                            endStationList.add(new SelectBean(temp_id,temp_type));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response leaves any list not yet built null, so the matching row
                    // stays inert.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The only place the loading dialog from init is dismissed; in edit mode this is
                // reached because loadTravelInfo chains into getData.
                LoadingDialog.dismiss(OrderSchoolBusUpdateActivity.this);
            }
        });
    }

    @Override
    protected void init() {
        super.init();

        preferenceUtils = new SharePreferenceUtils(this);

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        vehicleLayout = (LinearLayout) findViewById(R.id.rl_vehicle);
        endLayout = (LinearLayout) findViewById(R.id.rl_end);
        timeLayout = (LinearLayout) findViewById(R.id.rl_time);
        contactLayout = (LinearLayout) findViewById(R.id.rl_contact_type);

        selectedVehicleView = (TextView) findViewById(R.id.tv_selected_vehicle);
        addressEdit = (EditText) findViewById(R.id.et_selected_address);
        selectedEndView = (TextView) findViewById(R.id.tv_selected_end);
        selectedTimeView = (TextView) findViewById(R.id.tv_selected_time);
        selectedContactView = (TextView) findViewById(R.id.tv_selected_contact);
        countEdit = (EditText) findViewById(R.id.et_count);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        confirmButton = (Button) findViewById(R.id.tv_confirm);


        titleView.setText("迎新校车");

        //init DateTime
        initDateTimePicker();

        editMode = getIntent().getIntExtra("isEditInfo",0);


        // Shown once here and dismissed in getData's onFinish, which both startup paths end in.
        LoadingDialog.show(this,0,getString(R.string.loading));

        if (editMode==1){
            //获取行程信息
            loadTravelInfo();
        }else {
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code matches one row click in setListener: 4657 for vehicle, 4658 for end
        // station, 4659 for contact.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4657) {
                vehicleTypeId = data.getStringExtra("typeId");
                String typeDes = data.getStringExtra("typeDes");
                selectedVehicleView.setText(typeDes);

                // Vehicle type id "3" locks the end-station row and fills a fixed label. Any other
                // type re-enables the row and clears the label, so the empty-field check on
                // confirm makes the user pick an end station again.
                if("3".equals(vehicleTypeId)){
                    endLayout.setEnabled(false);
                    selectedEndView.setText("济南遥墙机场");
                }else {
                    endLayout.setEnabled(true);
                    selectedEndView.setText("");
                }

            } else if (requestCode == 4658) {
                endStationId = data.getStringExtra("typeId");
                String typeDes = data.getStringExtra("typeDes");
                selectedEndView.setText(typeDes);

            } else if (requestCode == 4659) {
                // Only the label is used for the contact; the index id built in setListener is
                // ignored here.
                String typeDes = data.getStringExtra("typeDes");
                selectedContactView.setText(typeDes);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_school_bus_update);

        // init must run before setListener because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in form order and stop at the first empty field with a toast. The
                // remark is optional, and the count is only checked for being non-empty.
                if(TextUtils.isEmpty(selectedVehicleView.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请选择交通方式");
                    return;
                }

                if(TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请输入发车地点");
                    return;
                }

                if(TextUtils.isEmpty(selectedEndView.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请选择终点站");
                    return;
                }

                if(TextUtils.isEmpty(selectedTimeView.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请选择到站时间");
                    return;
                }

                if(TextUtils.isEmpty(selectedContactView.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请选择联系方式");
                    return;
                }

                if(TextUtils.isEmpty(countEdit.getText().toString().trim())) {
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this, "请输入同行人数");
                    return;
                }

                submitTravel();
            }
        });

        vehicleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selector opens only after getData has filled a non-empty list, which is
                // passed as Serializable under sList.
                if(vehicleList!=null && vehicleList.size()>0){
                    Intent intent = new Intent(OrderSchoolBusUpdateActivity.this, OrderSchoolBusSelectActivity.class);
                    intent.putExtra("sList", (Serializable) vehicleList);
                    intent.putExtra("sTitle", "选择交通工具");
                    startActivityForResult(intent, 4657);
                }
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(endStationList!=null && endStationList.size()>0){
                    Intent intent = new Intent(OrderSchoolBusUpdateActivity.this, OrderSchoolBusSelectActivity.class);
                    intent.putExtra("sList", (Serializable) endStationList);
                    intent.putExtra("sTitle", "选择终点站");
                    startActivityForResult(intent, 4658);
                }
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validatePhone holds comma-separated numbers. Each one gets its index as id, so a
                // value with two entries yields ids "0" and "1". Nothing opens when the value is
                // empty.
                String validatePhones = preferenceUtils.getString("validatePhone","");

                if(!TextUtils.isEmpty(validatePhones)){

                    String[] phones = validatePhones.split(",");
                    ArrayList<SelectBean> phoneList = new ArrayList<>();

                    for(int i=0;i<phones.length;i++){
                        phoneList.add(new SelectBean(""+i,phones[i]));
                    }

                    Intent intent = new Intent(OrderSchoolBusUpdateActivity.this, OrderSchoolBusSelectActivity.class);
                    intent.putExtra("sList", phoneList);
                    intent.putExtra("sTitle", "选择联系方式");
                    intent.putExtra("isSelectPhones",true);
                    startActivityForResult(intent, 4659);
                }
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 日期格式为yyyy-MM-dd HH:mm
                datePicker.show(selectedTimeView.getText().toString());
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadTravelInfo(){
        final ServerRequestParams serverRequestParams=new ServerRequestParams("searchTravelInfo");
        serverRequestParams.put("userid",preferenceUtils.getString("ROLE_ID",""));

        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl,serverRequestParams,new BaseJsonHandler(this,false,serverRequestParams){
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");

                    // The saved-trip data is an array, and only its first element is used; an
                    // empty array leaves the form at its defaults.
                    JSONArray jsonArray = new JSONArray(data);

                    if(jsonArray.length()>0){
                        JSONObject jsonData=jsonArray.getJSONObject(0);

                        String travelType = Function.getInstance().getString(jsonData, "travel_type");
                        // The ids go straight into the fields read by submitTravel, so an
                        // unchanged edit resubmits the same vehicle and end station.
                        vehicleTypeId = Function.getInstance().getString(jsonData, "type_id");
                        String beginAddr = Function.getInstance().getString(jsonData, "beginAddr");
                        String endAddr = Function.getInstance().getString(jsonData, "endAddr");
                        endStationId = Function.getInstance().getString(jsonData, "end_address_id");
                        String comment = Function.getInstance().getString(jsonData, "bz");
                        String phone = Function.getInstance().getString(jsonData, "telphone");
                        String persons = Function.getInstance().getString(jsonData, "peerNum");
                        String expectTime = Function.getInstance().getString(jsonData, "expectArrive");


                        selectedVehicleView.setText(travelType);
                        addressEdit.setText(beginAddr);
                        selectedEndView.setText(endAddr);
                        commentEdit.setText(comment);
                        selectedContactView.setText(phone);
                        countEdit.setText(persons);

                        // The server time carries seconds. It is parsed and reformatted to minute
                        // precision to match the picker and the pattern submitTravel parses. If
                        // parsing fails, selectDate stays empty and the field keeps the current
                        // time set by initDateTimePicker.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        String selectDate="";

                        try {
                            Calendar selectCalendar = Calendar.getInstance();
                            selectCalendar.setTime(sdf.parse(expectTime));

                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

                            selectDate=sdf2.format(selectCalendar.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if(!TextUtils.isEmpty(selectDate)){
                            selectedTimeView.setText(selectDate);
                        }

                        // Same rule for type "3" as in onActivityResult, except that for other
                        // types the loaded end label is kept rather than cleared.
                        if("3".equals(vehicleTypeId)){
                            endLayout.setEnabled(false);
                            selectedEndView.setText("济南遥墙机场");
                        }else {
                            endLayout.setEnabled(true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Chained from onFinish so the dictionary loads after the saved trip, and its own
                // onFinish then closes the loading dialog.
                getData();
            }
        });
    }

    private void initDateTimePicker() {

        // The picker range runs from the current minute to the same minute two years later, and
        // both bounds use the same pattern as the time field.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());
        String nowTime=sdf2.format(nowCalendar.getTime());
        // Prefilling with the current time means the time check on confirm passes even if the user
        // never opens the picker.
        selectedTimeView.setText(nowTime);

        nowCalendar.add(Calendar.YEAR,2);
        String afterTime=sdf2.format(nowCalendar.getTime());

        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String time) {
                selectedTimeView.setText(time);
            }
        }, nowTime, afterTime);
        datePicker.setShowTime(true);
        datePicker.setLoop(true);
    }

    private void submitTravel(){
        // The shown time is converted to epoch seconds with the same minute pattern used for
        // display.
        String expectTime = DateUtils.parseToEpochSeconds(selectedTimeView.getText().toString().trim(),"yyyy-MM-dd HH:mm");

        ServerRequestParams param=new ServerRequestParams("addOrUpdateTravelForStudent");
        param.put("userid",preferenceUtils.getString("ROLE_ID",""));
        param.put("travel_type",vehicleTypeId);
        param.put("expectArrive",expectTime);
        param.put("beginAddr",addressEdit.getText().toString());
        // endAddr carries the station id, not the label shown in selectedEndView.
        param.put("endAddr",endStationId);
        param.put("trainNum","");
        param.put("peerNum",countEdit.getText().toString());
        param.put("telphone",selectedContactView.getText().toString());
        param.put("bz",commentEdit.getText().toString());
        // state reuses editMode: 0 for a new booking, 1 for an edit.
        param.put("state",editMode);

        com.ab.http.e.a(this).a(AppConfig.secondaryApiUrl,param,new BaseJsonHandler(this,true,param){
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    String msg = Function.getInstance().getString(jsonObject, "msg");

                    JSONObject jsonObjectData=new JSONObject(data);

                    // The server message is shown whatever the outcome. Only
                    // add_or_update_t_student_trip_info equal to 1 returns RESULT_OK to the caller
                    // and closes the screen; other values leave the form open for another try.
                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this,msg);

                    int submitState = Function.getInstance().getInteger(jsonObjectData, "add_or_update_t_student_trip_info");

                    if(submitState==1){

                        setResult(RESULT_OK);
                        finish();
                    }

                } catch (JSONException e) {
                    // A response that is not the expected JSON gets a fixed retry toast instead of
                    // the server message.
                    e.printStackTrace();

                    MessageUtils.getInstance().showToastWithContext(OrderSchoolBusUpdateActivity.this,"数据提交失败,请重试!");
                }
            }
        });
    }
}
