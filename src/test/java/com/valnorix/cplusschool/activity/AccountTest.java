/*
 * Robolectric tests of signing in by SMS code, resetting a forgotten password, confirming a web
 * login by QR code, and the parent edition's login, registration, recovery and phone change. Each
 * flow is a chain of screens. A test fills fields and clicks, takes the intent the screen started
 * with AppSession.nextStarted, then opens the next screen from that intent with AppSession.open,
 * so extras such as the account number pass along as the app passes them. SMS codes are read back
 * from the server with AppSession.smsCode after AppSession.clearSms. All tests share one server
 * through the class rule, so a test that changes seed data (the parent's phone or password) puts
 * it back with direct AppSession.ask calls.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.parentApp.ParentBackAccountAndPwdActivity;
import com.valnorix.cplusschool.parentApp.ParentDuanXinLoginActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginMainActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginNextInfoActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginNextInfoPhoneActivity;
import com.valnorix.cplusschool.parentApp.ParentLoginRegisterActivity;
import com.valnorix.cplusschool.parentApp.ParentResetPwdActivity;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in by SMS code, resetting a forgotten password, confirming a web login by QR code, the parent edition. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One server for the whole class; changes made by one test are visible to the next.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void smsCodeLoginOpensTheMainScreen() throws Exception {
        // setupActivity takes the screen through create, start and resume, so its views and
        // listeners are ready.
        ShortMessageLoginActivity sms = Robolectric.setupActivity(ShortMessageLoginActivity.class);
        signInByCode(sms, "13800000001");
        // The main screen is started only after the server accepts the code that signInByCode
        // enters last.
        Intent main = AppSession.nextStarted(sms);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        // The phone number belongs to account 20230001, which the screen stores as "username".
        assertEquals("20230001", new SharePreferenceUtils(sms).getString("username", ""));
    }

    /**
     * An SMS login screen (student or parent: the same ids): the code is sent to the phone; a wrong code is refused
     * and opens nothing, then the right one is tapped in.
     */
    private static void signInByCode(Activity sms, String phone) {
        ((EditText) sms.findViewById(R.id.phone)).setText(phone);
        // Clears earlier messages before the send, so the code read next belongs to this request.
        AppSession.clearSms();
        sms.findViewById(R.id.getyanzhengma).performClick();
        String code = AppSession.smsCode(phone);
        // The get-code button is disabled once the send is handled, so waiting on it keeps the
        // wrong-code attempt from running before a code exists.
        AppSession.waitFor(() -> !sms.findViewById(R.id.getyanzhengma).isEnabled());

        ((EditText) sms.findViewById(R.id.yan_zheng_ma)).setText("000000".equals(code) ? "111111" : "000000");
        sms.findViewById(R.id.parent_login_btn).performClick();
        AppSession.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must start no screen. This also leaves the started-activity queue empty
        // for the caller's nextStarted.
        assertNull(shadowOf(sms).getNextStartedActivity());

        ((EditText) sms.findViewById(R.id.yan_zheng_ma)).setText(code);
        // The caller reads the started screen after this click to see where the right code leads.
        sms.findViewById(R.id.parent_login_btn).performClick();
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneSignsIn() throws Exception {
        // The recovery flow starts from the SMS check on the phone that belongs to account
        // 20230003.
        NewLoginBackPwdBySMSVerifierActivity verify = Robolectric.setupActivity(NewLoginBackPwdBySMSVerifierActivity.class);
        ((EditText) verify.findViewById(R.id.phone)).setText("13800000012");
        AppSession.clearSms();
        verify.findViewById(R.id.getyanzhengma).performClick();
        ((EditText) verify.findViewById(R.id.yan_zheng_ma)).setText(AppSession.smsCode("13800000012"));
        verify.findViewById(R.id.parent_login_btn).performClick();
        Intent next = AppSession.nextStarted(verify);
        assertEquals(NewLoginResertPwdActivity.class.getName(), next.getComponent().getClassName());
        // The account found by the phone is passed to the reset screen as "yhbh".
        assertEquals("20230003", next.getStringExtra("yhbh"));

        // Opening the reset screen with the intent from the verify screen carries the yhbh extra
        // across, as in the app.
        NewLoginResertPwdActivity reset = AppSession.open(NewLoginResertPwdActivity.class, next);
        ((EditText) reset.findViewById(R.id.password)).setText("fresh789");
        ((EditText) reset.findViewById(R.id.repassword)).setText("fresh780");
        reset.findViewById(R.id.update_btn).performClick();
        // fresh789 against fresh780 is refused on the screen, so no wait is needed.
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.repassword)).setText("fresh789");
        reset.findViewById(R.id.update_btn).performClick();
        // After the reset succeeds, the screen sends the user to LoginActivity.
        Intent login = AppSession.nextStarted(reset);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity relogin = AppSession.open(LoginActivity.class, login);
        // The login screen arrives with the account already filled in.
        assertEquals("20230003", ((TextView) relogin.findViewById(R.id.et_account)).getText().toString());
        // Waits until the school name has loaded from the server, so the sign-in runs on a fully
        // loaded screen.
        AppSession.waitFor(() -> "示范学院".equals(AppSession.text(relogin, R.id.tv_school_name)));
        ((EditText) relogin.findViewById(R.id.et_password)).setText("fresh789");
        relogin.findViewById(R.id.tv_login).performClick();
        assertEquals(NewMainActivity.class.getName(), AppSession.nextStarted(relogin).getComponent().getClassName());
    }

    @Test
    public void scannedWebLoginIsConfirmedOnceWithTheUsersToken() throws Exception {
        // Signs in first, so a user and their token are stored for the confirmation to send.
        LoginTest.signIn("20230001", "campus123");
        // The "uuid" extra carries the text read from the QR code, as the scanner would pass it.
        Intent scanned = new Intent().putExtra("uuid", "rid=checkQRUUID&uuid=a1b2c3d4");
        QRCodeLoginActivity confirm = AppSession.open(QRCodeLoginActivity.class, scanned);
        confirm.findViewById(R.id.tv_confirm_login).performClick();
        // The confirm screen finishes only when the server accepts the code.
        AppSession.waitFor(confirm::isFinishing);

        // the code is used up: a second confirmation is refused by the server
        QRCodeLoginActivity again = AppSession.open(QRCodeLoginActivity.class, scanned);
        again.findViewById(R.id.tv_confirm_login).performClick();
        AppSession.waitFor(() -> "二维码已失效,请刷新网页".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, so the user can see the message.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void parentSignsInWithAccountAndPasswordAndGetsTheBoundStudent() throws Exception {
        // In the parent login, the phone field takes the parent's account and the code field takes
        // the password; the view ids are shared with the SMS screens.
        ParentLoginMainActivity parent = Robolectric.setupActivity(ParentLoginMainActivity.class);
        ((EditText) parent.findViewById(R.id.phone)).setText("P2001");
        ((EditText) parent.findViewById(R.id.yan_zheng_ma)).setText("wrong");
        parent.findViewById(R.id.parent_login_btn).performClick();
        AppSession.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password starts nothing, so the later nextStarted call sees only the
        // successful sign-in.
        assertNull(shadowOf(parent).getNextStartedActivity());

        ((EditText) parent.findViewById(R.id.yan_zheng_ma)).setText("parent789");
        parent.findViewById(R.id.parent_login_btn).performClick();
        Intent main = AppSession.nextStarted(parent);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        SharePreferenceUtils prefs = new SharePreferenceUtils(parent);
        // A parent login stores the bound student's number, the relation name and ROLE_TYPE 5.
        assertEquals("20230001", prefs.getString("pi_stuyhbh", ""));
        assertEquals("父亲", prefs.getString("dk_name", ""));
        assertEquals(5, prefs.getInt("ROLE_TYPE", 0));
    }

    /** The parent login's SMS sign-in (短信登录): the code sent to the parent's phone signs the parent in, a wrong one not. */
    @Test
    public void parentSignsInByTheCodeSentToThePhone() throws Exception {
        ParentLoginMainActivity login = Robolectric.setupActivity(ParentLoginMainActivity.class);
        // dxlogin is the SMS sign-in link on the parent login. It starts
        // ParentDuanXinLoginActivity, which is opened from that intent.
        login.findViewById(R.id.dxlogin).performClick();
        ParentDuanXinLoginActivity sms = AppSession.open(ParentDuanXinLoginActivity.class, AppSession.nextStarted(login));
        // The parent SMS screen uses the same ids as the student one, so the shared helper drives
        // it.
        signInByCode(sms, "13900000003");
        assertEquals(NewMainActivity.class.getName(), AppSession.nextStarted(sms).getComponent().getClassName());
        SharePreferenceUtils prefs = new SharePreferenceUtils(sms);
        // An SMS sign-in fills the same prefs as the password sign-in, including the parent's
        // account and the phone as "SJH".
        assertEquals("P2001", prefs.getString("piname", ""));
        assertEquals("20230001", prefs.getString("pi_stuyhbh", ""));
        assertEquals("父亲", prefs.getString("dk_name", ""));
        assertEquals("13900000003", prefs.getString("SJH", ""));
        assertEquals(5, prefs.getInt("ROLE_TYPE", 0));
    }

    /** The Me tab's 修改绑定手机号 (mainstate 1): the code sent to the new phone moves the parent's account to it. */
    @Test
    public void parentMovesTheAccountToANewPhone() throws Exception {
        // The parent signs in first, so the phone-change screen acts on a stored parent login.
        ParentLoginMainActivity parent = Robolectric.setupActivity(ParentLoginMainActivity.class);
        ((EditText) parent.findViewById(R.id.phone)).setText("P2001");
        ((EditText) parent.findViewById(R.id.yan_zheng_ma)).setText("parent789");
        parent.findViewById(R.id.parent_login_btn).performClick();
        assertEquals(NewMainActivity.class.getName(), AppSession.nextStarted(parent).getComponent().getClassName());

        // as MeFragmentCeNew's rl_my_update_phone opens it (the row shows in the parent edition)
        Intent update = new Intent(parent, ParentLoginNextInfoPhoneActivity.class).putExtra("mainstate", "1");
        ParentLoginNextInfoPhoneActivity phone = AppSession.open(ParentLoginNextInfoPhoneActivity.class, update);
        assertEquals("确认修改", AppSession.text(phone, R.id.parent_phone_btn));
        ((EditText) phone.findViewById(R.id.phone)).setText("13900000033");
        AppSession.clearSms();
        phone.findViewById(R.id.getyanzhengma).performClick();
        String code = AppSession.smsCode("13900000033");
        ((EditText) phone.findViewById(R.id.yan_zheng_ma)).setText("000000".equals(code) ? "111111" : "000000");
        phone.findViewById(R.id.parent_phone_btn).performClick();
        AppSession.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.yan_zheng_ma)).setText(code);
        phone.findViewById(R.id.parent_phone_btn).performClick();
        // The screen finishes only after the server accepts the code and moves the phone.
        AppSession.waitFor(phone::isFinishing);

        // the next reads: the account's user info and the parent login's record
        AppSession.signIn("P2001", "parent789");
        // "roleInfo" holds a JSON array encoded as a string; the first entry carries the account's
        // phone as "SJH".
        JSONObject role = new JSONArray(AppSession.ask("queryUserInfo", "username", "P2001").getString("roleInfo")).getJSONObject(0);
        assertEquals("13900000033", role.getString("SJH"));
        // Reads the parent-login record with the stored password string, to check that the move
        // reached this record too.
        JSONObject record = new JSONObject(AppSession.ask("validateParentByUseridAndPwd", "userid", "P2001",
                "password", "97f3e12eb12be2d11b60329629364da3").getString("data"));
        assertEquals("13900000033", record.getString("pi_phone"));

        // back to the seed's phone (the other parent tests sign in with it)
        AppSession.clearSms();
        // Puts the seed phone back by requesting a code for it and passing that code to
        // updateParentPhone, since the other parent tests sign in with that phone.
        AppSession.ask("getRegisterValidateNum", "phone", "13900000003");
        AppSession.ask("updateParentPhone", "phone", "13900000003", "userid", "P2001", "chkNum", AppSession.smsCode("13900000003"));
    }

    /** 忘记密码 of the parent login: the student's name and the parent's ID card find the account; the new password signs in. */
    @Test
    public void parentFindsTheAccountByIdCardAndResetsThePassword() throws Exception {
        ParentLoginMainActivity login = Robolectric.setupActivity(ParentLoginMainActivity.class);
        // back_acount_pwd is the forgot-password link; it starts the find-account screen.
        login.findViewById(R.id.back_acount_pwd).performClick();
        ParentBackAccountAndPwdActivity find = AppSession.open(ParentBackAccountAndPwdActivity.class, AppSession.nextStarted(login));
        ((EditText) find.findViewById(R.id.stu_name)).setText("张同学");
        ((EditText) find.findViewById(R.id.parent_cardno)).setText("370102197803150010");
        find.findViewById(R.id.parent_next_btn).performClick();
        // The first ID card entered does not match the student's parent, so the server refuses it
        // and no screen starts.
        AppSession.waitFor(() -> "根据您输入的信息暂未查到注册信息，请重试".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) find.findViewById(R.id.parent_cardno)).setText("370102197803150019");
        find.findViewById(R.id.parent_next_btn).performClick();
        // With the matching card, the next screen opens on the account found, which it shows in
        // login_account.
        ParentResetPwdActivity reset = AppSession.open(ParentResetPwdActivity.class, AppSession.nextStarted(find));
        assertEquals("P2001", ((TextView) reset.findViewById(R.id.login_account)).getText().toString());
        ((EditText) reset.findViewById(R.id.password)).setText("papa123");
        ((EditText) reset.findViewById(R.id.repassword)).setText("papa123");
        // The reset screen saves the password, signs in with it and opens the home screen in one
        // click.
        reset.findViewById(R.id.update_btn).performClick();
        // the screen signs in with the new password (account login, then the parent login) and opens the home
        assertEquals(NewMainActivity.class.getName(), AppSession.nextStarted(reset).getComponent().getClassName());
        // Puts the seed password back with a direct server call, so the other parent tests can
        // still sign in.
        AppSession.ask("updatePwdByAccount", "piuser", "P2001", "pipwd", "97f3e12eb12be2d11b60329629364da3"); // parent789 again
    }

    /** Registering from the parent login binds the parent to the student found by name and ID card, and signs in. */
    @Test
    public void parentRegistersAndIsBoundToTheStudent() throws Exception {
        ParentLoginMainActivity login = Robolectric.setupActivity(ParentLoginMainActivity.class);
        // zhuce is the register link; it starts the student-lookup step.
        login.findViewById(R.id.zhuce).performClick();
        ParentLoginNextInfoActivity student = AppSession.open(ParentLoginNextInfoActivity.class, AppSession.nextStarted(login));
        ((EditText) student.findViewById(R.id.stu_name)).setText("李明");
        ((EditText) student.findViewById(R.id.stu_cardno)).setText("370102200509090028");
        student.findViewById(R.id.parent_next_btn).performClick();
        Intent toPhone = AppSession.nextStarted(student);
        // The student found by name and ID card is passed on as "stuno".
        assertEquals("20230003", toPhone.getStringExtra("stuno"));

        ParentLoginNextInfoPhoneActivity phone = AppSession.open(ParentLoginNextInfoPhoneActivity.class, toPhone);
        ((EditText) phone.findViewById(R.id.phone)).setText("13900000011");
        AppSession.clearSms();
        phone.findViewById(R.id.getyanzhengma).performClick();
        ((EditText) phone.findViewById(R.id.yan_zheng_ma)).setText(AppSession.smsCode("13900000011"));
        // The right code moves the flow on to the registration form.
        phone.findViewById(R.id.parent_phone_btn).performClick();
        ParentLoginRegisterActivity register = AppSession.open(ParentLoginRegisterActivity.class, AppSession.nextStarted(phone));
        // A RecyclerView creates its child views only when it is laid out, and nothing lays it out
        // here on its own. So each poll measures it at 1080 wide and up to 1920 tall, lays it out,
        // and checks that the three relation buttons exist.
        final RecyclerView relations = (RecyclerView) register.findViewById(R.id.gridviewid);
        AppSession.waitFor(() -> {
            relations.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            relations.layout(0, 0, 1080, relations.getMeasuredHeight());
            return relations.getChildCount() == 3;
        });
        // The child order follows the relation list from the server; the second one is the
        // relation later asserted as "dk_name".
        relations.getChildAt(1).findViewById(R.id.btn).performClick(); // 母亲
        ((EditText) register.findViewById(R.id.username)).setText("LM3003");
        ((EditText) register.findViewById(R.id.password)).setText("mama789");
        ((EditText) register.findViewById(R.id.repassword)).setText("mama789");
        ((EditText) register.findViewById(R.id.name)).setText("王芳");
        ((EditText) register.findViewById(R.id.personcard)).setText("110101198001010037");
        register.findViewById(R.id.parent_login_zhuce).performClick();
        assertEquals(NewMainActivity.class.getName(), AppSession.nextStarted(register).getComponent().getClassName());
        SharePreferenceUtils prefs = new SharePreferenceUtils(register);
        assertEquals("20230003", prefs.getString("pi_stuyhbh", ""));
        assertEquals("母亲", prefs.getString("dk_name", ""));
        // The account typed into the form becomes the stored "username".
        assertEquals("LM3003", prefs.getString("username", ""));

        // the student has a parent now: registering for them again is refused
        ParentLoginNextInfoActivity again = AppSession.open(ParentLoginNextInfoActivity.class, new Intent());
        ((EditText) again.findViewById(R.id.stu_name)).setText("李明");
        ((EditText) again.findViewById(R.id.stu_cardno)).setText("370102200509090028");
        again.findViewById(R.id.parent_next_btn).performClick();
        AppSession.waitFor(() -> "该学生已经绑定了家长端,请勿重复注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Code 101 for an account whose bind type asks for the ID card too: both are kept by the server. */
    @Test
    public void phoneAndIdCardAreBoundThroughTheRouter() throws Exception {
        // Account 20230002 is one whose bind type asks for the ID card as well as the phone.
        NewMainActivity main = LoginTest.signIn("20230002", "campus789");
        // Routing code 101 from the main screen opens UpdatePhoneActivity.
        Intent opened = AppSession.route(main, 101, "修改手机号");
        assertEquals(UpdatePhoneActivity.class.getName(), opened.getComponent().getClassName());
        UpdatePhoneActivity bind = AppSession.open(UpdatePhoneActivity.class, opened);
        // The ID card field is shown only for this bind type.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.et_id_card).getVisibility());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13700000002");
        ((EditText) bind.findViewById(R.id.et_id_card)).setText("11010120050901002X");
        bind.findViewById(R.id.tv_next).performClick();
        // The screen finishes once the server has stored both values.
        AppSession.waitFor(bind::isFinishing);

        SharePreferenceUtils again = new SharePreferenceUtils(bind);
        // The values the screen saved are cleared, so they can only come back from the server
        // during the next sign-in.
        again.put("SJH", ""); // the screen kept them itself: the next sign-in must bring them from the server
        again.put("SFZ", "");
        LoginTest.signIn("20230002", "campus789");
        // Polls on SFZ because it is filled in after the sign-in's user-info reply. SJH is then
        // read from the same reply.
        AppSession.waitFor(() -> "11010120050901002X".equals(again.getString("SFZ", "")));
        assertEquals("13700000002", again.getString("SJH", ""));
    }
}
