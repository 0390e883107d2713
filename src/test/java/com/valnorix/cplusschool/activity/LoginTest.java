/*
 * Covers LoginActivity: reaching the main screen with a good account, and the refusals for a wrong
 * password, an empty password, one-tap login and WeChat sign-in. Every path first waits for the
 * school name to appear, so the form is used only after the school data has loaded. signIn and
 * tabs are public helpers that other test classes call to reach a signed-in NewMainActivity.
 * tabNames reads the menu-driven tab names, which differ between the student and teacher roles.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with school, account and password; the main screen's tabs follow the role the server gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One server for the whole class. It answers the school lookup, login and user info requests
     * these tests wait on.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Signs in through the login screen; returns the main screen it opens once that has kept the user's info (queryUserInfo). */
    public static NewMainActivity signIn(String account, String password) throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        final TextView school = (TextView) login.findViewById(R.id.tv_school_name);
        // The fields are filled only after the school name shows, so the click reaches a screen
        // that already has its school data.
        AppSession.waitFor(() -> "示范学院".equals(school.getText().toString()));
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // The main screen starts only after the login request answers, so its intent is taken
        // through AppSession.nextStarted rather than read at once.
        Intent main = AppSession.nextStarted(login);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isLogin", false));
        NewMainActivity home = AppSession.open(NewMainActivity.class, main);
        // menujson stays empty until the user info arrives. Waiting for it keeps callers from
        // reading the tabs or the stored role too early.
        AppSession.waitFor(() -> !new SharePreferenceUtils(home).getString("menujson", "").isEmpty());
        return home;
    }

    /** The main screen's tabs, once they came with the menu from the server. */
    public static TabLayout tabs(NewMainActivity main) {
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tablayout_menu);
        // Tabs are built from the server's menu, so a count of zero means the menu has not arrived
        // yet.
        AppSession.waitFor(() -> tabs.getTabCount() > 0);
        return tabs;
    }

    static List<String> tabNames(final NewMainActivity main) throws Exception {
        TabLayout tabs = tabs(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab uses a custom view, and its name is the tv_fun_name text inside that view,
            // not the tab's own text.
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_fun_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_account)).setText("20230001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.tv_login).performClick();
        // The toast carries the server's message, which arrives only after the request answers,
        // hence the wait.
        AppSession.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAsking() throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.et_account)).setText("20230001");
        // With no password typed, the toast appears at once, so no wait is needed.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请输入您的门户密码", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) login.findViewById(R.id.et_password)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod); // typed password hidden
    }

    @Test
    public void studentSignsInAndGetsTheStudentTabs() throws Exception {
        NewMainActivity main = signIn("20230001", "campus123");
        assertEquals("[首页, 校内, 应用, 通讯录, 我的]", tabNames(main).toString());
        SharePreferenceUtils prefs = new SharePreferenceUtils(main);
        assertEquals("20230001", prefs.getString("username", ""));
        // ROLE_TYPE 2 is what this account's login stores. The teacher test gets a different tab
        // set from its own role.
        assertEquals(2, prefs.getInt("ROLE_TYPE", 0));
        assertEquals("张同学", prefs.getString("ROLE_USERNAME", ""));
    }

    @Test
    public void teacherSignsInAndGetsTheOfficeTab() throws Exception {
        NewMainActivity main = signIn("T1001", "teach456");
        assertEquals("[首页, 移动办公, 应用, 通讯录, 我的]", tabNames(main).toString());
    }

    /**
     * Uses the same readiness wait as signIn, for tests that fill the form themselves.
     */
    static LoginActivity loginScreen() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        AppSession.waitFor(() -> "示范学院".equals(((TextView) login.findViewById(R.id.tv_school_name)).getText().toString()));
        return login;
    }

    /** The school offers one-tap login; the carrier's answer that it cannot is shown and the password form stays. */
    @Test
    public void oneTapLoginRefusedByTheCarrierLeavesThePasswordForm() throws Exception {
        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_one_login).getVisibility());
        login.findViewById(R.id.tv_one_login).performClick();
        // The toast shows the verification SDK's own unavailable message, and the progress bar
        // must be gone again afterwards.
        AppSession.waitFor(() -> JVerificationInterface.MSG_UNAVAILABLE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.findViewById(R.id.progressbar).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatSignInWithoutWeChatIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        // The click is refused at once with a toast, and no screen is started.
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals("目前你未安装微信或微信版本暂不支持登录，请先安装或升级微信再登录!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
