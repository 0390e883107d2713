package com.valnorix.cplusschool.p11;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.core.util.PrefsHelper;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs a seed user in the way AppStartActivity and LoginActivity do (white list, tokens, cookie, prefs). */
final class P11Session {
    private P11Session() {
    }

    static void login(String userId, String password) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String white = send(activity, new ServerRequestParams("getEncryptWhiteList"));
        PrefsHelper.putString(activity, "encryptWhite", new JSONObject(white).getString("data"));
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", userId);
        params.put("password", password);
        params.put("osType", "android");
        JSONObject json = new JSONObject(send(activity, params));
        e.a(activity).a("Cookie", "CTTICKET=" + json.getString("web_token") + ";APPCTTICKET=" + json.getString("token"));
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.put("token", json.getString("token"));
        prefs.put("ROLE_ID", userId);
        prefs.put("uploadUrl", campus.CampusServerRule.baseUrl() + "/");
        // the hosts NewMainActivity takes from the login answer (filePreURL, uploadFileURL, getGroupURL)
        AppConfig.fileBaseUrl = campus.CampusServerRule.baseUrl() + "/files/";
        AppConfig.uploadUrl = campus.CampusServerRule.baseUrl() + "/file/upload";
        AppConfig.userId = campus.CampusServerRule.baseUrl(); // GroupUrls appends "/group/..."
    }

    private static String send(Activity activity, ServerRequestParams params) throws Exception {
        final String[] body = new String[1];
        e.a(activity).a("https://login.school.example/index.php", false, params,
                new BaseJsonHandler(activity, false, params) {
                    @Override
                    public void handleData(String content) {
                        body[0] = content;
                    }
                });
        for (int i = 0; i < 500 && body[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return body[0];
    }

    /** Lets the requests of the screen come back and their handlers run (and short animations end). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }
}
