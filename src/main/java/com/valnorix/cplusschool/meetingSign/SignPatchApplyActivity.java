/*
 * Shows one sign record passed in from the list screen and submits a makeup-sign request with the
 * reason the user types. init reads the "signBean" extra and fills the detail views from it.
 * setListener wires the submit and back buttons, and submitPatchApply posts "toSupplement" with
 * the record's ca_id. A reply status of 1 sets RESULT_OK before finishing, which makes
 * SignConfirmListActivity reload from page 1. Any other status leaves the screen open with the
 * server's message.
 */
package com.valnorix.cplusschool.meetingSign;

import app.chat.DateFormatter;

import android.os.Bundle;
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
import com.valnorix.cplusschool.meetingSign.bean.SignBean;

import edu.cn.sdcetCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请补签界面
 */

public class SignPatchApplyActivity extends ImmersiveBaseActivity {
    private SignBean signBean;
    private ImageView returnButton;
    private TextView titleView;//标题
    private EditText reasonInput;//申请理由
    private TextView submitButton;//提交按钮
    @Override
    protected void init() {
        super.init();
        // The caller must pass the "signBean" extra: the details shown and submitPatchApply read it.
        signBean=(SignBean) getIntent().getSerializableExtra("signBean");
        SharePreferenceUtils preferences=new SharePreferenceUtils(this);
        returnButton=findViewById(R.id.iv_return);
        titleView=findViewById(R.id.tv_title);
        titleView.setText("申请补签");
        TextView courseName=findViewById(R.id.tv_course);
        TextView signTimeTv=findViewById(R.id.tv_time);
        TextView teacherName=findViewById(R.id.tv_teacher);
        TextView stateName=findViewById(R.id.tv_state);
        // The details shown are those of the record passed in, the time as the sign list shows it.
        courseName.setText(signBean.getCa_describe());
        signTimeTv.setText(DateFormatter.formatDate(signBean.getBegin_time(),"yyyy-MM-dd HH:mm"));
        teacherName.setText(signBean.getKq_yhbh());
        // Only a dq_state of 1 is shown as signed; 0 or any other code is shown as unsigned.
        stateName.setText(1==signBean.getDq_state()?"已签到":"未签到");
        reasonInput=findViewById(R.id.et_reason);
        submitButton=findViewById(R.id.tv_sign_in_patch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetingsign_patch_apply);
        KeyboardLayoutFixer.assistActivity(this);
        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPatchApply();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                finish();
            }
        });
    }

    /**
     * Sends the record's ca_id with a fixed qd_state of 3, the trimmed reason, and an empty ly_id.
     */
    private void submitPatchApply(){
        ServerRequestParams params=new ServerRequestParams("toSupplement");
        params.add("ca_id",signBean.getCa_id());
        params.add("qd_state",3);
        // Trimming turns a reason such as "  late  " into "late" and a blank one into an empty
        // string; nothing here checks for empty before sending.
        params.add("kq_content",reasonInput.getText().toString().trim());
        params.add("ly_id","");
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this,true,params){
            @Override
            public void handleData(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int status= Function.getInstance().getInteger(object,"data");
                    String msg= Function.getInstance().getString(object,"msg");
                    if (status==1){
                        MessageUtils.getInstance().showToast("补签申请提交成功");
                        // setResult comes before finish so that the caller's onActivityResult
                        // receives RESULT_OK and reloads.
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        // The screen stays open on failure, so the reason can be edited and
                        // submitted again.
                        MessageUtils.getInstance().showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, with no toast and no result
                    // set.
                    e.printStackTrace();
                }
            }
        });
    }

}
