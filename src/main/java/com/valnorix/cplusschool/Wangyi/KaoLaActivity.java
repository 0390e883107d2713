package com.valnorix.cplusschool.Wangyi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * The NetEase link tiles (考拉, 云阅读, 漫画): the site at the "url" extra, browsed inside the screen; back
 * goes back in the site first.
 */
public class KaoLaActivity extends ImmersiveBaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("functionName");
        ((TextView) findViewById(R.id.tv_web_title)).setText(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.wv_common);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
