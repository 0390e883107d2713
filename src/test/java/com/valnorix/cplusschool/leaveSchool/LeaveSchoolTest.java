/*
 * Signs in as a head teacher and opens the leave-school main screen from its tile, then checks the
 * in/out pie total and the teacher-view title. It then taps the first class and builds the
 * student-list activity from the Intent the tap recorded. Both screens fill their lists after a
 * server reply, so each check is preceded by a wait on the list. The leader test drives this same
 * main activity and these list ids with a different account.
 */
package com.valnorix.cplusschool.leaveSchool;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.github.mikephil.charting.charts.PieChart;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 59: a head teacher's students in or out of school today, by class and student. */
@RunWith(RobolectricTestRunner.class)
public class LeaveSchoolTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void headTeacherSeesWhoLeftSchool() throws Exception {
        AppSession.signIn("T1001", "teach456");
        LeaveSchoolMainActivity a = open(LeaveSchoolMainActivity.class, tile(LeaveSchoolMainActivity.class, "离校"));
        final ListView classes = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        // The class list fills after the reply; two classes are expected for this teacher.
        waitFor(() -> classes.getAdapter().getCount() == 2);
        PieChart pie = a.findViewById(R.id.line_sleeping_teacher_sex_chat);
        // two of four in school, two left
        assertEquals(4f, pie.getData().getYValueSum(), 0.01f);
        assertEquals("所管班级学生在离校信息", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        // Fires the item listener for row 0 without a row view; Robolectric records the resulting
        // Intent.
        classes.performItemClick(null, 0, 0);
        LeaveSchoolTeacherStudentListActivity list = Robolectric.buildActivity(LeaveSchoolTeacherStudentListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView students = list.findViewById(R.id.lv_sleeping_teacher_student_list);
        // The student adapter is null until the reply comes, so the wait checks for null before
        // counting.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        View second = students.getAdapter().getView(1, null, students);
        // The row text joins the name and a number with fixed spaces, and the match is exact, so
        // any change in that padding fails here.
        assertEquals("王同学       301", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
    }
}
