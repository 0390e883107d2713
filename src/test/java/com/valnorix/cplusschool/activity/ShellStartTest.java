/*
 * Runs the first launch of AppStartActivity: the privacy dialog, then, on agreement, the main
 * screen, which hands off to login because nobody is signed in. Agreeing writes isFirst as false
 * and stores the encryptWhite list from the server. Refusing closes the screen and leaves isFirst
 * true, so the dialog shows again on the next start.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import app.core.util.PrefsHelper;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** First start: privacy policy, permissions, the rid white list, then the main screen (login when signed out). */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    /**
     * One server for both tests, answering the white list request.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void grantPermissions() {
        // The permissions are granted before each test, so the start screen goes on without any
        // permission request appearing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @Test
    public void firstStartAgreesToPolicyLoadsWhiteListAndOpensMainThenLogin() throws Exception {
        AppStartActivity start = Robolectric.setupActivity(AppStartActivity.class);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.tv_dialog_policy_confirm).performClick();
        // isFirst is read with a default of true, so false proves the agreement was actually
        // written.
        assertFalse(PrefsHelper.getBoolean(start, "isFirst", true));

        // The main screen starts only after the start screen's requests, so its intent is awaited.
        Intent main = AppSession.nextStarted(start);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // the white list the server names replaces the launch placeholder
        assertTrue(PrefsHelper.getString(start, "encryptWhite").contains("getBannerInfo"));

        NewMainActivity mainScreen = AppSession.open(NewMainActivity.class, main);
        // When signed out, the main screen goes straight on to LoginActivity.
        Intent login = AppSession.nextStarted(mainScreen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void refusingThePolicyClosesTheAppAndAsksAgainNextTime() {
        AppStartActivity start = Robolectric.setupActivity(AppStartActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_policy_cancel).performClick();
        assertTrue(start.isFinishing());
        // With a default of true, both a missing key and a stored true pass: the refusal must not
        // write false.
        assertTrue(PrefsHelper.getBoolean(start, "isFirst", true));
    }
}
