/*
 * Checks the dorm-return screens as a leader sees them. Before each test L3001 is signed in.
 * openMain starts the main screen from the tile intent and returns only once the college list and
 * the week chart have both loaded. The first test reads the totals, the first college and the
 * chart, then switches the home filter and rereads the totals. The second test clicks the first
 * college and opens the detail screen from the intent the main screen started, checking its grade
 * bar chart and its count.
 */
package com.valnorix.cplusschool.sleeping;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import campus.AppSession;
import campus.CampusServerRule;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.valnorix.cplusschool.sleeping.leader.SleepingLeaderDetailActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Code 58 for a leader (RIID 1): the whole school's dorm return today, by college and grade. */
@RunWith(RobolectricTestRunner.class)
public class SleepingLeaderTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so both tests see the leader's whole-school data, not a head
        // teacher's classes.
        AppSession.signIn("L3001", "lead789");
    }

    private static SleepingTeacherMainActivity openMain() throws Exception {
        SleepingTeacherMainActivity a = open(SleepingTeacherMainActivity.class, tile(SleepingTeacherMainActivity.class, "学生归寝"));
        final ListView colleges = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        final LineChart week = a.findViewById(R.id.line_main_chat);
        // Two conditions are needed because the college rows and the chart data are filled
        // separately. Callers may then read either one without waiting again.
        waitFor(() -> colleges.getAdapter().getCount() == 2 && week.getData() != null);
        return a;
    }

    @Test
    public void leaderSeesTheSchoolByCollegeWeekAndHome() throws Exception {
        final SleepingTeacherMainActivity a = openMain();
        View root = a.getWindow().getDecorView();
        assertEquals("学生归寝", text(root, R.id.tv_title));
        // five students: three back (one late), one not back, one without a record
        assertEquals("3人", text(root, R.id.tv_sleeping_backed));
        // The not-back count takes both the student who did not return and the one with no record,
        // 1 + 1 = 2. The late student is counted among the 3 who are back.
        assertEquals("2人", text(root, R.id.tv_sleeping_unback));
        ListView colleges = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        assertEquals("信息学院", text(colleges.getAdapter().getView(0, null, colleges), R.id.tv_class_name));
        // one line (grade 2023) over seven days
        LineChart week = a.findViewById(R.id.line_main_chat);
        // The single data set stands for the one grade; it must hold one entry per day, seven in
        // all.
        assertEquals(7, week.getData().getDataSetByIndex(0).getEntryCount());

        final RadioGroup filter = a.findViewById(R.id.rg_sleeping_sex);
        // RadioGroup.check on the already-checked id fires no change. Checking "all" first makes
        // every retry a real switch to "nonlocal", so the screen reloads each time until the
        // not-back count reads "2人".
        waitFor(() -> {
            filter.check(R.id.tv_sleeping_teacher_sex_all);
            filter.check(R.id.tv_sleeping_teacher_nonlocal);
            return text(a.getWindow().getDecorView(), R.id.tv_sleeping_unback).equals("2人");
        });
        // Under the nonlocal filter none of the students are back.
        assertEquals("0人", text(root, R.id.tv_sleeping_backed));
    }

    @Test
    public void collegeOpensItsGrades() throws Exception {
        SleepingTeacherMainActivity a = openMain();
        ((ListView) a.findViewById(R.id.lv_sleeping_teacher_class_list)).performItemClick(null, 0, 0);
        SleepingLeaderDetailActivity detail = AppSession.open(SleepingLeaderDetailActivity.class, shadowOf(a).getNextStartedActivity());
        final BarChart grades = detail.findViewById(R.id.barChart);
        // The title and count are read only after the chart data has arrived, so they come from
        // the same load.
        waitFor(() -> grades.getData() != null);
        View root = detail.getWindow().getDecorView();
        assertEquals("信息学院", text(root, R.id.tv_title));
        assertEquals("2023", grades.getData().getXVals().get(0));
        // The first bar, labelled "2023", must hold 50 within 0.01.
        assertEquals(50f, grades.getData().getDataSetByIndex(0).getEntryForIndex(0).getVals()[0], 0.01f);
        assertEquals("2人", text(root, R.id.tv_sleeping_backed));
    }
}
