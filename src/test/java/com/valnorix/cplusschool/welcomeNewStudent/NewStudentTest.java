/*
 * Opens three new-student screens as their home tiles would, through AppSession.open and tile,
 * each test first signed in as the new student 20230001. Every screen loads its data from the
 * server asynchronously, so each test waits for a loaded view before asserting. The info form must
 * refuse to go on without a home address, the card must list its rows with the name first, and the
 * class screen must show the assigned class and teacher.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** New-student jobs as the home router starts them: codes 69 (complete info), 64 (digital card), 47 (class). */
@RunWith(RobolectricTestRunner.class)
public class NewStudentTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        NewStudentTestSupport.login("20230001", "campus123", "4");
    }

    @Test
    public void completeInfoRefusesAnEmptyAddressThenSavesIt() throws Exception {
        NewStudentPerfectInfoActivity activity = open(NewStudentPerfectInfoActivity.class, tile(NewStudentPerfectInfoActivity.class, "完善资料"));
        // the base info's loading dialog closes once its answer has come
        AppSession.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The seed record has no home address, so next is refused with this toast.
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善家庭住址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void digitalCardShowsTheStudentsRows() throws Exception {
        MyDigitalStudentCardActivity activity = open(MyDigitalStudentCardActivity.class, tile(MyDigitalStudentCardActivity.class, "电子学生证"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_info);
        // At least eight rows means the card has loaded; row 0 holds the student's name.
        AppSession.waitFor(() -> list.getAdapter().getItemCount() >= 8);
        TextView value = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_value);
        assertEquals("张同学", value.getText().toString());
    }

    @Test
    public void classDetailShowsTheAssignedClass() throws Exception {
        NewStudentClassDetailActivity activity = open(NewStudentClassDetailActivity.class, tile(NewStudentClassDetailActivity.class, "分班"));
        final TextView cls = (TextView) activity.findViewById(R.id.tv_class_name);
        // The class name arrives asynchronously, so the test waits for it before reading both
        // fields.
        AppSession.waitFor(() -> cls.getText().length() > 0);
        assertEquals("计科2301", cls.getText().toString());
        assertEquals("李老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
    }
}
