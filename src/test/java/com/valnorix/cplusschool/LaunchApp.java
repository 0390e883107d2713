/*
 * Drives the app by hand under Robolectric, started from main rather than as a test. launch builds
 * the chosen activity, advances the main looper, replays the requested taps and typing, then
 * prints the view tree and draws the top window to a PNG. Screens the app starts are followed
 * through a deque whose head is the screen in front: follow turns recorded activity and service
 * starts into live objects and pops finished screens, passing their results back. tap searches the
 * popup, the dialog and the screen for a view that shows a word, scrolling and waiting for up to
 * fifteen seconds. STARTED and SERVICES are static state shared by these calls for the whole run.
 */
package com.valnorix.cplusschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import campus.CampusServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (tools/run-app.sh): starts the campus backend stand-in on loopback, launches the manifest's
 * LAUNCHER activity (or -Dapp.activity=CLASS) under Robolectric, lets the main looper run -Dapp.runMillis,
 * prints the view tree and saves -Dapp.screenshot (PNG). -Dapp.user=ID/PASSWORD signs that seed account in first, as
 * the login screen does (then e.g. -Dapp.activity=com.valnorix.cplusschool.fragment.newplayground.NewMainActivity shows its home).
 * -Dapp.tap=WORD|WORD=TEXT|... then taps the controls by the words they show and types into fields (see tap), following
 * the screens that the taps start.
 * Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Runs the one test through JUnitCore, prints each failure's stack trace, and exits with 0 on
     * success and 1 on any failure.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("campus backend stand-in at " + CampusServerRule.baseUrl());
        // the stand-in mail gateway holds its own key pair (README, campus mail), as the tests set it
        com.valnorix.cplusschool.xmail.RsaKeys.publicKey = campus.server.rids.CampusLifeRids.mailPublicKey();
        Context ctx = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for when the system prompts
        String[] asked = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for none, hence the check.
        if (asked != null) Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        String user = System.getProperty("app.user", "");
        // app.user has the form ID/PASSWORD; splitting with a limit of 2 keeps any further slash
        // inside the password.
        if (!user.isEmpty()) campus.AppSession.signIn(user.split("/")[0], user.split("/", 2)[1]);
        Intent intent;
        String name = System.getProperty("app.activity");
        if (name != null && !name.isEmpty()) {
            // An explicit class name wins over the manifest's launcher entry.
            intent = new Intent().setClassName(ctx, name);
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new AssertionError("no LAUNCHER activity in the manifest");
        }
        // asSubclass throws ClassCastException when the named class is not an Activity, so a wrong
        // -Dapp.activity stops the run here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + cls.getName() + " in " + ctx.getClass().getName());
        // setup takes the activity through create, start and resume and makes its window visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The default of 2000 ms gives run twenty looper steps of 100 ms each.
        long runMillis = Long.getLong("app.runMillis", 2000L);
        run(runMillis);
        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(activity);
        // Example: the value Login|User=me yields Login, then User=me; empty pieces, such as those
        // from a doubled bar, are skipped.
        for (String word : System.getProperty("app.tap", "").split("\\|")) {
            if (word.isEmpty()) continue;
            tap(screens, word);
            run(runMillis);
            // The looper runs once for the tap itself, and once more only when follow brought a
            // screen forward or sent one back.
            if (follow(screens)) run(runMillis); // the screen a tap started loads what it shows
        }
        // The head of the deque is the screen in front after all the taps.
        activity = screens.peek();
        System.out.println("screen " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // a dialog over the screen (e.g. the launcher's privacy policy on first start)
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        // The bitmap takes the decor view's laid-out size, and the class's NATIVE graphics mode
        // makes draw render real pixels into it.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        // getAbsoluteFile ensures getParentFile is not null even for a bare file name such as
        // app.png.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    private static void run(long millis) throws InterruptedException {
        // Advances the main looper's clock in 100 ms slices; for example, 2000 ms gives 20 slices.
        // The short real sleep between slices gives background threads time to post their results.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The screens the last ones started come in front (as the system starts them); finished ones go. */
    private static boolean follow(Deque<Activity> screens) throws Exception {
        // Returns true when a screen was pushed or popped, so the caller knows to let the looper
        // run again.
        boolean started = false;
        // The queue of started activities is drained fully, so several starts from one tap are all
        // pushed in order, with the last one on top.
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) { // for another app (a browser, the phone, ...)
                System.out.println("sent " + next.getAction() + " " + next.getDataString());
                continue;
            }
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            // Only Activity classes are built; a started component of any other kind is dropped.
            if (Activity.class.isAssignableFrom(cls)) {
                screens.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get());
                // The Intent is kept against the new screen, so its result can be matched to the
                // request when that screen finishes.
                STARTED.put(screens.peek(), next);
                started = true;
                System.out.println("started " + cls.getName() + " " + next.getExtras());
            }
        }
        for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service.getComponent() == null) continue; // the services the app starts run, as the system runs them
            Class<?> cls = Class.forName(service.getComponent().getClassName());
            // One instance per service class is created and then reused, so a later start reaches
            // the same service's onStartCommand.
            android.app.Service running = SERVICES.get(cls);
            if (running == null) {
                SERVICES.put(cls, running = Robolectric.buildService(cls.asSubclass(android.app.Service.class), service).create().get());
            }
            running.onStartCommand(service, 0, SERVICES.size());
            System.out.println("service " + cls.getName());
        }
        // The bottom screen is never popped, so peek always has a screen to return.
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Activity done = screens.pop();
            started = true; // the screen below comes back and reloads
            try { // the result of a screen started for one goes back to the screen below
                // STARTED supplies the Intent that launched the finished screen; receiveResult
                // throws when that Intent was not a request for a result, and the catch treats it
                // as a plain start.
                Shadows.shadowOf(screens.peek()).receiveResult(STARTED.get(done),
                        Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity
            }
        }
        return started;
    }

    /**
     * Maps each pushed screen to the Intent that built it; entries are never removed during a run.
     */
    private static final java.util.Map<Activity, Intent> STARTED = new java.util.HashMap<>();
    /**
     * Holds the live services by class, so each is created only once per run.
     */
    private static final java.util.Map<Class<?>, android.app.Service> SERVICES = new java.util.HashMap<>();

    /**
     * -Dapp.tap=WORD|WORD|...: taps the control that shows the word (its text or description; #ID an image, box or switch
     * by its id), on the popup or dialog shown, else the screen; WORD=TEXT types the text into the field that shows
     * WORD (its text or hint).
     */
    private static void tap(Deque<Activity> screens, String word) throws Exception {
        // Example: User=me splits into User and me, while a word without = gives one element,
        // which means a tap; the limit of 2 keeps any later = inside the typed text.
        String[] typed = word.split("=", 2);
        View found = null;
        // Polls for up to 15000 ms in 100 ms steps and follows new screens each round, because the
        // target may appear only after a load or a screen start.
        for (long t = 0; found == null && t < 15000; t += 100) {
            follow(screens);
            Activity screen = screens.peek();
            android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The search order is popup, then dialog, then screen, so a control on an overlay wins
            // over one with the same word beneath it.
            if (popup != null && popup.isShowing()) found = shows(popup.getContentView(), typed[0]);
            if (found == null && dialog != null && dialog.isShowing()) found = shows(dialog.getWindow().getDecorView(), typed[0]);
            if (found == null) found = shows(screen.getWindow().getDecorView(), typed[0]);
            // The condition holds at 500, 1500, 2500 ms and so on, so the scroll happens once per
            // second of waiting.
            if (found == null && t % 1000 == 500) swipe(screen.getWindow().getDecorView()); // as a user scrolls to find it
            if (found == null) run(100);
        }
        if (found == null) throw new AssertionError("nothing shows \"" + typed[0] + "\" on " + screens.peek().getClass().getName());
        System.out.println((typed.length > 1 ? "typed into " : "tapped ") + word);
        if (typed.length > 1) {
            ((TextView) found).setText(typed[1]);
            return;
        }
        // CompoundButtons toggle on click, so they take the click path below; other Checkables get
        // touch events instead.
        if (found instanceof android.widget.Checkable && !(found instanceof android.widget.CompoundButton)) {
            long now = android.os.SystemClock.uptimeMillis(); // a switch that only a touch turns: a finger's down and up
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                // Both events use the same timestamp and the view's centre, in the view's own
                // coordinates.
                found.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, found.getWidth() / 2f, found.getHeight() / 2f, 0));
            }
            return;
        }
        View v = found;
        // Climbs to the nearest clickable ancestor, stopping at a list row, which is the direct
        // child of an AdapterView.
        while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView) && !v.isClickable()) {
            v = (View) v.getParent();
        }
        // If neither a clickable ancestor nor a list row was reached, the matched view itself is
        // clicked.
        campus.AppSession.click(v.getParent() instanceof android.widget.AdapterView || v.isClickable() ? v : found);
    }

    /** Scrolls each list or scroll view under v that can go further down by half its height. */
    private static void swipe(View v) {
        // Hidden views and their whole subtrees are skipped.
        if (!v.isShown()) return;
        // canScrollVertically(1) asks whether any content remains below.
        if (v.canScrollVertically(1)) {
            // Lists move through scrollListBy and other views move their scroll offset; for
            // example, a view 1000 px tall moves by 500.
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(v.getHeight() / 2);
            else v.scrollBy(0, v.getHeight() / 2);
        }
        // Recurses into every child, so nested scrollers move too.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) swipe(((ViewGroup) v).getChildAt(i));
    }

    /** The view under v that shows the word: a tappable one first (a title may show a button's word too). */
    private static View shows(View v, String word) {
        java.util.List<View> all = new java.util.ArrayList<>();
        shows(v, word, all);
        // A clickable match is preferred; otherwise the first match in depth-first order is
        // returned, or null when nothing matched.
        for (View found : all) if (found.isClickable()) return found;
        return all.isEmpty() ? null : all.get(0);
    }

    private static void shows(View v, String word, java.util.List<View> all) {
        // Views that are not shown, and everything under them, never match.
        if (!v.isShown()) return;
        CharSequence d = v.getContentDescription();
        // A view matches on its trimmed text, on its hint only while the field is empty, on its
        // content description, or on # followed by the id's entry name when the id is positive.
        if (v instanceof TextView && (word.equals(((TextView) v).getText().toString().trim())
                || ((TextView) v).length() == 0 && word.equals(String.valueOf(((TextView) v).getHint())))
                || d != null && word.equals(d.toString()) || v.getId() > 0 && word.equals("#" + name(v))) {
            all.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shows(((ViewGroup) v).getChildAt(i), word, all);
        }
    }

    private static void dump(View v, String indent) {
        // Only VISIBLE views print; an INVISIBLE or GONE view hides its whole subtree from the
        // dump.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String name(View v) {
        // An id with no resource entry makes the lookup throw, and then the raw number follows #;
        // for example, id 123 gives #123.
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }
}
