/*
 * Web screen that lets http and https links load in place and stops every other scheme. A stopped
 * link is kept in pendingData. It is opened at once when confirmed is true; otherwise the user is
 * asked in a dialog whose listener receives this activity. handleConfirm starts a viewer for the
 * held link, and handleCancel drops it.
 */
package com.valnorix.cplusschool.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hjq.dialog.MessageDialog;

/**
 * The web screen of the web tiles (function ids above 999) and scanned codes: the page at the "url" extra
 * under the "title" extra. Links of the web open in the page; a link another app handles (tel:, weixin:,
 * alipays: ...) is held and asked about first, and once the user has agreed later ones open directly.
 */
public class ComWebView extends CommonWebViewActivity {
    /** The user agreed to leave the page for another app. */
    boolean confirmed;
    /** The link waiting for the user's answer. */
    String pendingData;

    @Override
    protected void init() {
        super.init();
        // Replaces the plain client installed by super.init, so this must run after that call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only these lowercase prefixes count as web links; every other URL takes the
                // stopped-link path.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                pendingData = url;
                if (confirmed) {
                    handleConfirm();
                } else {
                    new MessageDialog.Builder(ComWebView.this)
                            .setTitle("提示")
                            .c("是否允许打开外部应用?")
                            .b("打开")
                            .a("取消")
                            .a(new WebViewDialogListener(ComWebView.this))
                            .i();
                }
                // Returning true stops the WebView from loading the link itself in every non-web
                // case.
                return true;
            }
        });
    }

    /** Opens the held link in the app that handles it. */
    void handleConfirm() {
        String link = pendingData;
        // The link is cleared before starting, so a second answer cannot open it again.
        pendingData = null;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            showToast("未安装可打开该链接的应用");
        }
    }

    /** Drops the held link; the page stays. */
    void handleCancel() {
        pendingData = null;
    }
}
