/*
 * Shows the score of one exam, read from the "testBean" extra that the list screen puts. A status
 * of 3 shows the marking-in-progress text, and any other status shows the point value. init must
 * run before setListener, which uses the back button that init finds.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import edu.cn.sdcetCSchool.R;

//在线考试结果
public class OnLineTestResultActivity extends ImmersiveBaseActivity {

    private ImageView backButton;//返回按钮
    private TextView titleView;//标题
    private TextView scoreView;//分数显示view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_finish_score);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("考试得分");
        scoreView = findViewById(R.id.tv_test_score);
        // The extra is required: without it bean is null and the status check on the next line
        // throws.
        TestBean bean = (TestBean) getIntent().getSerializableExtra("testBean");
        if(bean.getAcb_approved() == 3) {
            scoreView.setText("正在阅卷");
        } else {
            // Concatenation produces a String, so setText shows the point value as text rather
            // than taking a number as a resource id.
            scoreView.setText(bean.getAcb_point()+"");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnLineTestResultActivity.this.finish();
            }
        });
    }
}
