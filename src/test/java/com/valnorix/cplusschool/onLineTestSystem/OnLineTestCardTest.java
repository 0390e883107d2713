/*
 * Opens the answer card directly with the extras the questionnaire would pass, then checks its
 * rows and the result it returns. Rows are found by their text through ClassTestTeacherTest.row.
 */
package com.valnorix.cplusschool.onLineTestSystem;

import static com.valnorix.cplusschool.onlinetest.ClassTestTeacherTest.row;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.onLineTestSystem.activity.OnLineTestCardActivity;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.cn.sdcetCSchool.R;

/**
 * The poor-student questionnaire opens the answer card (extras tpiId, lookstate, stuno): the questions by
 * type, the answered ones filled; picking a question answers its number to the questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineTestCardTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void cardShowsAnsweredQuestionsAndReturnsThePickedOne() throws Exception {
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineTestCardActivity.class);
        intent.putExtra("tpiId", "P2026");
        intent.putExtra("lookstate", "0");
        intent.putExtra("stuno", "20230001");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the rows are searched.
        OnLineTestCardActivity card = Robolectric.buildActivity(OnLineTestCardActivity.class, intent).setup().get();
        assertEquals("答题卡", text(card, R.id.tv_title));
        RecyclerView cells = card.findViewById(R.id.rlv_card_list);

        // Section headers for each question type are rows too; finding them is the assertion.
        row(cells, R.id.tv_question_title, "单选题");
        row(cells, R.id.tv_question_title, "简答题");
        // An answered question's number is white and an unanswered one's logo_color: question 1 is
        // answered, question 2 is not.
        int white = card.getResources().getColor(R.color.white);
        TextView first = row(cells, R.id.tv_question_count, "1").findViewById(R.id.tv_question_count);
        TextView second = row(cells, R.id.tv_question_count, "2").findViewById(R.id.tv_question_count);
        assertEquals(white, first.getCurrentTextColor());
        assertEquals(card.getResources().getColor(R.color.logo_color), second.getCurrentTextColor());

        // Picking question 3 finishes the card with RESULT_OK and hands 3 back as testQueNum.
        row(cells, R.id.tv_question_count, "3").performClick();
        waitFor(card::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals(3, shadowOf(card).getResultIntent().getIntExtra("testQueNum", 0));
    }
}
