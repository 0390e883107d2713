/*
 * Checks the line search against the stub server. A signed-in student types part of a name and
 * taps search; the results list then shows the one matching line, and the no-result view stays
 * hidden. @Before signs in before each test, because the search screen is built directly rather
 * than through a tile.
 */
package com.valnorix.cplusschool.bus;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 35: line search (the lines and a line's track are BusPositionsTest's). */
@RunWith(RobolectricTestRunner.class)
public class BusTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        AppSession.signIn("20230001", "campus123");
    }

    @Test
    public void searchFindsTheLineByName() throws Exception {
        BusSearchActivity a = Robolectric.buildActivity(BusSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_search_content)).setText("宿舍");
        a.findViewById(R.id.sousuo).performClick();
        final ListView found = a.findViewById(R.id.lv_search_bus);
        // Results arrive asynchronously, and exactly one seeded line matches "宿舍".
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("宿舍区环线", text(found.getAdapter().getView(0, null, found), R.id.busname));
        // The no-result view stays GONE whenever the search returns rows.
        assertEquals(View.GONE, a.findViewById(R.id.noresult).getVisibility());
    }
}
