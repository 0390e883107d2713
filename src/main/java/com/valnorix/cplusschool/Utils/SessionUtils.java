/*
 * handleError is the single path, and the four other handle and reset methods only forward to it.
 * It shows the message, removes the two token keys through the given SharePreferenceUtils, starts
 * the login screen and finishes the calling activity. buildDeviceInfo separately gathers device
 * fields from Build and ActivityUtils into one JSON object.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What happens when the server no longer accepts the login: the message is shown, the stored
 * tokens are dropped and the login screen opens in place of the app's screens.
 */
public class SessionUtils {
    /**
     * Named as a string, so the class is only looked up when the intent starts, and a wrong name
     * fails at run time.
     */
    static final String LOGIN_ACTIVITY = "com.valnorix.cplusschool.activity.LoginActivity";

    public static void handleError(Activity activity, SharePreferenceUtils prefs, String message) {
        // Returns early once the activity is finishing, so after the first call has called finish,
        // later calls do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            MessageUtils.getInstance().showToastWithContext(activity, message);
        }
        prefs.remove("token");
        prefs.remove("web_token");
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY);
        // CLEAR_TASK together with NEW_TASK empties the task first, so Back from the login screen
        // cannot return to the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void handleLoginFailure(Activity activity, SharePreferenceUtils prefs, String message) {
        handleError(activity, prefs, message);
    }

    public static void handleAuthError(Activity activity, SharePreferenceUtils prefs, String message) {
        handleError(activity, prefs, message);
    }

    public static void handleInvalidToken(Activity activity, SharePreferenceUtils prefs, String message) {
        handleError(activity, prefs, message);
    }

    public static void resetSession(Activity activity, SharePreferenceUtils prefs, String message) {
        handleError(activity, prefs, message);
    }

    /**
     * The phone as the server records it: model, system, app version, network address and wifi.
     */
    public static JSONObject buildDeviceInfo(Activity activity) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", ActivityUtils.getOsVersion());
            info.put("appVersion", ActivityUtils.getVersionName(activity));
            info.put("ip", ActivityUtils.getIpAddress(activity));
            info.put("wifi", ActivityUtils.getWifiSsid(activity).replaceAll("\"", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
