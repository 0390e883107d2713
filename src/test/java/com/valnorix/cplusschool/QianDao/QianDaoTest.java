/*
 * Signs a student in, opens QianDaoActivity directly and taps the sign-in button twice against the
 * campus test server. The first tap must add one flower and one consecutive day. The second tap,
 * on the same day, must be refused with a toast and leave the counts unchanged.
 */
package com.valnorix.cplusschool.QianDao;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.sign.SignTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/** The home sign-in image opens QianDaoActivity (no extras): one daily sign-in adds a flower and a day. */
@RunWith(RobolectricTestRunner.class)
public class QianDaoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void dailySignInCountsOncePerDay() throws Exception {
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        QianDaoActivity activity = AppSession.open(QianDaoActivity.class, new Intent(RuntimeEnvironment.getApplication(), QianDaoActivity.class));
        // The test user starts with no flowers.
        assertEquals("0", text(activity, R.id.tv_flower_number));

        activity.findViewById(R.id.tv_qiandao).performClick();
        // The counters update only after the server answers, so the test polls.
        waitFor(() -> "1".equals(text(activity, R.id.tv_flower_number)));
        assertEquals("1", text(activity, R.id.tv_flower_number));
        assertEquals("1", text(activity, R.id.tv_consecutive_days));

        activity.findViewById(R.id.tv_qiandao).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // The refused second tap leaves the flower count at 1.
        assertEquals("1", text(activity, R.id.tv_flower_number));
    }
}
