/*
 * Builder that collects version, title, note, download address and a forced flag, then shows a
 * platform AlertDialog built from them. Several setters are aliases writing the same field, so for
 * each field the last call wins, whichever name was used. Forcing an update makes the dialog
 * uncancellable and drops the second button, leaving the update button as the only button.
 */
package com.valnorix.cplusschool.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 版本更新对话框: 新版本号、更新说明, "立即更新" 打开下载地址; 强制更新时不能取消.
 */
public class UpdateDialog {

    public static class Builder {
        private final Activity activity;
        private String version = "";
        /**
         * An empty title makes show() build one from the version.
         */
        private CharSequence title = "";
        private CharSequence note = "";
        /**
         * Null by default, in which case the update button opens nothing.
         */
        private String downloadUrl;
        private boolean forced;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setVersionName(String versionName) {
            return setVersion(versionName);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** 更新说明 */
        public Builder setMessage(CharSequence message) {
            this.note = message;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            return setMessage(description);
        }

        public Builder setUpdateNote(CharSequence note) {
            return setMessage(note);
        }

        public Builder setContent(CharSequence content) {
            return setMessage(content);
        }

        public Builder setForceUpdate(boolean forced) {
            this.forced = forced;
            return this;
        }

        public Builder setForced(boolean forced) {
            return setForceUpdate(forced);
        }

        /**
         * Inverse of setForceUpdate on the same flag: setCancelable(false) after
         * setForceUpdate(false) ends with a forced dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            return setForceUpdate(!cancelable);
        }

        public Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public AlertDialog show() {
            // Example: with no title and version 2.1.0 the title is the fixed text followed by
            // 2.1.0; an empty version leaves the fixed text with a trailing space.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(TextUtils.isEmpty(title) ? "发现新版本 " + version : title)
                    .setMessage(note)
                    .setCancelable(!forced)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty or null address makes the button just close the dialog;
                            // otherwise the address goes to whichever app handles ACTION_VIEW for
                            // it.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                            }
                        }
                    });
            if (!forced) {
                // A null listener means this button only closes the dialog.
                builder.setNegativeButton("以后再说", null);
            }
            // Builds and displays in one step; the returned dialog lets callers dismiss it later.
            return builder.show();
        }
    }
}
