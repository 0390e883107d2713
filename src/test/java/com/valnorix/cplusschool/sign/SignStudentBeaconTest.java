/*
 * Robolectric tests of a student signing in to a class session by beacon. Each test asks the
 * server to start a session in room R301 and signs in as a student. It then opens SignMainActivity
 * from the tile and builds the SignListStudentActivity that it starts. The beacons in range are
 * given through the BeaconManager.BEACONS_PROPERTY system property before the sign button is
 * clicked. After each test the property is cleared and the session is ended, so the next test can
 * start a fresh one for the same teacher, class and course.
 */
package com.valnorix.cplusschool.sign;

import static campus.AppSession.ask;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.common.AppConfig;

import org.altbeacon.beacon.BeaconManager;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.cn.sdcetCSchool.R;

/** Code 53 for a student: the newest session of the class is signed when the classroom's beacon is in range. */
@RunWith(RobolectricTestRunner.class)
public class SignStudentBeaconTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @After
    public void endSession() throws Exception {
        // Clearing the property keeps a beacon set by one test from being seen by the next one.
        System.clearProperty(BeaconManager.BEACONS_PROPERTY);
        ask("endPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101");
    }

    /** A class session of R301 started, the student's sign-in list once it offers to sign. */
    private static SignListStudentActivity openAsStudent() throws Exception {
        // The teacher, class and course here must match those in endSession, or the session stays
        // open.
        ask("startPoint", "userid", "T1001", "class", "JK2301", "courseid", "C101", "jash", "R301");
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        Intent entry = AppSession.tile(SignMainActivity.class, "上课签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignMainActivity main = Robolectric.buildActivity(SignMainActivity.class, entry).setup().get();
        // The main screen starts the student list on its own, so the list is built from the intent
        // it started.
        SignListStudentActivity list = Robolectric.buildActivity(SignListStudentActivity.class, nextStarted(main)).setup().get();
        // Waits until the list has loaded a record that can still be signed: the button reads 签到
        // and is enabled.
        waitFor(() -> "签到".equals(text(list, R.id.tv_sign)) && list.findViewById(R.id.tv_sign).isEnabled());
        return list;
    }

    @Test
    public void studentSignsWithTheClassroomBeaconInRange() throws Exception {
        SignListStudentActivity list = openAsStudent();
        assertEquals("数据结构", text(list, R.id.tv_course));

        // Bluetooth and the R301 beacon are both set before the click, because the beacon seen at
        // click time is what gets reported.
        SignTestSupport.bluetoothOn();
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.ROOM_R301_BEACON);
        list.findViewById(R.id.tv_sign).performClick();
        waitFor(() -> "已签到".equals(text(list, R.id.tv_sign)));
        assertEquals("已签到", text(list, R.id.tv_sign));

        // the teacher's result list of the session (sign-in records, newest first): signed, where it should be
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        Intent entry = AppSession.tile(SignMainActivity.class, "上课签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignMainActivity main = Robolectric.buildActivity(SignMainActivity.class, entry).setup().get();
        SignListTeacherActivity results = Robolectric.buildActivity(SignListTeacherActivity.class,
                SignTestSupport.firstSession(main, R.id.ll_sign_count)).setup().get();
        ListView rows = results.findViewById(R.id.lv_sign_history);
        // The results load asynchronously, so at least one row must be there before row 0 is read.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Records come newest first, so the student's record from this session is expected in row
        // 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("20230001", text(row, R.id.tv_num));
        assertEquals("已签", text(row, R.id.tv_sign_in));
        assertEquals("正常", text(row, R.id.tv_ap_location));
    }

    @Test
    public void aBeaconOfAnotherRoomDoesNotSign() throws Exception {
        SignListStudentActivity list = openAsStudent();

        SignTestSupport.bluetoothOn();
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.STUDY_ROOM_BEACON);
        list.findViewById(R.id.tv_sign).performClick();
        // A wrong room shows up only as a toast, and the button stays at 签到, as checked below.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("位置信息异常,请重新签到!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("签到", text(list, R.id.tv_sign));
    }

    /** With the network down the beacon report fails: the attempt ends with an error rather than reporting on. */
    @Test
    public void aFailedBeaconReportEndsTheAttempt() throws Exception {
        SignListStudentActivity list = openAsStudent();

        SignTestSupport.bluetoothOn();
        System.setProperty(BeaconManager.BEACONS_PROPERTY, SignTestSupport.ROOM_R301_BEACON);
        // The old address is saved so that the finally block can restore it.
        String server = AppConfig.secondaryApiUrl;
        // Pointing the secondary API at local port 1 makes the beacon report's request fail.
        AppConfig.secondaryApiUrl = "http://127.0.0.1:1/index.php";
        try {
            list.findViewById(R.id.tv_sign).performClick();
            waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The address is restored even if the wait fails, so later tests reach the server
            // again. By this point the failure has already happened.
            AppConfig.secondaryApiUrl = server;
        }
        assertEquals("服务器连接异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The attempt closes its wait dialog when it ends with the error.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger drags the list down (dy > 0: header refresh) or up (dy < 0: footer load) and lets go. */
    private static void pull(View refresh, float dy) {
        // One gesture at x 50: down at y 200, then a move 50 ms later to y 200 + dy, then up 50 ms
        // after that. For example, dy 300 ends at y 500 and dy -300 at y -100.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
    }

    /** A pull refresh reloads the first page, so the next footer load asks for the second one. */
    @Test
    public void pullingTheListAgainShowsEachRecordOnce() throws Exception {
        SignListStudentActivity list = openAsStudent();
        ListView rows = list.findViewById(R.id.lv_patch_sign);
        // The row count before any pull, which the pulls must leave unchanged.
        int shown = rows.getAdapter().getCount();

        AbPullToRefreshView refresh = list.findViewById(R.id.ab_refresh_view);
        pull(refresh, 300);
        // Polls refresh.c() and refresh.b(), in that order, until the header pull and then the
        // footer pull have finished.
        waitFor(() -> !refresh.c());
        pull(refresh, -300);
        waitFor(() -> !refresh.b());
        // An equal count means no record was listed twice. That would happen if the refresh
        // appended page one again, or if the footer load fetched page one instead of page two.
        assertEquals(shown, rows.getAdapter().getCount());
    }
}
