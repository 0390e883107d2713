/*
 * Base web screen. onCreate finds the WebView and sets it up in init, wires the back arrow, then
 * loads the content in getData. Subclasses override these steps, so their overrides see a ready
 * webView once super.init has run. Back moves through the page history before leaving the screen.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

/**
 * The app's general web page screen: shows the page at the "url" extra, or the HTML text of the
 * "data" extra, under the "title" extra. Links open in the same screen; back goes back in the
 * page history first.
 */
public class CommonWebViewActivity extends BaseActivity {
    protected WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        init();
        setListener();
        // getData comes last because it needs the webView found in init.
        getData();
    }

    @Override
    protected void init() {
        super.init();
        titleView = (TextView) findViewById(R.id.tv_web_title);
        webView = (WebView) findViewById(R.id.wv_common);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage are turned on for every page this screen and its subclasses show.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain client keeps link taps inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        String title = getIntent().getStringExtra("title");
        titleView.setText(title == null ? "" : title);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen arrow goes through onBackPressed, so it follows the page history
                // as well.
                onBackPressed();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            // The HTML text takes priority over url; with a null base URL, relative links in that
            // text have nothing to resolve against.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            String url = getIntent().getStringExtra("url");
            // A missing url loads an empty address rather than passing null.
            webView.loadUrl(url == null ? "" : url);
        }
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
