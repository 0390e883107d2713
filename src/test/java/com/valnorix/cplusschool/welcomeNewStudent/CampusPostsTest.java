/*
 * Exercises the campus post screens against the shared server: the student tab, releasing a post,
 * my posts, and a post's detail with likes, comments and replies. Before each test the student
 * 20230001 is logged in. The last test logs in again as teacher T1001 partway through. Screens are
 * built from intents with the extras the app uses ("functionName", "did"), or from the intent a
 * clicked screen started. Lists are read from the RecyclerView adapters only after waitFor sees
 * the server data arrive.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.fragment.newplayground.fragment.NewStudentMyDynamicFragment;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Campus posts: the student tab '校内', code 68 (my posts), release, detail with comments. */
@RunWith(RobolectricTestRunner.class)
public class CampusPostsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        // Every test starts as this student. The final argument "2" is the one this support method
        // takes for the student sign-in, and "1" is used for the teacher below.
        NewStudentTestSupport.login("20230001", "campus123", "2");
    }

    @Test
    public void studentTabListsThePostsOfTheServer() throws Exception {
        // NewMainActivity hosts the tab fragment through getFragmentManager() of its activity
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        NewStudentMyDynamicFragment fragment = new NewStudentMyDynamicFragment();
        // commitNow applies the transaction at once, so the fragment's view exists when it is read
        // on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rlv_message_list);
        // Passes once the adapter is set and holds at least one post from the server.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TextView content = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_release_content);
        assertTrue(content.getText().toString().length() > 0);
    }

    @Test
    public void releasedPostShowsInMyPostsAndItsDetail() throws Exception {
        Intent release = new Intent(RuntimeEnvironment.getApplication(), NewStudentMyDynamicReleaseActivity.class);
        NewStudentMyDynamicReleaseActivity activity = Robolectric.buildActivity(NewStudentMyDynamicReleaseActivity.class, release).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("图书馆三楼自习室很安静");
        // Confirming sends the post, and the screen finishes afterwards. Waiting for isFinishing
        // keeps the list query below from running before the post exists.
        activity.findViewById(R.id.tv_release_confirm).performClick();
        AppSession.waitFor(activity::isFinishing);

        // code 68 as the home router starts it
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), NewStudentMyDynamicActivity.class)
                .putExtra("functionName", "我的动态");
        NewStudentMyDynamicActivity posts = Robolectric.buildActivity(NewStudentMyDynamicActivity.class, mine).setup().get();
        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.rlv_message_list);
        // More than one item means the new post plus at least one the server already had. The new
        // one is expected at position 0, as the next check shows.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        TextView first = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_release_content);
        assertEquals("图书馆三楼自习室很安静", first.getText().toString());

        // the newest post's detail: comment on it
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = org.robolectric.Shadows.shadowOf(posts).getNextStartedActivity();
        assertEquals(NewStudentDynamicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        NewStudentDynamicDetailActivity detail = Robolectric.buildActivity(NewStudentDynamicDetailActivity.class, detailIntent).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.tv_release_content);
        // The content field is filled once the post loads, so the comparison waits for any text
        // first.
        AppSession.waitFor(() -> content.getText().length() > 0);
        assertEquals("图书馆三楼自习室很安静", content.getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        // Post "d1" is opened directly through the "did" extra the detail screen reads.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), NewStudentDynamicDetailActivity.class)
                .putExtra("did", "d1");
        NewStudentDynamicDetailActivity detail = Robolectric.buildActivity(NewStudentDynamicDetailActivity.class, detailIntent).setup().get();
        AppSession.waitFor(() -> AppSession.text(detail, R.id.tv_release_content).length() > 0);
        // Sending with an empty input is refused right away with the toast, so no wait is needed
        // before reading it.
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a post's detail and returns it only once tv_zan has text, which shows the post has
     * loaded from the server.
     */
    private static NewStudentDynamicDetailActivity openDetail(String did) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewStudentDynamicDetailActivity.class).putExtra("did", did);
        NewStudentDynamicDetailActivity detail = Robolectric.buildActivity(NewStudentDynamicDetailActivity.class, intent).setup().get();
        AppSession.waitFor(() -> AppSession.text(detail, R.id.tv_zan).length() > 0);
        return detail;
    }

    @SuppressWarnings("unchecked")
    private static List<CommentBean> comments(NewStudentDynamicDetailActivity detail) {
        return ((BaseQuickAdapter<CommentBean, ?>) ((RecyclerView) detail.findViewById(R.id.rlv_comment_list)).getAdapter()).getData();
    }

    @Test
    public void likeAndCommentReachTheAuthorWhoAnswers() throws Exception {
        // the student likes the teacher's post and comments on it
        NewStudentDynamicDetailActivity detail = openDetail("d1");
        detail.findViewById(R.id.ll_zan).performClick();
        // The label turns to "已赞" once the like is recorded.
        AppSession.waitFor(() -> "已赞".equals(((TextView) detail.findViewById(R.id.tv_zan)).getText().toString()));
        // ll_comment opens the input that et_comment and tv_comment belong to.
        detail.findViewById(R.id.ll_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("请问报到那天几点开门?");
        detail.findViewById(R.id.tv_comment).performClick();
        AppSession.waitFor(() -> comments(detail).stream().anyMatch(c -> "请问报到那天几点开门?".equals(c.getDri_content())));
        // A fresh detail screen for the same post still shows "已赞", so the like was kept by the
        // server, not only on the first screen.
        assertEquals("已赞", ((TextView) openDetail("d1").findViewById(R.id.tv_zan)).getText().toString());

        // the author sees an unread reply in 我的动态 and opens it
        NewStudentTestSupport.login("T1001", "teach456", "1");
        NewStudentMyDynamicActivity posts = Robolectric.buildActivity(NewStudentMyDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentMyDynamicActivity.class).putExtra("functionName", "我的动态")).setup().get();
        TextView unread = (TextView) posts.findViewById(R.id.tv_unread_reply);
        // The unread banner text starts with "您有" once the server reports replies the author has
        // not read.
        AppSession.waitFor(() -> unread.getText().toString().startsWith("您有"));
        unread.performClick();
        // Clicking the banner starts the reply list, built here from that intent. Its adapter
        // holds CommentuseridBean entries, and the student's comment must be among them.
        Intent listIntent = org.robolectric.Shadows.shadowOf(posts).getNextStartedActivity();
        MyCommentListActivity replies = Robolectric.buildActivity(MyCommentListActivity.class, listIntent).setup().get();
        RecyclerView replyList = (RecyclerView) replies.findViewById(R.id.rlv_comment_list);
        AppSession.waitFor(() -> ((BaseQuickAdapter<CommentBean.CommentuseridBean, ?>) replyList.getAdapter()).getData().stream()
                .anyMatch(c -> "请问报到那天几点开门?".equals(c.getDri_content())));

        // and answers the comment: the answer shows under it
        NewStudentDynamicDetailActivity own = openDetail("d1");
        // The wait above only shows the comment exists; this loop then finds its adapter position.
        // The loop has no bound and relies on that wait.
        AppSession.waitFor(() -> comments(own).stream().anyMatch(c -> "请问报到那天几点开门?".equals(c.getDri_content())));
        int position = 0;
        while (!"请问报到那天几点开门?".equals(comments(own).get(position).getDri_content())) {
            position++;
        }
        RecyclerView list = (RecyclerView) own.findViewById(R.id.rlv_comment_list);
        // findViewHolderForAdapterPosition returns null for rows not laid out. Measuring and
        // laying the list out at 1080 by 4000 gives the rows a place before the holder is looked
        // up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The reply button on that comment's own row marks it as the target, so the text sent next
        // is added under that comment.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_comment_add).performClick();
        ((EditText) own.findViewById(R.id.et_comment)).setText("八点开门");
        own.findViewById(R.id.tv_comment).performClick();
        // Copied to a final local because the lambda below cannot capture position, which the loop
        // changes.
        final int commented = position;
        // The reply appears in the commented entry's nested getCommentuserid list, not as a new
        // top-level comment. The size check keeps get from running past the end of the list.
        AppSession.waitFor(() -> comments(own).size() > commented && comments(own).get(commented).getCommentuserid() != null
                && comments(own).get(commented).getCommentuserid().stream().anyMatch(r -> "八点开门".equals(r.getDri_content())));
    }
}
