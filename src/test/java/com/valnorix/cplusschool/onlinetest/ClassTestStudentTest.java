/*
 * Covers the student side of the class quiz reached through tile 94. The campus server is
 * class-wide, and the tests also seed and query it directly with AppSession.ask. Quizzes are
 * created on the teacher's account through the server, then the student screens are driven: the
 * list built by studentEntry, the join screen, the one-key course picker, and the detail, answer
 * and result screens. Each hand-over is followed by catching the started intent with nextStarted
 * and opening it. Results are passed back with receiveResult where a screen waits for one. Quiz
 * names are a fixed prefix followed by the st_id the server assigned.
 */
package com.valnorix.cplusschool.onlinetest;

import static com.valnorix.cplusschool.onlinetest.ClassTestTeacherTest.open;
import static com.valnorix.cplusschool.onlinetest.ClassTestTeacherTest.row;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestCourseListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestDetailActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestListActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestResultActivity;
import com.valnorix.cplusschool.onlinetest.classroomtest.ClassTestStudentJoinTestActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/**
 * Tile 94 (class quiz): a student joins the teacher's quiz with its code and finds it in the list; a student of
 * the quiz takes it (the encrypted paper, single choice and fill-in) and the score reaches the teacher's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTestStudentTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    static Intent studentEntry() {
        Intent intent = AppSession.tile(ClassTestListActivity.class, "随堂测验");
        // setFlags replaces any flags the tile intent already carried with just these two.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Test
    public void studentJoinsAQuizWithItsCode() throws Exception {
        // the teacher's quiz for class JK2301 (the student is not in that class)
        String stId = AppSession.ask("createClassTest", "userid", "T1001", "ci_id", "C201", "kp_id", "K11",
                "typeNums", "1:1;", "skbj", "JK2301").getJSONObject("data").getString("st_id");
        // queryTestStudentNumbers returns its data as a JSON string, so it is parsed a second time
        // to read the join code.
        String code = new JSONObject(AppSession.ask("queryTestStudentNumbers", "st_id", stId).getString("data"))
                .getString("code");

        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        ClassTestListActivity list = Robolectric.buildActivity(ClassTestListActivity.class, studentEntry()).setup().get();
        assertEquals("加入考试", text(list, R.id.tv_next));
        list.findViewById(R.id.tv_next).performClick();
        ClassTestStudentJoinTestActivity join = open(ClassTestStudentJoinTestActivity.class, nextStarted(list));

        // Joining with the code field still empty is refused with a toast.
        join.findViewById(R.id.tv_join_test).performClick();
        assertEquals("请输入考试码", ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.et_test_code)).setText(code);
        join.findViewById(R.id.tv_join_test).performClick();
        // A valid code finishes the join screen with RESULT_OK.
        waitFor(join::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());

        // A new list instance is built to read the quiz list after the join.
        ClassTestListActivity again = Robolectric.buildActivity(ClassTestListActivity.class, studentEntry()).setup().get();
        row(again.findViewById(R.id.rv_test_list), R.id.tv_test_name, "大学英语随堂测试" + stId);
        JSONObject numbers = new JSONObject(AppSession.ask("queryTestStudentNumbers", "st_id", stId).getString("data"));
        // The server counts now read code_num 1 and total_num 3.
        assertEquals(1, numbers.getInt("code_num"));
        assertEquals(3, numbers.getInt("total_num"));
    }

    /** The student's add image: 一键发起测试 repeats the newest quiz of a course for its class, as a quiz of its teacher. */
    @Test
    public void studentStartsAOneKeyQuizOfACourse() throws Exception {
        SignTestSupport.login("20230002", 2, "王同学", "信息学院");
        ClassTestListActivity list = Robolectric.buildActivity(ClassTestListActivity.class, studentEntry()).setup().get();
        // The add image starts the course picker. Picking a course finishes the picker with
        // RESULT_OK, and the picker then starts the detail of the new quiz.
        list.findViewById(R.id.iv_class_test_add).performClick();
        Intent toCourses = nextStarted(list);
        ClassTestCourseListActivity courses = open(ClassTestCourseListActivity.class, toCourses);
        row(courses.findViewById(R.id.rv_test_select_list), R.id.tv_course_name, "大学英语").performClick();
        waitFor(courses::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(courses).getResultCode());

        // the new quiz opens for the student to take
        ClassTestDetailActivity detail = open(ClassTestDetailActivity.class, nextStarted(courses));
        String name = text(detail, R.id.tv_test_content);
        // The name must be the prefix plus digits; the digits are the st_id, recovered by cutting
        // off the prefix.
        assertTrue(name, name.matches("大学英语随堂测试\\d+"));
        String stId = name.substring("大学英语随堂测试".length());
        View begin = detail.findViewById(R.id.tv_test_begin);
        // The begin button only becomes visible once the detail has loaded.
        waitFor(() -> begin.getVisibility() == View.VISIBLE);

        // the student's list reloads with it; the teacher's list and the classmate's hold it too
        shadowOf(list).receiveResult(toCourses, Activity.RESULT_OK, null);
        row(list.findViewById(R.id.rv_test_list), R.id.tv_test_name, name);
        // Index 0 of each server list is checked: T1001's created quizzes and classmate 20230003's
        // own quizzes both begin with this one.
        assertEquals(name, AppSession.ask("queryTestListByCreator", "userid", "T1001", "page", "1", "pageCount", "20")
                .getJSONArray("data").getJSONObject(0).getString("st_name"));
        assertEquals(name, AppSession.ask("queryMyTestList", "userid", "20230003", "page", "1", "pageCount", "20")
                .getJSONArray("data").getJSONObject(0).getString("st_name"));
        JSONObject numbers = new JSONObject(AppSession.ask("queryTestStudentNumbers", "st_id", stId).getString("data"));
        // total_num is 2 here, against 3 for the quiz created in the join test.
        assertEquals(2, numbers.getInt("total_num"));
    }

    @Test
    public void studentTakesTheQuizAndItsScoreReachesTheTeacher() throws Exception {
        // A fresh quiz is created, and 20230004 joins it through the server before signing in, so
        // the list already holds it when built.
        String stId = AppSession.ask("createClassTest", "userid", "T1001", "ci_id", "C201", "kp_id", "K11",
                "typeNums", "1:1;4:1;", "skbj", "JK2301").getJSONObject("data").getString("st_id");
        String code = new JSONObject(AppSession.ask("queryTestStudentNumbers", "st_id", stId).getString("data"))
                .getString("code");
        AppSession.ask("joinTestByCode", "userid", "20230004", "code", code);

        SignTestSupport.login("20230004", 2, "孙同学", "信息学院");
        ClassTestListActivity list = Robolectric.buildActivity(ClassTestListActivity.class, studentEntry()).setup().get();
        row(list.findViewById(R.id.rv_test_list), R.id.tv_test_name, "大学英语随堂测试" + stId).performClick();
        ClassTestDetailActivity detail = open(ClassTestDetailActivity.class, nextStarted(list));
        View begin = detail.findViewById(R.id.tv_test_begin);
        waitFor(() -> begin.getVisibility() == View.VISIBLE);
        begin.performClick();
        Intent toAnswer = nextStarted(detail);
        ClassTestAnswerActivity answer = open(ClassTestAnswerActivity.class, toAnswer);
        // The pager creates its pages, and the first page's view exists only after that.
        waitFor(() -> OnLineExamTest.page(answer, 0).getView() != null);

        // Choosing on page 0 moves the pager to page 1 by itself; no next button is pressed.
        OnLineExamTest.choose(OnLineExamTest.page(answer, 0).getView(), "goes");
        SuperViewPager pager = answer.findViewById(R.id.viewPager);
        waitFor(() -> pager.getCurrentItem() == 1);
        ((EditText) OnLineExamTest.page(answer, 1).getView().findViewById(R.id.et_input_answer)).setText("went");
        // Page 2 carries the submit button.
        OnLineExamTest.goTo(answer, 2);
        OnLineExamTest.page(answer, 2).getView().findViewById(R.id.tv_test_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        waitFor(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        // the quiz screen hands over to the student's result
        shadowOf(detail).receiveResult(toAnswer, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        ClassTestResultActivity result = open(ClassTestResultActivity.class, nextStarted(detail));
        // The result screen shows the total as 30分, and the server records 30.0 for the same
        // student below.
        assertEquals("30分", text(result, R.id.tv_total_score));

        JSONObject mine = null;
        JSONArray students = AppSession.ask("queryTestStudentList", "st_id", stId).getJSONArray("data");
        // The student list is searched for this student's row by stdt_yhbh; if several match, the
        // last one wins.
        for (int i = 0; i < students.length(); i++) {
            if ("20230004".equals(students.getJSONObject(i).getString("stdt_yhbh"))) {
                mine = students.getJSONObject(i);
            }
        }
        // After submitting, the student's status on the server is 2.
        assertEquals(2, mine.getInt("status"));
        assertEquals("30.0", mine.getString("stdt_point"));
    }
}
