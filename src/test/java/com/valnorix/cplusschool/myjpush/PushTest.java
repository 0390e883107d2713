package com.valnorix.cplusschool.myjpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import cn.jpush.android.api.JPushInterface;

import com.ab.global.ActivityStackManager;

import com.valnorix.cplusschool.WeekMeeting.WeekMeetingDetailActivity;
import com.valnorix.cplusschool.WeekMeeting.WeekMeetingListActivity;
import com.valnorix.cplusschool.activity.AppStartActivity;
import com.valnorix.cplusschool.bean.eventbean.UnReadNumEventBean;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;
import com.valnorix.cplusschool.fragment.newplayground.fragment.HomeTest;

import edu.cn.sdcetCSchool.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notification opens the module its payload names (through the home router) or starts the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** The next screen the application starts (from a receiver or with NEW_TASK). */
    private static Intent nextStartedByApp() {
        Intent[] next = new Intent[1];
        AppSession.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void openedNotificationOpensTheWeekMeetingsWhoseArrangementIsReadFromTheServer() throws Exception {
        LoginTest.signIn("T1001", "teach456");
        Context app = RuntimeEnvironment.getApplication();
        JPushInterface.openNotification(app, 7, "本周会议安排已更新", "{\"output\":\"1\",\"moudle\":\"26\"}");
        Intent opened = nextStartedByApp();
        assertEquals(WeekMeetingListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", 0));

        WeekMeetingListActivity list = AppSession.open(WeekMeetingListActivity.class, opened);
        final ListView meetings = (ListView) list.findViewById(R.id.lv_meeting_list);
        AppSession.waitFor(() -> meetings.getAdapter() != null && meetings.getAdapter().getCount() == 2);
        View first = meetings.getAdapter().getView(0, null, meetings);
        assertEquals("第十五周校务会行政楼", ((TextView) first.findViewById(R.id.tv_weekmeeting_title)).getText().toString());
        assertEquals("12月8日", ((TextView) first.findViewById(R.id.tv_weekmeeting_time)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_read).getVisibility());

        meetings.performItemClick(first, 0, 0);
        Intent detail = AppSession.nextStarted(list);
        assertEquals(WeekMeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        WeekMeetingDetailActivity meeting = AppSession.open(WeekMeetingDetailActivity.class, detail);
        final TextView arrangement = (TextView) meeting.findViewById(R.id.tv_weekmeeting_content);
        AppSession.waitFor(() -> "周一 9:00 校务会，行政楼301".equals(arrangement.getText().toString()));

        // the server now has it read
        WeekMeetingListActivity reopened = AppSession.open(WeekMeetingListActivity.class, opened);
        final ListView again = (ListView) reopened.findViewById(R.id.lv_meeting_list);
        AppSession.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        assertEquals(View.GONE, again.getAdapter().getView(0, null, again).findViewById(R.id.tv_is_read).getVisibility());
    }

    /** A push for the office (module 51) is passed on in the app (a local broadcast): the home reloads the unread counts. */
    @Test
    public void receivedNotificationMakesTheHomeReloadTheUnreadCounts() throws Exception {
        EventBus.getDefault().removeStickyEvent(UnReadNumEventBean.class); // an earlier test's home published its counts too
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        HomeTest.home(main);
        AppSession.waitFor(() -> EventBus.getDefault().getStickyEvent(UnReadNumEventBean.class) != null);
        // the counts the home last published (the apps tab shows them): forgotten, to see them come again
        EventBus.getDefault().removeStickyEvent(UnReadNumEventBean.class);
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), 9, "新的审批", "{\"moudle\":\"51\"}");
        UnReadNumEventBean[] counts = new UnReadNumEventBean[1];
        AppSession.waitFor(() -> (counts[0] = EventBus.getDefault().getStickyEvent(UnReadNumEventBean.class)) != null);
        assertEquals(3, counts[0].getData().getLong("99"));
    }

    @Test
    public void openedNotificationStartsTheAppWhenTheMainScreenIsNotRunning() throws Exception {
        // screens of earlier tests are still on the app's activity stack: close them, as the app was closed
        ActivityStackManager.getInstance().finishAllActivity();
        Context app = RuntimeEnvironment.getApplication();
        JPushInterface.openNotification(app, 8, "新消息", "{\"output\":\"1\",\"moudle\":\"99\"}");
        assertEquals(AppStartActivity.class.getName(), nextStartedByApp().getComponent().getClassName());
    }

    /** A web-page push (output 2) tapped while the main screen is open, the app seen as not running: the app is started. */
    @Test
    public void openedWebPageNotificationStartsTheAppWhenTheMainScreenIsOpen() throws Exception {
        LoginTest.signIn("20230001", "campus123");
        JPushInterface.openNotification(RuntimeEnvironment.getApplication(), 11, "校园新闻", "{\"output\":\"2\",\"moudle\":\"http://127.0.0.1/news.html\"}");
        assertEquals(AppStartActivity.class.getName(), nextStartedByApp().getComponent().getClassName());
    }

    /** A notification sent without the app's payload is only shown; the receiver takes it without failing. */
    @Test
    public void receivedNotificationWithoutPayloadIsTaken() {
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), 12, "放假通知", null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
