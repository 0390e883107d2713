/*
 * Shared steps for the office tests: opening the office home, waiting for text on a screen,
 * building the activity a screen last started, and tapping list rows by their text. Robolectric
 * records activity starts without running them, so next() takes the started intent from the shadow
 * and builds the screen with AppSession.open. Row taps climb from the text view to the list's item
 * view, so the list's own item handling runs.
 */
package com.valnorix.cplusschool.mobileoa;

import static campus.AppSession.findText;
import static campus.AppSession.screen;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import campus.AppSession;

/** The office tests' home and moving through the screens; the rest is campus.AppSession's. */
final class OaTestSupport {
    private OaTestSupport() {
    }

    /** The office home as the home router starts code 51. */
    static MobileOfficeMainActivity home() {
        Intent intent = AppSession.tile(MobileOfficeMainActivity.class, "移动办公");
        // The home is started with the same flags the router uses for code 51.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return AppSession.open(MobileOfficeMainActivity.class, intent);
    }

    /** Waits until the screen shows the text; returns the screen. */
    static String waitForText(Activity a, String text) {
        // Returns the screen text read after the wait, for use in assertion messages.
        waitFor(() -> screen(a).contains(text));
        return screen(a);
    }

    /** Starts the activity of the class the given one started last (as the system would). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started;
        do {
            // Started intents are consumed in order. Ones without a component or for another class
            // are skipped, and running out fails with the wanted screen's name.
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
        // Climbs the parent chain to the direct child of a RecyclerView or AdapterView, the item
        // the list's click handling works with; the text must be inside such a list.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        // The click goes to the whole item, not to the text view inside it.
        AppSession.click(v);
    }
}
