/*
 * Robolectric tests of the Me tab's account screens and the scan result screen, each run against
 * the server held by the class rule. A test stores a login in prefs, builds a screen, fills its
 * fields and clicks, then polls with waitFor until the server's answer shows as a toast, a pref, a
 * finishing screen or a result intent. Checks the screen makes itself, such as a mismatched
 * confirmation or empty text, raise their toast at once and are asserted without waiting. The
 * server keeps what the tests change, so the password test puts the seed password back before it
 * ends.
 */
package com.valnorix.cplusschool.activity;

import static com.valnorix.cplusschool.activity.TileListTestSupport.rowText;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.activity.TileListTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.ActivityUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Me tab's screens (profile, password, feedback, help, about) and the scan result screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * A class rule wraps the whole class once, so every test here talks to the same server and
     * sees what earlier tests changed.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Signs in through the stand-in as LoginActivity does; true when the password is accepted. */
    private static boolean login(Activity host, String user, String password) {
        // Two flags are needed: answered ends the wait on either outcome, while accepted is set
        // only on the success path.
        AtomicBoolean accepted = new AtomicBoolean();
        AtomicBoolean answered = new AtomicBoolean();
        // Builds the same request LoginActivity sends, so the result shows which password the
        // server holds now, whatever the prefs say.
        ServerRequestParams params = new ServerRequestParams("verifyAPPUserWithUUID");
        params.put("userid", user);
        params.put("password", password);
        // The request goes through the app's own HTTP client. handleData marks success and
        // showToast marks a refusal, so a refused password still ends the wait.
        e.a(host).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(host, false, params) {
            @Override
            public void handleData(String content) {
                accepted.set(true);
                answered.set(true);
            }

            @Override
            public void showToast(String msg) {
                answered.set(true);
            }
        });
        // Blocks until one callback has run. Without this, accepted would be read before the reply
        // came and would always be false.
        waitFor(answered::get);
        return accepted.get();
    }

    /**
     * Builds a fresh screen for every attempt, so no text is left over from the last one. The
     * screen is returned so the caller can wait on isFinishing.
     */
    private static UpdatePwdActivity changePassword(String oldPwd, String newPwd, String confirm) {
        UpdatePwdActivity screen = Robolectric.buildActivity(UpdatePwdActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        // One click submits. The screen checks the confirmation itself but sends the old password
        // to the server.
        screen.findViewById(R.id.tv_commit).performClick();
        return screen;
    }

    /** Me tab -> change password: a mismatch and a wrong old password are refused; a change is stored by the server. */
    @Test
    public void changePasswordIsStoredByTheServer() {
        // Account T1001 with role 1. The prefs are kept so the stored password can be read after
        // the change.
        SharePreferenceUtils prefs = AppSession.storeLogin("T1001", 1);
        changePassword("teach456", "newpass1", "newpass2");
        // No wait here: the mismatch of newpass1 and newpass2 is refused on the screen, so the
        // toast is already present when the click returns.
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        changePassword("wrong", "newpass1", "newpass1");
        // A wrong old password is refused only by the server's reply, so this step polls for the
        // toast.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        UpdatePwdActivity screen = changePassword("teach456", "newpass1", "newpass1");
        // The screen finishes only after the server accepts the change, so finishing is the
        // success signal.
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // The screen stores the new password in "pwd" in its encrypted form.
        assertEquals(EncryptUtils.encrypt("newpass1"), prefs.getString("pwd", ""));
        // Both logins ask the server, so they prove the change took effect there, not just in
        // prefs.
        assertTrue(login(screen, "T1001", "newpass1"));
        assertFalse(login(screen, "T1001", "teach456"));

        // put the seed password back for the other tests of the run
        waitFor(changePassword("newpass1", "teach456", "teach456")::isFinishing);
        // Confirms the restore worked; if it failed, later tests that sign in as T1001 would be
        // refused.
        assertTrue(login(screen, "T1001", "teach456"));
    }

    /** Opened by the main screen with isForce: the rule is shown and the screen cannot be left unchanged. */
    @Test
    public void forcedPasswordChangeCannotBeLeft() {
        // The rule text comes from the "encryptPwdNote" pref, which must be stored before the
        // screen is created.
        AppSession.storeLogin("T1001", 1).put("encryptPwdNote", "密码须含字母和数字");
        UpdatePwdActivity screen = AppSession.open(UpdatePwdActivity.class, new Intent().putExtra("isForce", true));
        // endsWith allows for any lead-in text the screen puts before the rule.
        assertTrue(((TextView) screen.findViewById(R.id.tv_note)).getText().toString().endsWith("密码须含字母和数字"));
        // In forced mode the return arrow is hidden, and back is ignored, so the only way out is a
        // successful change.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_return).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    /** Code 84 / Me tab: empty feedback is refused; sent feedback is stored and listed back as waiting for a reply. */
    @Test
    public void feedbackRefusesEmptyTextAndIsStored() {
        // Role 2 is the student login used throughout these tests.
        AppSession.storeLogin("20230003", 2);
        FeekBackActivity screen = AppSession.open(FeekBackActivity.class, new Intent().putExtra("functionName", "意见反馈"));
        // With the content empty, the screen refuses the submit itself, so the toast is asserted
        // without waiting.
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_content)).setText("食堂希望延长营业时间");
        screen.findViewById(R.id.tv_commit).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // The list is read back from the server after the submit, so a row appears only once the
        // feedback is stored.
        waitForRows(list, 1);
        assertEquals("提交成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
        assertEquals("食堂希望延长营业时间", rowText(list, 0, android.R.id.text1));
        // New feedback has no reply yet, so its status line shows the waiting text.
        assertEquals("待回复", rowText(list, 0, android.R.id.text2));
    }

    /** Me tab -> profile: a new nickname is saved by the server, kept in prefs and reported back with flag 1. */
    @Test
    public void profileNicknameChange() {
        SharePreferenceUtils prefs = AppSession.storeLogin("20230001", 2);
        // Name and nickname must be in prefs before the screen is built, because it fills its
        // views from them when it is created.
        prefs.put("ROLE_USERNAME", "张同学");
        prefs.put("NICKNAME", "小张");
        PersonInfoActivity screen = Robolectric.buildActivity(PersonInfoActivity.class, new Intent()).setup().get();
        assertEquals("姓名: 张同学", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        EditText nickname = (EditText) screen.findViewById(R.id.et_nickname);
        assertEquals("小张", nickname.getText().toString());
        nickname.setText("阿张");
        screen.findViewById(R.id.tv_save).performClick();
        // The nickname reaches prefs only after the server's reply, so the poll waits on the pref
        // itself.
        waitFor(() -> "阿张".equals(prefs.getString("NICKNAME", "")));

        // Leaving by the return arrow is what sets the result. Flag 1 tells the caller that the
        // profile changed.
        screen.findViewById(R.id.iv_return).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("flag", 0));
    }

    /** Me tab -> help: the items, a tap shows the text. */
    @Test
    public void helpItems() {
        AppSession.storeLogin("20230001", 2);
        UseHelpActivity screen = Robolectric.buildActivity(UseHelpActivity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        // Position 1 is the second help item; its text is passed to the web screen as "data".
        list.performItemClick(null, 1, 1);
        // The tap only starts an intent under Robolectric; the next started activity is read to
        // check its target and extras.
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("首页点击课表，可按周切换。", web.getStringExtra("data"));
    }

    /** Me tab -> about; and the scan result screen shows the scanned text. */
    @Test
    public void aboutAndScanResult() {
        AboutSoftActivity about = Robolectric.buildActivity(AboutSoftActivity.class, new Intent()).setup().get();
        // The version line is built from ActivityUtils.getVersionName with a "v" prefix, so the
        // test reads it from the same source instead of fixing a number.
        assertEquals("版本号: v" + ActivityUtils.getVersionName(about),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The scanned text comes in the "result" extra and is shown as it is.
        ScanningResultActivity scan = AppSession.open(ScanningResultActivity.class, new Intent().putExtra("result", "20230088"));
        assertEquals("20230088", ((TextView) scan.findViewById(R.id.tv_result)).getText().toString());
    }
}
