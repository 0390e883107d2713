/*
 * Signs in as a student, opens the job screen from its home tile, and checks that the full-time
 * tab lists two postings with the newest first. Tapping the first posting must start the detail
 * screen with that posting's jid in the Intent. The detail activity is then built from that same
 * recorded Intent, so its heading, author and attachment list come from the server rule's data for
 * that id. Both the list and the detail fill after a server reply, which is why each check waits
 * first.
 */
package com.valnorix.cplusschool.jobinfo;

import static campus.AppSession.waitFor;
import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;


import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 39: job postings by kind, a posting's detail with its attachment. */
@RunWith(RobolectricTestRunner.class)
public class JobInfoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void fullTimePostingsOpenTheirDetail() throws Exception {
        AppSession.signIn("20230001", "campus123");
        JobMainActivity a = open(JobMainActivity.class, tile(JobMainActivity.class, "就业信息"));
        // The tab fragment is found by type among the activity's fragments; if none is a
        // QuanZhiFragment this stays null and the findViewById below throws.
        QuanZhiFragment fullTime = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuanZhiFragment) {
                fullTime = (QuanZhiFragment) f;
            }
        }
        final ListView list = fullTime.getView().findViewById(R.id.mylist);
        // The adapter fills only after the reply arrives, so reading row 0 before this would find
        // an empty list.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // newest first
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_job_title);
        assertEquals("某软件公司Java开发工程师", title.getText().toString());

        // performItemClick with a null view still fires the list's item-click listener for
        // position 0, so that listener must not depend on the row view.
        list.performItemClick(null, 0, 0);
        // Robolectric records the started Intent instead of launching it; this takes it so the
        // test can check the jid and build the next screen by hand.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("102", next.getStringExtra("jid"));
        // setup() runs create, start and resume, which starts the detail's load.
        JobDetailWebViewActivity detail = Robolectric.buildActivity(JobDetailWebViewActivity.class, next).setup().get();
        final TextView heading = detail.findViewById(R.id.newtitle);
        // The heading is empty until the detail reply is shown.
        waitFor(() -> heading.getText().length() > 0);
        assertEquals("某软件公司Java开发工程师", heading.getText().toString());
        assertEquals("就业指导中心", ((TextView) detail.findViewById(R.id.editzuozhe)).getText().toString());
        ListView files = detail.findViewById(R.id.fujianlist);
        // The attachment list has exactly one row for this posting.
        assertEquals(1, files.getAdapter().getCount());
    }
}
