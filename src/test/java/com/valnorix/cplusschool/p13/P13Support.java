package com.valnorix.cplusschool.p13;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import campus.CampusServerRule;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Signs a seed user in through the campus server and stores the login state as LoginActivity does. */
final class P13Support {
    private P13Support() {
    }

    static void login(String user, String password, String roleType) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", user);
        params.put("password", password);
        // the login server of LoginActivity; the campus.server setting sends it to the stand-in
        e.a(app).a("https://login.school.example/index.php", false, params, new BaseJsonHandler(app, false, params) {
            @Override
            public void handleData(String content) {
                answer[0] = content;
            }
        });
        await(() -> answer[0] != null);
        JSONObject json = new JSONObject(answer[0]);
        SharePreferenceUtils prefs = new SharePreferenceUtils(app);
        prefs.put("web_token", json.getString("web_token"));
        prefs.put("token", json.getString("token"));
        prefs.put("username", user);
        prefs.put("ROLE_ID", user);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("schoolCode", "cloudtop");
        e.a(app).a("Cookie", "CTTICKET=" + json.getString("web_token") + ";APPCTTICKET=" + json.getString("token"));
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets pending requests finish. */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
