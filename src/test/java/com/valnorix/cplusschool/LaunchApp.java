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
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (tools/run-app.sh): starts the campus backend stand-in on loopback, launches the manifest's
 * LAUNCHER activity (or -Dapp.activity=CLASS) under Robolectric, lets the main looper run -Dapp.runMillis,
 * prints the view tree and saves -Dapp.screenshot (PNG). -Dapp.user=ID/PASSWORD signs that seed account in first, as
 * the login screen does (then e.g. -Dapp.activity=com.valnorix.cplusschool.fragment.newplayground.NewMainActivity shows its home).
 * Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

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
        String user = System.getProperty("app.user", "");
        if (!user.isEmpty()) campus.AppSession.signIn(user.split("/")[0], user.split("/", 2)[1]);
        Intent intent;
        String name = System.getProperty("app.activity");
        if (name != null && !name.isEmpty()) {
            intent = new Intent().setClassName(ctx, name);
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new AssertionError("no LAUNCHER activity in the manifest");
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + cls.getName() + " in " + ctx.getClass().getName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        long runMillis = Long.getLong("app.runMillis", 2000L);
        for (long t = 0; t < runMillis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // a dialog over the screen (e.g. the launcher's privacy policy on first start)
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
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
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }
}
