/*
 * Runs the student's online exam end to end under Robolectric. openExam walks the exam list, the
 * detail screen and the answer screen, pausing and stopping each screen once the next one is up.
 * It returns the answer screen's controller so a test can drive that screen's lifecycle. The
 * answer screen is a SuperViewPager of question pages with the answer card last; page, choose and
 * goTo reach a page's fragment, tap an option by its text and switch pages. Each test submits
 * through the card's confirmation dialog, then checks the score screen and, where shown, the sheet
 * the server stored.
 */
package com.valnorix.cplusschool.onlinetest;

import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.onlinetest.activity.OnLineTestAnswerActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestDetailActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestResultActivity;
import com.valnorix.cplusschool.onlinetest.textUtils.ReplaceSpan;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import edu.cn.sdcetCSchool.R;

/**
 * Tile 72: the student opens the exam, the encrypted paper is fetched and decrypted, the questions
 * (single, multiple, fill-in) are answered, the answer card submits and the score shows; the server
 * keeps the sheet. Leaving the app during the exam is counted in the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineExamTest {
    /**
     * One server wraps all three tests, and each test signs in a different student so their sheets
     * stay apart.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** From the list (as tile 72 opens it) to the answer screen; each screen stops as the next covers it. */
    static ActivityController<OnLineTestAnswerActivity> openExam(String student, String exam) throws Exception {
        // Signs the given student in before the list is built, with a display name derived from
        // the number.
        SignTestSupport.login(student, 2, "同学" + student, "信息学院");
        ActivityController<OnLineTestListActivity> listController =
                Robolectric.buildActivity(OnLineTestListActivity.class, tile(OnLineTestListActivity.class, "网络考试")).setup();
        OnLineTestListActivity list = listController.get();
        RecyclerView rows = list.findViewById(R.id.rv_test_list);
        // Rows arrive from the server asynchronously, and the first row is taken as the exam to
        // open; the title check on the detail screen confirms it.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.tv_test_go).performClick();

        ActivityController<OnLineTestDetailActivity> detailController = Robolectric.buildActivity(
                OnLineTestDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // Pausing and stopping the list once the detail screen is up leaves only one screen
        // resumed, as on a device.
        listController.pause().stop();
        OnLineTestDetailActivity detail = detailController.get();
        assertEquals(exam, text(detail, R.id.tv_test_title));
        View begin = detail.findViewById(R.id.tv_test_begin);
        // Waits for the detail screen to show the begin button before tapping it.
        waitFor(() -> begin.getVisibility() == View.VISIBLE);
        begin.performClick();
        Intent answer = nextStarted(detail);
        // The answer screen is set up before the detail screen is stopped, in the order a device
        // shows a new screen and then stops the old one.
        ActivityController<OnLineTestAnswerActivity> answerController =
                Robolectric.buildActivity(OnLineTestAnswerActivity.class, answer).setup();
        detailController.pause().stop();
        return answerController;
    }

    /**
     * Asks the pager's adapter for the fragment at the position. Its view can still be null until
     * the fragment is attached, which is why callers wait on getView.
     */
    public static Fragment page(Activity activity, int position) {
        SuperViewPager pager = activity.findViewById(R.id.viewPager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Matches an option's description text exactly and clicks the first such row among those laid
     * out; an option not found fails the test.
     */
    public static void choose(View page, String option) {
        RecyclerView options = page.findViewById(R.id.rlv_options_list);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (option.equals(((TextView) row.findViewById(R.id.tv_options_des)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /**
     * The page change can settle later, so the wait holds until the pager reports the requested
     * page.
     */
    public static void goTo(Activity activity, int position) throws InterruptedException {
        SuperViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        waitFor(() -> pager.getCurrentItem() == position);
    }

    @Test
    public void answersAndSubmitsTheExamAndShowsTheScore() throws Exception {
        ActivityController<OnLineTestAnswerActivity> controller = openExam("20230002", "高等数学期中考试");
        OnLineTestAnswerActivity activity = controller.get();
        // Waits for the first question page's view before answering.
        waitFor(() -> page(activity, 0).getView() != null);

        // single choice: the right option, which moves on to the next question
        choose(page(activity, 0).getView(), "2");
        SuperViewPager pager = activity.findViewById(R.id.viewPager);
        // The single-choice tap advances the pager by itself, so the test waits for page 1 instead
        // of calling goTo.
        waitFor(() -> pager.getCurrentItem() == 1);
        // multiple choice: both even numbers
        choose(page(activity, 1).getView(), "2");
        choose(page(activity, 1).getView(), "4");
        // After the multiple choice, the test moves on itself with goTo.
        goTo(activity, 2);
        // fill in the blank
        ((EditText) page(activity, 2).getView().findViewById(R.id.et_input_answer)).setText("北京");
        // Page 3 is the answer card, after the three questions.
        goTo(activity, 3);

        // the answer card submits, after the confirmation
        page(activity, 3).getView().findViewById(R.id.tv_test_submit).performClick();
        // The submit tap shows a confirmation dialog, and its left button confirms.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_left_btn).performClick();
        // Confirming starts the result screen, which shows full marks for the three answers given.
        Intent result = nextStarted(activity);
        assertEquals(OnLineTestResultActivity.class.getName(), result.getComponent().getClassName());
        OnLineTestResultActivity score = Robolectric.buildActivity(OnLineTestResultActivity.class, result).setup().get();
        assertEquals("100.0", text(score, R.id.tv_test_score));

        // The server's copy of the sheet for the same student holds acb_approved 4 and the same
        // 100 points the screen showed.
        JSONObject exam = AppSession.ask("getExamInfo", "userid", "20230002").getJSONArray("data").getJSONObject(0);
        assertEquals(4, exam.getInt("acb_approved"));
        assertEquals(100.0, exam.getDouble("acb_point"), 0.001);

        // back in the list the exam now offers its score
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineTestListActivity.class);
        OnLineTestListActivity list = Robolectric.buildActivity(OnLineTestListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_test_list);
        waitFor(() -> rows.getChildCount() > 0);
        TextView go = rows.getChildAt(0).findViewById(R.id.tv_test_go);
        // Once a sheet is submitted, the first row's button offers the score instead of the exam
        // and opens the result screen directly.
        assertEquals("查看分数", go.getText().toString());
        go.performClick();
        OnLineTestResultActivity again = AppSession.open(OnLineTestResultActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("100.0", text(again, R.id.tv_test_score));
    }

    @Test
    public void timeAwayFromTheAppIsCountedInTheAnswerSheet() throws Exception {
        // BaseApplication registers its lifecycle callbacks from its start-up background task
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(),
                "mActivityLifecycleCallbacks")).isEmpty());
        // Opening the exam only after the callbacks exist means its leaving and return are seen by
        // them.
        ActivityController<OnLineTestAnswerActivity> controller = openExam("20230003", "高等数学期中考试");
        OnLineTestAnswerActivity activity = controller.get();
        waitFor(() -> page(activity, 0).getView() != null);

        // the student leaves the app and comes back
        controller.pause().stop();
        // Restarting and resuming the same instance is the return, and the warning dialog shows on
        // it with the cheat-trip text.
        controller.restart().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.online_test_cheat_trip),
                ((TextView) warning.findViewById(R.id.tv_dialog_sign_message)).getText().toString());
        // Dismissing the warning leaves the exam open so it can still be submitted.
        warning.findViewById(R.id.tv_dialog_sign_btn).performClick();

        // No question is answered; the test jumps straight to the answer card on page 3.
        goTo(activity, 3);
        page(activity, 3).getView().findViewById(R.id.tv_test_submit).performClick();
        // The wait must skip the warning, which stays the latest dialog until the confirmation
        // replaces it.
        waitFor(() -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        // The result intent is taken but not built, because only the server's sheet is checked.
        nextStarted(activity);

        JSONObject exam = AppSession.ask("getExamInfo", "userid", "20230003").getJSONArray("data").getJSONObject(0);
        assertEquals(1, exam.getInt("acb_cheat"));
        // acb_cheatTime holds two comma-separated numbers: both positive, with the second not
        // below the first.
        String[] away = exam.getString("acb_cheatTime").split(",");
        assertEquals(2, away.length);
        assertTrue(Long.parseLong(away[0]) > 0 && Long.parseLong(away[1]) >= Long.parseLong(away[0]));
        // The stored score is zero, since no question was answered.
        assertEquals(0.0, exam.getDouble("acb_point"), 0.001);
    }

    /** A cloze passage is filled by tapping its words into the blanks in turn; a spelling box takes the letter. */
    @Test
    public void clozeAndSpellingAnswersAreGraded() throws Exception {
        // This exam's first page is a cloze passage with a word bank, its second a spelling box,
        // its third the answer card.
        ActivityController<OnLineTestAnswerActivity> controller = openExam("20230005", "大学英语单元测验");
        OnLineTestAnswerActivity activity = controller.get();
        waitFor(() -> page(activity, 0).getView() != null && ((ViewGroup) page(activity, 0).getView()
                .findViewById(R.id.wll_list)).getChildCount() == 3);
        // The word bank is ready once it holds three chips; two of them fill the two blanks and
        // one is left over.
        View cloze = page(activity, 0).getView();
        ViewGroup words = cloze.findViewById(R.id.wll_list);
        for (String word : new String[]{"went", "goes"}) {
            for (int i = 0; i < words.getChildCount(); i++) {
                TextView chip = (TextView) words.getChildAt(i);
                // contentEquals compares the chip's CharSequence text without converting it, and
                // each tapped chip is disabled so it cannot fill a second blank.
                if (word.contentEquals(chip.getText())) {
                    chip.performClick();
                    assertFalse(chip.isEnabled());
                }
            }
        }
        // The blanks are ReplaceSpan spans in the passage's Spanned text, and their labels hold
        // the tapped words, the first blank getting the first word tapped.
        Spanned passage = (Spanned) ((TextView) cloze.findViewById(R.id.tv_question_content)).getText();
        ReplaceSpan[] blanks = passage.getSpans(0, passage.length(), ReplaceSpan.class);
        assertEquals(2, blanks.length);
        assertEquals("went", blanks[0].label);
        assertEquals("goes", blanks[1].label);
        goTo(activity, 1);

        ViewGroup spelling = page(activity, 1).getView().findViewById(R.id.verificationCodeInput);
        // The spelling box has one EditText per letter, five here, and only the third gets a
        // letter.
        assertEquals(5, spelling.getChildCount());
        ((EditText) spelling.getChildAt(2)).setText("p");
        goTo(activity, 2);

        // Page 2 is the answer card after the two questions.
        page(activity, 2).getView().findViewById(R.id.tv_test_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        OnLineTestResultActivity score = AppSession.open(OnLineTestResultActivity.class, nextStarted(activity));
        // The shown score is the server's grading of the two answers.
        assertEquals("30.0", text(score, R.id.tv_test_score));
    }
}
