/*
 * Follows a teacher through a session: the main screen, a confirm screen with course, room and
 * expected count, then the begin screen, which ends the session through a dialog. The session
 * state is checked on the server side through the newest entry of showSignForTeacherid: tls_state
 * is 1 after starting and 2 after ending.
 */
package com.valnorix.cplusschool.sign;

import static campus.AppSession.ask;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import campus.AppSession;
import campus.CampusServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdcetCSchool.R;

/** Code 53 for a teacher: confirm the course, start a class sign-in session and end it. */
@RunWith(RobolectricTestRunner.class)
public class SignTeacherSessionTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    private static JSONObject newestSession() throws Exception {
        // Page 1 with a page size of 1 returns only the newest session. getJSONObject(0) throws if
        // there is none yet.
        JSONObject answer = ask("showSignForTeacherid", "userid", "T1001", "page", "1", "pageCount", "1");
        return answer.getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void teacherStartsAndEndsASession() throws Exception {
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        SignTestSupport.bluetoothOn();
        Intent entry = AppSession.tile(SignMainActivity.class, "上课签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignMainActivity main = Robolectric.buildActivity(SignMainActivity.class, entry).setup().get();
        assertEquals("上课签到", text(main, R.id.tv_title));

        main.findViewById(R.id.ll_sign_in).performClick();
        SignInfoConfirmActivity confirm = Robolectric.buildActivity(SignInfoConfirmActivity.class, nextStarted(main)).setup().get();
        waitFor(() -> "数据结构".equals(text(confirm, R.id.tv_course)));
        assertEquals("数据结构", text(confirm, R.id.tv_course));
        assertEquals("教学楼301", text(confirm, R.id.tv_class));
        // The expected count of 3 is shown before any session is started.
        assertEquals("3", text(confirm, R.id.tv_yd_count));

        confirm.findViewById(R.id.tv_sign_in_begin).performClick();
        SignBeginActivity begin = Robolectric.buildActivity(SignBeginActivity.class, nextStarted(confirm)).setup().get();
        assertEquals("正在签到...", text(begin, R.id.tv_title));
        // The session is created asynchronously after the begin screen opens. The lambda returns
        // false on any exception, such as the empty-array error above, so polling goes on until a
        // session with state 1 exists.
        waitFor(() -> {
            try {
                return "1".equals(newestSession().optString("tls_state"));
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject started = newestSession();
        assertEquals("1", started.getString("tls_state"));
        assertEquals("JK2301", started.getString("class"));

        begin.findViewById(R.id.btn_sign_in_over).performClick();
        // Ending asks for confirmation in a dialog, and its left button is the one that confirms
        // here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        waitFor(() -> "本次签到已经结束".equals(text(begin, R.id.tv_timer_des)));
        assertEquals("本次签到已经结束", text(begin, R.id.tv_timer_des));
        // Read after the screen's text changes, so by then the server should already hold state 2.
        assertEquals("2", newestSession().getString("tls_state"));
    }
}
