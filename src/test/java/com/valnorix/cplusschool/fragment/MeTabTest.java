/*
 * Robolectric tests for the Me tab of the main screen, each starting from a real sign-in against
 * the shared server rule. meTab selects the last tab and waits for the tab's fragment view. The
 * tests then click its rows and check which activity is started, what preferences hold and what
 * the server keeps. Some tests sign in a second time to prove that a change lives on the server
 * and not only on the device. The campus-network test reuses HomeTest's helpers to connect first,
 * then checks that logging out disconnects.
 */
package com.valnorix.cplusschool.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.LoginActivity;
import com.valnorix.cplusschool.activity.PersonInfoActivity;
import com.valnorix.cplusschool.activity.UpdatePwdActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.activity.LoginTest;
import com.valnorix.cplusschool.fragment.newplayground.fragment.HomeTest;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab: profile, change password, switch campus, log out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Selects the last tab, then polls the fragment manager for MeFragmentCeNew under its simple
     * class name until the fragment exists and has a view. The one-slot array lets the lambda hand
     * the fragment back, because a lambda can only capture effectively final locals.
     */
    static View meTab(NewMainActivity main) throws Exception {
        TabLayout tabs = LoginTest.tabs(main);
        // The Me tab is taken to be the last one: with five tabs this selects index 4.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        final MeFragmentCeNew[] me = new MeFragmentCeNew[1];
        AppSession.waitFor(() -> (me[0] = (MeFragmentCeNew) main.getFragmentManager()
                .findFragmentByTag(MeFragmentCeNew.class.getSimpleName())) != null && me[0].getView() != null);
        return me[0].getView();
    }

    @Test
    public void profileAndPasswordRowsOpenTheirScreens() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        View me = meTab(main);
        // The nickname comes from the signed-in account's user info.
        assertEquals("小张", ((TextView) me.findViewById(R.id.tv_my_nickname)).getText().toString());
        me.findViewById(R.id.rl_my_info_deit).performClick();
        assertEquals(PersonInfoActivity.class.getName(), AppSession.nextStarted(main).getComponent().getClassName());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_my_updatepwd).getVisibility()); // the server's canModifyPassword
        me.findViewById(R.id.rl_my_updatepwd).performClick();
        assertEquals(UpdatePwdActivity.class.getName(), AppSession.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void campusIsSwitchedOnTheServer() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        View me = meTab(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_update_campus).getVisibility());
        me.findViewById(R.id.rl_update_campus).performClick();
        // Clicks position 1 of the select dialog's static list view; the assertions below show the
        // server calls that campus 东校区 with id 2.
        SelectDialog.listView.performItemClick(null, 1, 1);
        AppSession.waitFor(() -> "修改校区成功".equals(ShadowToast.getTextOfLatestToast()));
        // The school-name row joins the school and the new campus with a hyphen.
        assertEquals("示范学院-东校区", ((TextView) me.findViewById(R.id.tv_my_schoolname)).getText().toString());

        // the server keeps it: the next sign-in reads the new campus
        SharePreferenceUtils prefs = new SharePreferenceUtils(main);
        prefs.put("SC_NAME", ""); // the Me tab kept it itself: the next sign-in must bring it from the server
        LoginTest.signIn("T1001", "teach456");
        // Sign-in stores user info asynchronously, so the test polls until SC_NAME is filled
        // again.
        AppSession.waitFor(() -> "东校区".equals(prefs.getString("SC_NAME", "")));
        // The campus id is kept as the string "2", not as a number.
        assertEquals("2", prefs.getString("SC_ID", ""));
    }

    @Test
    public void logoutClearsTheSessionAndComesBackToLogin() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        View me = meTab(main);
        me.findViewById(R.id.tv_my_logout).performClick();
        // Logout asks for confirmation first; the ensure button of the latest dialog goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ensure).performClick();
        Intent restart = AppSession.nextStarted(main);
        // Logging out restarts the main screen instead of opening login directly, and it clears
        // the stored username.
        assertEquals(NewMainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("", new SharePreferenceUtils(main).getString("username", ""));

        NewMainActivity signedOut = AppSession.open(NewMainActivity.class, restart);
        // The restarted main screen finds no user and forwards to login.
        assertEquals(LoginActivity.class.getName(), AppSession.nextStarted(signedOut).getComponent().getClassName());
    }

    /** With the school's eportal version 1, logging out also takes the device off the campus network the home connected. */
    @Test
    public void logoutAlsoEndsTheCampusNetworkSession() throws Exception {
        // Account 20230002 belongs to the school whose campus network uses the portal gateway.
        NewMainActivity main = LoginTest.signIn("20230002", "campus789");
        // Connects the same way the home tab test does: the net button, the bottom choice of the
        // service popup, then dismissing the "connected" dialog.
        HomeTest.home(main).getView().findViewById(R.id.iv_pgf_net).performClick();
        HomeTest.serviceChoice(null).getContentView().findViewById(R.id.bt_dialog_bottom).performClick();
        HomeTest.awaitSignDialog("网络已连接").performClick();
        // While online, a fetch through the gateway returns the real search page.
        assertTrue(HttpUtils.fetch("http://www.baidu.com").getString("result").contains("百度一下"));

        View me = meTab(main);
        me.findViewById(R.id.tv_my_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ensure).performClick();
        // the gateway sends the device to the portal's login page again
        AppSession.waitFor(() -> HttpUtils.fetch("http://www.baidu.com").getString("result").contains("/eportal/index.jsp"));
    }

    /** The update row shows the note the server gave and downloads from its address (the home's check keeps both). */
    @Test
    public void updateRowShowsTheNoteAndDownloadsTheServersApk() throws Exception {
        final NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        // The update row has nothing to show until the home's version check has stored 1.0.1.
        AppSession.waitFor(() -> "1.0.1".equals(new SharePreferenceUtils(main).getString("version", "")));
        View me = meTab(main);
        me.findViewById(R.id.rl_my_soft_update).performClick();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is the release note the server returned.
        assertEquals("修复已知问题", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts an intent whose data is the APK address.
        String apk = AppSession.nextStarted(main).getDataString();
        assertEquals(CampusServerRule.baseUrl() + "/files/app.apk", apk);
        // the package downloads (AppSession.get fails on a 404)
        assertTrue(AppSession.get(apk).startsWith("PK"));
    }
}
