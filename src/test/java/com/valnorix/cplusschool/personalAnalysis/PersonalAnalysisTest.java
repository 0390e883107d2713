/*
 * Opens the personal analysis list from its tile for a signed-in student. It checks that the
 * second item starts the common web view with that item's title and a report address built from
 * the student number.
 */
package com.valnorix.cplusschool.personalAnalysis;

import static campus.AppSession.open;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.activity.CommonWebViewActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Code 63: the student's own analyses open as their report pages for the signed-in number. */
@RunWith(RobolectricTestRunner.class)
public class PersonalAnalysisTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void resultsReportIsTheSignedInStudents() throws Exception {
        // The student number signed in here must reappear in the report address.
        AppSession.signIn("20230001", "campus123");
        PersonalAnalysisListActivity a = open(PersonalAnalysisListActivity.class, tile(PersonalAnalysisListActivity.class, "个人数据"));
        ListView list = a.findViewById(R.id.lv_list);
        // The list holds five analyses.
        assertEquals(5, list.getAdapter().getCount());
        // Position 1 is the results analysis, and its address carries the number both as userId
        // and in the reqUrl path.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("成绩分析", next.getStringExtra("title"));
        assertEquals("http://students.school.example/app/api?userId=20230001&reqUrl=studentResult/20230001",
                next.getStringExtra("url"));
    }
}
