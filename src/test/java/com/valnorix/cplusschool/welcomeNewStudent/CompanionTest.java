/*
 * Checks the companion flow end to end. Logging in as student 20230001 and routing code 67 must
 * open the companion screen. Starting before a place is chosen is refused with a toast. The place
 * picker is driven through three levels, and its result is handed back by hand. After the times
 * are typed, a second student's overlapping trip is registered through the server. Starting then
 * opens the search screen, which must show that student, and clicking them opens a contact screen
 * addressed to their id.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.IM.activity.ConstactDetailActivity;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Code 67: a new student gives where and when they leave and meets another leaving from there then. */
@RunWith(RobolectricTestRunner.class)
public class CompanionTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Another student (20230003) has already registered the trip, as their own app would. */
    private static void otherStudentTravels(long start, long end) throws Exception {
        // Registers the other student's trip straight through the server call, with the place code
        // and the start and end times sent as strings of the numbers given.
        AppSession.ask("addCompanionInfo", "userid", "20230003", "place", "370102", "starttime", "" + start, "endtime", "" + end);
    }

    @Test
    public void newStudentRegistersTheTripAndFindsACompanion() throws Exception {
        NewMainActivity main = LoginTest.signIn("20230001", "campus123");
        Intent opened = AppSession.route(main, 67, "结伴同行");
        assertEquals(NewStudentCompanionActivity.class.getName(), opened.getComponent().getClassName());

        NewStudentCompanionActivity trip = AppSession.open(NewStudentCompanionActivity.class, opened);
        // With no departure place chosen yet, starting is refused with "请选择您的出发地".
        trip.findViewById(R.id.tv_start).performClick();
        assertEquals("请选择您的出发地", ShadowToast.getTextOfLatestToast());

        // the place picker (given no places by this screen) answers with the chosen place's code
        trip.findViewById(R.id.tv_go_place).performClick();
        Intent picker = AppSession.nextStarted(trip);
        assertEquals(LocalSelectActivity.class.getName(), picker.getComponent().getClassName());
        LocalSelectActivity places = AppSession.open(LocalSelectActivity.class, picker);
        ListView list = (ListView) places.findViewById(R.id.lv_local);
        // Each level's list appears only after the previous click loads it, so each name is waited
        // for before its row is clicked. The order is province, city, district.
        for (String place : new String[] {"山东省", "济南市", "历下区"}) {
            AppSession.waitFor(() -> AppSession.findText(list, place) != null);
            View item = AppSession.findText(list, place);
            // The item's position is taken from the list itself, so the click matches the row that
            // holds the text.
            list.performItemClick(item, list.getPositionForView(item), 0);
        }
        // The picker's result is passed to the companion screen by hand with receiveResult. The
        // label must then join the three chosen names with single spaces.
        shadowOf(trip).receiveResult(picker, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("山东省 济南市 历下区", AppSession.text(trip, R.id.tv_go_place));
        ((TextView) trip.findViewById(R.id.tv_start_time)).setText("2026-09-01 08:00");
        ((TextView) trip.findViewById(R.id.tv_end_time)).setText("2026-09-01 12:00");
        // The other trip is registered only after the form is filled and just before starting, so
        // the search that follows is the one that finds it.
        otherStudentTravels(1788134400L, 1788307200L); // 31 Aug to 2 Sep
        trip.findViewById(R.id.tv_start).performClick();
        Intent search = AppSession.nextStarted(trip);
        assertEquals(NewStudentCompanionSearchActivity.class.getName(), search.getComponent().getClassName());

        NewStudentCompanionSearchActivity found = AppSession.open(NewStudentCompanionSearchActivity.class, search);
        final TextView name = (TextView) found.findViewById(R.id.tv_nickname);
        // The match shows the other student's nickname once the search results load.
        AppSession.waitFor(() -> "李明".equals(name.getText().toString()));
        found.findViewById(R.id.ll_person).performClick();
        Intent contact = AppSession.nextStarted(found);
        assertEquals(ConstactDetailActivity.class.getName(), contact.getComponent().getClassName());
        // The contact screen receives the other student's id, 20230003, as the user part of
        // "userJid".
        assertEquals("20230003@valnorix.valnorix-domain", contact.getStringExtra("userJid"));
    }
}
