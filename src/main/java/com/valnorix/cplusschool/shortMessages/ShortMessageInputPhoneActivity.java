/*
 * Edits a comma-separated phone list prefilled from the "inputPhones" extra and returns it to the
 * caller under "phones" with RESULT_OK. The return button finishes without setting a result, so
 * the caller receives RESULT_CANCELED.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class ShortMessageInputPhoneActivity extends ImmersiveBaseActivity {


    private ImageView returnButton;
    private TextView titleText;
    private TextView nextButton;
    private EditText phonesEdit;

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("输入手机号");
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setText("完成");
        nextButton.setVisibility(View.VISIBLE);
        phonesEdit = (EditText) findViewById(R.id.et_msg_content);
        String inputPhones = getIntent().getStringExtra("inputPhones");
        phonesEdit.setText(inputPhones);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_input_phone);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.hideSoftInputForView(view);
                // Surrounding whitespace is trimmed before the comma check, so "138, 139, "
                // becomes "138, 139," and then "138, 139".
                String phones = phonesEdit.getText().toString().trim();
                StringBuffer stringBuffer = new StringBuffer(phones);
                // Only one trailing comma is removed, so "a,," comes back as "a,". An empty field
                // returns an empty string.
                if (phones.endsWith(",")) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("phones", stringBuffer.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }


}
