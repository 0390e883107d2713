package com.valnorix.cplusschool.newstudent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

/**
 * 验证手机 (step 1): a new student verifies a phone number with an SMS code. Each verified number is
 * added to the comma-separated "validatePhone" preference; while fewer numbers are verified than
 * "countStuBinding" asks for, the next step opens.
 */
public class NewStudentBindPhone1Activity extends ImmersiveBaseActivity {
    protected SharePreferenceUtils preferences;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView remindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_bind_phone);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        ((TextView) findViewById(R.id.tv_title)).setText(stepTitle());
        remindView = (TextView) findViewById(R.id.tv_remind);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_code);
        String validated = preferences.getString("validatePhone", "");
        remindView.setText(TextUtils.isEmpty(validated) ? "请验证本人手机号" : "已验证:" + validated);
    }

    /** The screen title of this step. */
    protected String stepTitle() {
        return "验证手机号";
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (phone.length() != 11) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入正确的手机号");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("sendSmsVerifier");
        params.put("phone", phone);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                MessageUtils.getInstance().showToastWithContext(NewStudentBindPhone1Activity.this, "验证码已发送");
            }
        });
    }

    private void bindPhone() {
        final String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (phone.length() != 11) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入验证码");
            return;
        }
        ServerRequestParams params = new ServerRequestParams("bindingUserPhone");
        params.put("userid", preferences.getString("ROLE_ID", ""));
        params.put("phone", phone);
        params.put("chkNum", code);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                String validated = preferences.getString("validatePhone", "");
                validated = TextUtils.isEmpty(validated) ? phone : validated + "," + phone;
                preferences.put("validatePhone", validated);
                MessageUtils.getInstance().showToastWithContext(NewStudentBindPhone1Activity.this, "验证成功");
                if (preferences.getInt("countStuBinding", 0) - validated.split(",").length > 0) {
                    startActivity(new Intent(NewStudentBindPhone1Activity.this, NewStudentBindPhone2Activity.class));
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
