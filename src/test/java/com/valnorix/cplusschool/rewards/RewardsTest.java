/*
 * Drives the scholarship and punishment screens under Robolectric, with both tests sharing the
 * CampusServerRule held in SERVER. The scholarship test walks three screens in order: the list,
 * then the type picker, then the approver picker. Robolectric does not run the activity a click
 * starts, so at each step the test takes the started intent and builds the next screen from it. It
 * then reopens the list to check that the new application is there. The punishment test signs in
 * the same user and reads the only row of their record list.
 */
package com.valnorix.cplusschool.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.rewards.bean.PunishBean;
import com.valnorix.cplusschool.rewards.bean.RewardBean;
import com.valnorix.cplusschool.Pedometer.LeisureTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scholarships (code 91): apply for a type to chosen approvers; punishments (code 92): my records. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Builds the intent a home tile would send, with the title in the functionName extra, e.g.
     * "奖学金". NEW_TASK is needed because the intent is started from the application context, not
     * from an activity.
     */
    private static Intent routed(Class<? extends Activity> type, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("functionName", name)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    private static BaseQuickAdapter adapterOf(Activity activity, int id) {
        // Assumes the id names a RecyclerView whose adapter is a BaseQuickAdapter. Any other type
        // throws ClassCastException, and a missing id throws NullPointerException.
        return (BaseQuickAdapter) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    @Test
    public void applyForAScholarshipAndSeeItPending() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        ScholarshipListActivity list = AppSession.open(ScholarshipListActivity.class, routed(ScholarshipListActivity.class, "奖学金"));
        list.findViewById(R.id.iv_scholarship_add).performClick();
        // Takes the intent the add button started. The test builds that activity itself because
        // Robolectric records the start without running it.
        Intent pick = shadowOf(list).getNextStartedActivity();
        RewardsSelectTypeActivity types = Robolectric.buildActivity(RewardsSelectTypeActivity.class, pick).setup().get();
        final BaseQuickAdapter typeAdapter = adapterOf(types, R.id.rlv_reward_type_list);
        // The types load asynchronously. Waiting for exactly two entries also fixes the data, so
        // position 0 is the type whose name is asserted below.
        AppSession.waitFor(() -> typeAdapter.getData().size() == 2);
        // The listener is called directly with a null view, so this path works only while the
        // listener does not use its view argument.
        typeAdapter.getOnItemClickListener().onItemClick(typeAdapter, null, 0);
        Intent approve = shadowOf(types).getNextStartedActivity();
        assertEquals("国家励志奖学金", approve.getStringExtra("rewardTypeName"));

        ScholarshipSelectApproverListActivity approvers =
                Robolectric.buildActivity(ScholarshipSelectApproverListActivity.class, approve).setup().get();
        final BaseQuickAdapter approverAdapter = adapterOf(approvers, R.id.rlv_reward_approver_list);
        AppSession.waitFor(() -> approverAdapter.getData().size() == 2);
        TextView confirm = (TextView) approvers.findViewById(R.id.tv_confirm);
        // The confirm button starts disabled and only becomes usable after at least one approver
        // is chosen.
        assertFalse(confirm.isEnabled()); // nothing chosen yet
        approverAdapter.getOnItemClickListener().onItemClick(approverAdapter, null, 0);
        // The button text counts the chosen approvers: one click at position 0 gives "(1)".
        assertEquals("选好了,提交(1)", confirm.getText().toString());
        confirm.performClick();
        // The approver screen finishes itself once the submission is done. Waiting for that keeps
        // the list below from loading before the new entry exists.
        AppSession.waitFor(approvers::isFinishing);

        ScholarshipListActivity again = AppSession.open(ScholarshipListActivity.class, routed(ScholarshipListActivity.class, "奖学金"));
        final BaseQuickAdapter mine = adapterOf(again, R.id.rv_scholarship_list);
        AppSession.waitFor(() -> mine.getData().size() == 2); // the new one first, then the seed's
        // Index 0 is the new application, because the list puts it before the seeded one.
        RewardBean applied = (RewardBean) mine.getData().get(0);
        assertEquals("国家励志奖学金", applied.getRs_name());
        assertEquals(3, applied.getSu_state());
    }

    @Test
    public void punishmentRecordsAreTheUsersOwn() {
        LeisureTestSupport.signIn("20230001", 2, "小张");
        PunishListActivity list = AppSession.open(PunishListActivity.class, routed(PunishListActivity.class, "违纪"));
        final BaseQuickAdapter records = adapterOf(list, R.id.rv_punish_list);
        // Exactly one record is expected, so the cast at index 0 reads the only row.
        AppSession.waitFor(() -> records.getData().size() == 1);
        PunishBean record = (PunishBean) records.getData().get(0);
        assertEquals("通报批评", record.getTitle());
        assertEquals("学生处", record.getWj_dw_value());
    }
}
