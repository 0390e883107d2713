/*
 * Builds and shows the update dialog only from values that are already stored, and makes no
 * request itself. The dialog is forced only when sessionId is exactly the lowercase string "true";
 * null or any other value gives an optional dialog.
 */
package com.valnorix.cplusschool.Update;

import android.app.Activity;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;

/**
 * The home screen's new-version notice: the version the server last announced (prefs "version"), its note
 * (AppConfig.extraC) and download address (AppConfig.extraB); forced when the server's isBind was "true"
 * (AppConfig.sessionId).
 */
public class UpdateVersion {
    private final Activity activity;

    public UpdateVersion(Activity activity) {
        this.activity = activity;
    }

    public void showUpdateDialog() {
        new UpdateDialog.Builder(activity)
                .setVersionName("v" + new SharePreferenceUtils(activity).getString("version", ""))
                .setMessage(AppConfig.extraC)
                .setDownloadUrl(AppConfig.extraB)
                .setForced("true".equals(AppConfig.sessionId))
                .show();
    }
}
