package com.valnorix.cplusschool.p14;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Part p14's tests: the login state the screens read, waiting for the stand-in server's answers, the clock. */
final class P14Support {
    private P14Support() {
    }

    /** What LoginActivity/NewMainActivity store for a signed-in user (the "UserInfo" preferences). */
    static void signIn(String userId, int roleType, String roleId, String nickname) {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtils prefs = new SharePreferenceUtils(context);
        prefs.put("username", userId);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("ROLE_ID", roleId);
        prefs.put("chatUser", roleId);
        prefs.put("NICKNAME", nickname);
        prefs.put("token", "t-" + userId);
    }

    /** Runs the main looper until the condition holds (the answers come on the HTTP threads). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Makes the local time of day about noon, whatever the machine's clock says (screens that act
     * differently after 22:00 then act the same on every run); returns the zone to put back.
     */
    static TimeZone localNoon() {
        TimeZone old = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        int offset = 12 * 60 - minutes;
        String sign = offset < 0 ? "-" : "+";
        offset = Math.abs(offset);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, offset / 60, offset % 60)));
        return old;
    }
}
