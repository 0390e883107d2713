/*
 * Drives the attendance clock screen under Robolectric against the test server shared by the
 * class. `open` signs a teacher in and grants both location permissions. It then sets the position
 * the location client will report through a system property, starts the screen, and waits for the
 * area label and the sign button to settle. Each test clicks the sign button and checks the result
 * dialog, then the records that `history` reads back from the server. The `@After` method clears
 * the property so one test's position never carries into the next.
 */
package com.valnorix.cplusschool.signclock;

import static campus.AppSession.ask;
import static com.valnorix.cplusschool.sign.SignTestSupport.childView;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.json.JSONArray;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/** Code 96: clock in and out inside the area; outside it a reason must be chosen (and typed when the reason asks). */
@RunWith(RobolectricTestRunner.class)
public class ClockSignTest {
    /**
     * One server serves both tests, so each test signs in a different user. That keeps the history
     * counts it asserts (1 record, or 0 before a reason is given) free of the other test's
     * records.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @After
    public void defaultLocation() {
        // Runs after every test so the next test starts from the client's default position unless
        // it sets its own.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    /**
     * The position string decides which label the wait expects. A value starting with
     * DEFAULT_LOCATION must show "已进入考勤范围"; anything else must show "不在考勤范围". Either way the
     * button must read "上班签到" before the screen is returned, so callers can click at once.
     */
    private static ClockSignActivity open(String yhbh, String location) throws InterruptedException {
        SignTestSupport.login(yhbh, 1, "老师", "信息学院");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the first fix comes as the SDK's does, a while after the screen asked for it
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, location);
        Intent entry = AppSession.tile(ClockSignActivity.class, "考勤打卡");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // setup() takes the screen through create, start and resume, so its location request is
        // already out when the wait below begins.
        ClockSignActivity clock = Robolectric.buildActivity(ClockSignActivity.class, entry).setup().get();
        // Polls until both the label and the button text hold, because the fix and the button
        // state arrive some time after the screen asks.
        waitFor(() -> text(clock, R.id.tv_clock_location).startsWith(location.startsWith(AMapLocationClient.DEFAULT_LOCATION)
                ? "已进入考勤范围" : "不在考勤范围") && "上班签到".equals(text(clock, R.id.tv_clock_sign)));
        return clock;
    }

    private static JSONArray history(String yhbh) throws Exception {
        return ask("queryCheckInHistory", "reqToken", yhbh + "_127.0.0.1_0").getJSONArray("data");
    }

    @Test
    public void clockInAndOutInsideTheArea() throws Exception {
        ClockSignActivity clock = open("T1001", AMapLocationClient.DEFAULT_LOCATION);
        assertTrue(text(clock, R.id.tv_clock_location).startsWith("已进入考勤范围"));

        // The first click clocks in. Once the server answers, the button flips to "下班签退" and the
        // dialog reports success. The server then holds exactly one record, with qdqk 1, which is
        // the value this inside-the-area sign produces.
        clock.findViewById(R.id.tv_clock_sign).performClick();
        waitFor(() -> "下班签退".equals(text(clock, R.id.tv_clock_sign)));
        assertEquals("下班签退", text(clock, R.id.tv_clock_sign));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("上班签到成功", ((TextView) result.findViewById(R.id.tv_dialog_text2)).getText().toString());
        JSONArray records = history("T1001");
        assertEquals(1, records.length());
        assertEquals(1, records.getJSONObject(0).getInt("qdqk"));

        // clock out: the second record, and the button offers clocking in again
        clock.findViewById(R.id.tv_clock_sign).performClick();
        waitFor(() -> "上班签到".equals(text(clock, R.id.tv_clock_sign)));
        assertEquals("下班签退成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_text2)).getText().toString());
        // After clocking out the history has two entries, and the one at index 1, made by the
        // second click, has qd_state 2.
        assertEquals(2, history("T1001").getJSONObject(1).getInt("qd_state"));
    }

    @Test
    public void outsideTheAreaAReasonIsRequired() throws Exception {
        // This position does not start with DEFAULT_LOCATION, so the label reads "不在考勤范围". The
        // click opens a dialog of reasons instead of signing.
        ClockSignActivity clock = open("T1002", "36.700000,117.300000");
        clock.findViewById(R.id.tv_clock_sign).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        BaseQuickAdapter list = (BaseQuickAdapter) ((RecyclerView) reasons.findViewById(R.id.rv_dialog_menu_list)).getAdapter();
        assertEquals(2, list.getData().size());

        // Picking the reason at position 1 and confirming without typing anything shows the toast.
        // Nothing reaches the server, so the history stays empty.
        list.getOnItemClickListener().onItemClick(list, childView(0), 1);
        reasons.findViewById(R.id.tv_dialog_message_confirm).performClick();
        assertEquals("请填写外出原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, history("T1002").length());

        // The reason at position 0 needs no typed text, so confirming signs at once. The single
        // record has qdqk 2 and a qdqk_text made of "外出:" followed by the reason.
        list.getOnItemClickListener().onItemClick(list, childView(0), 0);
        reasons.findViewById(R.id.tv_dialog_message_confirm).performClick();
        waitFor(() -> "下班签退".equals(text(clock, R.id.tv_clock_sign)));
        JSONArray records = history("T1002");
        assertEquals(1, records.length());
        assertEquals(2, records.getJSONObject(0).getInt("qdqk"));
        assertEquals("外出:外出办公", records.getJSONObject(0).getString("qdqk_text"));
    }
}
