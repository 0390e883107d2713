/*
 * Opens the sign-in result screen directly with the failure extras: isSignScan -1 and a reMsg
 * text. It then checks that the confirm button reads as a retry and that clicking it sets
 * RESULT_OK.
 */
package com.valnorix.cplusschool.sign;

import static campus.AppSession.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import campus.AppSession;
import campus.CampusServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdcetCSchool.R;

/**
 * Code 78: ScanSignResultActivity shows the answer to a class code with the extras the scan dispatcher passes
 * (isSignScan = data, reMsg for a failure); the scan itself is ScanSignInTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanSignResultTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void locationFailureOffersARetry() {
        // isSignScan -1 together with reMsg gives the layout whose confirm button reads 重新签到, as
        // asserted next.
        ScanSignResultActivity failed = AppSession.open(ScanSignResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ScanSignResultActivity.class).putExtra("isSignScan", -1).putExtra("reMsg", "位置信息异常,请重新签到!"));
        assertEquals("重新签到", text(failed, R.id.tv_scan_sign_confirm));
        failed.findViewById(R.id.tv_scan_sign_confirm).performClick();
        // The result code is read from the activity's shadow: the retry click hands RESULT_OK back
        // to whatever started this screen.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(failed).getResultCode());
    }
}
