package com.valnorix.cplusschool.sign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the attendance tests share: the stored login, waiting for the server, and asking it directly. */
public final class SignTestSupport {
    /** The beacon of classroom R301 (major 0x2711) and of self-study room A (major 0x2721). */
    public static final String ROOM_R301_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10001,19641,-60,-59";
    public static final String STUDY_ROOM_BEACON = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825,10017,1,-60,-59";

    private SignTestSupport() {
    }

    /** The login state LoginActivity/NewMainActivity store for a user. */
    public static void login(String yhbh, int roleType, String name, String depart) {
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.put("username", yhbh);
        prefs.put("ROLE_ID", yhbh);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("ROLE_USERNAME", name);
        prefs.put("SENIORNAME", depart);
        prefs.put("SSEJDWM", depart);
        prefs.put("schoolCode", "cloudtop");
    }

    public static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A view with the id a list row's child carries, for the adapters' child-click listeners. */
    public static android.view.View childView(int id) {
        android.view.View v = new android.view.View(RuntimeEnvironment.getApplication());
        v.setId(id);
        return v;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A request straight to the campus server (the other side of the job), as key, value pairs. */
    public static JSONObject ask(String rid, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("rid=").append(rid);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(CampusServerRule.baseUrl() + "/index.php").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}
