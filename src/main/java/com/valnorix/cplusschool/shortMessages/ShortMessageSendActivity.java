/*
 * Final screen for sending a notification, which is pushed by SMS and/or WeChat according to the
 * chosen send type. It takes the text, the selected recipients and any typed phone numbers from
 * the launching intent and shows them. Child screens started for result let the user change the
 * text, the recipients or the approver, and onActivityResult writes their answers back.
 * refreshPersonsText turns selectedList into the selectedIds and selectedPersons strings, which
 * the send button check and sendMessage both read. sendMessage checks the approval and group
 * options, posts one request, and on a JSON reply finishes the flow's screens and opens the
 * message list.
 */
package com.valnorix.cplusschool.shortMessages;

import app.chat.DateFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.ActivityStackManager;
import com.ab.http.HttpClient2;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessagePersonBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.TimePickerView;

import app.common.util.DateUtil;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *发送预览的页面
 */
public class ShortMessageSendActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleText;
    private RelativeLayout personsLayout;//收信人RelativeLayout
    private RelativeLayout contentLayout;//通知内容RelativeLayout
    private TextView contentText;//通知内容
    private TextView personsText;//收信人
    private SwitchButton msgSwitch;//短信开关
    private TextView sendButton;//发送按钮

    /**
     * Read from the "selectedList" extra and replaced by the recipient picker's result.
     * refreshPersonsText loops over it without a null check, so it must be non-null whenever that
     * method runs.
     */
    private List<ShortMessageSelDepBean> selectedList;//用于保存选择的收信人列表

    private String sendContent;//通知内容

    /**
     * One "state:id" entry per bean whose state is not 10, joined by ';'. For example, beans
     * (state 2, id 5) and (state 3, id 9) give "2:5;3:9". It is sent as selectUsers.
     */
    private StringBuffer selectedPersons;//用于拼接的的收信人的名单
    /**
     * Ids of the beans whose state is 10, joined by ','. sendMessage appends them to the phones
     * parameter after inputPhones.
     */
    private StringBuffer selectedIds;//状态为10的收信人id
    /**
     * May be null or empty. When present it comes first both in the recipients text and in the
     * phones parameter.
     */
    private String inputPhones;//用于保存手机号码选项中手动输入的电话号码

    private RelativeLayout sendTimeLayout;//定时发送的layout
    private TextView sendTimeText;//定时发送的时间
    private SwitchButton sendTimeSwitch;//定时发送开关
    private View sendTimeLine;

    private SharePreferenceUtils preferenceUtils;

    private TimePickerView timePicker;
    /**
     * Holds the id of the chosen sendTypes entry. The default "1" matches the first entry added by
     * initSendTypes, and a dialog item click changes it.
     */
    private String wechatType="1";//发送类型

    private SwitchButton approveSwitch;
    private RelativeLayout selectPersonLayout;
    private TextView selectPersonName;
    private LinearLayout approveLayout;
    private SwitchButton groupSwitch;
    private EditText groupNameEdit;

    private RelativeLayout sendTypeLayout;
    private TextView sendTypeText;
    private SelectDialog sendTypeDialog;
    private List<CommonBean> sendTypes;

    /**
     * Each child screen gets its own request code so onActivityResult can tell their results
     * apart.
     */
    private static int REQUEST_SELECT_SENDS=4609;
    private static int REQUEST_EDIT_CONTENT=4610;
    private static int REQUEST_SELECT_APPROVER=4611;

    /**
     * Set from the approver picker's result and cleared when the approve switch turns off.
     * sendMessage stops with a toast if approval is on while this is null.
     */
    private ShortMessagePersonBean approverBean;

    @Override
    protected void init() {
        super.init();

        preferenceUtils = new SharePreferenceUtils(this);


        // Read only once. Later edits update contentText, not this field, and sendMessage takes
        // the text from contentText.
        sendContent=getIntent().getStringExtra("sendContent");

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("通知详情");
        personsLayout = (RelativeLayout) findViewById(R.id.rl_msg_persons_detail);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_msg_content);
        contentText = (TextView) findViewById(R.id.tv_msg_content);
        personsText = (TextView) findViewById(R.id.tv_msg_persons);
        msgSwitch = (SwitchButton) findViewById(R.id.switch_msg_button);
        sendButton = (TextView) findViewById(R.id.tv_msg_send);

        contentText.setText(sendContent);

        sendTimeLayout = (RelativeLayout) findViewById(R.id.rl_msg_send_time);
        sendTimeText = (TextView) findViewById(R.id.tv_msg_send_time);
        sendTimeSwitch = (SwitchButton) findViewById(R.id.switch_msg_send_time);
        sendTimeLine = findViewById(R.id.v_msg_send_time_line);


        approveSwitch=findViewById(R.id.switch_msg_select_shenpi);
        selectPersonLayout=findViewById(R.id.rl_msg_select_person);
        selectPersonName=findViewById(R.id.tv_select_person_name);
        approveLayout=findViewById(R.id.ll_shenhe);

        groupSwitch=findViewById(R.id.switch_msg_select_zdfz);
        groupNameEdit=findViewById(R.id.et_select_fenzu_name);

        sendTypeLayout=findViewById(R.id.rl_modify_send_type);
        sendTypeText=findViewById(R.id.tv_select_send_type);

        timePicker = new TimePickerView(this, TimePickerView.Type.ALL);

        Calendar calendar=Calendar.getInstance();
        Date now=new Date();
        calendar.setTime(now);
        // Used to limit the picker to this year and the next, e.g. years Y and Y+1.
        int year=calendar.get(Calendar.YEAR);
        //时间选择器 ，自定义设置前后年份
        timePicker.setRange(year,year+1);
        //是否循环滚动
        timePicker.setCyclic(false);
        //点击屏幕外部是否可以取消
        timePicker.setCancelable(true);
        //用于接收上一界面传递过来的数据
        selectedList= (List<ShortMessageSelDepBean>) getIntent().getSerializableExtra("selectedList");

        inputPhones =getIntent().getStringExtra("inputPhones");
//      初始化发送类型数据
        sendTypes=new ArrayList<>();
        initSendTypes();


        // Must run here, after selectedList and inputPhones are read. The send button handler
        // dereferences selectedPersons and selectedIds, which are first created in
        // refreshPersonsText.
        refreshPersonsText();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen leaves every field as it
        // was.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_EDIT_CONTENT){
                // The edited text goes to contentText only, and contentText is what the next edit
                // screen and sendMessage read.
                contentText.setText(data.getStringExtra("sendContent"));
            }else if(requestCode==REQUEST_SELECT_SENDS){
                inputPhones =data.getStringExtra("inputPhones");
                selectedList= (List<ShortMessageSelDepBean>) data.getSerializableExtra("selectedList");
                // If the result carries no list, selectedList becomes null and the display is not
                // refreshed. selectedPersons and selectedIds keep their previous contents.
                if(selectedList!=null){
                    refreshPersonsText();
                }
            }else if(requestCode==REQUEST_SELECT_APPROVER){
                if(data!=null){
                    approverBean= (ShortMessagePersonBean) data.getSerializableExtra("perBean");
                    if(approverBean!=null){
                        // Shows the approver's display name. The id that sendMessage sends comes
                        // from getYhbh on the same bean.
                        selectPersonName.setText(approverBean.getXm());
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because init looks up every view. setListener
        // comes after init because it uses those views and the timePicker that init creates.
        setContentView(R.layout.short_message_send);
        init();
        setListener();

    }

    @Override
    protected void setListener() {
        super.setListener();
//        发送短信事件
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending needs at least one recipient source: a non-state-10 selection, typed
                // phones or a state-10 id.
                if(selectedPersons.length() <= 0 && TextUtils.isEmpty(inputPhones) && selectedIds.length()<=0) {
                    MessageUtils.getInstance().showToastWithContext(ShortMessageSendActivity.this, "请选择发送人!");
                } else {
                    sendMessage();
                }
            }
        });

        personsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShortMessageSendActivity.this,ShortMessageSelectSendsListActivity.class);
                // Hands the current selection and typed phones to the picker so it can start from
                // them.
                intent.putExtra("selecetedList", (Serializable) selectedList);
                intent.putExtra("inputPhones",inputPhones);
                intent.putExtra("skipType",1);
                startActivityForResult(intent,REQUEST_SELECT_SENDS);
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShortMessageSendActivity.this,ShortMessageEditActivity.class);
                intent.putExtra("skipType",1);
                // Passes the currently shown text, so the editor starts from the latest edit
                // rather than the original sendContent.
                intent.putExtra("sendContent",contentText.getText().toString());
                startActivityForResult(intent,REQUEST_EDIT_CONTENT);
            }
        });

        sendTimeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning scheduling on resets the shown time to now and hides the approval
                // section. Turning it off hides the time row and shows approval again.
                if (isChecked) {
                    sendTimeLayout.setVisibility(View.VISIBLE);
                    sendTimeLine.setVisibility(View.VISIBLE);
                    // Uses the same "yyyy-MM-dd HH:mm" pattern that sendMessage parses back into
                    // epoch milliseconds.
                    sendTimeText.setText(DateFormatter.format(new Date(), "yyyy-MM-dd HH:mm"));
                    timePicker.setDate(new Date());
                    approveLayout.setVisibility(View.GONE);
                } else {
                    sendTimeLayout.setVisibility(View.GONE);
                    sendTimeLine.setVisibility(View.GONE);
                    approveLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar now=Calendar.getInstance();
                now.setTime(new Date());
                // Only a time strictly after now is accepted. Otherwise the picker stays open and
                // a toast explains the rule.
                if(date.after(now.getTime())){
                    timePicker.dismiss();
                    sendTimeText.setText(DateUtil.formatDateWithPattern(date,"yyyy-MM-dd HH:mm"));
                }else{
                    MessageUtils.getInstance().showToastWithContext(ShortMessageSendActivity.this,"定时发送,只能选择当前时间之后的时间!");
                }
            }
        });

        sendTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });

        // Nothing happens on toggle; sendMessage reads msgSwitch directly when it picks
        // templateId.
        msgSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            }
        });

        approveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    selectPersonLayout.setVisibility(View.VISIBLE);
                }else{
                    selectPersonLayout.setVisibility(View.GONE);
                    // Clearing the bean means that turning approval back on requires choosing an
                    // approver again.
                    approverBean=null;
                    selectPersonName.setText("");
                }
            }

        });

        selectPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShortMessageSendActivity.this,ShortMessageApproveSelectListActivity.class);
                startActivityForResult(intent,REQUEST_SELECT_APPROVER);
            }
        });


        groupSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked){
                    // The group name field is shown only while the switch is on, and sendMessage
                    // checks that it is non-blank only in that case.
                    groupNameEdit.setVisibility(View.VISIBLE);
                }else{
                    groupNameEdit.setVisibility(View.GONE);
                }
            }
        });


        sendTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, with the current send type text passed in
                // as the selected value.
                sendTypeDialog=new SelectDialog(ShortMessageSendActivity.this,"信息推送选项",sendTypes,sendTypeText.getText().toString());
                // The item listener is attached through SelectDialog's static listView field,
                // right after the constructor call for this dialog.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sendTypeDialog.dismiss();
                        sendTypeText.setText(sendTypes.get(position).getDes());
                        // position indexes sendTypes, so the shown description and the id sent as
                        // wechatType always come from the same entry.
                        wechatType=sendTypes.get(position).getId();
                    }
                });
                sendTypeDialog.show();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds selectedPersons, selectedIds and the recipients text from selectedList and
     * inputPhones. For example, inputPhones "p1", a bean (state 10, id "A") and a bean (state 2,
     * id 5, name "N") give selectedIds "A", selectedPersons "2:5" and the text "p1,A,N".
     */
    private void refreshPersonsText(){

        // The text is cleared first because everything below uses append.
        personsText.setText("");
        StringBuffer sbf=new StringBuffer();
        selectedPersons=new StringBuffer();
        selectedIds=new StringBuffer();
        for(ShortMessageSelDepBean bean: selectedList){
            if(bean.getState()==10){
                selectedIds.append(bean.getId());
                selectedIds.append(",");
                sbf.append(bean.getId());
                sbf.append(",");
            }else{
                selectedPersons.append(bean.getState()+":"+bean.getId());
                selectedPersons.append(";");
                sbf.append(bean.getName());
                sbf.append(",");
            }
        }
        // Each loop pass adds a trailing separator, so the last one is removed whenever anything
        // was added.
        if(selectedPersons.length()>0){
            selectedPersons.deleteCharAt(selectedPersons.length()-1);
        }
        if(selectedIds.length()>0){
            selectedIds.deleteCharAt(selectedIds.length()-1);
        }

        if(!TextUtils.isEmpty(inputPhones)){
            personsText.append(inputPhones);
        }
        LogUtils.logError("selectPhons",selectedIds.toString());
        LogUtils.logError("sbfSelectedPersons",selectedPersons.toString());
        if(sbf.length()>0){
            sbf.deleteCharAt(sbf.length()-1);
            if(!TextUtils.isEmpty(inputPhones)){
                // Adds a separator only when the typed phones do not already end with a comma, so
                // no ",," appears.
                if(!personsText.getText().toString().endsWith(",")){
                    personsText.append(",");
                }
            }
            personsText.append(sbf.toString());
        }
    }

    /**
     * 初始化发送类型数据
     */
    private void initSendTypes(){
        // Each id is the value sent as wechatType, and the description is the text shown in
        // sendTypeText.
        sendTypes.add(new CommonBean("1","微信和短信同步推送"));
        sendTypes.add(new CommonBean("2","优先推送微信,无微信推送短信"));
        sendTypes.add(new CommonBean("3","仅推送短信"));
        sendTypes.add(new CommonBean("4","仅推送微信"));
    }

    /**
     * 短信发送请求
     */
    private void sendMessage() {

//        发送的时间
        String stime = sendTimeText.getText().toString();
//        判断是否定时发送
        int sFlag=sendTimeSwitch.isChecked()?1:0;

        ServerRequestParams params=new ServerRequestParams("commonSendSmsMessageAndWechat");

        // templateId depends on the build and the SMS switch. releaseType 3 or 6 uses 12 (on) or
        // 11 (off), and any other releaseType uses 8 (on) or 9 (off).
        int releaseType=AppConfig.releaseType;
        if(releaseType!=3&&releaseType!=6){
            params.put("templateId",msgSwitch.isChecked()?8:9);
        }else{
            params.put("templateId",msgSwitch.isChecked()?12:11);
        }
        params.put("content", contentText.getText().toString());
        params.put("sendAppId",157);
        // Builds phones from typed numbers plus state-10 ids. For example, "p1,p2" and "7,8" give
        // "p1,p2,7,8", and "p1," gives "p1,7,8" with no extra comma.
        String phones="";

        if(!TextUtils.isEmpty(inputPhones)){
            phones= inputPhones;
        }
        if(selectedIds.length()>0){
            if(!TextUtils.isEmpty(phones)&&!phones.endsWith(",")){
                phones+=",";
            }
            phones+=selectedIds;
        }
        params.put("phones",phones);
        params.put("selectUsers", selectedPersons.toString());//发送对象
        params.put("sendUserId", preferenceUtils.getString("ROLE_ID", ""));//发送人的ID
        params.put("sendMe", "true");//同时发送到本人

//        是否定时发送
        params.put("sendTimeType", sFlag);



//        发送类型 1同时推送，2优先推送微信，3仅推送短信，4仅推送微信
        params.put("wechatType",wechatType);

//        定时发送的时间
        if(sFlag != 0 ) {
            // Converts the shown time, in the same pattern it was written with, into epoch
            // milliseconds. This happens only when scheduling is on.
            long mstime=DateUtils.parseToEpochMillis(stime,"yyyy-MM-dd HH:mm");
            params.put("sendTime", mstime);
        }

//        审批
        int aFlag=approveSwitch.isChecked()?1:0;
        // The approver check and the group name check below return before posting, so a toast is
        // shown and no request is made.
        if(aFlag>0){
            if(approverBean==null){
                MessageUtils.getInstance().showToastWithContext(this,"请选择审批人");
                return;
            }
//            是否需要审核，0不需要，1需要
            params.put("needCheck",aFlag);
//            审核人id
            params.put("checkUserId",approverBean.getYhbh());
        }


//        自动创建分组
        int gFlag=groupSwitch.isChecked()?1:0;
        if(gFlag>0){
            // The name is trimmed, so a name made only of spaces counts as empty.
            String gName=groupNameEdit.getText().toString().trim();
            if(TextUtils.isEmpty(gName)){
                MessageUtils.getInstance().showToastWithContext(this,"请填写要创建的分组名");
                return;
            }else{
                //是否保存分组，1保存，0不保存
                params.put("saveUserGroup",gFlag);
                //保存分组名
                params.put("saveUserGroupName",gName);
                //保存分组描述
                params.put("saveUserGroupNote",gName);
            }
        }
        // Posts the finished params to AppConfig.secondaryApiUrl. handleData receives the response
        // body as a string.
        HttpClient2.getInstance(this).post(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true,params) {
            @Override
            public void handleData(String data) {

                try {
                    // The parsed object is thrown away. Parsing only checks that the reply is
                    // JSON, and a parse failure shows the failure toast and leaves the screen
                    // open.
                    new JSONObject(data);

//                    跳转到短信列表界面
                    ActivityStackManager.getInstance().finishActivity(ShortMessagesListActivity.class);
                    ActivityStackManager.getInstance().finishActivity(ShortMessageEditActivity.class);
                    ActivityStackManager.getInstance().finishActivity(ShortMessageSelectListActivity.class);
                    ActivityStackManager.getInstance().finishActivity(ShortMessageSelectSendsListActivity.class);
                    ActivityStackManager.getInstance().finishActivity(ShortMessageDetailActivity.class);

                    // After asking ActivityStackManager to finish the other screens of the flow, a
                    // new message list is started and this screen finishes.
                    Intent intent=new Intent(ShortMessageSendActivity.this,ShortMessagesListActivity.class);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ShortMessageSendActivity.this,"短信发送失败");
                }
            }
        });
    }
}
