/*
 * Handles the first step of parent registration by checking a student's name and ID card number
 * with the server. When the response shows the student is already linked to a parent account, the
 * screen shows a message and stays open. Otherwise it opens ParentLoginNextInfoPhoneActivity and
 * passes the student number. The school icon comes from the URL that the login screen saved
 * earlier.
 */
package com.valnorix.cplusschool.parentApp;

import app.core.util.PrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

/**
 * 家长注册时填写学生信息
 */

public class ParentLoginNextInfoActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils prefs;
    private ImageView schoolIconView;
    private TextView titleText;
    private EditText nameEdit;
    private EditText cardEdit;
    private Button nextButton;
    private ImageView backIcon;

    /**
     * Blank name or card number shows a toast and returns before any request is built.
     */
    public void getInputData() {
        String stuName = nameEdit.getText().toString().trim();
        String stuCardNo = cardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stuName)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入学生姓名");
            return;
        }
        if (TextUtils.isEmpty(stuCardNo)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入学生的身份证号");
            return;
        }
        PrefsHelper.getString(this, "whiteList");
        // The endpoint is made by replacing index.php in the primary URL, e.g. ".../index.php"
        // becomes ".../validateParentInfo".
        String url = AppConfig.primaryApiUrl.replace("index.php", "validateParentInfo");
        ServerRequestParams requestParams = new ServerRequestParams("validateParentInfo");
        requestParams.put("username", stuName);
        requestParams.put("card", stuCardNo);
        com.ab.http.e.a(this).a(url, requestParams, new BaseJsonHandler(this, true,
                requestParams) {
            @Override
            public void handleData(String date) {
                try {
                    JSONObject jsonObject = new JSONObject(date);
                    // data must be a JSON object. If it is missing or has another type,
                    // getJSONObject throws and the catch shows the exception message.
                    JSONObject obj = jsonObject.getJSONObject("data");
                    String stuno = Function.getInstance().getString(obj, "xsxh");
                    // sfzc greater than zero means the student is already registered. For example,
                    // 1 shows the toast and keeps this screen, while 0 moves on to the phone step.
                    int num = Function.getInstance().getInteger(obj, "sfzc");
                    if (num > 0) {
                        MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoActivity.this,
                                "该学生已经绑定了家长端,请勿重复注册");
                    } else {
                        Intent intent = new Intent(ParentLoginNextInfoActivity.this, ParentLoginNextInfoPhoneActivity.class);
                        // The next screen must read the student number under the key "stuno".
                        intent.putExtra("stuno", stuno);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(ParentLoginNextInfoActivity.this, e.getMessage());
                }
            }
        });
    }

    @Override
    public void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        nameEdit = (EditText) findViewById(R.id.stu_name);
        cardEdit = (EditText) findViewById(R.id.stu_cardno);
        nextButton = (Button) findViewById(R.id.parent_next_btn);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("注册");
        schoolIconView = (ImageView) findViewById(R.id.parent_login_picture);
        // The URL is written by ParentLoginMainActivity.loadSchoolInfo. If it is empty, the image
        // view keeps whatever the layout gives it.
        String iconUrl = prefs.getString("schoolIconUrl", "");
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideManager.getInstance().loadCircleImage(this, iconUrl, schoolIconView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_login_next_info);
        // init must run before setLienster, because the listeners are attached to views that init
        // looks up.
        init();
        setLienster();
    }

    public void setLienster() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getInputData();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
