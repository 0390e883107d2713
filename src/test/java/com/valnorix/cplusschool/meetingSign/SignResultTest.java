package com.valnorix.cplusschool.meetingSign;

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
 * Code 79: the home scanner reads a meeting code ("...?t=1&caId=..&code=..") and sends
 * sweepCodeSignNew; SignResultActivity shows isSignScan = data and reMsg = msg as the dispatcher passes them.
 */
@RunWith(RobolectricTestRunner.class)
public class SignResultTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    private static SignResultActivity scan(String code) throws Exception {
        String scanned = "http://app.campus.example/meet?t=1&caId=7001&code=" + code;
        String[] split = scanned.substring(scanned.indexOf("?") + 1).split("&");
        JSONObject answer = ask("sweepCodeSignNew", "caId", split[1].split("=")[1], "code", split[2].split("=")[1],
                "qdsj", String.valueOf(System.currentTimeMillis()), "reqToken", "T1003_127.0.0.1_0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignResultActivity.class);
        intent.putExtra("isSignScan", answer.getInt("data"));
        intent.putExtra("reMsg", answer.getString("msg"));
        return Robolectric.buildActivity(SignResultActivity.class, intent).setup().get();
    }

    @Test
    public void meetingCodeSignsTheAttendee() throws Exception {
        SignResultActivity wrong = scan("WRONG");
        assertEquals("签到失败!", text(wrong, R.id.tv_scan_sign_content));
        assertEquals("失败原因:签到码无效", text(wrong, R.id.tv_scan_sign_reson));
        assertEquals("重新签到", text(wrong, R.id.tv_scan_sign_confirm));

        SignResultActivity ok = scan("M7001");
        assertEquals("签到成功", text(ok, R.id.tv_scan_sign_content));
        assertEquals("确定", text(ok, R.id.tv_scan_sign_confirm));

        SignResultActivity again = scan("M7001");
        assertEquals("您已签到过了", text(again, R.id.tv_scan_sign_content));
    }
}
