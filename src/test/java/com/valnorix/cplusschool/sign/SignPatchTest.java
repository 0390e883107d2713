/*
 * Runs a missed-session patch from both sides in a fixed order. A session is started and ended
 * with no sign-in, the student applies for a patch, and the teacher approves it. The teacher's
 * per-student view then counts the patch. After each step the state of the student's newest record
 * is read straight from showSignListByStuNo: 9, then 5, then 3. Each login overwrites the stored
 * login, so the order of the steps matters.
 */
package com.valnorix.cplusschool.sign;

import static campus.AppSession.ask;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.cn.sdcetCSchool.R;

/** A student who missed a session applies for a patch; the teacher approves it (code 53 both ways). */
@RunWith(RobolectricTestRunner.class)
public class SignPatchTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    private static SignMainActivity entry() {
        // Builds the sign main screen from the tile intent for whichever role is currently stored.
        // Callers either use it directly or follow the screen it starts.
        Intent entry = AppSession.tile(SignMainActivity.class, "上课签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return Robolectric.buildActivity(SignMainActivity.class, entry).setup().get();
    }

    private static String stateOfNewestRecord() throws Exception {
        // Asks for page 1 with a page size of 1, so only the newest record comes back.
        // getJSONObject(0) throws JSONException if the data array is empty.
        JSONObject answer = ask("showSignListByStuNo", "userid", "20230001", "page", "1", "pageCount", "1");
        return answer.getJSONArray("data").getJSONObject(0).getString("aci_state");
    }

    @Test
    public void missedSignInIsPatchedAfterTheTeacherAgrees() throws Exception {
        // The session is started and ended before the student logs in. This leaves the student
        // with a record they never signed, which their list then offers to patch.
        ask("startPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101", "jash", "R301");
        ask("endPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101");

        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        SignListStudentActivity list = Robolectric.buildActivity(SignListStudentActivity.class, nextStarted(entry())).setup().get();
        // The button reads 补签 only after the list has loaded the missed record.
        waitFor(() -> "补签".equals(text(list, R.id.tv_sign)));
        list.findViewById(R.id.tv_sign).performClick();
        SignPatchApplyStudentActivity apply = Robolectric.buildActivity(SignPatchApplyStudentActivity.class, nextStarted(list)).setup().get();
        // the session's time, as the screen shows the other times
        waitFor(() -> !text(apply, R.id.tv_time).isEmpty());
        // Requires four digits, a dash, two digits, a dash, two digits, a space, then hours and
        // minutes. The assertion message is the actual text, so a mismatch shows what the screen
        // displayed.
        assertTrue(text(apply, R.id.tv_time), text(apply, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // This first tap comes with the reason still empty. The state stays 9, which shows that
        // nothing was submitted.
        apply.findViewById(R.id.tv_sign_in_patch).performClick();
        assertEquals("9", stateOfNewestRecord());
        ((EditText) apply.findViewById(R.id.et_reason)).setText("上课时在医务室");
        // With a reason filled in, the tap submits and the screen finishes itself; the record then
        // reads 5.
        apply.findViewById(R.id.tv_sign_in_patch).performClick();
        waitFor(apply::isFinishing);
        assertTrue(apply.isFinishing());
        assertEquals("5", stateOfNewestRecord());

        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        // Bluetooth is switched on before the teacher's main screen is built, as in the other
        // teacher flows.
        SignTestSupport.bluetoothOn();
        SignMainActivity main = entry();
        // firstSession clicks the 补签 entry, opens the first session, and returns the intent of the
        // patch list that opens.
        SignPatchListTeacherActivity patches = Robolectric.buildActivity(SignPatchListTeacherActivity.class,
                SignTestSupport.firstSession(main, R.id.ll_sign_buqian)).setup().get();
        ListView patchList = patches.findViewById(R.id.lv_list);
        waitFor(() -> patchList.getAdapter() != null && patchList.getAdapter().getCount() > 0);
        // With a null view and id 0, this fires only the list's item listener for position 0.
        patchList.performItemClick(null, 0, 0);
        SignPatchDetailTeacherActivity detail = Robolectric.buildActivity(SignPatchDetailTeacherActivity.class, nextStarted(patches)).setup().get();
        assertEquals("上课时在医务室", text(detail, R.id.tv_reason));
        detail.findViewById(R.id.tv_agreed).performClick();
        waitFor(detail::isFinishing);
        // Approval moves the same newest record from 5 to 3.
        assertEquals("3", stateOfNewestRecord());

        // the session's result list, the student's row: their records with this teacher, the patched one counted
        SignListTeacherActivity results = Robolectric.buildActivity(SignListTeacherActivity.class,
                SignTestSupport.firstSession(main, R.id.ll_sign_count)).setup().get();
        ListView students = results.findViewById(R.id.lv_sign_history);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() > 0);
        students.performItemClick(null, 0, 0);
        SignStudentDetailActivity student = Robolectric.buildActivity(SignStudentDetailActivity.class, nextStarted(results)).setup().get();
        waitFor(() -> "20230001".equals(text(student, R.id.tv_num)));
        assertEquals("张同学", text(student, R.id.tv_name));
        assertEquals("计科2301", text(student, R.id.tv_class));
        assertEquals("数据结构", text(student, R.id.tv_course));
        assertEquals("出勤(2)", text(student, R.id.tv_cq_num)); // the seed session's and the patched one
        assertEquals("缺勤(0)", text(student, R.id.tv_qq_num));
        assertEquals("补签(1)", text(student, R.id.tv_bq_num));
        ListView history = student.findViewById(R.id.lv_sign_in_history);
        // Two history rows: the seeded session and the patched one.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("出勤", text(history.getAdapter().getView(0, null, history), R.id.tv_state));
    }
}
