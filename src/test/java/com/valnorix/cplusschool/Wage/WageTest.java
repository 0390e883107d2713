/*
 * Checks the wage screens for a teacher account: the newest month's slip in NewWageListActivity
 * and the year view reached through SelectTypeActivity. Both read the totals and item counts off
 * the views after the server's answer arrives. The year view needs a year picked through
 * SelectDialog's static listView before any month can be chosen.
 */
package com.valnorix.cplusschool.Wage;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Codes 100 and 17: the month's wage slip, and the year view reached through the type choice. */
@RunWith(RobolectricTestRunner.class)
public class WageTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Signs in again before each test, so neither test relies on the other's session.
     */
    @Before
    public void signIn() throws Exception {
        AppSession.signIn("T1001", "teach456");
    }

    @Test
    public void newestMonthSlipShowsItsNetPay() throws Exception {
        final NewWageListActivity a = open(NewWageListActivity.class, tile(NewWageListActivity.class, "工资信息"));
        final RecyclerView list = a.findViewById(R.id.rlv_wage_list);
        // The list fills only after the slip arrives; more than zero items means the answer has
        // been shown.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("2025-06", text(a.getWindow().getDecorView(), R.id.tv_select_month));
        // 5200 + 1800 + 950 - 600 - 305.2
        assertEquals("7044.80", text(a.getWindow().getDecorView(), R.id.tv_wage));
        // three groups and their 3 + 2 + 3 items
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void yearViewListsTheChosenYearsMonthsAndShowsOne() throws Exception {
        SelectTypeActivity select = open(SelectTypeActivity.class, tile(SelectTypeActivity.class, "工资查询"));
        select.findViewById(R.id.tv_wage_year).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        final WagesDetailOtherSchoolActivity a = AppSession.open(WagesDetailOtherSchoolActivity.class, next);
        final ListView months = a.findViewById(R.id.lv_wages_month);
        // the current year has no slip; the years come from the server
        a.findViewById(R.id.rl_select_state).performClick();
        // SelectDialog.listView is static and null until the dialog shows, so the wait checks both
        // the null and the count of two years.
        waitFor(() -> SelectDialog.listView != null && SelectDialog.listView.getAdapter().getCount() == 2);
        // Picking the first year fills the months list; its adapter items are month numbers held
        // as strings.
        SelectDialog.listView.performItemClick(null, 0, 0);
        waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() == 2);
        assertEquals("2025年", text(a.getWindow().getDecorView(), R.id.tv_select_state));
        assertEquals("6", months.getAdapter().getItem(1));

        // Tapping month item 1 sets the month title and fills the detail list, both checked here
        // with no wait.
        months.performItemClick(null, 1, 1);
        assertEquals("2025年6月", text(a.getWindow().getDecorView(), R.id.tv_wages_month));
        RecyclerView detail = a.findViewById(R.id.wage_recyclerview);
        // the month row, three groups and their 3 + 2 + 3 items
        assertEquals(12, detail.getAdapter().getItemCount());
    }
}
