/*
 * Checks the student's exam list opened from the home tile's intent: it shows the title and the
 * first exam from the server, and its enter button starts the detail screen with that exam's
 * TestBean.
 */
package com.valnorix.cplusschool.onlinetest;

import static campus.AppSession.nextStarted;
import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.onlinetest.activity.OnLineTestDetailActivity;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestListActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;
import com.valnorix.cplusschool.sign.SignTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.cn.sdcetCSchool.R;

/** Home tile 72 opens the exam list: the student's exams from the server, "进入考试" opens the exam. */
@RunWith(RobolectricTestRunner.class)
public class OnLineTestListTest {
    /**
     * One server wraps this class's single test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void listsTheStudentsExamsAndOpensOne() throws Exception {
        SignTestSupport.login("20230001", 2, "张同学", "信息学院");
        Intent intent = AppSession.tile(OnLineTestListActivity.class, "网络考试");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        OnLineTestListActivity activity = Robolectric.buildActivity(OnLineTestListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_test_list);
        // Rows arrive from the server asynchronously, and only the first row is checked.
        waitFor(() -> list.getChildCount() > 0);

        assertEquals("网络考试", text(activity, R.id.tv_title));
        View row = list.getChildAt(0);
        assertEquals("高等数学期中考试", ((TextView) row.findViewById(R.id.tv_test_name)).getText().toString());
        TextView go = row.findViewById(R.id.tv_test_go);
        assertEquals("进入考试", go.getText().toString());

        go.performClick();
        // Only the intent the tap started is checked; the detail screen itself is not built.
        Intent started = nextStarted(activity);
        assertEquals(OnLineTestDetailActivity.class.getName(), started.getComponent().getClassName());
        // The exam reaches the detail screen as a serialized TestBean under testBean, carrying its
        // exam id.
        assertEquals("E2026", ((TestBean) started.getSerializableExtra("testBean")).getExam_id());
    }
}
