/*
 * Static helpers shared by the new-student test classes: sign-in with a role, reading and clicking
 * inside the latest dialog, and writing picture files.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import campus.AppSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new-student, needy-student and ID-photo tests: the role the screens go by, dialogs, pictures; the rest is campus.AppSession's. */
public final class NewStudentTestSupport {
    private NewStudentTestSupport() {
    }

    /** Signs the seed user in; these screens read the role type as text (4: a new student). */
    public static void login(String user, String password, String roleType) throws Exception {
        // The role is put after signIn returns, so it is in place before a test builds any screen.
        AppSession.signIn(user, password).put("ROLE_TYPE", roleType);
    }

    /** The texts the latest dialog shows. */
    public static String dialogText() {
        // A dialog must already exist: getLatestDialog gives null when none has been shown and
        // this then throws, so callers wait for one first.
        return AppSession.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the view of the latest dialog that shows the text. */
    public static void clickInDialog(String label) {
        AppSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    /** A picture file as a camera or gallery leaves it. */
    public static java.io.File jpeg(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a blank, all-black 238 by 330 JPEG into the app's cache folder; a second call
        // with the same name overwrites it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(238, 330, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
