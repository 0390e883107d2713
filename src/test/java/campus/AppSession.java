/*
 * Gives the Robolectric tests one place to prepare a signed-in user, talk to the campus server
 * over HTTP and drive the UI. signIn and storeLogin write the SharePreferenceUtils keys the
 * screens read, and signIn also fills the static cookie that every later ask sends. waitFor is the
 * core of the waiting helpers: nextStarted, smsCode and the callers' own conditions all poll
 * through it while the main looper advances in 20 ms steps. clearSms installs a tee on System.out
 * once, so that smsCode can scan what the server printed in this JVM.
 */
package campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.util.PrefsHelper;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the tests share: a seed user's login state as the app stores it, requests straight to the campus server
 * (the other side of a job), and running the main looper while the server answers on other threads.
 */
public final class AppSession {
    /** How long a wait may take before the test fails. */
    private static final long WAIT_MILLIS = 30000;
    /**
     * Copy of everything written to System.out after the first clearSms; guarded by its own
     * monitor because server threads write to it while the test thread reads.
     */
    private static final ByteArrayOutputStream SERVER_OUT = new ByteArrayOutputStream();
    /**
     * Set once so that the tee around System.out is installed a single time and not stacked on
     * every clearSms.
     */
    private static boolean serverOutKept;
    /**
     * Session cookie sent by ask; null means requests go out without one.
     */
    private static String cookie;

    /** A condition to wait for; it may throw (a failure of the test). */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private AppSession() {
    }

    /**
     * Signs in as AppStartActivity (white list), LoginActivity (school, verifyAPPUserWithUUID: tokens, cookie,
     * username, pwd) and NewMainActivity (queryUserInfo: the ROLE_* keys) do; returns the prefs.
     */
    public static SharePreferenceUtils signIn(String user, String password) throws Exception {
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        // Cleared first so that the white-list, school and login requests go out without a session
        // left from an earlier sign-in.
        cookie = null;
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "encryptWhite", ask("getEncryptWhiteList").getString("data"));
        prefs.put("schoolCode", ask("getSchoolInfo").getJSONObject("data").getJSONArray("schoolInfo").getJSONObject(0).getString("schoolCode"));
        JSONObject login = ask("verifyAPPUserWithUUID", "userid", user, "password", password, "osType", "android");
        // Built from the login answer, so only the requests after this line, such as
        // queryUserInfo, carry the session.
        cookie = "CTTICKET=" + login.getString("web_token") + ";APPCTTICKET=" + login.getString("token");
        e.a(RuntimeEnvironment.getApplication()).a("Cookie", cookie);
        prefs.put("verity_yhbh", login.getString("yhbh"));
        prefs.put("web_token", login.getString("web_token"));
        prefs.put("token", login.getString("token"));
        prefs.put("username", user);
        prefs.put("pwd", EncryptUtils.encrypt(password));
        // roleInfo arrives as a JSON string holding an array; only its first role is stored.
        JSONObject role = new JSONArray(ask("queryUserInfo", "username", user).getString("roleInfo")).getJSONObject(0);
        for (String key : new String[]{"ROLE_USERNAME", "RIID", "XB", "NICKNAME", "ROLE_ID", "BJMC", "BJDM", "XYMC", "SJH"}) {
            // optString stores an empty string for a key the role lacks, whereas ROLE_TYPE below
            // is required and getInt throws without it.
            prefs.put(key, role.optString(key));
        }
        prefs.put("ROLE_TYPE", role.getInt("ROLE_TYPE"));
        return prefs;
    }

    /** Only the login state the screens read (no request), for a user of the given role; returns the prefs. */
    public static SharePreferenceUtils storeLogin(String user, int roleType) {
        SharePreferenceUtils prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
        // Clears any session left by signIn, so later ask calls go out without a cookie.
        cookie = null;
        prefs.put("username", user);
        prefs.put("ROLE_ID", user);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("token", "t-" + user);
        prefs.put("schoolCode", "cloudtop");
        return prefs;
    }

    /** A request straight to the campus server's index.php (with the session of signIn), as key, value pairs. */
    public static JSONObject ask(String rid, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("rid=").append(rid);
        // Walks keyValues in pairs, encoding each value as UTF-8 form data; with an odd count the
        // last key has no value and is dropped, e.g. ask("x", "a", "1", "b") sends rid=x&a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(CampusServerRule.baseUrl() + "/index.php").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The answer must be a JSON object; for an error status, getInputStream throws an
        // IOException instead of returning a body.
        return new JSONObject(read(c.getInputStream()));
    }

    public static String get(String url) throws Exception {
        return read(new URL(url).openConnection().getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads 4 KB chunks until read returns -1 at the end of the stream; the try then
            // closes the stream for both get and ask.
            for (int n; (n = stream.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper frame by frame until the condition holds (the server answers on other threads). */
    public static void waitFor(Condition condition) {
        // The limit is wall-clock time, while the looper's clock moves only by the idleFor steps,
        // so what counts is real time spent waiting for server threads.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        try {
            while (System.currentTimeMillis() < end) {
                // one frame: the looper's clock moves only so, and views lay out what came in
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.holds()) {
                    // One more frame after the condition holds, so that work posted alongside the
                    // change it waited for, such as layout, has run before the caller reads views.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    return;
                }
                // Gives server and worker threads real time; each round sleeps at least 10 ms, so
                // at most about 3000 rounds fit in the 30 s.
                Thread.sleep(10);
            }
        } catch (RuntimeException | Error ex) {
            // Assertion failures and runtime errors thrown by the condition pass through
            // unchanged; checked exceptions, including an interrupted sleep, become an
            // AssertionError.
            throw ex;
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next screen the activity starts (waiting for it). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the one-element
        // array carries it out of the lambda and a second call waits for a later start.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen is
        // shown and laid out.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the home router (NewPlayGroundToActivityUtil) builds for a tile: the class and functionName. */
    public static Intent tile(Class<?> screen, String aiName) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("functionName", aiName);
    }

    /** Taps the home tile of the function code as the home router (NewPlayGroundToActivityUtil) does; returns what it starts. */
    public static Intent route(Activity home, int code, String aiName) {
        FunctionBean tile = new FunctionBean();
        tile.setAi_id(code);
        tile.setAi_name(aiName);
        new NewPlayGroundToActivityUtil(home).onFunctionClick(true, tile);
        return nextStarted(home);
    }

    /** Every text shown in the view tree, a line each. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only TextViews that are shown count, which takes in Buttons and EditTexts as subclasses;
        // hidden groups are still walked, but their texts drop out because isShown is false.
        if (v instanceof TextView && v.isShown()) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // Depth-first, with a parent's text before its children's, so the lines follow the order
        // of the tree.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The text of the TextView of the id under v. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Taps the view as a user does: a row of a ListView or GridView by the list's item click, else by its click. */
    public static void click(View v) {
        // A row of an AdapterView answers taps through the list's OnItemClickListener, which
        // performClick on the row would not reach.
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** The shown view with exactly this text, or null. */
    public static View findText(View v, String text) {
        return find(v, x -> x instanceof TextView && x.isShown() && text.equals(((TextView) x).getText().toString()));
    }

    /** The first view under v that passes the test, or null. */
    public static View find(View v, Predicate<View> test) {
        // Pre-order search: the view itself is tested first, and the loop stops at the first child
        // subtree that yields a match.
        View found = test.test(v) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), test);
        }
        return found;
    }

    /** Forgets the messages the server's SMS gateway sent so far (it writes each to its standard output). */
    public static synchronized void clearSms() {
        // The tee keeps printing to the original System.out and copies each byte into SERVER_OUT;
        // autoflush is on.
        if (!serverOutKept) {
            serverOutKept = true;
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (SERVER_OUT) {
                        SERVER_OUT.write(b);
                    }
                }
            }, true));
        }
        synchronized (SERVER_OUT) {
            // reset empties the copy, so smsCode only sees codes printed after this call.
            SERVER_OUT.reset();
        }
    }

    /** The last code the server sent to the phone since clearSms (waiting for it; a line is only read once whole). */
    public static String smsCode(String phone) {
        String[] code = new String[1];
        waitFor(() -> {
            Matcher m;
            synchronized (SERVER_OUT) {
                // \R requires the line's terminator, so a line still being written, e.g. "SMS to
                // 100: 47", does not match with a cut-off code.
                m = Pattern.compile("SMS to " + phone + ": (\\d+)\\R").matcher(new String(SERVER_OUT.toByteArray(), StandardCharsets.UTF_8));
            }
            // Keeps the last match: if "SMS to 100: 4711" and then "SMS to 100: 9052" were
            // printed, the result is 9052.
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }
}
