/*
 * Lets a student join a classroom test by typing its code. The join button trims the input, shows
 * a toast and stops on an empty code, and otherwise sends joinTestByCode with the code to
 * AppConfig.secondaryApiUrl. When the handler's handleData runs, the screen shows a toast, sets
 * RESULT_OK so a screen that started it for a result can react, and closes. The back icon closes
 * with no result. init must run before setListener, because the listeners are attached to views
 * that init looks up.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest;

import android.os.Bundle;
import android.text.TextUtils;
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

import edu.cn.sdcetCSchool.R;

/**
 * @func：学生输入考试码加入随堂测试
 */
public class ClassTestStudentJoinTestActivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleView;
    private EditText codeInput;
    private TextView joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_test_student_join_test);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("加入考试");
        codeInput = (EditText) findViewById(R.id.et_test_code);
        joinButton = (TextView) findViewById(R.id.tv_join_test);
    }

    @Override
    protected void setListener() {
        super.setListener();
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a code made only of spaces counts as empty and is never sent.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    MessageUtils.getInstance().showToast("请输入考试码");
                    return;
                }
                joinTest(code);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void joinTest(String code) {
        ServerRequestParams params = new ServerRequestParams("joinTestByCode");
        params.put("code", code);
        // The success toast, the result and finish all happen inside handleData, so the screen
        // stays open for another try unless handleData runs.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                MessageUtils.getInstance().showToast("加入成功");
                // RESULT_OK is set before finish so that it is delivered with the closing screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
