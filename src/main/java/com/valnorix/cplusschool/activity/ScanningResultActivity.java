/*
 * Shows the "result" extra as the screen's text, with an empty string when the extra is missing,
 * and gives a back button that finishes the screen.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

/**
 * 扫描结果: the text of a scanned code (the "result" extra) that no other screen takes.
 */
public class ScanningResultActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_result);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("扫描结果");
        // getStringExtra returns null when the extra is absent; the next line turns that into an
        // empty text.
        String result = getIntent().getStringExtra("result");
        ((TextView) findViewById(R.id.tv_result)).setText(result == null ? "" : result);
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
    }
}
