/*
 * Robolectric tests that drive the safe-campus screens against the test server held by the class
 * rule. Each test signs in and builds SafeCampusTypeListActivity from the intent the home tile
 * gives. It waits for the data, which loads asynchronously, then reads and clicks rows bound by
 * hand. Each screen a click starts is taken from the shadow's recorded intents and opened in turn:
 * the type list, then a student list, then a student's detail.
 */
package com.valnorix.cplusschool.safecampus;

import static campus.AppSession.text;
import static campus.AppSession.waitFor;
import static campus.AppSession.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;


import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Code 98: classes by today's dorm state, the students in one state, a student's record. */
@RunWith(RobolectricTestRunner.class)
public class SafeCampusTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Creates a holder of the position's view type and binds it directly, so the row can be read
     * and clicked without depending on the RecyclerView having laid out its children. Each call
     * gives a new view, not the one on screen.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    @Test
    public void notBackStudentsOfAClassAndTheirRecord() throws Exception {
        AppSession.signIn("T1001", "teach456");
        Intent router = tile(SafeCampusTypeListActivity.class, "即时报送");
        router.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        SafeCampusTypeListActivity a = Robolectric.buildActivity(SafeCampusTypeListActivity.class, router).setup().get();
        final RecyclerView types = a.findViewById(R.id.rlv_type_list);
        // Three rows: the summary of all managed classes at position 0, then one row per class.
        waitFor(() -> types.getAdapter().getItemCount() == 3);
        View all = row(types, 0);
        assertEquals("全部管理班级", text(all, R.id.tv_class_name));
        assertEquals("1人", text(all, R.id.tv_wg_num));
        assertEquals("1人", text(all, R.id.tv_wsj_num));

        // the "not back" box of 计科2301
        row(types, 1).findViewById(R.id.ll_wg).performClick();
        // The click only records the started intent on the type list's shadow, so the next screen
        // has to be built from that intent here.
        SafeCampusStudentListActivity list = AppSession.open(SafeCampusStudentListActivity.class, shadowOf(a).getNextStartedActivity());
        final RecyclerView students = list.findViewById(R.id.rlv_student_list);
        // The adapter can still be null before the first answer arrives, hence the null check
        // ahead of the count.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1);
        assertEquals("王同学", text(row(students, 0), R.id.tv_username));

        row(students, 0).performClick();
        SafeCampusStudentDetailActivity detail = AppSession.open(SafeCampusStudentDetailActivity.class, shadowOf(list).getNextStartedActivity());
        final TextView name = detail.findViewById(R.id.tv_stu_name);
        // The name is filled in only after the record loads, so an empty text means it is not
        // there yet.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("王同学", name.getText().toString());
        // not back the last three days in a row
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_stu_wgcs));
        assertEquals("3", text(detail.getWindow().getDecorView(), R.id.tv_stu_lxwsjts));
    }

    @Test
    public void aUserWhoManagesNoClassSeesNoClassesOrStudents() throws Exception {
        AppSession.signIn("L3001", "lead789");
        Intent router = tile(SafeCampusTypeListActivity.class, "即时报送");
        SafeCampusTypeListActivity a = Robolectric.buildActivity(SafeCampusTypeListActivity.class, router).setup().get();
        // A user with no class gets the no-data view rather than an error, and the list stays
        // empty.
        waitFor(() -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rlv_type_list)).getAdapter().getItemCount());

        // the students of all managed classes, as the summary row asks for them
        Intent all = new Intent(a, SafeCampusStudentListActivity.class).putExtra("gqState", 0).putExtra("classId", "");
        SafeCampusStudentListActivity list = AppSession.open(SafeCampusStudentListActivity.class, all);
        waitFor(() -> list.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rlv_student_list)).getAdapter().getItemCount());
    }
}
