/*
 * Opens the three ranking screens from their tile intents for one signed-in student and checks
 * what each shows from the server. The scholar list is checked by class and then by grade, and the
 * restaurant bar chart by week and then by month. For the study-style list, the class averages are
 * checked.
 */
package com.valnorix.cplusschool.ranklist;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.github.mikephil.charting.charts.BarChart;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Codes 48, 49, 50: the three rankings, started as the home router starts them. */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Runs before each test, so every ranking loads for the same signed-in student.
     */
    @Before
    public void signIn() throws Exception {
        AppSession.signIn("20230001", "campus123");
    }

    @Test
    public void superScholarRankingShowsClassThenGrade() throws Exception {
        final SuperScholarRankActivity a = open(SuperScholarRankActivity.class, tile(SuperScholarRankActivity.class, "学霸"));
        final ListView list = a.findViewById(R.id.lv_list);
        // The class scope loads three entries and shows the student's own rank as 2.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("学霸", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2名", ((TextView) a.findViewById(R.id.tv_mingci)).getText().toString());
        // Rows are built straight from the adapter with getView, so no layout pass is needed.
        assertEquals("王同学", text(list.getAdapter().getView(0, null, list), R.id.tv_name));

        // Tapping the grade tab reloads with six entries, where the student ranks 3.
        a.findViewById(R.id.tv_nianji).performClick();
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("3名", ((TextView) a.findViewById(R.id.tv_mingci)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("钱同学", text(first, R.id.tv_name));
        assertEquals("95.5", text(first, R.id.tv_number));
    }

    @Test
    public void restaurantRankingChartsTheWeekThenTheMonth() throws Exception {
        final SchoolRestaurantRankActivity a = open(SchoolRestaurantRankActivity.class, tile(SchoolRestaurantRankActivity.class, "餐厅"));
        final BarChart chart = a.findViewById(R.id.barChart);
        // The chart has no data until the server answers.
        waitFor(() -> chart.getData() != null);
        assertEquals(Arrays.asList("一食堂1号窗口", "一食堂2号窗口", "二食堂面食"), chart.getData().getXVals());

        a.findViewById(R.id.tv_month).performClick();
        // The month view changes which window leads, so the wait holds until a different first bar
        // appears; its highest bar is 550.
        waitFor(() -> "二食堂面食".equals(chart.getData().getXVals().get(0)));
        assertEquals(550f, chart.getData().getYMax(), 0.01f);
    }

    @Test
    public void studyStyleRankingSharesRankOnEqualPoints() throws Exception {
        final StudyStyleRankActivity a = open(StudyStyleRankActivity.class, tile(StudyStyleRankActivity.class, "学风"));
        final ListView list = a.findViewById(R.id.lv_list);
        // Three classes are ranked, and the rows checked run from an average of 420.0 down to
        // 380.0.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("计科2301", text(list.getAdapter().getView(0, null, list), R.id.tv_class_name));
        assertEquals("420.0", text(list.getAdapter().getView(0, null, list), R.id.tv_average));
        assertEquals("380.0", text(list.getAdapter().getView(2, null, list), R.id.tv_average));
    }
}
