/*
 * Robolectric tests that open the office phone book and the teacher directory, both as activities
 * and as fragments inside a plain host activity. They check what the screens list and which
 * intents they start. The CampusServerRule class rule answers the screens' requests for the whole
 * class, so the counts, names and numbers asserted here must match its data. Each test stores a
 * login through AppSession first. It then uses AppSession.waitFor for lists that fill after a
 * network reply, since their adapters are empty until then.
 */
package com.valnorix.cplusschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaSearcheActivity;
import com.valnorix.cplusschool.TeacherContacts.TeacherContactsListActivity;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PhoneBooksFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Office phone book (code 13), teacher directory (code 22 and the contacts tab), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Code 13 as the home router starts it: departments, a department's phones, and dialling one. */
    @Test
    public void officePhoneBookListsDepartmentsAndDials() {
        // Stored before setup, because the list starts loading while the activity is set up and
        // waitFor follows right after.
        AppSession.storeLogin("20230001", 2);
        Intent intent = new Intent().putExtra("functionName", "拨打电话");
        PhoneBooksActivity books = Robolectric.buildActivity(PhoneBooksActivity.class, intent).setup().get();
        final ListView departments = (ListView) books.findViewById(R.id.lv_departments_list);
        AppSession.waitFor(() -> departments.getAdapter().getCount() == 3);
        assertEquals("拨打电话", ((TextView) books.findViewById(R.id.tv_title)).getText().toString());

        // Position 1 is the second department. Its id travels to the detail screen as the dapId
        // extra, which must be "2".
        departments.performItemClick(null, 1, 1);
        Intent detail = shadowOf(books).getNextStartedActivity();
        assertEquals(PhoneDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("dapId"));

        // Robolectric only records a started intent, so the detail screen is built from it by
        // hand.
        PhoneDetailListActivity phones = Robolectric.buildActivity(PhoneDetailListActivity.class, detail).setup().get();
        final ListView list = (ListView) phones.findViewById(R.id.lv_phone_detail_list);
        AppSession.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("教务处", ((TextView) phones.findViewById(R.id.tv_title)).getText().toString());
        // getView with a null convertView builds a fresh row, so its call icon can be clicked
        // without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("教务处办公室", ((TextView) row.findViewById(R.id.tv_phone_name)).getText().toString());
        row.findViewById(R.id.iv_phone_call).performClick();
        Intent dial = shadowOf(phones).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than calling it; the data
        // is a tel: URI of the first entry.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0531-80000021", dial.getDataString());
    }

    /** The phone search refuses an empty text and finds a number by part of its name. */
    @Test
    public void phoneSearchRefusesEmptyTextAndFindsByName() {
        AppSession.storeLogin("20230001", 2);
        SearchePhoneActivity search = Robolectric.setupActivity(SearchePhoneActivity.class);
        // Searching with the box still empty must show this toast.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入姓名或号码", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search_phone)).setText("报修");
        search.findViewById(R.id.tv_search).performClick();
        final ListView list = (ListView) search.findViewById(R.id.lv_phone_search);
        AppSession.waitFor(() -> list.getAdapter().getCount() == 1);
        // Each result item is a String array whose index 1 holds the number.
        assertEquals("0531-80000031", ((String[]) list.getAdapter().getItem(0))[1]);
    }

    /** The phone book as the teacher's contacts tab (releaseType 5/13): no back arrow, the departments load. */
    @Test
    public void phoneBookTabHidesBackArrow() {
        AppSession.storeLogin("T1001", 1);
        Activity host = Robolectric.setupActivity(Activity.class);
        // commitNow attaches the fragment at once, so its views can be found in the host right
        // away. The argument 1 selects the tab form checked below.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new PhoneBooksFragment(1)).commitNow();
        final ListView departments = (ListView) host.findViewById(R.id.lv_departments_list);
        AppSession.waitFor(() -> departments.getAdapter().getCount() == 3);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.iv_return).getVisibility());
        // In tab form the title is the fixed 办公电话, not a functionName extra as in the activity
        // form.
        assertEquals("办公电话", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The phone book tab after the system recreates its screen (a rotation): still a tab, no back arrow. */
    @Test
    public void phoneBookTabStaysATabWhenRecreated() {
        AppSession.storeLogin("T1001", 1);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().getFragmentManager().beginTransaction().add(android.R.id.content, new PhoneBooksFragment(1)).commitNow();
        // recreate destroys the host and builds a new one. The fragment manager restores the
        // fragment through its no-argument constructor, so this checks that the tab setting
        // survives without the constructor argument.
        Activity host = controller.recreate().get();
        assertEquals(View.INVISIBLE, host.findViewById(R.id.iv_return).getVisibility());
    }

    /**
     * The teacher's contacts tab: downloads the directory file, stores it, and shows it by department and,
     * on the second tab, by name in pinyin order.
     */
    @Test
    public void teacherTabDownloadsDirectoryAndListsByDepartmentAndName() {
        AppSession.storeLogin("T1001", 1);
        Activity host = Robolectric.setupActivity(Activity.class);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new TeaContactsListFragment()).commitNow();
        final View content = host.findViewById(R.id.ll_content);
        // ll_content turns visible once the directory has been downloaded and stored; the adapters
        // are only checked after that.
        AppSession.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.iv_return).getVisibility());

        final ExpandableListView byDepartment = (ExpandableListView) host.findViewById(R.id.elv_tea_department_list);
        AppSession.waitFor(() -> byDepartment.getExpandableListAdapter() != null);
        // Two departments, the first of which holds two teachers.
        assertEquals(2, byDepartment.getExpandableListAdapter().getGroupCount());
        assertEquals(2, byDepartment.getExpandableListAdapter().getChildrenCount(0));

        host.findViewById(R.id.tab_2).performClick();
        // Idling the main looper runs the work the tab switch posted, so the name list is filled
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView byName = (ListView) host.findViewById(R.id.lv_tea_contacts_list);
        assertEquals(3, byName.getAdapter().getCount());
        // Pinyin order puts the name starting with 陈 (chen) first and the one starting with 周
        // (zhou) last of the three.
        assertEquals("陈国平", ((ContactsBean) byName.getAdapter().getItem(0)).getXM());
        assertEquals("周敏", ((ContactsBean) byName.getAdapter().getItem(2)).getXM());
    }

    /** Code 22: the directory with its back arrow; a search by initials opens the teacher's detail. */
    @Test
    public void teacherDirectorySearchByInitialsOpensDetail() {
        AppSession.storeLogin("T1001", 1);
        // type 2 with a functionName is the activity form, which keeps its back arrow, unlike the
        // tab form above.
        Intent intent = new Intent().putExtra("functionName", "教师通讯录").putExtra("type", 2);
        TeacherContactsListActivity directory = Robolectric.buildActivity(TeacherContactsListActivity.class, intent).setup().get();
        final View content = directory.findViewById(R.id.ll_content);
        AppSession.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, directory.findViewById(R.id.iv_return).getVisibility());

        directory.findViewById(R.id.iv_tea_contacts_search).performClick();
        Intent searchIntent = shadowOf(directory).getNextStartedActivity();
        ContactsTeaSearcheActivity search = Robolectric.buildActivity(ContactsTeaSearcheActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_tea_search)).setText("zm");
        // No button is pressed: the results are read straight after the text is set. zm, used as
        // pinyin initials, must match exactly one teacher.
        ListView results = (ListView) search.findViewById(R.id.lv_tea_search);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);

        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        // The chosen teacher is passed by number in the teaNo extra.
        assertEquals("T2001", detailIntent.getStringExtra("teaNo"));
        ContactsTeaDetailActivity detail = Robolectric.buildActivity(ContactsTeaDetailActivity.class, detailIntent).setup().get();
        assertEquals("周敏", ((TextView) detail.findViewById(R.id.tv_tea_detail_name)).getText().toString());
        detail.findViewById(R.id.tv_tea_detail_mobile).performClick();
        // Tapping the mobile number starts an intent whose data ends with that number.
        assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().endsWith("13800000004"));
    }
}
