/*
 * Signs in as a teacher and opens the student list screen through its home tile. The tests check
 * the first row's name, percentage and sex, and that tapping a row starts the detail screen with
 * that student's id. They also check that a refresh installs a new adapter without doubling the
 * rows, and that the borrow tab selects the page of type 4. Each test signs in again before it
 * opens a screen.
 */
package com.valnorix.cplusschool.excellentStudent;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Code 62: the needy/excellent student list, most probable first; a row opens the detail for its student. */
@RunWith(RobolectricTestRunner.class)
public class ExcellentStudentsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void listRanksByProbabilityAndOpensTheDetail() throws Exception {
        AppSession.signIn("T1001", "teach456");
        ExcellentStudentsListActivity a = open(ExcellentStudentsListActivity.class, tile(ExcellentStudentsListActivity.class, "优困生"));
        final ListView list = a.findViewById(R.id.lv_list);
        // The list loads asynchronously, and the wait ends once an adapter is set.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is built straight from the adapter, so no list layout is needed.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("郑同学", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("90%", ((TextView) first.findViewById(R.id.tv_fuhe)).getText().toString());
        assertEquals("女", ((TextView) first.findViewById(R.id.tv_sex)).getText().toString());

        // Position 0 and id 0 match the row built above.
        list.performItemClick(first, 0, 0);
        // The shadow records the started intent instead of launching it, so the test can read its
        // target and extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExcellentStudentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20220013", next.getStringExtra("stuId"));
    }

    @Test
    public void refreshShowsEachStudentOnce() throws Exception {
        AppSession.signIn("T1001", "teach456");
        ExcellentStudentsListActivity a = open(ExcellentStudentsListActivity.class, tile(ExcellentStudentsListActivity.class, "优困生"));
        final ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        // The first adapter is kept so that the wait below can tell when the refresh has installed
        // a new one.
        final ListAdapter before = list.getAdapter();
        a.findViewById(R.id.iv_dis).performClick();
        waitFor(() -> list.getAdapter() != before);
        // Still three rows after the refresh, so new data replaces the old instead of being
        // appended.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void borrowTabShowsTheBorrowPage() throws Exception {
        AppSession.signIn("T1001", "teach456");
        // The detail screen is opened directly with the student id, without going through the
        // list.
        ExcellentStudentDetailActivity d = open(ExcellentStudentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExcellentStudentDetailActivity.class).putExtra("stuId", "20220013"));
        d.findViewById(R.id.tv_jieyue).performClick();
        ViewPager pages = d.findViewById(R.id.mViewPager);
        // the page shown loads the borrow records (type 4)
        assertEquals(4, ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getArguments().getInt("type"));
    }
}
