package com.valnorix.cplusschool.campuslife;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.core.util.PrefsHelper;

import campus.CampusServerRule;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Test setup of part p15: signs a seed user in against the campus server and keeps the state the screens read. */
public final class CampusLife {
    private CampusLife() {
    }

    /** POSTs a form to the server's index.php (as the app's AbHttpUtil does) and returns the JSON answer. */
    public static JSONObject post(String cookie, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(CampusServerRule.baseUrl() + "/index.php").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c.getInputStream()));
    }

    public static String get(String url) throws Exception {
        return read(new URL(url).openConnection().getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Signs in as LoginActivity does (verifyAPPUserWithUUID: tokens, cookie header, username), loads the
     * school (schoolCode) and the profile as NewMainActivity does (queryUserInfo: ROLE_* keys), and the
     * white list as AppStartActivity does (getEncryptWhiteList).
     */
    public static void signIn(String user, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferenceUtils prefs = new SharePreferenceUtils(app);
        JSONObject white = post(null, "rid", "getEncryptWhiteList");
        PrefsHelper.putString(app, "encryptWhite", white.getString("data"));
        JSONObject school = post(null, "rid", "getSchoolInfo").getJSONObject("data").getJSONArray("schoolInfo").getJSONObject(0);
        prefs.put("schoolCode", school.getString("schoolCode"));
        JSONObject login = post(null, "rid", "verifyAPPUserWithUUID", "userid", user, "password", password);
        String cookie = "CTTICKET=" + login.getString("web_token") + ";APPCTTICKET=" + login.getString("token");
        e.a(app).a("Cookie", cookie);
        prefs.put("verity_yhbh", login.getString("yhbh"));
        prefs.put("web_token", login.getString("web_token"));
        prefs.put("token", login.getString("token"));
        prefs.put("username", user);
        JSONObject info = post(cookie, "rid", "queryUserInfo", "username", user);
        JSONObject role = new JSONArray(info.getString("roleInfo")).getJSONObject(0);
        for (String key : new String[]{"ROLE_USERNAME", "RIID", "XB", "NICKNAME", "ROLE_ID", "BJMC", "BJDM", "XYMC"}) {
            prefs.put(key, role.optString(key));
        }
        prefs.put("ROLE_TYPE", role.getInt("ROLE_TYPE"));
    }

    /** The intent the home router (NewPlayGroundToActivityUtil) builds for a tile: the class and functionName. */
    public static Intent tile(Class<?> cls, String aiName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("functionName", aiName);
        return intent;
    }

    /** Runs the main looper until done is true (the app's requests answer on it), at most 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the screen did not get its answer in time");
    }
}
