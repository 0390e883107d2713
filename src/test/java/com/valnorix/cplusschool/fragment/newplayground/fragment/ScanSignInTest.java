/*
 * Robolectric tests of how the home tab handles scanned codes for class sign-in, meeting sign-in
 * and a new student's exam number. Each scan is posted through HomeTest.home's onActivityResult.
 * scan also returns the intent started next, while post alone serves codes that answer with a
 * dialog. Class sign-in depends on a session the teacher starts on the server, on Bluetooth being
 * on and on a beacon the system property makes visible. The property is cleared after every test.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import static campus.AppSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.google.zxing.integration.android.IntentIntegrator;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.meetingSign.SignConfirmListActivity;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPayTuitionActivity;
import com.valnorix.cplusschool.activity.LoginTest;

import edu.cn.sdcetCSchool.R;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home's scan button (codes 78, 79 post the same scan): a class and a meeting sign-in code, a new student's exam number. */
@RunWith(RobolectricTestRunner.class)
public class ScanSignInTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @After
    public void noBeacons() {
        // Without clearing, the beacon property set by one test would stay in the JVM and be seen
        // by later tests.
        System.clearProperty(BeaconManager.BEACONS_PROPERTY);
    }

    private static Intent scan(NewMainActivity main, String code) throws Exception {
        post(main, code);
        return AppSession.nextStarted(main);
    }

    private static void post(NewMainActivity main, String code) throws Exception {
        HomeTest.home(main).onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void studentScansTheClassCodeInTheClassroomOnce() throws Exception {
        // Starts a class session on the server as teacher T1001 for class JK2301, course C101 and
        // room R301; the answer's data field is the session id that the code must carry.
        String session = AppSession.ask("startPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101",
                "jash", "R301").getString("data");
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        SignTestSupport.bluetoothOn();
        // Makes room R301's beacon visible, so the student is found in the session's room.
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.ROOM_R301_BEACON);
        // The session id sits between the fixed parts of the qd parameter.
        String code = "http://sign.campus.example/?qd=CODE1-" + session + "-20261214";
        ScanSignResultActivity shown = AppSession.open(ScanSignResultActivity.class, scan(main, code));
        assertEquals("恭喜您,签到成功!", text(shown, R.id.tv_scan_sign_content));
        assertEquals("确定", text(shown, R.id.tv_scan_sign_confirm));

        // The same code scanned a second time opens the result screen again, this time with the
        // failure and its reason.
        ScanSignResultActivity repeat = AppSession.open(ScanSignResultActivity.class, scan(main, code));
        assertEquals("签到失败!", text(repeat, R.id.tv_scan_sign_content));
        assertEquals("失败原因:您已签到过了,请勿重复签到!", text(repeat, R.id.tv_scan_sign_reson));
        assertEquals("确定", text(repeat, R.id.tv_scan_sign_confirm));
    }

    @Test
    public void attendeeSignsInByEitherMeetingCodeOnceAndAWrongCodeIsRefused() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        String code = "http://app.campus.example/meet?t=1&caId=7001&code=";
        // A wrong code is refused, and the button offers a new try.
        SignResultActivity wrong = AppSession.open(SignResultActivity.class, scan(main, code + "WRONG"));
        assertEquals("签到失败!", text(wrong, R.id.tv_scan_sign_content));
        assertEquals("失败原因:签到码无效", text(wrong, R.id.tv_scan_sign_reson));
        assertEquals("重新签到", text(wrong, R.id.tv_scan_sign_confirm));

        // the meeting's other code (sign=meetSign; kqmd false: no beacon) signs in, and the list of code 88 shows it
        SignResultActivity shown = AppSession.open(SignResultActivity.class,
                scan(main, "caId=7001&kqmd=false&sign=meetSign&v=1&uuid=M7001"));
        assertEquals("签到成功", text(shown, R.id.tv_scan_sign_content));
        assertEquals("确定", text(shown, R.id.tv_scan_sign_confirm));
        // Function code 88 lists the user's own sign-ins.
        SignConfirmListActivity mine = AppSession.open(SignConfirmListActivity.class, AppSession.route(main, 88, "我的签到"));
        AppSession.waitFor(() -> AppSession.screen(mine).contains("教职工大会"));
        // The screen text is the failure message, so a failing run shows what the screen held.
        assertTrue(AppSession.screen(mine), AppSession.screen(mine).contains("已签到"));

        // The URL form with the correct code M7001 names the same meeting 7001, so after the
        // earlier sign-in it reports that the user has already signed in.
        SignResultActivity again = AppSession.open(SignResultActivity.class, scan(main, code + "M7001"));
        assertEquals("您已签到过了", text(again, R.id.tv_scan_sign_content));
    }

    @Test
    public void staffScanOfANewStudentsExamNumberOpensTheTuitionItOwes() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        // the user info names the school's own QR address; an exam number is not one of its codes
        AppSession.waitFor(() -> !new SharePreferenceUtils(main).getString("qrCodeUrl", "").isEmpty());
        // The exam number starts no activity at first; the app answers with a dialog, so post is
        // used instead of scan.
        post(main, "N2026003");
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppSession.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还有未缴清的学费，请先办理缴费") != null);
        // 业务办理 in the dialog opens the tuition payment screen.
        AppSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "业务办理").performClick();
        NewStudentPayTuitionActivity pay = AppSession.open(NewStudentPayTuitionActivity.class, AppSession.nextStarted(main));
        TextView name = (TextView) pay.findViewById(R.id.tv_name);
        // The student's data loads asynchronously, so the test polls on the name.
        AppSession.waitFor(() -> "孙新生".equals(name.getText().toString()));
        // The amount owed is shown with two decimals.
        assertEquals("6500.00", text(pay, R.id.tv_qianfei));
    }
}
