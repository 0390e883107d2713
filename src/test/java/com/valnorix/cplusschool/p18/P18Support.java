package com.valnorix.cplusschool.p18;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import campus.AppSession;

import org.robolectric.RuntimeEnvironment;

/** The shell's tests: the names they use for campus.AppSession's waiting, starting and SMS reading. */
final class P18Support {
    private P18Support() {
    }

    static void await(AppSession.Condition condition) {
        AppSession.waitFor(condition);
    }

    static Intent nextStarted(Activity activity) {
        return AppSession.nextStarted(activity);
    }

    /** The next screen the application starts (from a receiver or with NEW_TASK). */
    static Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void clearSms() {
        AppSession.clearSms();
    }

    static String smsCode(String phone) {
        return AppSession.smsCode(phone);
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return AppSession.open(cls, intent);
    }
}
