/*
 * Builder for a dialog that shows a web page with two buttons and reports the pressed one to a
 * PolicyDialogListener. The constructor inflates the layout through the inherited f and c and
 * wires both buttons to the builder's own onClick, which routes by the view tapped. The cancel
 * text setters also decide whether that button is shown at all.
 */
package com.valnorix.cplusschool.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;

import edu.cn.sdcetCSchool.R;

/**
 * A policy page (web address) with agree and refuse buttons; the listener gets the answer.
 */
public final class PrivacyPolicyDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {
        private final WebView webView;
        private final TextView cancelView;
        private final TextView confirmView;
        private PolicyDialogListener listener;

        public Builder(Activity activity) {
            super(activity);
            f(R.layout.dialog_privacy_policy);
            webView = (WebView) c(R.id.wv_dialog_policy);
            cancelView = (TextView) c(R.id.tv_dialog_policy_cancel);
            confirmView = (TextView) c(R.id.tv_dialog_policy_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        /** setCancel(res) */
        public Builder i(int id) {
            // Hands d(id) on to a, so a cancel text given by id follows the same hiding rule.
            return a(d(id));
        }

        /** setCancel; null or empty hides the refuse button */
        public Builder a(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /** setConfirm(res) */
        public Builder j(int id) {
            // Unlike the cancel setters, this never hides the confirm button, whatever the text.
            confirmView.setText(d(id));
            return this;
        }

        public Builder setUrl(String url) {
            // A null or empty address leaves the page as it is.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            return this;
        }

        public Builder setListener(PolicyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Fetched up front so either listener call gets the same Dialog.
            Dialog dialog = d();
            // With no listener, either button only runs b() and nothing is reported.
            if (listener == null) {
                b();
                return;
            }
            if (v == confirmView) {
                // Confirm does not run b(); what happens to the dialog is left to the listener.
                listener.onConfirm(dialog);
            } else if (v == cancelView) {
                // Refuse runs b() before the listener hears of it.
                b();
                listener.onCancel(dialog);
            }
        }
    }
}
