package com.valnorix.cplusschool.p13;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Asks the campus server (AppConfig.secondaryApiUrl) for a rid, as the screens do, and returns its answer. */
    static JSONObject call(String rid, String... keysAndValues) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        ServerRequestParams params = new ServerRequestParams(rid);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        e.a(app).a(com.valnorix.cplusschool.common.AppConfig.secondaryApiUrl, params, new BaseJsonHandler(app, false, params) {
            @Override
            public void handleData(String content) {
                answer[0] = content;
            }
        });
        await(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** Runs the action and returns the last SMS code the campus server printed meanwhile. */
    static String smsCodeSentBy(Runnable action) throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(seen, true, "UTF-8"));
        try {
            action.run();
            await(() -> seen.toString("UTF-8").contains("SMS to"));
        } finally {
            System.setOut(out);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS to \\d+: (\\d+)").matcher(seen.toString("UTF-8"));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** The texts the latest dialog shows, separated by '|'. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), text, null);
        }
        return text.toString();
    }

    /** Clicks the view of the latest dialog that shows the text. */
    static void clickInDialog(String label) {
        View[] found = new View[1];
        collect(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), v -> {
            if (found[0] == null && label.contentEquals(((TextView) v).getText())) {
                found[0] = v;
            }
        });
        found[0].performClick();
    }

    private static void collect(View view, StringBuilder text, java.util.function.Consumer<View> each) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
            if (each != null) {
                each.accept(view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, each);
            }
        }
    }

    /** A picture file as a camera or gallery leaves it. */
    static java.io.File jpeg(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(238, 330, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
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
