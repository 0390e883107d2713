/*
 * Tests the staff lookup flow. The home router sends code 93 to the search home. The search screen
 * rejects an empty query with a toast, and a name query gives one hit whose click opens a popup
 * card. One of the card's rows then starts the leave-record screen. The second test returns a scan
 * result to the search home and checks the search it starts. RecyclerViews are measured and laid
 * out by hand so that getChildAt returns real rows.
 */
package com.valnorix.cplusschool.searchStudentInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.client.android.Intents;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.leaveSchool.teacher.LeaveSchoolMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Code 93: staff look a student up and open a function for them from the student's card (through the home router). */
@RunWith(RobolectricTestRunner.class)
public class StudentLookupTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void teacherFindsAStudentAndOpensTheirLeaveRecords() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        Intent opened = AppSession.route(main, 93, "查看学生");
        // Comparing the component's class name checks which screen code 93 maps to before the test
        // opens it.
        assertEquals(SearchStudentInfoHomeActivity.class.getName(), opened.getComponent().getClassName());
        SearchStudentInfoHomeActivity home = AppSession.open(SearchStudentInfoHomeActivity.class, opened);
        // Clicking the search field on the home screen starts a separate search activity instead
        // of taking input there.
        home.findViewById(R.id.et_search_content).performClick();
        SearchStudentInfoActivity search = AppSession.open(SearchStudentInfoActivity.class, AppSession.nextStarted(home));

        // With the field still empty, the search only shows the toast asserted next.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入姓名或学号再搜索", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("张");
        search.findViewById(R.id.tv_search).performClick();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list);
        // The query "张" must give exactly one hit before the list is laid out.
        AppSession.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        // Without layout the list has no child views. A width of exactly 1080 and a height of at
        // most 1920 are enough to create the single row at index 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("姓名：张同学", ((TextView) list.getChildAt(0).findViewById(R.id.stu_name)).getText().toString());
        list.getChildAt(0).performClick();

        // Clicking a result shows a PopupWindow, not a new activity, so it is read from the
        // application's shadow as the latest popup.
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final View content = card.getContentView();
        final RecyclerView rows = (RecyclerView) content.findViewById(R.id.search_list);
        // The card's rows load asynchronously; all five must be present before index 3 is used.
        AppSession.waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("20230001", ((TextView) content.findViewById(R.id.stu_no)).getText().toString());
        // The taller limit of 4000 gives room to lay out all five rows. With less height, a later
        // row such as index 3 might not be created.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // rows: 联系方式, 本人电话, 学生事务, 离校记录, 归寝记录
        assertEquals("离校记录", ((TextView) rows.getChildAt(3).findViewById(R.id.title)).getText().toString());
        rows.getChildAt(3).performClick();
        // The card's row starts its screen through the search activity, so the intent is taken
        // from the search activity and not from home.
        Intent leave = AppSession.nextStarted(search);
        assertEquals(LeaveSchoolMainActivity.class.getName(), leave.getComponent().getClassName());
    }

    @Test
    public void scannedCodeSearchesTheStudentNumber() throws Exception {
        // Opens the home screen directly with only the functionName extra, without the sign-in and
        // routing of the first test.
        SearchStudentInfoHomeActivity home = AppSession.open(SearchStudentInfoHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStudentInfoHomeActivity.class).putExtra("functionName", "查看学生"));
        home.findViewById(R.id.saomabtn).performClick();
        Intent scan = AppSession.nextStarted(home);
        assertEquals(AnyOrientationCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers RESULT_OK with the scanned text under the ZXing result key, as if the capture
        // screen had returned. The home screen then starts the search screen asserted next.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "20230002"));
        SearchStudentInfoActivity search = AppSession.open(SearchStudentInfoActivity.class, AppSession.nextStarted(home));
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list);
        AppSession.waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Nothing was typed in this test, so the row shown comes only from the scanned number.
        assertEquals("姓名：王同学", ((TextView) list.getChildAt(0).findViewById(R.id.stu_name)).getText().toString());
    }
}
