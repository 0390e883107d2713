/*
 * Shows the agreement page in a WebView. onCreate builds the page address from the stored
 * "serverIp" value followed by AppConfig.agreementPath, keeps link navigation inside the same
 * view, and closes the screen when the back icon is tapped.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdcetCSchool.R;

public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
        //初始化标题栏
        ImageView returnIv = (ImageView) this.findViewById(R.id.agree_iv_return);
        WebView imgwebView = (WebView) findViewById(R.id.agree_webview);
        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These three named JavaScript interfaces are removed before any page loads, so page
        // scripts cannot reach them once JavaScript is enabled below.
        imgwebView.removeJavascriptInterface("searchBoxJavaBridge_");
        imgwebView.removeJavascriptInterface("accessibility");
        imgwebView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = imgwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        imgwebView.loadUrl(preferenceUtils.getString("serverIp", "") + AppConfig.agreementPath);
        imgwebView.setWebViewClient(new AgreementWebViewClient());
    }

    /**
     * Left empty because all setup for this screen happens in onCreate.
     */
    @Override
    public void init() {

    }

    @Override
    public void setListener() {

    }

    private class AgreementWebViewClient extends WebViewClient {

        /**
         * Every clicked link loads in this same WebView, and returning true keeps navigation from
         * leaving the screen for another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }
}
