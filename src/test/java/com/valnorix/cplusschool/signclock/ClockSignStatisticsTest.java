package com.valnorix.cplusschool.signclock;

import static campus.AppSession.ask;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.signclock.bean.RealTimeStatisticsBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.cn.sdcetCSchool.R;

/** Code 97: today's attendance statistics count the people who clocked in, from outside, or not at all. */
@RunWith(RobolectricTestRunner.class)
public class ClockSignStatisticsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void realTimeStatisticsShowTodaysCounts() throws Exception {
        ask("submitCheckIn", "reqToken", "T1003_127.0.0.1_0", "type", "1", "state", "1",
                "lat", "36.651216", "lng", "117.120095", "address", "行政楼", "fullAddress", "行政楼", "reason", "");
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        Intent entry = AppSession.tile(ClockSignStatisticsDetailActivity.class, "考勤统计");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ClockSignStatisticsDetailActivity statistics = Robolectric.buildActivity(ClockSignStatisticsDetailActivity.class, entry).setup().get();
        assertEquals("实时统计", text(statistics, R.id.tv_title));
        waitFor(() -> statistics.findViewById(R.id.rlv_real_time_statistics_list) != null
                && ((BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.rlv_real_time_statistics_list)).getAdapter()).getData().size() == 3);
        BaseQuickAdapter tabs = (BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.rlv_real_time_statistics_list)).getAdapter();
        RealTimeStatisticsBean clockedIn = (RealTimeStatisticsBean) tabs.getData().get(0);
        assertEquals("已打卡", clockedIn.getTab());
        int normal = clockedIn.getData().get(0).getValue();
        int outside = ((RealTimeStatisticsBean) tabs.getData().get(1)).getData().get(0).getValue();
        int none = ((RealTimeStatisticsBean) tabs.getData().get(2)).getData().get(0).getValue();
        assertEquals(3, normal + outside + none);
        assertEquals(true, normal >= 1);
    }

    /** 已打卡's departments: the rows under the chart show and one opens its person list. */
    @Test
    public void departmentRowOpensItsPersonList() throws Exception {
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        Intent entry = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClockSignStatisticsActivity.class)
                .putExtra("signState", 1).putExtra("signStateDes", "已打卡");
        ClockSignStatisticsActivity screen = AppSession.open(ClockSignStatisticsActivity.class, entry);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rank_sign_list);
        waitFor(() -> rows.getChildCount() > 0);
        AppSession.click(rows.getChildAt(0).findViewById(R.id.rl_sign_layout));
        assertEquals(ClockSignDetailPersonListActivity.class.getName(), AppSession.nextStarted(screen).getComponent().getClassName());
    }
}
