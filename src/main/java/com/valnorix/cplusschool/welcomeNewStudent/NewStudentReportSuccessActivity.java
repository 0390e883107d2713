/*
 * Shows the report-success screen with a fixed title; the return arrow closes it.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 *@description:新生报到 -- 报到成功
 */

public class NewStudentReportSuccessActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TextView nextButton;
    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView)findViewById(R.id.iv_return);
        titleView = (TextView)findViewById(R.id.tv_title);
        // The title is fixed, not read from a functionName extra as on the other welcome screens.
        titleView.setText("报到成功");
        nextButton = (TextView)findViewById(R.id.tv_next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, because init finds its views by id.
        setContentView(R.layout.wel_new_student_report_success);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes the screen; no result is set for the caller.
                finish();
            }
        });
    }
}
