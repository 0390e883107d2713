/*
 * Drives the teacher's class-quiz flow under Robolectric against the in-process campus server. The
 * admin list leads to the course list, then a knowledge point, then the per-type count screen and
 * the class picker, and each screen is built from the intent the previous one started. Two helpers
 * carry the flow: open checks that an intent targets the expected activity before building it, and
 * row waits for a RecyclerView row whose label starts with given text. After publishing, a fresh
 * list shows the quiz, its result screen and its student list. A second test seeds twenty quizzes
 * through the server and checks that scrolling loads more.
 */
package com.valnorix.cplusschool.onlinetest;

import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestCourseListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListReleaseResultActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestQuestionInputNumActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestStudentListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.TestSelectClassListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.TestSelectQuestionListActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/**
 * Tile 95 (class quiz, managing): the teacher builds a quiz from a knowledge point's question bank,
 * publishes it to a class, and sees its code, numbers and the class's students.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTestTeacherTest {
    /**
     * As a class rule, one server wraps every test in this class instead of being rebuilt for each
     * test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Fails fast when a screen started some other activity than expected, then builds the activity
     * from that very intent and runs setup, so its extras arrive as the app passed them.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row of the list whose view textId shows text. */
    public static View row(RecyclerView list, int textId, String text) throws InterruptedException {
        // A one-slot array, because the lambda below cannot assign a local variable but can fill
        // an array element.
        View[] found = new View[1];
        waitFor(() -> {
            // Only rows the RecyclerView has laid out as children are searched, so an item
            // scrolled out of view is never found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                // A prefix match lets a short label find a row whose text carries more, so "单选题"
                // also matches "单选题(共3道)". The first matching child wins, and a child without the
                // view is skipped.
                if (t != null && t.getText().toString().startsWith(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        // When the wait ended with no match, the error lists every child's label joined by '|',
        // with '-' for a child lacking the view, so the failure shows what the list actually held.
        if (found[0] == null) {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                shown.append(t == null ? "-" : t.getText()).append('|');
            }
            throw new AssertionError("no row " + text + " among " + shown);
        }
        return found[0];
    }

    /**
     * Builds a new admin-mode entry intent on each call, with isAdmin set and the function title
     * as an extra, so both list instances in a test start alike.
     */
    static Intent adminEntry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassTestListActivity.class);
        intent.putExtra("isAdmin", true);
        intent.putExtra("functionName", "随堂测验管理");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Test
    public void teacherBuildsAQuizFromAKnowledgePointAndPublishesItToAClass() throws Exception {
        // Signs in the teacher account before any screen is built.
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        ClassTestListActivity list = Robolectric.buildActivity(ClassTestListActivity.class, adminEntry()).setup().get();
        list.findViewById(R.id.iv_class_test_add).performClick();

        ClassTestCourseListActivity courses = open(ClassTestCourseListActivity.class, nextStarted(list));
        row(courses.findViewById(R.id.rv_test_select_list), R.id.tv_course_name, "大学英语").performClick();

        TestSelectQuestionListActivity points = open(TestSelectQuestionListActivity.class, nextStarted(courses));
        row(points.findViewById(R.id.rv_test_type_list), R.id.text, "时态").performClick();

        ClassTestQuestionInputNumActivity counts = open(ClassTestQuestionInputNumActivity.class, nextStarted(points));
        RecyclerView types = counts.findViewById(R.id.rv_test_select_list);
        // Waits until the type rows are present before tapping next, so the refusal below comes
        // from the empty counts rather than from an empty list.
        row(types, R.id.tv_select_question, "单选题");
        counts.findViewById(R.id.tv_next).performClick();
        // With no count typed, next only shows this toast and starts no activity.
        assertEquals("请填写试题数量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(counts).getNextStartedActivity());
        ((EditText) row(types, R.id.tv_select_question, "单选题(共3道)").findViewById(R.id.et_question_num)).setText("2");
        ((EditText) row(types, R.id.tv_select_question, "填空题(共1道)").findViewById(R.id.et_question_num)).setText("1");
        counts.findViewById(R.id.tv_next).performClick();

        // typeNums holds one key:count; entry per type that got a count, here the 2 and the 1
        // typed above.
        Intent toClasses = nextStarted(counts);
        assertEquals("1:2;4:1;", toClasses.getStringExtra("typeNums"));
        TestSelectClassListActivity classes = open(TestSelectClassListActivity.class, toClasses);
        // Tapping the class publishes the quiz, and the picker then finishes with RESULT_OK.
        row(classes.findViewById(R.id.rv_test_select_list), R.id.tv_select_class_name, "计科2301").performClick();
        waitFor(classes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(classes).getResultCode());

        // the teacher's list now holds the quiz (the newest first); its result screen shows the code and the class
        ClassTestListActivity again = Robolectric.buildActivity(ClassTestListActivity.class, adminEntry()).setup().get();
        // A new list instance reloads from the server, and the prefix match finds the quiz whose
        // name starts with the course name.
        row(again.findViewById(R.id.rv_test_list), R.id.tv_test_name, "大学英语随堂测试").performClick();
        ClassTestListReleaseResultActivity result = open(ClassTestListReleaseResultActivity.class, nextStarted(again));
        // The code arrives asynchronously, so the test waits for a non-empty code before checking
        // that it is six characters long.
        waitFor(() -> !text(result, R.id.tv_test_code).isEmpty());
        assertEquals(6, text(result, R.id.tv_test_code).length());
        // Three questions: the 2 single-choice plus the 1 fill-in chosen above.
        assertEquals("3", text(result, R.id.tv_question_num));
        assertEquals("40.0", text(result, R.id.tv_test_score));

        result.findViewById(R.id.tv_test_stu).performClick();
        Intent toStudents = nextStarted(result);
        // totalNum carries the size of the chosen class into the student list, and that class
        // holds two students.
        assertEquals(2, toStudents.getIntExtra("totalNum", 0));
        ClassTestStudentListActivity students = open(ClassTestStudentListActivity.class, toStudents);
        RecyclerView rows = students.findViewById(R.id.rv_student_list);
        View wang = row(rows, R.id.tv_stu_name, "王同学");
        assertEquals("待考试", ((TextView) wang.findViewById(R.id.tv_test_state)).getText().toString());
        // Every student of the class is laid out as a row, at least the two counted above.
        assertTrue(rows.getChildCount() >= 2);
    }

    @Test
    public void teacherScrollsOnToTheQuizzesBeyondTheFirstPage() throws Exception {
        // Creates twenty quizzes directly through the server for the same teacher, course,
        // knowledge point and class, so the list has at least twenty to show.
        for (int i = 0; i < 20; i++) {
            AppSession.ask("createClassTest", "userid", "T1001", "ci_id", "C201", "kp_id", "K11",
                    "typeNums", "1:1;", "skbj", "JK2301");
        }
        SignTestSupport.login("T1001", 1, "李老师", "信息学院");
        ClassTestListActivity list = Robolectric.buildActivity(ClassTestListActivity.class, adminEntry()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_test_list);
        BaseQuickAdapter<?, ?> quizzes = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first load fills the adapter with exactly twenty items.
        waitFor(() -> quizzes.getData().size() == 20);
        // Scrolling to position 20, one past the last loaded item, asks the adapter for more, and
        // the wait then needs more than twenty items.
        rows.scrollToPosition(20);
        waitFor(() -> quizzes.getData().size() > 20);
    }
}
