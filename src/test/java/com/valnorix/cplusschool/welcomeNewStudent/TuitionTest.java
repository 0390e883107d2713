/*
 * Walks the fee screens of registration day under Robolectric, signed in as staff user T1001 with
 * role 1, for seed students with exam numbers N2026001 to N2026003. Each screen is built straight
 * from an intent that carries the student number and an mType choosing the screen's mode, then
 * filled in through its fields. The tests check the amounts the screens derive as input changes
 * and, after submitting, the fee record read back through fees. One test follows a green-channel
 * application from entry to approval; another follows full payment into the digital card, where
 * the report is confirmed.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.welcomeNewStudent.bean.DigitalCardBean;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration day for a new student known by exam number: green channel (entry, review), tuition, report. */
@RunWith(RobolectricTestRunner.class)
public class TuitionTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void signIn() throws Exception {
        NewStudentTestSupport.login("T1001", "teach456", "1");
    }

    /**
     * The fee record for one exam number; the fields read are xgstatus (0 after entry, 1 after
     * approval), shr and sfjf.
     */
    private static JSONObject fees(String kh) throws Exception {
        return AppSession.ask("getStudentLstd", "kh", kh).getJSONObject("data");
    }

    @Test
    public void greenChannelEnteredWithALoanThenApprovedByTheReviewer() throws Exception {
        NewStudentGreenChannelActivity entry = Robolectric.buildActivity(NewStudentGreenChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentGreenChannelActivity.class)
                        .putExtra("newStuNum", "N2026001").putExtra("mType", 4)).setup().get();
        TextView total = (TextView) entry.findViewById(R.id.tv_zje);
        // The total arrives from the server; 6500 is this student's seed amount, and every figure
        // below derives from it.
        AppSession.waitFor(() -> "6500".equals(total.getText().toString()));
        ((EditText) entry.findViewById(R.id.et_ybzxdk)).setText("2000");
        // With a loan entered but no actual payment, submit is refused by the toast.
        entry.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入实际缴费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.et_sjzje)).setText("4500");
        // tuition first, then accommodation: 5000 due, 4500 paid; the rest of 6500 deferred
        assertEquals("4500", ((TextView) entry.findViewById(R.id.tv_sjxf)).getText().toString());
        // The deferred amount is the total less what was paid: 6500 − 4500 = 2000.
        assertEquals("2000", ((TextView) entry.findViewById(R.id.tv_huanjiao)).getText().toString());
        entry.findViewById(R.id.tv_submit).performClick();
        // The dialog is null until the submit answer arrives, so that is checked before its text
        // is read.
        AppSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && NewStudentTestSupport.dialogText().contains("等待审核"));
        // 0 marks the application as entered and waiting for review.
        assertEquals(0, fees("N2026001").getInt("xgstatus"));

        // the reviewer (mType 5) sees the pending application and approves it
        NewStudentLoanActivity review = Robolectric.buildActivity(NewStudentLoanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentLoanActivity.class)
                        .putExtra("newStuNum", "N2026001").putExtra("mType", 5)).setup().get();
        TextView approve = (TextView) review.findViewById(R.id.tv_submit);
        // The approve label shows once the pending application has loaded in review mode, with the
        // loan entered above shown back.
        AppSession.waitFor(() -> "通过".equals(approve.getText().toString()));
        assertEquals("2000", ((EditText) review.findViewById(R.id.et_ybzxdk)).getText().toString());
        approve.performClick();
        AppSession.waitFor(() -> NewStudentTestSupport.dialogText().contains("绿色通道,审核通过"));
        JSONObject after = fees("N2026001");
        // Approval sets xgstatus to 1 and stores the signed-in reviewer, T1001, in shr.
        assertEquals(1, after.getInt("xgstatus"));
        assertEquals("T1001", after.getString("shr"));
    }

    @Test
    public void tuitionPaidInFullOpensTheCardWhereTheReportIsConfirmed() throws Exception {
        // Amounts come as doubles in the intent: 6500 due, 5000 already paid and no loan, so 1500
        // is owed at first.
        NewStudentPayTuitionActivity pay = Robolectric.buildActivity(NewStudentPayTuitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentPayTuitionActivity.class)
                        .putExtra("newStudentNum", "N2026002").putExtra("mType", 1)
                        .putExtra("yjxf", 6500.0).putExtra("sjjf", 5000.0).putExtra("dk", 0.0)).setup().get();
        TextView name = (TextView) pay.findViewById(R.id.tv_name);
        AppSession.waitFor(() -> "赵新生".equals(name.getText().toString()));
        // 6500 − 5000 − 0 = 1500, shown with two decimals.
        assertEquals("1500.00", ((TextView) pay.findViewById(R.id.tv_qianfei)).getText().toString());
        ((EditText) pay.findViewById(R.id.et_ybzxdk)).setText("1500");
        // A loan of 1500 covers the rest; zero is shown as 0, not 0.00.
        assertEquals("0", ((TextView) pay.findViewById(R.id.tv_qianfei)).getText().toString());
        pay.findViewById(R.id.tv_submit).performClick();
        AppSession.waitFor(pay::isFinishing);
        assertEquals("学费已缴清", ShadowToast.getTextOfLatestToast());
        // sfjf becomes t once the fees are paid in full.
        assertEquals("t", fees("N2026002").getString("sfjf"));

        // The finished pay screen starts the digital card; Robolectric launches nothing, so its
        // intent is taken from the shadow and built by hand.
        Intent cardIntent = shadowOf(pay).getNextStartedActivity();
        MyDigitalStudentCardActivity card = Robolectric.buildActivity(MyDigitalStudentCardActivity.class, cardIntent).setup().get();
        View confirm = card.findViewById(R.id.tv_confirm_info);
        // The confirm button appears only once the card has loaded.
        AppSession.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        AppSession.waitFor(() -> "完成报到".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rows = (RecyclerView) card.findViewById(R.id.rlv_info);
        // The button hides after confirming; the rows are then read from the adapter's beans to
        // find the report row set to yes.
        AppSession.waitFor(() -> confirm.getVisibility() == View.GONE);
        // The cast to BaseQuickAdapter is only to reach getData.
        @SuppressWarnings("unchecked")
        java.util.List<DigitalCardBean.DataBean> data =
                ((com.chad.library.adapter.base.BaseQuickAdapter<DigitalCardBean.DataBean, ?>) rows.getAdapter()).getData();
        assertTrue(data.stream().anyMatch(r -> "是否报到".equals(r.getName()) && "是".equals(r.getValue())));
    }

    @Test
    public void anAmountStartedWithAPointCountsAsZero() throws Exception {
        NewStudentPayTuitionActivity pay = Robolectric.buildActivity(NewStudentPayTuitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentPayTuitionActivity.class)
                        .putExtra("newStudentNum", "N2026003").putExtra("mType", 1)
                        .putExtra("yjxf", 6500.0).putExtra("sjjf", 5000.0).putExtra("dk", 0.0)).setup().get();
        TextView name = (TextView) pay.findViewById(R.id.tv_name);
        AppSession.waitFor(() -> !name.getText().toString().isEmpty());
        TextView owed = (TextView) pay.findViewById(R.id.tv_qianfei);
        ((EditText) pay.findViewById(R.id.et_ybzxdk)).setText(".");
        // A lone point in the loan field counts as 0, so the amount owed stays 6500 − 5000 − 0 =
        // 1500.00.
        assertEquals("1500.00", owed.getText().toString());
        ((EditText) pay.findViewById(R.id.et_sjzje)).setText(".");
        // A point in the paid field makes the paid amount 0 too, overriding the 5000 from the
        // intent: 6500 − 0 − 0 = 6500.00.
        assertEquals("6500.00", owed.getText().toString());
    }
}
