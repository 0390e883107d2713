package com.valnorix.cplusschool.p13;

import android.view.View;

import campus.AppSession;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Part p13's tests: the role the screens go by, dialogs, pictures; signing in and waiting are campus.AppSession's. */
final class P13Support {
    private P13Support() {
    }

    /** Signs the seed user in; the screens of the part read the role type as text (4: a new student). */
    static void login(String user, String password, String roleType) throws Exception {
        AppSession.signIn(user, password).put("ROLE_TYPE", roleType);
    }

    /** Asks the campus server for a rid (in the session of login) and returns its answer. */
    static JSONObject call(String rid, String... keysAndValues) throws Exception {
        return AppSession.ask(rid, keysAndValues);
    }

    /** Runs the action and returns the last SMS code the campus server sent meanwhile. */
    static String smsCodeSentBy(Runnable action) {
        AppSession.clearSms();
        action.run();
        return AppSession.smsCode("\\d+");
    }

    /** The texts the latest dialog shows. */
    static String dialogText() {
        return AppSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view of the latest dialog that shows the text. */
    static void clickInDialog(String label) {
        View found = AppSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        found.performClick();
    }

    /** A picture file as a camera or gallery leaves it. */
    static java.io.File jpeg(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(238, 330, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static void await(AppSession.Condition condition) {
        AppSession.waitFor(condition);
    }

    static void settle() {
        AppSession.settle();
    }
}
