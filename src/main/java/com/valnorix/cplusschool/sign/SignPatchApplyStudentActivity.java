/*
 * Lets a student request a make-up sign-in for one sign record, identified by the "aci_id" extra.
 * On opening, it loads that record with "getSignDetById" and shows its course, creation time and
 * teacher. Submitting sends the typed reason with "signUpByUserid". When the server's "data" value
 * is 1, the screen returns RESULT_OK to its caller and closes.
 */
package com.valnorix.cplusschool.sign;

import app.chat.DateFormatter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签申请
 */
public class SignPatchApplyStudentActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView courseView;
    private TextView timeView;
    private TextView teacherView;
    private EditText reasonEdit;
    private TextView submitButton;
    /**
     * Filled from "aci_id" in init and sent as "id" by both requests, so init must run before
     * either.
     */
    private String signId;
    private SharePreferenceUtils preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_patch_apply_student);
        // getData needs signId from init; setListener comes last, and the submit button can only
        // send once it is wired.
        KeyboardLayoutFixer.assistActivity(this);
        init();
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getSignDetById");
        params.a("id", signId);
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        // A non-JSON reply, or a "data" value that is not an array string, ends in
                        // the catch and leaves the labels blank.
                        try {
                            JSONObject result = new JSONObject(data);
                            String dataText = Function.getInstance().getString(result, "data");
                            // The "data" field is read as text and parsed again, so the server
                            // sends the record array as a string or an array value inside the
                            // outer object.
                            JSONArray dataArray = new JSONArray(dataText);
                            if(dataArray.length()>0){
                                JSONObject object = dataArray.getJSONObject(0);
                                String kcmc = Function.getInstance().getString(object, "kcmc");
                                String creattime = Function.getInstance().getString(object, "aci_creattime");
                                String teacher = Function.getInstance().getString(object, "teacher");
                                courseView.setText(kcmc);
                                // The stored creation time goes through
                                // DateFormatter.convertMicrosTime and is shown in the form
                                // "yyyy-MM-dd HH:mm".
                                timeView.setText(DateFormatter.convertMicrosTime(creattime,"yyyy-MM-dd HH:mm"));
                                teacherView.setText(teacher);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void init() {
        super.init();
        // Kept as a field because submitPatch reads ROLE_ID from it later.
        preferences = new SharePreferenceUtils(this);
        signId = getIntent().getStringExtra("aci_id");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("补签申请");
        courseView = (TextView) findViewById(R.id.tv_course);
        timeView = (TextView) findViewById(R.id.tv_time);
        teacherView = (TextView) findViewById(R.id.tv_teacher);
        TextView stateView = (TextView) findViewById(R.id.tv_state);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        submitButton = (TextView) findViewById(R.id.tv_sign_in_patch);
    }

    @Override
    protected void setListener() {
        super.setListener();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                String reason = reasonEdit.getText().toString();
                // TextUtils.isEmpty rejects only an empty reason, so a reason of just spaces is
                // still submitted.
                if (!TextUtils.isEmpty(reason)) {
                    submitPatch(reason);
                } else {
                    MessageUtils.getInstance().showToastWithContext(SignPatchApplyStudentActivity.this, "请填写申请理由");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                finish();
            }
        });
    }

    //提交学生补签申请
    private void submitPatch(String reason) {
        String url = AppConfig.secondaryApiUrl;
        // The user id sent is the stored ROLE_ID, not the username; it defaults to an empty string
        // when unset.
        ServerRequestParams params = new ServerRequestParams("signUpByUserid");
        //aci_id
        params.a("id", signId);
        //用户id
        params.a("userid", preferences.getString("ROLE_ID", ""));
        //补签理由
        params.a("content", reason);
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                        try {
                            JSONObject result = new JSONObject(data);
                            // Only a "data" value of exactly 1 counts as success; any other number
                            // shows the failure toast and keeps the screen open so the user can
                            // retry.
                            int info = Function.getInstance().getInteger(result, "data");
                            if(info==1){
                                MessageUtils.getInstance().showToastWithContext(SignPatchApplyStudentActivity.this,"补签申请成功");
                                // RESULT_OK lets the opening screen know a request went through,
                                // for instance so it can reload its list.
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                MessageUtils.getInstance().showToastWithContext(SignPatchApplyStudentActivity.this,"补签申请失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
