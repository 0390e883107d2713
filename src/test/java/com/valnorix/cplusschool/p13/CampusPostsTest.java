package com.valnorix.cplusschool.p13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.fragment.newplayground.fragment.NewStudentMyDynamicFragment;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentDynamicDetailActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentMyDynamicReleaseActivity;

import edu.cn.sdcetCSchool.R;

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
        P13Support.login("20230001", "campus123", "2");
    }

    @Test
    public void studentTabListsThePostsOfTheServer() throws Exception {
        // NewMainActivity hosts the tab fragment through getFragmentManager() of its activity
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        NewStudentMyDynamicFragment fragment = new NewStudentMyDynamicFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rlv_message_list);
        P13Support.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TextView content = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_release_content);
        assertTrue(content.getText().toString().length() > 0);
    }

    @Test
    public void releasedPostShowsInMyPostsAndItsDetail() throws Exception {
        Intent release = new Intent(RuntimeEnvironment.getApplication(), NewStudentMyDynamicReleaseActivity.class);
        NewStudentMyDynamicReleaseActivity activity = Robolectric.buildActivity(NewStudentMyDynamicReleaseActivity.class, release).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("图书馆三楼自习室很安静");
        activity.findViewById(R.id.tv_release_confirm).performClick();
        P13Support.await(activity::isFinishing);

        // code 68 as the home router starts it
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), NewStudentMyDynamicActivity.class)
                .putExtra("functionName", "我的动态");
        NewStudentMyDynamicActivity posts = Robolectric.buildActivity(NewStudentMyDynamicActivity.class, mine).setup().get();
        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.rlv_message_list);
        P13Support.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        TextView first = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_release_content);
        assertEquals("图书馆三楼自习室很安静", first.getText().toString());

        // the newest post's detail: comment on it
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = org.robolectric.Shadows.shadowOf(posts).getNextStartedActivity();
        assertEquals(NewStudentDynamicDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        NewStudentDynamicDetailActivity detail = Robolectric.buildActivity(NewStudentDynamicDetailActivity.class, detailIntent).setup().get();
        P13Support.settle();
        TextView content = (TextView) detail.findViewById(R.id.tv_release_content);
        assertEquals("图书馆三楼自习室很安静", content.getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), NewStudentDynamicDetailActivity.class)
                .putExtra("did", "d1");
        NewStudentDynamicDetailActivity detail = Robolectric.buildActivity(NewStudentDynamicDetailActivity.class, detailIntent).setup().get();
        P13Support.settle();
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
    }
}
