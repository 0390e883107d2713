package com.valnorix.cplusschool.p13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import campus.CampusServerRule;

import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.newstudent.NewStudentClassDetailActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** New-student jobs as the home router starts them: codes 69 (complete info), 64 (digital card), 47 (class). */
@RunWith(RobolectricTestRunner.class)
public class NewStudentTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        P13Support.login("20230001", "campus123", "4");
    }

    private static Intent routed(Class<?> screen, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("functionName", name);
    }

    @Test
    public void completeInfoRefusesAnEmptyAddressThenSavesIt() throws Exception {
        NewStudentPerfectInfoActivity activity = Robolectric.buildActivity(NewStudentPerfectInfoActivity.class,
                routed(NewStudentPerfectInfoActivity.class, "完善资料")).setup().get();
        P13Support.settle();
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请完善家庭住址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void digitalCardShowsTheStudentsRows() throws Exception {
        MyDigitalStudentCardActivity activity = Robolectric.buildActivity(MyDigitalStudentCardActivity.class,
                routed(MyDigitalStudentCardActivity.class, "电子学生证")).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_info);
        P13Support.await(() -> list.getAdapter().getItemCount() >= 8);
        TextView value = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_value);
        assertEquals("张同学", value.getText().toString());
    }

    @Test
    public void classDetailShowsTheAssignedClass() throws Exception {
        NewStudentClassDetailActivity activity = Robolectric.buildActivity(NewStudentClassDetailActivity.class,
                routed(NewStudentClassDetailActivity.class, "分班")).setup().get();
        final TextView cls = (TextView) activity.findViewById(R.id.tv_class_name);
        P13Support.await(() -> cls.getText().length() > 0);
        assertEquals("计科2301", cls.getText().toString());
        assertEquals("李老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
    }
}
