/*
 * Checks the office's meeting issues and documents against the campus test server as a signed-in
 * teacher. It confirms that the expected items show, that opening one marks it read on the server,
 * and that a fresh load of the same list keeps it read. The class rule keeps the server running
 * for the whole class, each test signs in again, and the tall screen qualifier gives the lists
 * room to lay out more rows.
 */
package com.valnorix.cplusschool.mobileoa;

import static campus.AppSession.screen;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.home;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.next;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.tapRow;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import campus.AppSession;
import campus.CampusServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import edu.cn.sdcetCSchool.R;

/** Meeting issues and documents, opened from the office home (code 51). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class OfficeDocumentsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void login() throws Exception {
        // Each test signs in again, so it does not depend on the session another test left behind.
        AppSession.signIn("T1001", "teach456");
    }

    @Test
    public void meetingIssuesAreListedByMeetingAndMarkedReadWhenOpened() throws Exception {
        MobileOfficeMainActivity home = home();
        home.findViewById(R.id.ll_yiti).performClick();
        MobileOfficeIssueListActivity meetings = next(home, MobileOfficeIssueListActivity.class);
        String shown = waitForText(meetings, "第12次校长办公会");
        // Both meetings must be listed, not only the one waited for.
        assertTrue(shown, shown.contains("第5次党委会"));

        tapRow(meetings, "第12次校长办公会");
        MobileOfficeIssueDetailActivity issues = next(meetings, MobileOfficeIssueDetailActivity.class);
        shown = waitForText(issues, "教学管理办法修订");
        assertTrue(shown, shown.contains("实验设备采购"));
        // Before any is opened, an issue shows the unread mark.
        assertTrue(shown, shown.contains("未读"));

        tapRow(issues, "教学管理办法修订");
        // the server's answer to the read redraws the row
        waitFor(() -> !screen(issues).contains("未读"));
        // Opening an issue also starts its files list.
        MobileOfficeFilesListActivity files = next(issues, MobileOfficeFilesListActivity.class);
        assertNotNull(files);
        // A second screen built from the same intent loads the list again, so the read state it
        // shows must come from the server.
        MobileOfficeIssueDetailActivity again = AppSession.open(MobileOfficeIssueDetailActivity.class, issues.getIntent());
        shown = waitForText(again, "教学管理办法修订");
        waitFor(() -> !screen(again).contains("未读"));
        assertFalse(screen(again), screen(again).contains("未读"));
    }

    @Test
    public void documentsSentToTheTeacherAreListedAndMarkedRead() throws Exception {
        MobileOfficeMainActivity home = home();
        home.findViewById(R.id.fl_fawen).performClick();
        MobileOfficePassageListActivity docs = next(home, MobileOfficePassageListActivity.class);
        String shown = waitForText(docs, "关于做好期末考试工作的通知");
        assertTrue(shown, shown.contains("关于寒假放假安排的通知"));
        // A document that was not sent to this teacher must not be listed.
        assertFalse(shown, shown.contains("关于财务报销流程的说明"));
        assertTrue(shown, shown.contains("未读"));

        tapRow(docs, "关于做好期末考试工作的通知");
        // As with issues, the unread mark clears only once the server has answered the read.
        waitFor(() -> !screen(docs).contains("未读"));
        // Opening a document starts the files list.
        assertEquals(MobileOfficeFilesListActivity.class.getName(),
                shadowOf(docs).getNextStartedActivity().getComponent().getClassName());
        MobileOfficePassageListActivity again = AppSession.open(MobileOfficePassageListActivity.class, docs.getIntent());
        waitForText(again, "关于做好期末考试工作的通知");
        waitFor(() -> !screen(again).contains("未读"));
        // The reloaded list must keep the document read.
        assertFalse(screen(again), screen(again).contains("未读"));
    }
}
