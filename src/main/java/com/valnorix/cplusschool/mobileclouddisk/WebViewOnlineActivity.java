/*
 * Opens the URL passed in the "url" extra in a WebView, with a back button that closes the screen.
 * Before loading, init clears the cache and history, removes three named JavaScript interfaces
 * from the view, turns on JavaScript and DOM storage, and turns off password saving. The header
 * shows the "title" extra when it is non-empty and otherwise the title the page reports.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MyWebChromeClient;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class WebViewOnlineActivity extends ImmersiveBaseActivity {

    /**
     * Replaced in init by the intent extra, which is null when the "url" extra is missing.
     */
    private String url = "";

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_online);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        url = getIntent().getStringExtra("url");

        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);

        webView = (WebView) findViewById(R.id.webview);

        webView.clearCache(true);
        webView.clearHistory();
        // Removing these names keeps them from being exposed to the page's JavaScript.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        MyWebChromeClient chromeClient = new MyWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                // Read on each title callback; a non-empty extra always wins over the page's own
                // title.
                String intentTitle = getIntent().getStringExtra("title");
                if (!TextUtils.isEmpty(intentTitle)) {
                    titleView.setText(intentTitle);
                } else {
                    titleView.setText(title);
                }

            }
        };
        webView.setWebChromeClient(chromeClient);
        // Runs after the chrome client is set, so the first title the page reports already reaches
        // the handler above.
        webView.loadUrl(url);

    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
