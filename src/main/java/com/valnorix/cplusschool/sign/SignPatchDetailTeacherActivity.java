/*
 * Shows a teacher one student's make-up sign-in request, taken from the "signBean" extra, and lets
 * the teacher approve or refuse it. Both buttons call handleApply, which posts
 * "handleRetroactiveById" with the record's aci_id and a state of 1 or 2. When the handler calls
 * back, the screen reports success, returns RESULT_OK and closes.
 */
package com.valnorix.cplusschool.sign;

import app.chat.DateFormatter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;

import edu.cn.sdcetCSchool.R;

/**
 * 补签详情
 */
public class SignPatchDetailTeacherActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView agreeButton;//同意
    private TextView refuseButton;//不同意
    private SignBean signBean;
    private TextView nameView;
    private TextView classView;
    private TextView courseView;
    private TextView timeView;
    private TextView reasonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_patch_apply_detail_teacher);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // The bean comes in serialized from the caller; nothing is fetched here, so the screen
        // shows only what that bean carries.
        signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("补签详情");
        nameView = (TextView) findViewById(R.id.tv_name);
        classView = (TextView) findViewById(R.id.tv_class);
        courseView = (TextView) findViewById(R.id.tv_course);
        timeView = (TextView) findViewById(R.id.tv_time);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        EditText suggestText = (EditText) findViewById(R.id.et_suggest);
        agreeButton = (TextView) findViewById(R.id.tv_agreed);
        refuseButton = (TextView) findViewById(R.id.tv_refuse);
        // With no bean, the labels stay at their layout defaults.
        if(null!=signBean){
            nameView.setText(signBean.getXm());
            classView.setText(signBean.getBjm());
            courseView.setText(signBean.getKcmc());
            // The request time is converted with DateFormatter.convertMicrosTime into "yyyy-MM-dd
            // HH:mm", the same format the student's apply screen uses.
            timeView.setText(DateFormatter.convertMicrosTime(signBean.getAci_creattime(),"yyyy-MM-dd HH:mm"));
            reasonView.setText(signBean.getAci_remark());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleApply(1);
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleApply(2);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * state is 1 for agree and 2 for refuse, as the two button listeners pass it.
     */
    private void handleApply(int state) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("handleRetroactiveById");
        params.a("id", signBean.getAci_id());
        params.a("state", state);
        e.a(this).a(url, params,
                new BaseJsonHandler(this, true, params) {
                    @Override
                    public void handleData(String data) {
                            // The reply text is not read, so any call to handleData shows "处理成功",
                            // returns RESULT_OK and finishes.
                            MessageUtils.getInstance().showToastWithContext(SignPatchDetailTeacherActivity.this,"处理成功");
                            setResult(RESULT_OK);
                            finish();
                    }
                });
    }
}
