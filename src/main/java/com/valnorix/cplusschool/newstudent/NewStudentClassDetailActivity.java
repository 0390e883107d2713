/*
 * Shows the class a new student was placed in. On creation it sets the layout, then init sets the
 * title from the intent's functionName extra, makes the back arrow finish the screen, looks up six
 * text views and calls loadClassInfo. loadClassInfo asks the secondary API for
 * getNewStudentClassInfo with the user id saved under ROLE_ID. Its callback reads the answer's
 * data object and writes one field into each view. If the answer cannot be read as JSON, a toast
 * appears and the views keep their layout text.
 */
package com.valnorix.cplusschool.newstudent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分班: the class a new student was placed in, with its college, major, head teacher and dormitory.
 */
public class NewStudentClassDetailActivity extends ImmersiveBaseActivity {
    /**
     * These are set once in init. They must be set before the request starts, because the callback
     * writes into them.
     */
    private TextView classView, majorView, collegeView, teacherView, teacherPhoneView, dormView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_class_detail);
        // This runs after setContentView so that findViewById in init can find views in the
        // inflated layout.
        init();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        classView = (TextView) findViewById(R.id.tv_class_name);
        majorView = (TextView) findViewById(R.id.tv_major);
        collegeView = (TextView) findViewById(R.id.tv_college);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        teacherPhoneView = (TextView) findViewById(R.id.tv_teacher_phone);
        dormView = (TextView) findViewById(R.id.tv_dorm);
        // The request starts last, after every view field has been assigned.
        loadClassInfo();
    }

    private void loadClassInfo() {
        ServerRequestParams params = new ServerRequestParams("getNewStudentClassInfo");
        // If ROLE_ID was never saved, the request is still sent, with an empty userid.
        params.put("userid", new SharePreferenceUtils(this).getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                try {
                    // The data field is read as text and then parsed again as an object. If that
                    // parse throws, no view is filled and the catch below shows the toast.
                    JSONObject data = new JSONObject(Function.getInstance().getString(new JSONObject(content), "data"));
                    classView.setText(Function.getInstance().getString(data, "BJMC"));
                    majorView.setText(Function.getInstance().getString(data, "ZYMC"));
                    collegeView.setText(Function.getInstance().getString(data, "XYMC"));
                    teacherView.setText(Function.getInstance().getString(data, "BZR"));
                    teacherPhoneView.setText(Function.getInstance().getString(data, "BZRSJ"));
                    dormView.setText(Function.getInstance().getString(data, "SSMC"));
                } catch (JSONException e) {
                    showToast("数据异常");
                }
            }
        });
    }
}
