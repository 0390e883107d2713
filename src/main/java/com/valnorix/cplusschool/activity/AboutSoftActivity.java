/*
 * Static about screen: a fixed title, the version name after a 版本号: v prefix, and a back arrow
 * that finishes the screen.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.ActivityUtils;

import edu.cn.sdcetCSchool.R;

/**
 * 关于我们: the app's name and the version installed.
 */
public class AboutSoftActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_soft);
        init();
        setListener();
    }

    @Override
    protected void init() {
        // Both text lookups below depend on the layout set in onCreate before init is called.
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本号: v" + ActivityUtils.getVersionName(this));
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
