/*
 * Web screen that takes its header text from the functionName extra instead of the title extra the
 * parent screen reads.
 */
package com.valnorix.cplusschool.Wangyi;

import android.widget.TextView;

import com.valnorix.cplusschool.activity.CommonWebViewActivity;

import edu.cn.sdcetCSchool.R;

/**
 * The NetEase link tiles (考拉, 云阅读, 漫画): the site at the "url" extra, browsed inside the screen; back
 * goes back in the site first.
 */
public class KaoLaActivity extends CommonWebViewActivity {
    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so it replaces the title set there; a missing extra shows as
        // empty.
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_web_title)).setText(title == null ? "" : title);
    }
}
