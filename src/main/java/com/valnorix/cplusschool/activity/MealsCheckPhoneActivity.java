/*
 * Shows the tip given as showTrip and, when isPayMealsGo is set, asks for the phone number to pay
 * with; otherwise the field is hidden and confirm only closes the page. A confirmed number must be
 * non-empty and pass StringUtil.isPhoneNumber. It then goes back as phoneNum when a caller is
 * waiting for a result, or else opens NewMealsActivity with it.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringUtil;

import edu.cn.sdcetCSchool.R;

/**
 * 缴费前的提示与手机号确认: 显示 showTrip 提示; isPayMealsGo 时先确认缴费手机号,
 * 把 phoneNum 交回调用方 (未以 ForResult 打开时直接进入套餐选择).
 */
public class MealsCheckPhoneActivity extends BaseActivity {
    private EditText phoneEdit;
    /**
     * Read once in init; it decides both whether the field is visible and what confirm does.
     */
    private boolean isPayMealsGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meals_check_phone);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        isPayMealsGo = getIntent().getBooleanExtra("isPayMealsGo", false);
        ((TextView) findViewById(R.id.tv_title)).setText("温馨提示");
        ((TextView) findViewById(R.id.tv_meals_trip)).setText(getIntent().getStringExtra("showTrip"));
        phoneEdit = (EditText) findViewById(R.id.et_meals_phone);
        // Pre-filled from the stored mobilePhone, so the usual number needs no typing.
        phoneEdit.setText(new SharePreferenceUtils(this).getString("mobilePhone", ""));
        phoneEdit.setVisibility(isPayMealsGo ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_meals_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the payment flow, the button only closes the tip.
                if (!isPayMealsGo) {
                    finish();
                    return;
                }
                // The text is trimmed first, so a field of spaces counts as empty.
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    MessageUtils.getInstance().showToastWithContext(MealsCheckPhoneActivity.this, "请输入手机号码");
                    return;
                }
                if (!StringUtil.isPhoneNumber(phoneNum)) {
                    MessageUtils.getInstance().showToastWithContext(MealsCheckPhoneActivity.this, "手机号码格式不正确");
                    return;
                }
                // getCallingActivity is null unless the page was opened with
                // startActivityForResult; that decides between handing the number back and
                // starting the package page.
                if (getCallingActivity() == null) {
                    Intent intent = new Intent(MealsCheckPhoneActivity.this, NewMealsActivity.class);
                    intent.putExtra("functionName", "缴费");
                    intent.putExtra("phoneNum", phoneNum);
                    startActivity(intent);
                } else {
                    Intent data = new Intent();
                    data.putExtra("phoneNum", phoneNum);
                    setResult(RESULT_OK, data);
                }
                // Finishes in both branches, so this page does not stay on the back stack.
                finish();
            }
        });
    }
}
