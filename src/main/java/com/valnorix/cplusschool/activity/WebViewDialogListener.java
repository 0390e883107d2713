package com.valnorix.cplusschool.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.hjq.dialog.e;

class WebViewDialogListener implements e {
    final ComWebView webView;

    WebViewDialogListener(ComWebView webView) {
        this.webView = webView;
    }

    // Confirm button: mark as confirmed and continue with any pending work
    @Override
    public void a(Dialog dialog) {
        dialog.dismiss();
        webView.confirmed = true;
        if (!TextUtils.isEmpty(webView.pendingData)) {
            webView.handleConfirm();
        }
    }

    // Cancel button
    @Override
    public void b(Dialog dialog) {
        dialog.dismiss();
        webView.handleCancel();
    }
}
