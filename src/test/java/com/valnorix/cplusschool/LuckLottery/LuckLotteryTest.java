/*
 * Robolectric tests of the lucky draw against the campus server class rule: the event list, the
 * wheel screen, its prize dialog, the record list, and the wheel's sector layout. Each test signs
 * in the same user, builds its screens from Intents, and polls with AppSession.waitFor because
 * data arrives asynchronously. Where the app animates, the test advances the main looper's clock
 * itself. The first test expects the server to allow only one draw per person, so its second press
 * must be refused.
 */
package com.valnorix.cplusschool.LuckLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.LuckLottery.view.RotatePan;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.Pedometer.LeisureTestSupport;

import edu.cn.sdcetCSchool.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lucky draw (code 44): activities, the wheel, the prize shown, my records; one draw per person is kept. */
@RunWith(RobolectricTestRunner.class)
public class LuckLotteryTest {
    /**
     * One server serves the whole class; JUnit starts it before the first test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void drawShowsThePrizeAndItIsInMyRecords() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEventListActivity.class)
                .putExtra("functionName", "抽奖");
        ActivityEventListActivity events = Robolectric.buildActivity(ActivityEventListActivity.class, intent).setup().get();
        final ListView list = (ListView) events.findViewById(R.id.lv_acteventlist);
        // Waits until the server's three events are in the adapter before any row is read.
        AppSession.waitFor(() -> list.getAdapter().getCount() == 3);
        // The row at position 1 is checked and then clicked; its event id, 2, is what the wheel
        // receives.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("新生见面礼", ((TextView) row.findViewById(R.id.item_activity_event_list_name)).getText().toString());
        // Position and id both 1, matching the row inflated above.
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("id"));

        // The Intent the list started is reused, so the wheel gets the id extra from the clicked
        // row.
        final LuckLotteryActivity wheel = Robolectric.buildActivity(LuckLotteryActivity.class, open).setup().get();
        // the description arrives after the prizes are on the wheel
        AppSession.waitFor(() -> {
            // The click sits inside the poll: until the description has loaded, no matching web
            // screen starts, so the loop retries until one opens with the expected text.
            wheel.findViewById(R.id.act_lottery_event_detail).performClick();
            Intent des = shadowOf(wheel).getNextStartedActivity();
            return des != null && CommonWebViewActivity.class.getName().equals(des.getComponent().getClassName())
                    && des.getStringExtra("data").contains("每位新生可抽奖1次");
        });

        // Starts the draw; the prize dialog appears only once the turning ends.
        wheel.findViewById(R.id.go).performClick();
        // the wheel turns for ten seconds, then shows the prize
        AppSession.waitFor(() -> {
            // Each poll moves the looper's clock by one second, so the ten-second turn completes
            // within about ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog shown = ShadowDialog.getLatestDialog();
            // The award-name view tells the prize dialog apart from any other dialog shown
            // earlier.
            return shown != null && shown.isShowing() && shown.findViewById(R.id.dialog_lottery_record_awardname) != null;
        });
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("奖品名称：校园纪念徽章",
                ((TextView) prize.findViewById(R.id.dialog_lottery_record_top_awardname)).getText().toString());
        assertEquals("纪念奖", ((TextView) prize.findViewById(R.id.dialog_lottery_record_awardname)).getText().toString());
        String code = ((TextView) prize.findViewById(R.id.dialog_lottery_record_awardcdk)).getText().toString();
        // The code must be exactly eight digits after its label; the message argument prints the
        // actual text if the check fails.
        assertTrue(code, code.matches("奖品兑换码：\\d{8}"));

        // one draw per person in this activity
        wheel.findViewById(R.id.go).performClick();
        // The second press in the same event must bring the refusal toast instead of another turn.
        AppSession.waitFor(() -> "您的抽奖次数已用完".equals(ShadowToast.getTextOfLatestToast()));

        wheel.findViewById(R.id.act_lottery_mywinning_record).performClick();
        Intent mine = shadowOf(wheel).getNextStartedActivity();
        MyLotteryRecordActivity records = Robolectric.buildActivity(MyLotteryRecordActivity.class, mine).setup().get();
        final ListView wins = (ListView) records.findViewById(R.id.act_mylotteryrecord_lv);
        AppSession.waitFor(() -> wins.getAdapter() != null && wins.getAdapter().getCount() == 1);
        View win = wins.getAdapter().getView(0, null, wins);
        assertEquals("奖品名称：校园纪念徽章", ((TextView) win.findViewById(R.id.item_lottery_record_awarddes)).getText().toString());
        assertEquals("领取状态：未领取", ((TextView) win.findViewById(R.id.item_lottery_record_awardisget)).getText().toString());
        // The record shows the same code under a shorter label, which ties it to this draw.
        assertEquals(code.replace("奖品兑换码：", "兑换码："),
                ((TextView) win.findViewById(R.id.item_lottery_record_awardcdk)).getText().toString());
    }

    /** Each sector of the wheel carries its own prize's name, also after a prize of two sectors. */
    @Test
    public void wheelNamesEachSectorWithItsPrize() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        // Event 1 is used directly; its wheel has six sectors.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LuckLotteryActivity.class).putExtra("id", "1");
        LuckLotteryActivity wheel = Robolectric.buildActivity(LuckLotteryActivity.class, open).setup().get();
        final RotatePan pan = (RotatePan) wheel.findViewById(R.id.act_lucklottery_rotatepan);
        // getAngles fills once the prizes load, and six entries mean every sector is set.
        AppSession.waitFor(() -> pan.getAngles().size() == 6);
        List<String[]> angles = pan.getAngles();
        Map<Integer, String> names = pan.getAnglesGoods();
        assertEquals(6, names.size());
        // 谢谢参与 holds 0-60 and 120-180; the others one sector each
        String[] starts = {"0", "120", "60", "180", "240", "300"};
        String[] prizes = {"谢谢参与", "谢谢参与", "二等奖", "特等奖", "三等奖", "一等奖"};
        for (int i = 0; i < starts.length; i++) {
            assertEquals(starts[i], angles.get(i)[0]);
            // starts[i] is the failure message, so a mismatch names the sector that went wrong.
            assertEquals(starts[i], prizes[i], names.get(i));
        }
    }

    /** An activity whose time is over refuses the draw. */
    @Test
    public void drawOutsideTheActivityTimeIsRefused() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        // Event 3's time is over, as the description text awaited below confirms.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LuckLotteryActivity.class).putExtra("id", "3");
        final LuckLotteryActivity wheel = Robolectric.buildActivity(LuckLotteryActivity.class, open).setup().get();
        AppSession.waitFor(() -> {
            wheel.findViewById(R.id.act_lottery_event_detail).performClick();
            Intent des = shadowOf(wheel).getNextStartedActivity();
            return des != null && des.getStringExtra("data").contains("活动已结束");
        });
        // Pressed only once the details have loaded, so the event's data is already on the screen.
        wheel.findViewById(R.id.go).performClick();
        AppSession.waitFor(() -> "不在活动时间内".equals(ShadowToast.getTextOfLatestToast()));
    }
}
