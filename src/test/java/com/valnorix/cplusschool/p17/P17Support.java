package com.valnorix.cplusschool.p17;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Part p17's tests: the login state the screens read, waiting for the stand-in's answers, reading list rows. */
final class P17Support {
    private P17Support() {
    }

    /** What LoginActivity/NewMainActivity store for a signed-in user (the "UserInfo" preferences). */
    static SharePreferenceUtils signIn(String userId, int roleType) {
        Context context = RuntimeEnvironment.getApplication();
        SharePreferenceUtils prefs = new SharePreferenceUtils(context);
        prefs.put("username", userId);
        prefs.put("ROLE_TYPE", roleType);
        prefs.put("ROLE_ID", userId);
        prefs.put("token", "t-" + userId);
        return prefs;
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

    /** Waits until the list shows the number of rows. */
    static void waitForRows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The text a row of the list shows in the view of the id (android.R.id.text1 / text2). */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
