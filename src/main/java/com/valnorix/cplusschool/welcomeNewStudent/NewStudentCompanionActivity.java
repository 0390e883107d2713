/*
 * Lets a new student post a travel-companion request by choosing a departure place and a start and
 * end time, then submitting them. The two time labels start at the current minute and one hour
 * later. A single shared picker rewrites whichever label was tapped. The place comes back from
 * LocalSelectActivity under request code 4353 and is trimmed into go_code. submitCompanionInfo
 * needs go_code before it builds the addCompanionInfo params, and its handler's handleData then
 * opens NewStudentCompanionSearchActivity.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import app.common.util.DateUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 描述： 新生结伴
 */

public class NewStudentCompanionActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private TextView tvGo;
    private TextView tvStartTime, tvEndTime;
    private TextView tvStart;
    /**
     * Place code cut from the chosen entry's code after its last hyphen; it stays null until a
     * place is picked, and submitCompanionInfo refuses to build a request while it is empty.
     */
    private String go_code;
    /**
     * One picker serves both time labels; it is built in initTimePicker, so init has to run before
     * setListener wires the label clicks to it.
     */
    private TimePickerView pvTime;
    private SharePreferenceUtils sPUtils;

    @Override
    protected void init() {
        super.init();
        sPUtils = new SharePreferenceUtils(NewStudentCompanionActivity.this);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("结伴同行");
        tvGo = (TextView) findViewById(R.id.tv_go_place);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvStart = (TextView) findViewById(R.id.tv_start);
        // Default window: the start label gets the current minute and the end label one hour
        // later, e.g. 09:30 and 10:30; Calendar.add rolls the date over, so 23:30 gives 00:30 on
        // the next day.
        Calendar instance = Calendar.getInstance();
        tvStartTime.setText(DateUtil.format(instance.getTime(), "yyyy-MM-dd HH:mm"));
        instance.add(Calendar.HOUR_OF_DAY, 1);
        tvEndTime.setText(DateUtil.format(instance.getTime(), "yyyy-MM-dd HH:mm"));

        initTimePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4353 must match the request code used when tvGo launches LocalSelectActivity; results
        // for any other code, or not OK, leave the place unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 4353) {
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            tvGo.setText(name);
            if (code != null) {
                // Keeps only the text after the last hyphen, e.g. "a-b-123" becomes "123"; with no
                // hyphen lastIndexOf returns -1, so the start index is 0 and the whole code is
                // kept.
                go_code = code.substring(code.lastIndexOf("-") + 1, code.length());
            }
        }
    }

    private void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        int year = startDate.get(Calendar.YEAR);
        // Calendar months are zero-based, so 12 - 1 is December: the selectable range runs from
        // now to December 31 of the following year.
        endDate.set(year + 1, 12 - 1, 31);

        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtil.format(date, "yyyy-MM-dd HH:mm");
                // show(v) is called with the tapped label, so the view id passed back here decides
                // which label receives the chosen time.
                if (v.getId() == R.id.tv_start_time) {
                    tvStartTime.setText(time);
                } else if (v.getId() == R.id.tv_end_time) {
                    tvEndTime.setText(time);
                }
            }
        });
        // Flags follow the label order set below: year, month, day, hour and minute are shown and
        // seconds hidden, matching the yyyy-MM-dd HH:mm pattern the labels use.
        builder.setType(new boolean[]{true, true, true, true, true, false});
        builder.a("取消");
        builder.b("确定");
        builder.b(15);
        builder.c("选择时间");
        builder.a(true);
        builder.a(0xFFFFFFFF);
        builder.setRangDate(startDate, endDate);
        builder.setLabel("年", "月", "日", "时", "分", "秒");
        pvTime = builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_companion);
        // init must come before setListener, since the listeners use the views and pvTime that
        // init creates.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCompanionInfo();
            }
        });
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent initSearch = new Intent(NewStudentCompanionActivity.this, LocalSelectActivity.class);
                // The same code 4353 is checked in onActivityResult to read the chosen place back.
                startActivityForResult(initSearch, 4353);
            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(v);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(v);
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewStudentCompanionActivity.this.finish();
            }
        });
    }

    private void submitCompanionInfo() {
        // Without a place code no request is built; a toast asks the user to choose a departure
        // place instead.
        if (TextUtils.isEmpty(go_code)) {
            MessageUtils.getInstance().showToastWithContext(NewStudentCompanionActivity.this, "请选择您的出发地");
            return;
        }
        String startTime = tvStartTime.getText().toString().trim();
        String endTime = tvEndTime.getText().toString().trim();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("addCompanionInfo");
        // The user id comes from the ROLE_ID preference, falling back to an empty string when it
        // is unset.
        params.put("userid", sPUtils.getString("ROLE_ID", ""));
        // Both times are parsed with the same pattern used to write the labels; a different
        // pattern here would not match the label text.
        params.put("starttime", DateUtils.parseToEpochSeconds(startTime, "yyyy-MM-dd HH:mm"));
        params.put("endtime", DateUtils.parseToEpochSeconds(endTime, "yyyy-MM-dd HH:mm"));
        params.put("place", go_code);
        e.a(NewStudentCompanionActivity.this).a(url, params, new BaseJsonHandler(NewStudentCompanionActivity.this, true, params) {
            @Override
            public void handleData(String result) {
                // handleData opens the companion search screen with startActivity, so this form
                // stays beneath it on the back stack.
                Intent intent = new Intent(NewStudentCompanionActivity.this, NewStudentCompanionSearchActivity.class);
                startActivity(intent);
            }
        });
    }
}
