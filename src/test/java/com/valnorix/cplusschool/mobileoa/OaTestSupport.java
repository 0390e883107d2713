package com.valnorix.cplusschool.mobileoa;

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

import java.util.function.BooleanSupplier;

/** Login state as LoginActivity keeps it (prefs, session cookie), and waiting for the stand-in's answers. */
final class OaTestSupport {
    private OaTestSupport() {
    }

    /** Logs in through the app's own request classes and keeps what LoginActivity keeps. */
    static void login(String yhbh, String pwd, String name) throws Exception {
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
        prefs.put("ROLE_USERNAME", name);
        prefs.put("schoolCode", "cloudtop");
    }

    static void teacher() throws Exception {
        login("T1001", "teach456", "李老师");
    }

    /** Runs the main looper (and its frames) until the condition holds (the stand-in answers on a worker thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Lets the screen's requests and frames run for a while (about five seconds). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Waits until the screen shows the text; returns the screen. */
    static String waitForText(Activity a, String text) throws InterruptedException {
        waitFor(() -> screen(a).contains(text));
        return screen(a);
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

    /** The shown view with exactly this text, or null. */
    static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (a child of a RecyclerView or ListView) that shows the text. */
    static void tapRow(Activity a, String text) throws InterruptedException {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** Taps the row showing the text within the given view. */
    static void tapRow(View root, String text) throws InterruptedException {
        waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text + "\n" + texts(root));
        }
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
