/*
 * Tests the attendance statistics against clock-ins submitted straight to the server. The first
 * test clocks one account in, opens today's real-time statistics as a teacher, and checks that the
 * first values of the three tabs add up to eight. The second test clocks in two accounts from
 * different departments and opens the per-state department statistics as another user. It checks
 * each department's signed/expected text and that tapping a row opens the person list. The totals
 * come from the rule's seeded accounts.
 */
package com.valnorix.cplusschool.signclock;

import static campus.AppSession.ask;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.signclock.bean.DepartStatisticsBean;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdcetCSchool.R;

/** Code 97: today's attendance statistics count the people who clocked in, from outside, or not at all. */
@RunWith(RobolectricTestRunner.class)
public class ClockSignStatisticsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void realTimeStatisticsShowTodaysCounts() throws Exception {
        // The token begins with the account that clocks in, in the same form the loop below builds
        // from each id.
        ask("submitCheckIn", "reqToken", "T1003_127.0.0.1_0", "type", "1", "state", "1",
                "lat", "36.651216", "lng", "117.120095", "address", "行政楼", "fullAddress", "行政楼", "reason", "");
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        Intent entry = AppSession.tile(ClockSignStatisticsDetailActivity.class, "考勤统计");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ClockSignStatisticsDetailActivity statistics = Robolectric.buildActivity(ClockSignStatisticsDetailActivity.class, entry).setup().get();
        assertEquals("实时统计", text(statistics, R.id.tv_title));
        // The list may not exist until the data arrives, so the null check comes before the cast
        // and the size test.
        waitFor(() -> statistics.findViewById(R.id.rlv_real_time_statistics_list) != null
                && ((BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.rlv_real_time_statistics_list)).getAdapter()).getData().size() == 3);
        BaseQuickAdapter tabs = (BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.rlv_real_time_statistics_list)).getAdapter();
        RealTimeStatisticsBean clockedIn = (RealTimeStatisticsBean) tabs.getData().get(0);
        assertEquals("已打卡", clockedIn.getTab());
        // Each tab's first data item holds its count. The three tabs in order give the normal,
        // outside and no-clock-in numbers.
        int normal = clockedIn.getData().get(0).getValue();
        int outside = ((RealTimeStatisticsBean) tabs.getData().get(1)).getData().get(0).getValue();
        int none = ((RealTimeStatisticsBean) tabs.getData().get(2)).getData().get(0).getValue();
        assertEquals(8, normal + outside + none); // clockPeople and the other accounts with tile 96
        // At least the clock-in submitted above is counted as normal.
        assertEquals(true, normal >= 1);
    }

    /**
     * A state's rows by department under the chart: 已签 (sum) who are in it of 应签 (count) everyone there, accounts
     * with 96 too; a row opens its person list.
     */
    @Test
    public void departmentStatisticsCountSignedOfExpected() throws Exception {
        // The two accounts belong to different departments, so each department's row gets exactly
        // one signed person.
        for (String who : new String[] {"T1001", "L3001"}) {
            ask("submitCheckIn", "reqToken", who + "_127.0.0.1_0", "type", "1", "state", "1",
                    "lat", "36.651216", "lng", "117.120095", "address", "行政楼", "fullAddress", "行政楼", "reason", "");
        }
        SignTestSupport.login("L3001", 1, "周校长", "校办");
        // Opens the per-state screen directly with signState 1 and its label, without going
        // through the real-time screen.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), ClockSignStatisticsActivity.class)
                .putExtra("signState", 1).putExtra("signStateDes", "已打卡");
        ClockSignStatisticsActivity statistics = AppSession.open(ClockSignStatisticsActivity.class, entry);
        RecyclerView rows = (RecyclerView) statistics.findViewById(R.id.rank_sign_list);
        // Waits for laid-out rows, because getChildAt(0) is clicked below.
        waitFor(() -> rows.getChildCount() > 0);
        // Joins name, sum, "/", count and a space for every row, e.g. "校办1/3 ". The trailing space
        // stops "1/3" from also matching a longer count such as "1/30".
        String shown = "";
        for (Object row : ((BaseQuickAdapter) rows.getAdapter()).getData()) {
            DepartStatisticsBean d = (DepartStatisticsBean) row;
            shown += d.getDwbzmc() + d.getSum() + "/" + d.getCount() + " ";
        }
        // 校办: L3001 of L3001, 10712, 40371; 信息学院: T1001 of T1001, T1002, X5001
        assertTrue(shown, shown.contains("校办1/3 ") && shown.contains("信息学院1/3 "));
        // The click goes to the row's rl_sign_layout, and the person list's intent is taken from
        // the statistics activity that started it.
        AppSession.click(rows.getChildAt(0).findViewById(R.id.rl_sign_layout));
        assertEquals(ClockSignDetailPersonListActivity.class.getName(), AppSession.nextStarted(statistics).getComponent().getClassName());
    }
}
