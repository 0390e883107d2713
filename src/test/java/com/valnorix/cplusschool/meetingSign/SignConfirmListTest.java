/*
 * Drives the attendee side of meeting sign-in under Robolectric against a server that a class rule
 * starts once for all tests. Each test logs in, opens the sign list through open, and works on the
 * first row only: it builds the patch application screen from that row's bean, fires the row's
 * confirm button, or fires its change button and walks the colleague list. Results are checked on
 * screen and also on the server through meetingsOf, so each assertion sees what the request
 * actually stored.
 */
package com.valnorix.cplusschool.meetingSign;

import static campus.AppSession.ask;
import static com.valnorix.cplusschool.sign.SignTestSupport.childView;
import static campus.AppSession.nextStarted;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import edu.cn.sdcetCSchool.R;

/** Code 88: an attendee's meetings; confirming attendance and handing the meeting to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class SignConfirmListTest {
    /**
     * As a class rule, one server instance serves every test method here instead of one per test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * The login gets the user number, a fixed 1, the display name and "XX". The activity is built
     * from the same intent the home tile would launch, then run through setup. The method returns
     * only once the adapter holds at least one bean, because the list loads asynchronously and
     * every caller reads row 0.
     */
    private static SignConfirmListActivity open(String yhbh, String name) throws InterruptedException {
        SignTestSupport.login(yhbh, 1, name, "XX");
        Intent entry = AppSession.tile(SignConfirmListActivity.class, "我的签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignConfirmListActivity list = Robolectric.buildActivity(SignConfirmListActivity.class, entry).setup().get();
        BaseQuickAdapter adapter = adapter(list);
        waitFor(() -> adapter.getData().size() > 0);
        return list;
    }

    /**
     * Tests read the adapter's backing beans through getData rather than rendered rows. A cast is
     * needed because findViewById returns a plain View and getAdapter a generic adapter.
     */
    private static BaseQuickAdapter adapter(SignConfirmListActivity list) {
        return (BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rlv_sign_list)).getAdapter();
    }

    private static JSONArray meetingsOf(String yhbh) throws Exception {
        return ask("getMyCanSignList", "state", "0", "reqToken", yhbh + "_127.0.0.1_0").getJSONArray("data");
    }

    /** The patch application shows the meeting it was opened for, as the list passes it, and sends the reason. */
    @Test
    public void patchApplicationShowsTheMeeting() throws Exception {
        SignConfirmListActivity list = open("T1002", "陈国平");
        // The first row's bean goes in as the Serializable extra "signBean", so the screen shows
        // exactly what the list row holds.
        Intent intent = new Intent(list, SignPatchApplyActivity.class)
                .putExtra("signBean", (java.io.Serializable) adapter(list).getData().get(0));
        SignPatchApplyActivity apply = Robolectric.buildActivity(SignPatchApplyActivity.class, intent).setup().get();
        assertEquals("教职工大会", AppSession.text(apply, R.id.tv_course));
        // Only the shape of the time is checked, because its value comes from server data.
        assertTrue(AppSession.text(apply, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("T1001", AppSession.text(apply, R.id.tv_teacher));
        assertEquals("未签到", AppSession.text(apply, R.id.tv_state));
        ((android.widget.EditText) apply.findViewById(R.id.et_reason)).setText("临时有课");
        // Submitting sends the typed reason; the screen finishes after the request, so waiting on
        // isFinishing makes sure the server is read only after it has handled the patch.
        apply.findViewById(R.id.tv_sign_in_patch).performClick();
        waitFor(apply::isFinishing);
        // After a patch application the server reports dq_state 3 for that meeting.
        assertEquals(3, meetingsOf("T1002").getJSONObject(0).getInt("dq_state"));
    }

    @Test
    public void attendeeConfirmsTheMeeting() throws Exception {
        SignConfirmListActivity list = open("T1002", "陈国平");
        BaseQuickAdapter adapter = adapter(list);
        assertEquals("教职工大会", ((com.valnorix.cplusschool.meetingSign.bean.SignBean) adapter.getData().get(0)).getCa_describe());
        // The listener is called directly with a view from childView carrying the confirm button's
        // id, because the adapter picks the action by the clicked view's id.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, childView(R.id.tv_apply_confirm), 0);
        // The adapter's bean changes only after the reply arrives, so the test waits for sfqr to
        // turn 3 before it checks the server's copy.
        waitFor(() -> ((com.valnorix.cplusschool.meetingSign.bean.SignBean) adapter.getData().get(0)).getSfqr() == 3);
        assertEquals(3, ((com.valnorix.cplusschool.meetingSign.bean.SignBean) adapter.getData().get(0)).getSfqr());
        assertEquals(3, meetingsOf("T1002").getJSONObject(0).getInt("sfqr"));
    }

    @Test
    public void attendeeHandsTheMeetingToAColleague() throws Exception {
        SignConfirmListActivity list = open("T1001", "李老师");
        BaseQuickAdapter adapter = adapter(list);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, childView(R.id.tv_apply_change), 0);
        // nextStarted returns the intent the list just launched, so the colleague screen is built
        // with the extras the change button set.
        SignChangePersonListActivity change = Robolectric.buildActivity(SignChangePersonListActivity.class, nextStarted(list)).setup().get();
        BaseQuickAdapter people = (BaseQuickAdapter) ((RecyclerView) change.findViewById(R.id.rlv_change_list)).getAdapter();
        waitFor(() -> people.getData().size() > 0);
        assertEquals("郑老师", ((com.valnorix.cplusschool.meetingSign.bean.SignPersonBean) people.getData().get(0)).getXm());
        // Picks the first colleague shown; the server check below shows that this entry is user
        // T1004.
        people.getOnItemClickListener().onItemClick(people, childView(0), 0);
        change.findViewById(R.id.tv_release_confirm).performClick();
        // Confirming opens a dialog, and its left button is the one that carries the handover out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        waitFor(change::isFinishing);
        assertTrue(change.isFinishing());
        // The meeting leaves T1001's list and shows up first in T1004's with ca_id 7001, which
        // proves the handover happened on the server.
        assertEquals(0, meetingsOf("T1001").length());
        assertEquals(7001, meetingsOf("T1004").getJSONObject(0).getInt("ca_id"));
    }
}
