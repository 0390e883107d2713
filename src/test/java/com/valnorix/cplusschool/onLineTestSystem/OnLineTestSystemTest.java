/*
 * Exercises the exam module reached through home tile 83 as a signed-in student, against the
 * class-wide campus server. openList routes the tile from a bare activity and checks where it
 * lands. confirm presses the left button of whatever dialog is showing. Screens started by one
 * activity are caught with nextStarted and opened by hand. Results are fed back with
 * receiveResult, so the test drives each hand-over itself.
 */
package com.valnorix.cplusschool.onLineTestSystem;

import static com.valnorix.cplusschool.onlinetest.ClassTestTeacherTest.open;
import static com.valnorix.cplusschool.onlinetest.ClassTestTeacherTest.row;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestDetailActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestFinishScoreActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onLineTestSystem.activity.OnlineTestSignUpListActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/**
 * The second exam system (home tile 83):
 * signing up for an exam, sitting an approved one question by question, and its score.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineTestSystemTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    static OnLineTestListActivity openList() {
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        // A plain Activity is enough as the launching context for routing the tile.
        Intent intent = AppSession.route(Robolectric.setupActivity(Activity.class), 83, "在线测验");
        assertEquals(OnLineTestListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OnLineTestListActivity.class, intent).setup().get();
    }

    static void confirm() throws InterruptedException {
        // Waits until the latest dialog is showing, so the click reaches the confirmation just
        // raised and not an earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
    }

    @Test
    public void studentSignsUpForAnExam() throws Exception {
        OnLineTestListActivity list = openList();
        assertEquals("考试报名", text(list, R.id.tv_next));
        list.findViewById(R.id.tv_next).performClick();
        OnlineTestSignUpListActivity signUp = open(OnlineTestSignUpListActivity.class, nextStarted(list));
        RecyclerView rows = signUp.findViewById(R.id.rv_test_list);
        // An exam the student is already signed up for has no sign-up button.
        assertEquals(View.GONE, row(rows, R.id.tv_test_title, "计算机等级考试").findViewById(R.id.tv_test_sign_up).getVisibility());

        row(rows, R.id.tv_test_title, "普通话水平测试").findViewById(R.id.tv_test_sign_up).performClick();
        confirm();
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after the sign-up, and meanwhile the row may be missing or stale. Any
        // exception or assertion failure from row therefore counts as not yet.
        waitFor(() -> {
            try {
                return row(rows, R.id.tv_test_title, "普通话水平测试").findViewById(R.id.tv_test_sign_up).getVisibility() == View.GONE;
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
        assertEquals(View.GONE, row(rows, R.id.tv_test_title, "普通话水平测试").findViewById(R.id.tv_test_sign_up).getVisibility());
        // The server's own list is read back: the exam just signed up for is its second entry,
        // with sh_state 0.
        JSONArray exams = AppSession.ask("oleGetOnlineExamListWithCanSignUp", "userid", "20230001").getJSONArray("data");
        assertEquals(0, exams.getJSONObject(1).getInt("sh_state"));
    }

    @Test
    public void studentSitsAnApprovedExamAndSeesTheScore() throws Exception {
        OnLineTestListActivity list = openList();
        row(list.findViewById(R.id.rv_test_list), R.id.tv_test_title, "计算机等级考试").performClick();
        Intent toExam = nextStarted(list);
        OnLineTestDetailActivity exam = open(OnLineTestDetailActivity.class, toExam);
        // The first question loads from the server, and the total shows 2 questions.
        waitFor(() -> "计算机中存储数据的最小单位是？".equals(text(exam, R.id.tv_question_des)));
        assertEquals("2", text(exam, R.id.tv_total_count));
        RecyclerView options = exam.findViewById(R.id.rlv_options_list);
        row(options, R.id.tv_options_des, "位").performClick();
        exam.findViewById(R.id.tv_test_next_question).performClick();

        waitFor(() -> "下列属于输入设备的是？".equals(text(exam, R.id.tv_question_des)));
        // The second question takes two picks, both made before submitting.
        row(options, R.id.tv_options_des, "键盘").performClick();
        row(options, R.id.tv_options_des, "鼠标").performClick();
        exam.findViewById(R.id.tv_test_submit).performClick();
        confirm();
        waitFor(exam::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());

        // Feeding the exam's result back to the list makes it start the score screen, which is
        // then opened.
        shadowOf(list).receiveResult(toExam, Activity.RESULT_OK, shadowOf(exam).getResultIntent());
        OnLineTestFinishScoreActivity score = open(OnLineTestFinishScoreActivity.class, nextStarted(list));
        waitFor(() -> !text(score, R.id.tv_test_score).isEmpty());
        // The score is shown with two decimal places.
        assertEquals("100.00", text(score, R.id.tv_test_score));
    }

    @Test
    public void examIsSubmittedFromAQuestionLeftUnanswered() throws Exception {
        SignTestSupport.login("20230021", 2, "赵同学", "信息学院");
        // Opened directly with testId OE1 as another student, without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineTestDetailActivity.class);
        intent.putExtra("testId", "OE1");
        OnLineTestDetailActivity exam = open(OnLineTestDetailActivity.class, intent);
        waitFor(() -> "计算机中存储数据的最小单位是？".equals(text(exam, R.id.tv_question_des)));
        // Submit is pressed on the first question with no option picked; after the confirm the
        // exam still finishes with RESULT_OK.
        exam.findViewById(R.id.tv_test_submit).performClick();
        confirm();
        waitFor(exam::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(exam).getResultCode());
    }
}
