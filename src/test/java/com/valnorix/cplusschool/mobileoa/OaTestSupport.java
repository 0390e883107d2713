package com.valnorix.cplusschool.mobileoa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import campus.AppSession;

/** The office tests' login (the teacher) and moving through the screens; the rest is campus.AppSession's. */
final class OaTestSupport {
    private OaTestSupport() {
    }

    static void teacher() throws Exception {
        AppSession.signIn("T1001", "teach456");
    }

    static void waitFor(AppSession.Condition condition) {
        AppSession.waitFor(condition);
    }

    static void settle() {
        AppSession.settle();
    }

    static String screen(Activity a) {
        return AppSession.screen(a);
    }

    static String texts(View v) {
        return AppSession.texts(v);
    }

    static View findText(View v, String text) {
        return AppSession.findText(v, text);
    }

    /** Waits until the screen shows the text; returns the screen. */
    static String waitForText(Activity a, String text) {
        waitFor(() -> screen(a).contains(text));
        return screen(a);
    }

    /** Starts the activity of the class the given one started last (as the system would). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
            assertNotNull("not started: " + screen.getSimpleName(), started);
        } while (started.getComponent() == null || !screen.getName().equals(started.getComponent().getClassName()));
        return AppSession.open(screen, started);
    }

    /** Taps the list row (a child of a RecyclerView or ListView) that shows the text. */
    static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** Taps the row showing the text within the given view. */
    static void tapRow(View root, String text) {
        waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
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
}
