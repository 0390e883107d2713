/*
 * Walks a vote from end to end under Robolectric: the open-votes list inside VoteMainActivity's
 * fragment, answering in AnswerListActivity, then the result list and the statistics table.
 * Screens are chained by reading each started intent and building the next activity from it, or by
 * building an intent by hand with the extras the answer screen reads. Every step after a tap or
 * setup waits on the views or on the latest toast text, since lists and refusals come from the
 * server. The single-choice test also checks that a second answer the same day is refused; the
 * several-choice test checks the minimum and maximum, then that two picks are counted.
 */
package com.valnorix.cplusschool.Vote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;
import com.valnorix.cplusschool.Vote.fragment.VoteFragment;
import com.valnorix.cplusschool.Pedometer.LeisureTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Votes (code 54): the votes open to the user, answering one (the choice count is checked), its results and statistics. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void answerAVoteAndSeeItInTheResults() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteMainActivity.class).putExtra("functionName", "投票");
        VoteMainActivity main = Robolectric.buildActivity(VoteMainActivity.class, intent).setup().get();
        // openVotes gives null until the fragment has a view, and the list gets its adapter later
        // still, so each is checked before the count of two.
        AppSession.waitFor(() -> openVotes(main) != null && openVotes(main).getAdapter() != null
                && openVotes(main).getAdapter().getCount() == 2);
        ListView open = openVotes(main);
        View row = open.getAdapter().getView(0, null, open);
        assertEquals("最受欢迎教师评选", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the first open vote starts the answer screen; its intent carries viId 1, the
        // same id the result screen is given below.
        open.performItemClick(row, 0, 0);
        Intent answer = shadowOf(main).getNextStartedActivity();
        assertEquals("1", answer.getStringExtra("viId"));

        AnswerListActivity vote = Robolectric.buildActivity(AnswerListActivity.class, answer).setup().get();
        final ListView options = (ListView) vote.findViewById(R.id.lv_vote_list);
        // This vote has three options, and the content line marks it as single choice.
        AppSession.waitFor(() -> options.getAdapter().getCount() == 3);
        assertEquals("单选", ((TextView) vote.findViewById(R.id.tv_vote_content)).getText().toString());
        // nothing chosen: refused with the rule's message
        vote.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(() -> "请选择1个选项进行投票".equals(ShadowToast.getTextOfLatestToast()));
        // Picking the option at position 1 makes the choice count right, so this confirm closes
        // the screen once accepted.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        vote.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(vote::isFinishing);

        // a second vote the same day is refused
        AnswerListActivity again = Robolectric.buildActivity(AnswerListActivity.class, answer).setup().get();
        final ListView options2 = (ListView) again.findViewById(R.id.lv_vote_list);
        AppSession.waitFor(() -> options2.getAdapter().getCount() == 3);
        again.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(() -> "您今天已经投过票了".equals(ShadowToast.getTextOfLatestToast()));

        // The result screen is built from a hand-made intent holding only the title and viId, not
        // from a tap.
        Intent resultIntent = new Intent().putExtra("vTitle", "最受欢迎教师评选").putExtra("viId", "1");
        VoteResultListActivity results = Robolectric.buildActivity(VoteResultListActivity.class, resultIntent).setup().get();
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) results.findViewById(R.id.rv_vote_result_list)).getAdapter();
        // The adapter holds one bean per option; the first is expected to be the option voted for
        // above, counted once.
        AppSession.waitFor(() -> adapter.getData().size() == 3);
        AnswersListBean.DataBean top = (AnswersListBean.DataBean) adapter.getData().get(0);
        assertEquals("周老师", top.getVo_content());
        assertEquals("1", top.getCount());

        // 统计: the same vote as a pie with a row per option, its count and share
        results.findViewById(R.id.tv_next).performClick();
        // AppSession.open builds the statistics screen from the intent that the 统计 tap started.
        VoteStatisticsActivity stats = AppSession.open(VoteStatisticsActivity.class, shadowOf(results).getNextStartedActivity());
        final TableLayout table = (TableLayout) stats.findViewById(R.id.child_layout);
        // One table row per option gives three; row 1 holds the voted option.
        AppSession.waitFor(() -> table.getChildCount() == 3);
        assertEquals("最受欢迎教师评选", ((TextView) stats.findViewById(R.id.tv_vote_statistic_title)).getText().toString());
        TableRow second = (TableRow) table.getChildAt(1);
        assertEquals("周老师", ((TextView) second.getChildAt(1)).getText().toString());
        // The count cell joins the count with its share: one vote of one in total is 1/1 × 100,
        // printed with one decimal as 1(100.0%).
        assertEquals("1(100.0%)", ((TextView) second.getChildAt(2)).getText().toString());
    }

    /** A several-choice vote (2 to 3 of 4): too few and too many are refused, two are counted. */
    @Test
    public void severalChoiceVoteKeepsItsMinimumAndMaximum() {
        // The answer intent is built by hand; voteType 4 with min_num 2 and max_num 3 are the
        // extras that set this vote's rule.
        LeisureTestSupport.signIn("T1001", 1, "李老师");
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class)
                .putExtra("vTitle", "校园十佳歌手").putExtra("voteType", 4).putExtra("viId", "2")
                .putExtra("viContent", "可选2至3位").putExtra("viState", 0).putExtra("min_num", 2).putExtra("max_num", 3);
        AnswerListActivity vote = Robolectric.buildActivity(AnswerListActivity.class, answer).setup().get();
        final ListView options = (ListView) vote.findViewById(R.id.lv_vote_list);
        AppSession.waitFor(() -> options.getAdapter().getCount() == 4);
        // The content line shows the minimum taken from min_num.
        assertEquals("多选(至少选择2项)", ((TextView) vote.findViewById(R.id.tv_vote_content)).getText().toString());
        // performItemClick with a null view picks by position; one pick is under min_num 2 and is
        // refused.
        options.performItemClick(null, 0, 0);
        vote.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(() -> "选项不得少于2个".equals(ShadowToast.getTextOfLatestToast()));
        // Adding positions 1, 2 and 3 makes four picks, one over max_num 3.
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 2, 2);
        options.performItemClick(null, 3, 3);
        vote.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(() -> "选项不得多于3个".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping 3 and 2 again unpicks them, leaving positions 0 and 1: two picks, inside 2 to 3,
        // so the answer goes through.
        options.performItemClick(null, 3, 3);
        options.performItemClick(null, 2, 2);
        vote.findViewById(R.id.tv_vote_confirm).performClick();
        AppSession.waitFor(vote::isFinishing);

        Intent resultIntent = new Intent().putExtra("vTitle", "校园十佳歌手").putExtra("viId", "2");
        VoteResultListActivity results = Robolectric.buildActivity(VoteResultListActivity.class, resultIntent).setup().get();
        final BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) results.findViewById(R.id.rv_vote_result_list)).getAdapter();
        AppSession.waitFor(() -> adapter.getData().size() == 4);
        int total = 0;
        // Counts arrive as strings and are parsed and added up; two picked options make a total of
        // 2.
        for (Object o : adapter.getData()) {
            total += Integer.parseInt(((AnswersListBean.DataBean) o).getCount());
        }
        assertEquals(2, total);
    }

    /**
     * Finds the open-votes list by looking for a VoteFragment whose view exists; gives null while
     * none is attached, which the wait in the test allows for.
     */
    private static ListView openVotes(VoteMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoteFragment && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_votes);
            }
        }
        return null;
    }
}
