/*
 * Follows a head teacher from today's dorm return down to one student's history. The teacher signs
 * in as T1001, and the main screen is built from the tile intent titled "归寝". It must list two
 * classes with 2 back and 2 not back. Each later screen is built from the intent the previous one
 * started, read from its shadow, so the extras are exactly those the app sets: first class, then
 * its student list, then one student's detail.
 */
package com.valnorix.cplusschool.sleeping;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherMainActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherStudentDetailActivity;
import com.valnorix.cplusschool.sleeping.teacher.SleepingTeacherStudentListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 58: a head teacher's dorm return today, by class, down to a student's history. */
@RunWith(RobolectricTestRunner.class)
public class SleepingTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void headTeacherSeesTodaysReturnByClassAndStudent() throws Exception {
        AppSession.signIn("T1001", "teach456");
        Intent router = tile(SleepingTeacherMainActivity.class, "归寝");
        router.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SleepingTeacherMainActivity a = Robolectric.buildActivity(SleepingTeacherMainActivity.class, router).setup().get();
        final ListView classes = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        // Totals and the title are read after the class list has its two rows, so they come from
        // the same load.
        waitFor(() -> classes.getAdapter().getCount() == 2);
        View root = a.getWindow().getDecorView();
        assertEquals("所管班级学生归寝", text(root, R.id.tv_title));
        assertEquals("2人", text(root, R.id.tv_sleeping_backed));
        assertEquals("2人", text(root, R.id.tv_sleeping_unback));
        assertEquals("计科2301", text(classes.getAdapter().getView(0, null, classes), R.id.tv_class_name));

        // Clicking the first class, with a null view, starts the student list for that class; its
        // title must carry the class name.
        classes.performItemClick(null, 0, 0);
        SleepingTeacherStudentListActivity list = AppSession.open(SleepingTeacherStudentListActivity.class, shadowOf(a).getNextStartedActivity());
        final ListView students = list.findViewById(R.id.lv_sleeping_teacher_student_list);
        // The adapter may still be null before the first response arrives, so it is checked before
        // its count.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        assertEquals("计科2301", text(list.getWindow().getDecorView(), R.id.tv_title));

        // Position 1 is the second of the three students listed.
        students.performItemClick(null, 1, 1);
        SleepingTeacherStudentDetailActivity detail = Robolectric.buildActivity(SleepingTeacherStudentDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ListView history = detail.findViewById(R.id.lv_sleeping_history);
        // The history adapter is set only once the student's records arrive, so the count is read
        // after it appears.
        waitFor(() -> history.getAdapter() != null);
        // 王同学 has four days on record
        assertEquals(4, history.getAdapter().getCount());
    }
}
