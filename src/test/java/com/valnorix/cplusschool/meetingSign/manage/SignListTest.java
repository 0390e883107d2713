/*
 * Drives the organiser side of meeting sign-in: the meeting list, one meeting's attendee list with
 * its time sort, the one-tap SMS notice, and the statistics pager's department tab. Each screen is
 * built from the Intent the previous one recorded, taken with nextStarted. List contents are read
 * from the BaseQuickAdapter's data after waitFor sees them filled. The second test makes the
 * detail visible so RecyclerView lays out its rows, then checks each row's phone and SMS buttons
 * against the attendee's zt.
 */
package com.valnorix.cplusschool.meetingSign.manage;

import static com.valnorix.cplusschool.sign.SignTestSupport.childView;
import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.meetingSign.bean.DepartSignInStatisticsBean;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignListItemBean;
import com.valnorix.cplusschool.sign.SignTestSupport;
import com.valnorix.cplusschool.widget.SelectDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/** Code 86: the organiser's meetings, one meeting's sign-in list, and its statistics by department. */
@RunWith(RobolectricTestRunner.class)
public class SignListTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void organiserSeesTheMeetingItsAttendeesAndStatistics() throws Exception {
        // Logs in as the organiser whose meeting the server data holds.
        SignTestSupport.login("T1001", 1, "李老师", "XX");
        Intent entry = AppSession.tile(SignListActivity.class, "会议签到");
        // Flags are set before the build, so the list activity receives them with its Intent.
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignListActivity list = Robolectric.buildActivity(SignListActivity.class, entry).setup().get();
        // The title is set at creation, before any data arrives, so no wait is needed.
        assertEquals("会议签到", text(list, R.id.tv_title));
        BaseQuickAdapter meetings = (BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rlv_sign_list)).getAdapter();
        waitFor(() -> meetings.getData().size() > 0);
        SignBean meeting = (SignBean) meetings.getData().get(0);
        assertEquals("教职工大会", meeting.getCa_describe());
        assertEquals("报告厅", meeting.getKq_address());

        // Calls the item listener for meeting 0, which records an Intent to its detail screen.
        meetings.getOnItemClickListener().onItemClick(meetings, childView(0), 0);
        SignListDetailActivity detail = Robolectric.buildActivity(SignListDetailActivity.class, nextStarted(list)).setup().get();
        RecyclerView people = detail.findViewById(R.id.rlv_sign_list);
        BaseQuickAdapter rows = (BaseQuickAdapter) people.getAdapter();
        // The wait accepts four or more rows, and the next line then demands exactly four, so
        // extra rows fail the assertion instead of timing out.
        waitFor(() -> rows.getData().size() >= 4);
        assertEquals(4, rows.getData().size());

        // 时间排序: first 倒序 (px_type 1), the later sign (孙老师) first; 正序 puts the earlier (赵老师) first
        assertEquals("孙老师", ((SignListItemBean.DataBean) rows.getData().get(0)).getXm());
        // Opens the sort dialog for sign time.
        detail.findViewById(R.id.sel_sign_time).performClick();
        ((SelectDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0); // 正序
        // The list reloads after a new sort is picked, so the new first row is waited for.
        waitFor(() -> "赵老师".equals(((SignListItemBean.DataBean) rows.getData().get(0)).getXm()));

        // 一键通知: the unsigned attendees are sent the meeting's SMS
        detail.findViewById(R.id.yjtz).performClick();
        // The notice dialog's button is found by its text 确定, since no id is used for it.
        AppSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Success is seen only as the latest toast once the server replies.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // The next control records an Intent to the statistics screen.
        detail.findViewById(R.id.tv_next).performClick();
        SignInStatisticsActivity statistics = Robolectric.buildActivity(SignInStatisticsActivity.class, nextStarted(detail)).setup().get();
        ViewPager pager = statistics.findViewById(R.id.showPager);
        // The pager has three pages, the first titled 部门统计.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("部门统计", pager.getAdapter().getPageTitle(0));
        // The depart_sign view exists only once the first page is inflated, so the wait checks for
        // null before reading its adapter.
        waitFor(() -> statistics.findViewById(R.id.depart_sign) != null
                && ((BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.depart_sign)).getAdapter()).getData().size() > 0);
        BaseQuickAdapter departs = (BaseQuickAdapter) ((RecyclerView) statistics.findViewById(R.id.depart_sign)).getAdapter();
        assertEquals(2, departs.getData().size());
        // Two departments are listed; 信息学院 comes first.
        assertEquals("信息学院", ((DepartSignInStatisticsBean.DataBean) departs.getData().get(0)).getDwbzmc());
    }

    /** 签到详情: the call and message buttons are on the rows of the attendees who have not signed only. */
    @Test
    public void onlyUnsignedAttendeesOfferCallAndMessage() throws Exception {
        // Same login and entry as the first test, so the detail opens on the same meeting.
        SignTestSupport.login("T1001", 1, "李老师", "XX");
        Intent entry = AppSession.tile(SignListActivity.class, "会议签到");
        entry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SignListActivity list = Robolectric.buildActivity(SignListActivity.class, entry).setup().get();
        BaseQuickAdapter meetings = (BaseQuickAdapter) ((RecyclerView) list.findViewById(R.id.rlv_sign_list)).getAdapter();
        waitFor(() -> meetings.getData().size() > 0);
        meetings.getOnItemClickListener().onItemClick(meetings, childView(0), 0);
        // visible() attaches the activity to a window so the RecyclerView lays out rows; without
        // it findViewHolderForAdapterPosition returns null.
        SignListDetailActivity detail = Robolectric.buildActivity(SignListDetailActivity.class, nextStarted(list)).setup().visible().get();
        RecyclerView people = detail.findViewById(R.id.rlv_sign_list);
        BaseQuickAdapter rows = (BaseQuickAdapter) people.getAdapter();
        // 倒序: 孙老师 and 赵老师 (signed) first, then the two who have not signed
        waitFor(() -> rows.getData().size() >= 4 && people.findViewHolderForAdapterPosition(2) != null);
        // Rows 0 to 2 are checked; by the wait above, a view holder exists for each of them.
        for (int i = 0; i <= 2; i++) {
            View row = people.findViewHolderForAdapterPosition(i).itemView;
            boolean unsigned = ((SignListItemBean.DataBean) rows.getData().get(i)).getZt() == 0;
            // Only row 2 of these three has zt 0.
            assertEquals(i == 2, unsigned);
            // The row's name is the assertion message, so a failure names the attendee; the phone
            // button shows exactly when zt is 0.
            assertEquals(text(row, R.id.idname), unsigned, row.findViewById(R.id.phone).getVisibility() == View.VISIBLE);
            // The SMS button follows the same rule as the phone button.
            assertEquals(text(row, R.id.idname), unsigned, row.findViewById(R.id.duanxin).getVisibility() == View.VISIBLE);
        }
    }
}
