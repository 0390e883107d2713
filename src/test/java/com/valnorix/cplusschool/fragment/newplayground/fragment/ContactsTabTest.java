/*
 * Tests that check contacts reach the class address book for two roles, both against the shared
 * server rule. For a student, the test selects tab 3 of the main screen and waits for the
 * BanBanTongFragment view and its expandable list to load. It then sums the children of every
 * group to count the people. For a teacher, function code 14 is routed from an empty activity
 * straight to ContactsActivity, and the title must name the class the teacher heads.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.ExpandableListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.activity.ContactsActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The student's contacts tab (班班通): the class address book from the server, grouped by initial. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void studentsContactsTabListsTheClass() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        TabLayout tabs = LoginTest.tabs(main);
        // The contacts tab is expected at index 3.
        tabs.getTabAt(3).select();
        // One-slot array so the polling lambda can hand back the fragment it found by its simple
        // class name.
        final BanBanTongFragment[] tab = new BanBanTongFragment[1];
        AppSession.waitFor(() -> (tab[0] = (BanBanTongFragment) main.getFragmentManager()
                .findFragmentByTag(BanBanTongFragment.class.getSimpleName())) != null && tab[0].getView() != null);
        final ExpandableListView list = (ExpandableListView) tab[0].getView().findViewById(R.id.elv_contacts_detail_list);
        // The server answer arrives asynchronously; the list counts as loaded only once its
        // adapter has at least one group.
        AppSession.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        int people = 0;
        // The groups are initials, so the people are the sum of each group's children: the class's
        // three members may fall under one or several letters.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            people += list.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(3, people); // the three of class JK2301
        // The tab's custom view carries its label in tv_fun_name.
        assertEquals("通讯录", ((android.widget.TextView) tabs.getTabAt(3).getCustomView().findViewById(R.id.tv_fun_name)).getText().toString());
    }

    /** Home tile 14 for a teacher: the class the teacher heads. */
    @Test
    public void teachersContactsTileListsTheirClass() throws Exception {
        // Signs the teacher in without building the main screen, so any activity can route the
        // function.
        AppSession.signIn("T1001", "teach456");
        // A bare Activity is enough as the routing source for code 14.
        ContactsActivity contacts = AppSession.open(ContactsActivity.class,
                AppSession.route(Robolectric.setupActivity(android.app.Activity.class), 14, "班班通"));
        final ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts_detail_list);
        AppSession.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // The title is the headed class's name.
        assertEquals("计科2301", AppSession.text(contacts, R.id.tv_title));
    }
}
