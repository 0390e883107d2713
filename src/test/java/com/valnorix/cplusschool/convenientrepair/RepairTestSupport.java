package com.valnorix.cplusschool.convenientrepair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Login state as LoginActivity stores it (prefs, session cookie), and waiting for the stand-in's answers. */
final class RepairTestSupport {
    private RepairTestSupport() {
    }

    /** Logs in through the app's own request classes and keeps what LoginActivity keeps. */
    static void login(final String yhbh, final String pwd, String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final SharePreferenceUtils prefs = new SharePreferenceUtils(app);
        final boolean[] done = {false};
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", yhbh);
        params.put("password", pwd);
        params.put("osType", "android");
        e.a(app).a(AppConfig.secondaryApiUrl, false, params, new BaseJsonHandler(app, false, params) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    prefs.put("web_token", json.getString("web_token"));
                    prefs.put("token", json.getString("token"));
                    e.a(RuntimeEnvironment.getApplication()).a("Cookie",
                            "CTTICKET=" + json.getString("web_token") + ";APPCTTICKET=" + json.getString("token"));
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }

            @Override
            public void a() {
                super.a();
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        prefs.put("username", yhbh);
        prefs.put("pwd", EncryptUtils.encrypt(pwd));
        prefs.put("ROLE_ID", yhbh);
        prefs.put("SJH", phone);
        prefs.put("schoolCode", "cloudtop");
    }

    /** Runs the main looper frame by frame until the condition holds (the stand-in answers on a worker thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // one frame: lets the views lay out what came in (the looper's clock does not move by itself)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the view tree. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The first view under v that passes the test, or null. */
    static View find(View v, Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows the given text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
