/*
 * Drives four academic list screens under Robolectric for a student login stored before each test,
 * reading rows through TileListTestSupport. Each test builds a screen, waits for its list to fill,
 * and checks the row texts. It then makes one change (next week, another term in the spinner, or a
 * tap on a building) and waits for the text that change produces.
 */
package com.valnorix.cplusschool.activity;

import static com.valnorix.cplusschool.activity.TileListTestSupport.rowText;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.activity.TileListTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;


import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Timetable, grades, exam plan and free classrooms (home codes 4-7) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AcademicTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() {
        // Stored before each test, so every screen finds a signed-in user when it starts.
        AppSession.storeLogin("20230001", 2);
    }

    /** Code 4: the current week's courses in day order; a one-week course of week 1 is not in it; next week steps on. */
    @Test
    public void timetableShowsTheWeeksCoursesAndStepsWeeks() {
        WeekListActivity screen = Robolectric.buildActivity(WeekListActivity.class, new Intent()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TextView week = (TextView) screen.findViewById(R.id.tv_week);
        waitForRows(list, 2);
        assertEquals("数据结构", rowText(list, 0, android.R.id.text1));
        assertEquals("周一 第1-2节 教学楼A101 李老师", rowText(list, 0, android.R.id.text2));
        assertEquals("大学英语", rowText(list, 1, android.R.id.text1));
        // The week number is found by stripping every non-digit, so 第N周 gives N; it must be over
        // 1, since the one-week course of week 1 is absent from the list.
        int shown = Integer.parseInt(week.getText().toString().replaceAll("\\D", ""));
        assertTrue(shown > 1);

        screen.findViewById(R.id.tv_next_week).performClick();
        // Next week must show shown + 1 in the same 第…周 form, and the list then fills again with
        // two rows.
        waitFor(() -> week.getText().toString().equals("第" + (shown + 1) + "周"));
        waitForRows(list, 2);
    }

    /** Code 5: the first term's grades at once, another term's on picking it, with the credits added up. */
    @Test
    public void gradesByTerm() {
        Intent intent = new Intent().putExtra("functionName", "成绩");
        GradeListActivity screen = Robolectric.buildActivity(GradeListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        TextView info = (TextView) screen.findViewById(R.id.tv_info);
        waitForRows(list, 2);
        assertEquals("成绩", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("高等数学", rowText(list, 0, android.R.id.text1));
        assertEquals("成绩:88  学分:5", rowText(list, 0, android.R.id.text2));
        // The total adds both rows' credits: 5 plus 4 gives 9, printed as the double 9.0.
        assertEquals("共2门课程, 学分合计:9.0", info.getText().toString());

        Spinner terms = (Spinner) screen.findViewById(R.id.sp_term);
        assertEquals(2, terms.getAdapter().getCount());
        // Choosing the second term starts a new request, so the wait is on the summary line, which
        // changes only once the answer is shown.
        terms.setSelection(1);
        waitFor(() -> info.getText().toString().equals("共1门课程, 学分合计:4.0"));
        assertEquals("数据结构", rowText(list, 0, android.R.id.text1));
    }

    /** Code 6 (started in its own task as the router does): the user's exams with time, room and seat. */
    @Test
    public void examPlan() {
        Intent intent = new Intent().putExtra("functionName", "考试安排")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        TestListActivity screen = Robolectric.buildActivity(TestListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        waitForRows(list, 2);
        assertEquals("大学英语", rowText(list, 1, android.R.id.text1));
        assertEquals("2024-01-10 14:00-16:00 教学楼B201 座位号:7", rowText(list, 1, android.R.id.text2));
        // The time after the update label varies, so only the prefix is checked.
        assertTrue(((TextView) screen.findViewById(R.id.tv_info)).getText().toString().startsWith("数据更新时间:"));
    }

    /** Code 7: a building's classrooms free now; the one in use all day is left out. */
    @Test
    public void freeClassroomsOfABuilding() {
        FloorListActivity screen = Robolectric.buildActivity(FloorListActivity.class, new Intent()).setup().get();
        ListView floors = (ListView) screen.findViewById(R.id.lv_floor);
        ListView rooms = (ListView) screen.findViewById(R.id.lv_room);
        waitForRows(floors, 2);
        assertEquals("教学楼A", rowText(floors, 0, android.R.id.text1));

        // Tapping the first building loads its free rooms; two of its three rooms are free, and
        // the info line shows this as 空教室2/3 after the building name.
        floors.performItemClick(null, 0, 0);
        waitForRows(rooms, 2);
        assertEquals("教学楼A101", rowText(rooms, 0, android.R.id.text1));
        assertEquals("教学楼A201", rowText(rooms, 1, android.R.id.text1));
        String info = ((TextView) screen.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info, info.startsWith("教学楼A 第") && info.contains("空教室2/3"));
    }
}
