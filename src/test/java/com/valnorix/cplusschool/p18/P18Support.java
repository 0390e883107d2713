package com.valnorix.cplusschool.p18;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** The shell's tests: waiting for the stand-in server's answers, the SMS the stand-in "sends", signing in. */
final class P18Support {
    private static final ByteArrayOutputStream SMS_LOG = new ByteArrayOutputStream();

    static {
        // The stand-in's SMS gateway writes each message to the server's standard output.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (SMS_LOG) {
                    SMS_LOG.write(b);
                }
            }
        }, true));
    }

    private P18Support() {
    }

    /**
     * Runs the main looper until the condition holds (the answers come on the HTTP threads); the
     * looper's clock moves on 20 ms a round, so the screens' delayed steps run too.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next screen the activity starts (waiting for it). */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the application starts (from a receiver or with NEW_TASK). */
    static Intent nextStartedByApp() throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the messages sent so far. */
    static void clearSms() {
        synchronized (SMS_LOG) {
            SMS_LOG.reset();
        }
    }

    /** The last code the stand-in sent to the phone (after clearSms). */
    static String smsCode(String phone) throws Exception {
        final String[] code = new String[1];
        await(() -> {
            String log;
            synchronized (SMS_LOG) {
                log = new String(SMS_LOG.toByteArray(), StandardCharsets.UTF_8);
            }
            Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(log);
            while (m.find()) {
                code[0] = m.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Starts the screen the intent names, as the system would. */
    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
