/*
 * Walks a leader account down the leave-school drill-down: school totals and a college list, a
 * college's bar chart of grades, a grade's bar chart of classes, and one class's students. Each
 * level is reached by firing a list click or a chart highlight on the level above. The Intent that
 * action records is taken with shadowOf(...).getNextStartedActivity() and the next activity is
 * built from it. The helpers chain, openGrade calling openCollege calling openMain. Each waits for
 * its screen's asynchronous data before returning, so tests can assert at once.
 */
package com.valnorix.cplusschool.leaveSchool;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderClassDetailActivity;
import com.valnorix.cplusschool.leaveSchool.leader.LeaveSchoolLeaderDetailActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolTeacherStudentListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 59 for a leader (RIID 1): the whole school in or out of school today, college, grade, class, students. */
@RunWith(RobolectricTestRunner.class)
public class LeaveSchoolLeaderTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Runs before every test so each one starts signed in as the leader account.
     */
    @Before
    public void signIn() throws Exception {
        AppSession.signIn("L3001", "lead789");
    }

    /**
     * Opens the main screen from its tile and returns only once the list shows its two colleges.
     */
    private static LeaveSchoolMainActivity openMain() throws Exception {
        LeaveSchoolMainActivity a = open(LeaveSchoolMainActivity.class, tile(LeaveSchoolMainActivity.class, "在离校信息"));
        final ListView colleges = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        waitFor(() -> colleges.getAdapter().getCount() == 2);
        return a;
    }

    /**
     * Opens the first college's detail, the one later tests expect to be titled 信息学院, and returns
     * once its grade chart has data.
     */
    private static LeaveSchoolLeaderDetailActivity openCollege() throws Exception {
        LeaveSchoolMainActivity a = openMain();
        ((ListView) a.findViewById(R.id.lv_sleeping_teacher_class_list)).performItemClick(null, 0, 0);
        // The click is only recorded by Robolectric; the detail activity is opened here from that
        // recorded Intent.
        LeaveSchoolLeaderDetailActivity detail = AppSession.open(LeaveSchoolLeaderDetailActivity.class, shadowOf(a).getNextStartedActivity());
        final BarChart grades = detail.findViewById(R.id.barChart);
        // The chart's data stays null until the grade figures arrive and are set.
        waitFor(() -> grades.getData() != null);
        return detail;
    }

    /**
     * Highlighting with the second argument true calls the chart's value-selected listener, as a
     * tap would. Highlight(0, 0) picks the first bar of the first data set, which is grade 2023,
     * and that opens the grade's class chart.
     */
    private static LeaveSchoolLeaderClassDetailActivity openGrade() throws Exception {
        LeaveSchoolLeaderDetailActivity detail = openCollege();
        ((BarChart) detail.findViewById(R.id.barChart)).highlightValue(new Highlight(0, 0), true);
        // Built from the Intent the highlight listener recorded, so the grade screen gets whatever
        // extras the college screen put in it.
        LeaveSchoolLeaderClassDetailActivity grade = Robolectric.buildActivity(LeaveSchoolLeaderClassDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final BarChart classes = grade.findViewById(R.id.barChart);
        // Same as for the college chart, the class chart's data is null until loaded.
        waitFor(() -> classes.getData() != null);
        return grade;
    }

    @Test
    public void leaderSeesTheSchoolByCollege() throws Exception {
        LeaveSchoolMainActivity a = openMain();
        View root = a.getWindow().getDecorView();
        // The leader sees this title on the same main activity the head-teacher test uses.
        assertEquals("在离校信息", text(root, R.id.tv_title));
        // five students: three in school, two left
        assertEquals("3人", text(root, R.id.tv_sleeping_backed));
        assertEquals("2人", text(root, R.id.tv_sleeping_unback));
        // The pie's values sum to the in-school and left figures above, 3 + 2 = 5.
        assertEquals(5f, ((PieChart) a.findViewById(R.id.line_sleeping_teacher_sex_chat)).getData().getYValueSum(), 0.01f);
        ListView colleges = a.findViewById(R.id.lv_sleeping_teacher_class_list);
        // Row 1 is the second college; row 0 is the one openCollege taps.
        assertEquals("机电学院", text(colleges.getAdapter().getView(1, null, colleges), R.id.tv_class_name));
    }

    @Test
    public void collegeShowsItsGrades() throws Exception {
        LeaveSchoolLeaderDetailActivity detail = openCollege();
        // The detail's title is the name of the college tapped in the list.
        assertEquals("信息学院", text(detail.getWindow().getDecorView(), R.id.tv_title));
        BarChart grades = detail.findViewById(R.id.barChart);
        // The first x label is the grade 2023 that openGrade's highlight selects.
        assertEquals("2023", grades.getData().getXVals().get(0));
        // grade 2023 of 信息学院: two of four in school
        assertEquals(50f, grades.getData().getDataSetByIndex(0).getEntryForIndex(0).getVals()[0], 0.01f);
    }

    @Test
    public void gradeShowsItsClassesAndAClassItsStudents() throws Exception {
        LeaveSchoolLeaderClassDetailActivity grade = openGrade();
        // The grade screen's title is the chosen bar's label with 级 appended.
        assertEquals("2023级", text(grade.getWindow().getDecorView(), R.id.tv_title));
        BarChart classes = grade.findViewById(R.id.barChart);
        // Classes are labelled in this order, so highlighting index 0 below opens 计科2301.
        assertEquals("计科2301", classes.getData().getXVals().get(0));
        assertEquals("软件2301", classes.getData().getXVals().get(1));

        // Fires the same listener a tap on the first class bar would, starting the student-list
        // activity.
        classes.highlightValue(new Highlight(0, 0), true);
        LeaveSchoolTeacherStudentListActivity list = Robolectric.buildActivity(LeaveSchoolTeacherStudentListActivity.class,
                shadowOf(grade).getNextStartedActivity()).setup().get();
        final ListView students = list.findViewById(R.id.lv_sleeping_teacher_student_list);
        // The adapter is null until the reply arrives, hence the null check before counting the
        // three students.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        // The student list's title is the class chosen on the chart.
        assertEquals("计科2301", text(list.getWindow().getDecorView(), R.id.tv_title));
    }
}
