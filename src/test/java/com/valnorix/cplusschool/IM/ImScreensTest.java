/*
 * Robolectric tests that drive the chat tile's screens against the campus server held up by the
 * class rule, with the same signed-in user set before each test. Each test builds a screen from an
 * Intent, clicks views by id, and polls with waitFor until the server's answer reaches the list.
 * It then checks the row texts, the latest toast, and the next started activity that the shadow
 * records instead of launching it.
 */
package com.valnorix.cplusschool.IM;

import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.IM.ImSupport.ME;
import static com.valnorix.cplusschool.IM.ImSupport.MY_NAME;
import static com.valnorix.cplusschool.IM.ImSupport.openChatTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.IM.activity.MainActivity;
import com.valnorix.cplusschool.IM.activity.MultiChatActivity;
import com.valnorix.cplusschool.IM.activity.SearchFriendListActivity;
import com.valnorix.cplusschool.IM.activity.SetFriendRemarkActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat tile's screens that read the campus server (rooms, user directory) and their input rules. */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {
    /**
     * One server serves the whole class: the rule is static, so JUnit starts it before the first
     * test and stops it after the last.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test sees the same stored login and a freshly reopened
        // chat database for ME.
        ImSupport.signIn(ME, MY_NAME);
    }

    @Test
    public void groupsTabListsTheRoomsOfTheUserAndOpensOne() {
        MainActivity main = openChatTile();
        // The room list is filled from the server's answer after the tab click, so the test polls
        // below instead of reading it at once.
        main.findViewById(R.id.tv_im_tab_groups).performClick();
        ListView rooms = main.findViewById(R.id.lv_multichat_room);
        waitFor(() -> rooms.getChildCount() == 1); // the row laid out on screen, not only in the adapter
        View row = rooms.getChildAt(0);
        // A zero height would mean the row exists but was never measured, so this checks that it
        // was really laid out.
        assertTrue(row.getHeight() > 0);
        assertEquals("计科2301班", ((TextView) row.findViewById(R.id.tv_multichat_room_name)).getText().toString());

        // Position 0 and id 0 select the first and only row; the started room screen is only
        // recorded, so it is read from the shadow next.
        rooms.performItemClick(row, 0, 0);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiChatActivity.class.getName(), room.getComponent().getClassName());
        // The room reaches MultiChatActivity only through the jid extra, so that extra is what
        // this checks.
        assertEquals("jk2301@conference.chat.example", room.getStringExtra("jid"));
    }

    @Test
    public void searchFindsClassmatesAndRefusesAddingOneself() {
        MainActivity main = openChatTile();
        main.findViewById(R.id.tv_im_tab_contacts).performClick();
        main.findViewById(R.id.iv_friend_request_add).performClick();
        // The add icon starts the search screen; Robolectric only records that start, so the
        // Intent is built into a real activity on the next line.
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        SearchFriendListActivity search = Robolectric.buildActivity(SearchFriendListActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_search_friend_text)).setText("同学");
        search.findViewById(R.id.tv_search_friend_search).performClick();
        ListView list = search.findViewById(R.id.lv_search_friend_list);
        // Results arrive later from the server, so the wait needs both an adapter and exactly two
        // matches for the query.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // getView with a null convertView inflates a fresh row from the adapter, so the row can be
        // checked without being on screen.
        View self = list.getAdapter().getView(0, null, list);
        assertEquals("小张(" + MY_NAME + ")", ((TextView) self.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(ME, ((TextView) self.findViewById(R.id.tv_student_number)).getText().toString());
        // Row 0 is the signed-in user (number ME), so adding must be refused with a toast and must
        // start no screen.
        self.findViewById(R.id.tv_request_add).performClick();
        assertEquals("不能添加自己为好友!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void remarkRefusesAnEmptyName() {
        // Built directly from an Intent carrying the friend's jid, without going through the
        // contacts list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetFriendRemarkActivity.class)
                .putExtra("jid", ImSupport.jid(ImSupport.FRIEND));
        SetFriendRemarkActivity remark = Robolectric.buildActivity(SetFriendRemarkActivity.class, intent).setup().get();
        ((EditText) remark.findViewById(R.id.et_set_remark_name)).setText("   ");
        remark.findViewById(R.id.tv_set_friend_save).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        // The screen stays open, which shows the refusal did not also save and finish.
        assertFalse(remark.isFinishing());
    }
}
