/*
 * Lets the user add a schedule entry or edit one, with save and publish actions. The "sid" extra
 * chooses the mode: 0 means add, any other value is loaded through getInfoById, which fills the
 * form from the response and presets the period radio and the school switch from the "rc_state"
 * and "zx_state" extras. The switch and radio listeners copy the user's choices into publicFlag,
 * schoolFlag and period, which optSchedule sends with the text fields. Save and publish both run
 * vilateInfo first, which blocks the request when the content is empty or no period is chosen.
 * When the response status is "OK", the chosen date goes back to the caller with RESULT_OK and the
 * screen closes.
 */
package com.valnorix.cplusschool.mobileoa;

import app.common.util.DateUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.CalendarViewDialog;
import com.valnorix.cplusschool.widget.CustomDialog;

import edu.cn.sdcetCSchool.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class DayScheduleOperationActivity extends ImmersiveBaseActivity{
    private EditText contentEdit;
    private TextView timeText;
    private SwitchButton stateSwitch;
    private SwitchButton schoolSwitch;
    private Button saveButton;
    private Button publishButton;
    private Button cancelButton;
    private SharePreferenceUtils prefs;
    private e requestClient;
    private ImageView backButton;
    private TextView titleText;
    /**
     * 0 means add mode, and that 0 is also sent as in_rc_id by optSchedule.
     */
    private int scheduleId;
    private boolean isAddMode;
    private CalendarViewDialog calendarDialog;
    /**
     * Set only from the detail response. Edit mode uses it as the calendar's default, so it stays
     * empty until that response has been handled.
     */
    private String scheduleDate = "";
    /**
     * Each flag is 0 or 1, changed only by its switch listener.
     */
    private int publicFlag;
    private int schoolFlag;
    /**
     * 0 means no choice yet, 1 morning, 2 afternoon. vilateInfo refuses to send while it is 0.
     */
    private int period = 0;
    private RadioGroup timeGroup;
    private RadioButton morningRadio;
    private RadioButton afternoonRadio;

    /**
     * rcState and zxState come from the caller, not from the response. Each defaults to -1 when
     * its extra is missing, and that default reaches the error toast branch below.
     */
    public void getInfoById(int id, final int rcState, final int zxState) {
        String url = AppConfig.oaServiceUrl + ApiPaths.scheduleDetailPath;
        f params = new f();
        params.a("in_rc_id", id);
        params.a("scode", prefs.getString("schoolCode", ""));
        // The list names the two keys set above.
        RequestSigner.sign(params, "in_rc_id,scode");
        requestClient.a(url, false, params, new ResponseCallback(this,true) {

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void b(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Only the text, date and public switch depend on the response. The radio and
                    // school presets below run whatever the status is.
                    if ("OK".equals(status)) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("content");
                        contentEdit.setText(jsonObject2.getString("rc_content"));
                        scheduleDate = jsonObject2.getString("rc_date");
                        timeText.setText(scheduleDate);
                        // Any sfgk above 0 counts as public. For example, 1 checks the switch and
                        // 0 clears it.
                        if (jsonObject2.getInt("sfgk") > 0) {
                            stateSwitch.setChecked(true);
                        } else {
                            stateSwitch.setChecked(false);
                        }
                    } else {
                        MessageUtils.getInstance(). showToastWithContext(DayScheduleOperationActivity.this, "查询出错了");
                    }
                    if (rcState == 1) {
                        // Checking a button inside timeGroup fires the group's change listener,
                        // which sets period to 1 here, provided setLisener has already run.
                        morningRadio.setChecked(true);
                    } else if (rcState == 2) {
                        afternoonRadio.setChecked(true);
                    } else {
                        MessageUtils.getInstance(). showToastWithContext(DayScheduleOperationActivity.this, "查询出错了");
                    }
                    if (zxState == 1) {
                        schoolSwitch.setChecked(true);
                    } else if (zxState == 0) {
                        schoolSwitch.setChecked(false);
                    } else {
                        MessageUtils.getInstance(). showToastWithContext(DayScheduleOperationActivity.this, "查询出错了");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
            }
        });
    }


    @Override
    public void init() {
        prefs = new SharePreferenceUtils(this);
        requestClient = e.a(this);
        // A missing extra gives 0, which means add mode.
        scheduleId=getIntent().getIntExtra("sid",0);
        contentEdit = findViewById(R.id.schedule_content);
        timeText = findViewById(R.id.schedule_time);
        stateSwitch = findViewById(R.id.schedule_state);
        schoolSwitch = findViewById(R.id.schedule_isschool);
        saveButton = findViewById(R.id.baocunbtn);
        publishButton = findViewById(R.id.fabubtn);
        cancelButton = findViewById(R.id.quxiaobtn);
        backButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        timeGroup = findViewById(R.id.rg_time_group);
        morningRadio = findViewById(R.id.rbt_shangwu);
        afternoonRadio = findViewById(R.id.rbt_xiawu);
        if(scheduleId==0){
            //0代表没有带参数传进来，即新增模式
            titleText.setText("日程添加");
            isAddMode=true;
        }else{
            isAddMode=false;
            titleText.setText("日程编辑");
            int rcState = getIntent().getIntExtra("rc_state",-1);
            int zxState = getIntent().getIntExtra("zx_state",-1);
            getInfoById(scheduleId,rcState,zxState);
        }
        // Uses the same yyyy-MM-dd pattern the calendar listener writes. It runs after the edit
        // request starts, so the field shows today until the detail response replaces it with
        // rc_date.
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
        String curTime=sf.format(System.currentTimeMillis());
        timeText.setText(curTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.day_schdule_personal_operation);
        init();
        // Runs after init because every listener uses views that init looks up.
        setLisener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed and only confirmed through the dialog. Other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.applyLineStyle();
            dialog.setTitle("提示");
            dialog.setDetailVisible(true);
            dialog.setDetailText("确定要退出此操作吗？");
            // The cancel slot carries the confirm label and closes the screen. The ensure slot
            // carries the cancel label and only dismisses the dialog.
            dialog.setCancelText("确定");
            dialog.setEnsureText("取消");
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setEnsureListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isFb is 0 for save and 1 for publish. id is 0 in add mode.
     */
    public void optSchedule(int id, int isFb) {
        String url = AppConfig.oaServiceUrl + ApiPaths.scheduleSavePath;
        f params = new f();
        params.a("in_rc_id", id);
        params.a("in_xm", prefs.getString("ROLE_USERNAME", ""));
        // The date is read from the visible field, not from scheduleDate, so a date picked in the
        // calendar is what gets sent.
        params.a("in_rc_date", timeText.getText().toString());
        params.a("in_rc_content", contentEdit.getText().toString());
        params.a("in_sffb", isFb);
        params.a("in_sfgk", publicFlag);
        params.a("in_sfzx", schoolFlag);
        params.a("in_pm",
                period);
        params.a("scode", prefs.getString("schoolCode", ""));
        // Names the same nine keys set above.
        RequestSigner.sign(params, "in_rc_id,in_xm,in_rc_date,in_rc_content,"
                + "in_sffb,in_sfgk,in_pm,in_sfzx,scode");
        requestClient.a(url, false, params, new ResponseCallback(this,true) {

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void b(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = Function.getInstance().getString(jsonObject,
                            "status");
                    // On success the caller receives the date through the "time" extra. On any
                    // other status the screen stays open so the user can retry.
                    if ("OK".equals(status)) {
                        MessageUtils.getInstance(). showToastWithContext(DayScheduleOperationActivity.this, "操作成功");
                        Intent intent = new Intent();
                        intent.putExtra("time", timeText.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        MessageUtils.getInstance(). showToastWithContext(DayScheduleOperationActivity.this, "操作失败请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The failure details are logged before the base class handles them.
                LogUtils.logError("TAG", content+"-----"+error);
                super.a(statusCode, content, error);
            }
        });
    }

    public void setLisener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing.
                SystemUtils.hideSoftInputForView(view);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 marks a plain save.
                vilateInfo(0,view);
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 marks a publish.
                vilateInfo(1,view);
            }
        });
        stateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                LogUtils.logError("TAG", "选择的状态：" + isChecked);
                if (isChecked) {
                    DayScheduleOperationActivity.this.publicFlag = 1;
                } else {
                    DayScheduleOperationActivity.this.publicFlag = 0;
                }
            }
        });

        schoolSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    DayScheduleOperationActivity.this.schoolFlag = 1;
                } else {
                    DayScheduleOperationActivity.this.schoolFlag = 0;
                }
            }
        });
        // Ids other than the two buttons leave period unchanged.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rbt_shangwu) {
                    DayScheduleOperationActivity.this.period = 1;
                } else if (id == R.id.rbt_xiawu) {
                    DayScheduleOperationActivity.this.period = 2;
                }
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so the range and default selection are
                // recomputed from the current time and scheduleDate.
                calendarDialog = null;
                calendarDialog = new CalendarViewDialog(DayScheduleOperationActivity.this);
                Date d = Calendar.getInstance().getTime();
                // The dialog uses dots in its dates, while the field and the request use dashes.
                String tTime = DateUtil.format(d, "yyyy.MM.dd");
                LogUtils.logError("ntime",scheduleDate + "----" + tTime);
                    calendarDialog.
                            setDateRange("1960.01.01", "2049.12.31").
                            setTimeRange("00:00","24:00","HH:mm").setTimeListVisible(false).
                            setSelectableRange(tTime, null).
                            setTitle("选择日期查询");
                if(!isAddMode){
                    //编辑状态的日期框默认日期为要编辑的日程时间
                    calendarDialog.setDefaultSelection(scheduleDate, "");
                }else{
                    //添加状态的日期一般为当前日期
                    calendarDialog.setDefaultSelection(tTime, "");

                }
                calendarDialog.build();
                calendarDialog.show();
                // The listener is attached after show. It dismisses the dialog and writes the date
                // in the dash pattern that optSchedule sends.
                calendarDialog
                        .setOnDateSelectListener(new CalendarViewDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(Date date) {
                                calendarDialog.dismiss();
                                String time = DateUtil.format(date, "yyyy-MM-dd");
                                timeText.setText(time);
                            }
                        });
            }
        });
    }

    /**
     * The checks run in order, and only the first failing one shows a toast. TextUtils.isEmpty
     * lets whitespace-only content through.
     */
    public void vilateInfo(int fb,View view) {

        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            MessageUtils.getInstance(). showToastWithContext(this, "请输入日程内容");
            return;
        }

        if (period == 0) {
            MessageUtils.getInstance(). showToastWithContext(this, "请选择具体时间");
            return;
        }
            // The edit id, or 0 in add mode, is passed along, and the keyboard is hidden after the
            // request is handed off.
            optSchedule(scheduleId, fb);
            SystemUtils.hideSoftInputForView(view);

    }
}
