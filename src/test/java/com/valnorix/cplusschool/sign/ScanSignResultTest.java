package com.valnorix.cplusschool.sign;

import static campus.AppSession.ask;
import static campus.AppSession.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import campus.CampusServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdcetCSchool.R;

/**
 * Code 78: the home scanner reads a class code ("qd=oneCode-sessionId-createTime-...") and sends
 * checkStudentAddr with the beacon it saw; ScanSignResultActivity shows the answer with the extras
 * the scan dispatcher passes (isSignScan = data, reMsg for a failure).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanSignResultTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    private static int scan(String sessionId) throws Exception {
        String scanResult = "CODE1-" + sessionId + "-20261214";
        String[] split = scanResult.split("-");
        JSONObject answer = ask("checkStudentAddr", "userid", "20230001", "major", "2711", "oneCode", split[0],
                "siginId", split[1], "createTime", split[2], "qdparam", scanResult);
        return answer.getInt("data");
    }

    private static ScanSignResultActivity show(int data, String reMsg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanSignResultActivity.class);
        intent.putExtra("isSignScan", data);
        if (reMsg != null) {
            intent.putExtra("reMsg", reMsg);
        }
        return Robolectric.buildActivity(ScanSignResultActivity.class, intent).setup().get();
    }

    @Test
    public void scannedClassCodeSignsOnceThenReportsTheRepeat() throws Exception {
        String sessionId = ask("startPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101", "jash", "R301")
                .getString("data");
        try {
            int first = scan(sessionId);
            assertEquals(1, first);
            ScanSignResultActivity ok = show(first, null);
            assertEquals("恭喜您,签到成功!", text(ok, R.id.tv_scan_sign_content));
            assertEquals("确定", text(ok, R.id.tv_scan_sign_confirm));

            int again = scan(sessionId);
            assertEquals(-3, again);
            ScanSignResultActivity repeat = show(again, "您已签到过了,请勿重复签到!");
            assertEquals("签到失败!", text(repeat, R.id.tv_scan_sign_content));
            assertEquals("失败原因:您已签到过了,请勿重复签到!", text(repeat, R.id.tv_scan_sign_reson));
            assertEquals("确定", text(repeat, R.id.tv_scan_sign_confirm));
        } finally {
            ask("endPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101");
        }
    }

    @Test
    public void locationFailureOffersARetry() {
        ScanSignResultActivity failed = show(-1, "位置信息异常,请重新签到!");
        assertEquals("重新签到", text(failed, R.id.tv_scan_sign_confirm));
        failed.findViewById(R.id.tv_scan_sign_confirm).performClick();
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(failed).getResultCode());
    }
}
