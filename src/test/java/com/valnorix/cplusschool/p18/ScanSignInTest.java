package com.valnorix.cplusschool.p18;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import campus.AppSession;
import campus.CampusServerRule;

import com.google.zxing.integration.android.IntentIntegrator;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;

import edu.cn.sdcetCSchool.R;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's scan button (codes 78, 79 post the same scan): a class sign-in code and a meeting sign-in code. */
@RunWith(RobolectricTestRunner.class)
public class ScanSignInTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @After
    public void noBeacons() {
        System.clearProperty(BeaconManager.BEACONS_PROPERTY);
    }

    private static Intent scan(NewMainActivity main, String code) throws Exception {
        HomeTest.home(main).onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
        return P18Support.nextStarted(main);
    }

    @Test
    public void studentScansTheClassCodeInTheClassroom() throws Exception {
        String session = AppSession.ask("startPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101",
                "jash", "R301").getString("data");
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        SignTestSupport.bluetoothOn();
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.ROOM_R301_BEACON);
        Intent result = scan(main, "http://sign.campus.example/?qd=CODE1-" + session + "-20261214");
        ScanSignResultActivity shown = P18Support.launch(ScanSignResultActivity.class, result);
        assertEquals("恭喜您,签到成功!", AppSession.text(shown, R.id.tv_scan_sign_content));
    }

    @Test
    public void attendeeScansTheMeetingCode() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        Intent result = scan(main, "http://app.campus.example/meet?t=1&caId=7001&code=M7001");
        SignResultActivity shown = P18Support.launch(SignResultActivity.class, result);
        assertEquals("签到成功", AppSession.text(shown, R.id.tv_scan_sign_content));
    }
}
