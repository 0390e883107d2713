package com.valnorix.cplusschool.p16;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Part p16's tests: the login state the screens read, and waiting for the stand-in server's answers. */
final class P16Support {
    private P16Support() {
    }

    /** What LoginActivity/NewMainActivity store for a signed-in user (the "UserInfo" preferences). */
    static void signIn(String userId, int roleType, String roleId) {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtils prefs = new SharePreferenceUtils(context);
        prefs.put("username", userId);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("ROLE_ID", roleId);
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
}
