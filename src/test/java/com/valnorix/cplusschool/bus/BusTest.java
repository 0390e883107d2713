package com.valnorix.cplusschool.bus;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;


import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 35: bus lines, line search, and a line's stations drawn on the track. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        AppSession.signIn("20230001", "campus123");
    }

    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.busname)).getText().toString();
    }

    @Test
    public void linesOpenTheTrackWithTheLinesStations() throws Exception {
        BusListActivity a = open(BusListActivity.class, tile(BusListActivity.class, "宿舍区路线图"));
        final ListView lines = a.findViewById(R.id.mylist);
        waitFor(() -> lines.getAdapter().getCount() == 3);
        assertEquals("1路 东校区-西校区", name(lines, 0));

        lines.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        NewBusActivity bus = Robolectric.buildActivity(NewBusActivity.class, next).setup().get();
        final LinearLayout track = bus.findViewById(R.id.ll_parentview);
        waitFor(() -> track.getChildCount() == 1);
        assertTrue(track.getChildAt(0) instanceof SurViewTrack);
        assertEquals("1路 东校区-西校区", ((TextView) bus.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void searchFindsTheLineByName() throws Exception {
        BusSearchActivity a = Robolectric.buildActivity(BusSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search_content)).setText("宿舍");
        a.findViewById(R.id.sousuo).performClick();
        final ListView found = a.findViewById(R.id.lv_search_bus);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("宿舍区环线", name(found, 0));
        assertEquals(View.GONE, a.findViewById(R.id.noresult).getVisibility());
    }
}
