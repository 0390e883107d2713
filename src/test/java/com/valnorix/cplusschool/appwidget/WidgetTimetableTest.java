/*
 * Checks, under Robolectric and against a stub campus server shared by the class, that the one-key
 * widget first draws with the alarm label and tv_sos visible. Once MyRemoteService has stored the
 * day's courses under the "kclist" preference, the widget is redrawn with tv_sos gone. The
 * service's RemoteViewsFactory then yields one row for the seeded course. Order matters: the
 * AppState flags are set before the widget exists, and the factory is asked for rows only after
 * both waits, once the course has been stored.
 */
package com.valnorix.cplusschool.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.appwidget.capture.AppState;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;

import app.core.util.PrefsHelper;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget's list: today's courses of the signed-in user, loaded by its list service (getCommonKcb), which then refreshes the widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTimetableTest {
    /**
     * JUnit applies a ClassRule once around all tests of the class, so every test here talks to
     * the same server.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void widgetListsTodaysCourses() {
        AppSession.storeLogin("20230002", 2); // the seed gives this student a course every day
        Application app = RuntimeEnvironment.getApplication();
        AppState.uploadIndex = 1; // the SOS button was on
        AppState.recording = false; // and no alarm is running, so a refresh redraws the widget
        // createWidget lays out appwidget_view for a new OneKeyAppWidget instance and returns its
        // id. Each later getViewFor(id) reads the view as last updated, which is how the test
        // notices the refresh.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(OneKeyAppWidget.class, R.layout.appwidget_view);
        // This is the state before anything has loaded, drawn from the AppState flags set just
        // above.
        assertEquals("一键报警", ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.btn)).getText().toString());
        assertEquals(View.VISIBLE, shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.tv_sos).getVisibility());

        // the list's adapter is the widget's MyRemoteService: it loads the day's courses and keeps them
        MyRemoteService service = Robolectric.buildService(MyRemoteService.class).create().get();
        // The course reaches the preference asynchronously, so the test waits for it rather than
        // asserting at once.
        AppSession.waitFor(() -> PrefsHelper.getString(app, "kclist").contains("体育"));
        // then it has the widget refreshed (a broadcast): the school has the SOS button off (isOpenOneButtoonAlarm 0)
        AppSession.waitFor(() -> shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.tv_sos).getVisibility() == View.GONE);
        // The factory is built from the same service instance that loaded the courses. onCreate is
        // called by hand, as a widget host would call it, before the rows are counted.
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, MyRemoteService.class));
        rows.onCreate();
        assertEquals(1, rows.getCount());
        // apply inflates the RemoteViews into real views under a throwaway parent, so the row's
        // texts can be read like any view's.
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("7-8", ((TextView) row.findViewById(R.id.tv_jc)).getText().toString());
        assertEquals("体育", ((TextView) row.findViewById(R.id.tv_kcm)).getText().toString());
        assertEquals("体育馆", ((TextView) row.findViewById(R.id.tv_zhou)).getText().toString());
    }
}
