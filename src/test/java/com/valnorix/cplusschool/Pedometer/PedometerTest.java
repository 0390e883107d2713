/*
 * Drives the pedometer screens under Robolectric against the campus test server. Steps come either
 * from simulated step-counter events through BootCompleteReceiver and StepService, or are written
 * straight into the step_db table by uploadAs; opening MyStepListActivity then uploads them. The
 * server rule lives for the whole class, so uploads and likes from one test stay visible to the
 * next, and the ranking and group checks wait for at least the rows they add. Each test runs with
 * the default zone moved to local noon and with the step database closed before and after.
 */
package com.valnorix.cplusschool.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.Pedometer.activity.MyStepListActivity;
import com.valnorix.cplusschool.Pedometer.activity.StepRankActivity;
import com.valnorix.cplusschool.Pedometer.activity.ZanListActivity;
import com.valnorix.cplusschool.Pedometer.service.BootCompleteReceiver;
import com.valnorix.cplusschool.Pedometer.service.StepService;

import app.analytics.DbHelper;

import edu.cn.sdcetCSchool.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Sport (code 42): steps counted by StepService from the step sensor, uploaded and listed; rankings, likes, bullet comments. */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
    /**
     * One server serves the whole class and its data persists between tests, which is why some
     * counts below are checked as lower bounds.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();
    private TimeZone zone;

    @Before
    public void setUp() {
        // Closes whatever a previous test left open, so the next DbHelper.openDatabase in uploadAs
        // starts from a closed helper.
        DbHelper.close();
        // Keeps the zone to restore later. The date uploadAs writes and the dates the screens
        // compute then fall on the same local day, far from midnight and from the 22:00 switch.
        zone = LeisureTestSupport.localNoon();
    }

    @After
    public void tearDown() {
        // Restores the default zone so later test classes see the machine's own clock.
        TimeZone.setDefault(zone);
        DbHelper.close();
    }

    /** Boot starts StepService; it counts the step sensor's steps; code 42 uploads today's count and lists it. */
    @Test
    public void stepsCountedAfterBootAreUploadedAndListed() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager reports only the sensors added to it, so a step counter is
        // registered for StepService to listen to.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);

        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver must start the service rather than count steps itself; the recorded intent
        // is kept so the service can be built with it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        // Robolectric records startService calls without running them, so the service is created
        // and started by hand.
        Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
        // A step counter reports a running total. With readings of 5000, 5080 and 5200 the list
        // must show 200 steps, the rise from the first reading, not 5200.
        for (float value : new float[] {5000f, 5080f, 5200f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {value}).build());
        }

        Intent intent = new Intent(app, MyStepListActivity.class).putExtra("functionName", "精彩运动");
        MyStepListActivity list = Robolectric.buildActivity(MyStepListActivity.class, intent).setup().get();
        final ListView days = (ListView) list.findViewById(R.id.lv_pedo_step_my_list);
        // The rows arrive asynchronously, so the test polls; exactly one row means today's upload
        // arrived.
        AppSession.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        View row = days.getAdapter().getView(0, null, days);
        assertEquals("200步", ((TextView) row.findViewById(R.id.tv_my_list_step_count)).getText().toString());
        // 8.0 is the calorie figure the screen shows for those same 200 steps.
        assertEquals("8.0千卡", ((TextView) row.findViewById(R.id.tv_my_list_kaluli)).getText().toString());
    }

    /** The day's ranking among friends (code 42 -> 今日排行): a like reaches the friend's "who liked me" list. */
    @Test
    public void rankingShowsFriendsAndALikeReachesTheFriend() {
        Application app = RuntimeEnvironment.getApplication();
        // 小王 uploads first and 小张 last, so 小张 (20230001) stays signed in and ranks first with 4500
        // against 3000.
        uploadAs(app, "20230002", "小王", 3000);
        uploadAs(app, "20230001", "小张", 4500);

        StepRankActivity rank = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        final ListView friends = (ListView) rank.findViewById(R.id.lv_pedo_friend_rank_list);
        AppSession.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        assertTrue(friends.getChildCount() > 0); // the list has room for its rows
        assertEquals("第1名", ((TextView) rank.findViewById(R.id.tv_friend_my_ranking)).getText().toString());
        View second = friends.getAdapter().getView(1, null, friends);
        // Rows show the display name the server holds for each user, not the nickname stored at
        // sign-in.
        assertEquals("王同学", ((TextView) second.findViewById(R.id.tv_friend_name)).getText().toString());
        assertEquals("3000", ((TextView) second.findViewById(R.id.tv_pedo_friend_step)).getText().toString());
        // 小张 likes 小王's row. The count text refreshes asynchronously, so the test polls a freshly
        // built row.
        second.findViewById(R.id.iv_pedo_friend_zan).performClick();
        AppSession.waitFor(() -> "1".equals(((TextView) friends.getAdapter().getView(1, null, friends)
                .findViewById(R.id.tv_peod_friend_zan_count)).getText().toString()));

        EditText barrage = (EditText) rank.findViewById(R.id.et_pedo_content);
        barrage.setText("一起加油");
        rank.findViewById(R.id.tv_pedo_send).performClick();
        // Sending clears the input at once; the poll below checks that the server kept the text.
        assertEquals("", barrage.getText().toString());
        AppSession.waitFor(() -> {
            try { // the server keeps it for everyone's barrage
                return AppSession.ask("getBarrageInfo").toString().contains("一起加油");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Signs in as 小王 again. uploadAs wipes the local table, uploads 3000 again and returns the
        // list screen that now shows her day.
        MyStepListActivity mine = uploadAs(app, "20230002", "小王", 3000);
        ListView days = (ListView) mine.findViewById(R.id.lv_pedo_step_my_list);
        String today = ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.tv_my_list_message)).getText().toString();
        assertTrue(today, today.startsWith("王同学")); // her own row today, not the champion 张同学's
        View zanned = days.getAdapter().getView(0, null, days).findViewById(R.id.ll_my_list_zan);
        // This is the single like that 小张 gave above.
        assertEquals("等1人赞了你", ((TextView) zanned.findViewById(R.id.tv_my_list_zan_person_count)).getText().toString());
        zanned.performClick(); // the words tapped open who liked me
        // Tapping the like text started ZanListActivity, which is built here from that recorded
        // intent.
        ZanListActivity likes = Robolectric.buildActivity(ZanListActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        final ListView who = (ListView) likes.findViewById(R.id.lv_zan_persons);
        AppSession.waitFor(() -> who.getAdapter() != null && who.getAdapter().getCount() == 1);
        View row = who.getAdapter().getView(0, null, who);
        // The liker is listed under the nickname 小张 was signed in with when liking.
        assertEquals("小张", ((TextView) row.findViewById(R.id.tv_zan_username)).getText().toString());
        assertEquals("1人觉得很赞", ((TextView) likes.findViewById(R.id.tv_zan_title)).getText().toString());
    }

    /** 分组: the user's chat groups, a group's ranking; 个人详情: today's steps and the week/month chart. */
    @Test
    public void groupRankingAndMyStepChart() {
        Application app = RuntimeEnvironment.getApplication();
        // 5000 exceeds every upload in this class, so 小张's own row sorts first whatever ran
        // before.
        uploadAs(app, "20230001", "小张", 5000);

        StepRankActivity rank = Robolectric.buildActivity(StepRankActivity.class).setup().get();
        // one's own row can't be liked
        final ListView friends = (ListView) rank.findViewById(R.id.lv_pedo_friend_rank_list);
        // At least one row is required, because the class-wide server may also hold the other
        // test's uploads.
        AppSession.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() >= 1);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.iv_pedo_friend_zan).performClick();
        // Liking one's own row is refused with this toast.
        assertEquals("不能给自己点赞", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        rank.findViewById(R.id.tv_pedo_main_rank_group).performClick();
        // Runs the work the tab switch posted to the main looper, so the group list is set up
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView groups = (ListView) rank.findViewById(R.id.lv_step_group_list);
        AppSession.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // The row click starts GroupRankDetailActivity, and the recorded intent carries the chosen
        // group.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        Intent group = shadowOf(rank).getNextStartedActivity();
        com.valnorix.cplusschool.Pedometer.activity.GroupRankDetailActivity detail = Robolectric.buildActivity(
                com.valnorix.cplusschool.Pedometer.activity.GroupRankDetailActivity.class, group).setup().get();
        // The title is the group name the server returns for the user's chat group.
        assertEquals("计科2301班", ((TextView) detail.findViewById(R.id.tv_rank_title)).getText().toString());
        final ListView members = (ListView) detail.findViewById(R.id.lv_pedo_friend_rank_list);
        AppSession.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() >= 1);

        Intent mine = new Intent(app, com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity.class)
                .putExtra("userId", "20230001");
        com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity me = Robolectric.buildActivity(
                com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity.class, mine).setup().get();
        final TextView steps = (TextView) me.findViewById(R.id.tv_pedo_steps);
        final com.github.mikephil.charting.charts.LineChart chart =
                (com.github.mikephil.charting.charts.LineChart) me.findViewById(R.id.line_main_chat);
        // The day's count and the chart are both filled from server answers, so the test waits for
        // both.
        AppSession.waitFor(() -> "5000".equals(steps.getText().toString()) && chart.getLineData() != null);
        // The week view has seven x values with today last, so index 6 holds the 5000 just
        // uploaded.
        assertEquals(7, chart.getLineData().getXValCount());
        assertEquals(5000f, chart.getLineData().getDataSetByIndex(0).getEntryForIndex(6).getVal(), 0f);
        me.findViewById(R.id.tv_main_month).performClick();
        // The month tab replaces the chart data with thirty points.
        AppSession.waitFor(() -> chart.getLineData() != null && chart.getLineData().getXValCount() == 30);
    }

    /** The user's count on this device as StepService keeps it, uploaded by opening code 42. */
    private static MyStepListActivity uploadAs(Application app, String user, String nickname, int steps) {
        LeisureTestSupport.signIn(user, 2, nickname);
        // Opens the step database, so the next calls act on its StepData table.
        DbHelper.openDatabase(app, "step_db");
        // Leaves exactly one StepData row, for today, whatever a previous user or test stored.
        DbHelper.deleteAllOf(com.valnorix.cplusschool.Pedometer.pojo.StepData.class);
        com.valnorix.cplusschool.Pedometer.pojo.StepData today = new com.valnorix.cplusschool.Pedometer.pojo.StepData();
        // Formatted in the default zone, which setUp moved to noon, so the date names the same day
        // the screens use.
        today.setToday(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        today.setStep(String.valueOf(steps));
        DbHelper.insert(today);
        // Opening the list screen is what uploads the stored count.
        Intent intent = new Intent(app, MyStepListActivity.class).putExtra("functionName", "精彩运动");
        MyStepListActivity list = Robolectric.buildActivity(MyStepListActivity.class, intent).setup().get();
        final ListView days = (ListView) list.findViewById(R.id.lv_pedo_step_my_list);
        // Waiting for the item's step number to equal steps, not just for one row, keeps a list
        // that still shows an earlier upload from passing.
        AppSession.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1
                && ((com.valnorix.cplusschool.Pedometer.bean.ZanUserBean) days.getAdapter().getItem(0)).getUMISTEPNUMBER() == steps);
        return list;
    }
}
