/*
 * Robolectric tests drive the schedule and self-service print screens against a campus test
 * server, through the real activities and their list adapters. A single CampusServerRule serves
 * every test, and each test signs in as T1001 first. Lists are read either from adapter data
 * (rowOf), which sees rows that are off screen, or from bound view holders (clickRow, rowText),
 * which need the row scrolled into view first. Robolectric neither starts follow-up activities nor
 * routes results back, so the tests build each started activity from its intent and hand results
 * to the caller with receiveResult.
 */
package com.valnorix.cplusschool.mobileoa;

import static campus.AppSession.open;
import static campus.AppSession.screen;
import static campus.AppSession.texts;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import edu.cn.sdcetCSchool.R;

/** Leaders' week schedule (code 74), day schedules (code 75) and self-service print after a scan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ScheduleAndPrintJobsTest {
    /**
     * As a ClassRule, this one server instance is created once and shared by every test in the
     * class.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Before
    public void login() throws Exception {
        // Runs before every test, so each test starts signed in as the same teacher account.
        AppSession.signIn("T1001", "teach456");
    }

    /**
     * A RecyclerView only binds view holders for rows that are laid out, so the row is scrolled to
     * first and the click waits until its holder exists; clicking an unbound position would fail
     * on a null holder.
     */
    private static void clickRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void weekScheduleListOpensTheWeekWithTheLeadersPublishedEntries() throws Exception {
        // The list shows both weeks 16 and 15, and the test opens whichever row is at adapter
        // position 0.
        WeekScheduleActivity list = open(WeekScheduleActivity.class, tile(WeekScheduleActivity.class, "本周行程"));
        String shown = waitForText(list, "第16周校领导工作安排");
        assertTrue(shown, shown.contains("第15周校领导工作安排"));

        clickRow((RecyclerView) list.findViewById(R.id.weeklist_recyclerview), 0);
        // getNextStartedActivity takes the intent the row click started; the detail screen is then
        // built by hand from it at the next line.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WeekSchduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        WeekSchduleDetailActivity week = Robolectric.buildActivity(WeekSchduleDetailActivity.class, detail).setup().get();
        shown = waitForText(week, "校务委员会会议");
        assertTrue(shown, shown.contains("王校长的日程:"));
        assertTrue(shown, shown.contains("主持教学工作例会"));
    }

    @Test
    public void personalDayScheduleIsAddedEditedAndDeleted() throws Exception {
        // Formatted in the JVM's default time zone; it must match the "time" extra the add form
        // returns at the later assertion.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DayScheduleManagerActivity manager = open(DayScheduleManagerActivity.class, tile(DayScheduleManagerActivity.class, "今日事务"));
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.daylist_recyclerview);
        // the day's list has come (its rows or the empty view), so it can't come after the reload below
        waitFor(() -> list.getAdapter().getItemCount() > 0 || manager.findViewById(R.id.rl_nodata).isShown());

        // add: the form refuses an empty entry and one without a time of day, then publishes
        manager.findViewById(R.id.personal_schedule_add).performClick();
        // Only peeked, so the same intent object can later be passed to receiveResult as the
        // request being answered.
        ShadowActivity.IntentForResult started = shadowOf(manager).peekNextStartedActivityForResult();
        DayScheduleOperationActivity op = open(DayScheduleOperationActivity.class, started.intent);
        assertEquals("日程添加", ((TextView) op.findViewById(R.id.tv_title)).getText().toString());
        // With nothing filled in, the content check fails first; once content is set, the missing
        // time of day is reported next, so the checks run in that order.
        op.findViewById(R.id.fabubtn).performClick();
        assertEquals("请输入日程内容", ShadowToast.getTextOfLatestToast());
        ((EditText) op.findViewById(R.id.schedule_content)).setText("给计科2301上课");
        op.findViewById(R.id.fabubtn).performClick();
        assertEquals("请选择具体时间", ShadowToast.getTextOfLatestToast());
        ((RadioButton) op.findViewById(R.id.rbt_shangwu)).setChecked(true);
        op.findViewById(R.id.fabubtn).performClick();
        // Publishing waits on the server, so the form finishes only after its answer arrives.
        waitFor(op::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(op).getResultCode());
        assertEquals(today, shadowOf(op).getResultIntent().getStringExtra("time"));
        // Hands the form's result to the manager by hand, which is what makes the manager reload
        // and show the new row.
        shadowOf(manager).receiveResult(started.intent, shadowOf(op).getResultCode(), shadowOf(op).getResultIntent());
        String row = rowText(list, "给计科2301上课");
        assertTrue(row, row.contains("已发布"));
        assertTrue(row, row.contains("上午"));

        // edit: the form loads the entry, the change is saved (not published) and shown
        clickRow(list, rowOf(list, "给计科2301上课"));
        started = shadowOf(manager).peekNextStartedActivityForResult();
        // The row click started the edit form with its own intent; the activity is built from that
        // intent, not from the earlier add intent.
        op = Robolectric.buildActivity(DayScheduleOperationActivity.class, started.intent).setup().get();
        EditText content = (EditText) op.findViewById(R.id.schedule_content);
        // op is reassigned, so the lambdas below cannot capture it; edit is an effectively final
        // alias for them.
        DayScheduleOperationActivity edit = op;
        // The form fills in the entry after it opens, so the test waits for the loaded content
        // before changing it.
        waitFor(() -> "给计科2301上课".equals(content.getText().toString()));
        assertEquals("日程编辑", ((TextView) op.findViewById(R.id.tv_title)).getText().toString());
        content.setText("给计科2301上实验课");
        ((RadioButton) op.findViewById(R.id.rbt_xiawu)).setChecked(true);
        op.findViewById(R.id.baocunbtn).performClick();
        waitFor(edit::isFinishing);
        shadowOf(manager).receiveResult(started.intent, shadowOf(op).getResultCode(), shadowOf(op).getResultIntent());
        row = rowText(list, "给计科2301上实验课");
        assertTrue(row, row.contains("未发布"));
        assertTrue(row, row.contains("下午"));
        // The old content no longer appears anywhere, so the edit replaced the entry rather than
        // adding a second one.
        assertEquals(-1, rowOf(list, "给计科2301上课"));

        // delete: confirmed in the dialog, the row goes and a reload no longer finds it
        int position = rowOf(list, "给计科2301上实验课");
        // The delete control sits inside the row's own view; the position came from rowOf just
        // after rowText bound this row, so its holder exists.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.day_schedule_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        waitFor(() -> rowOf(list, "给计科2301上实验课") < 0);
        assertEquals(-1, rowOf(list, "给计科2301上实验课"));
        // A one-element array gives the anonymous observer a counter it can change, since a
        // captured local must be effectively final.
        int[] changes = {0};
        // Registered after the delete, so only redraws caused by the tab reload are counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        manager.findViewById(R.id.tv_tab2).performClick();
        // (run as two switches: hidden, then shown again)
        manager.getFragmentManager().executePendingTransactions();
        manager.findViewById(R.id.tv_tab1).performClick();
        // the tab shown again reloads: its request's start and its answer each redraw the list
        waitFor(() -> changes[0] >= 2);
        assertEquals(-1, rowOf(list, "给计科2301上实验课"));
    }

    /** The adapter position of the day's entry with this content, or -1. */
    private static int rowOf(RecyclerView list, String content) {
        // The cast assumes the day list's adapter is a DaySchdulePersonalAdapter; with duplicate
        // contents the first matching index is returned.
        java.util.List<com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean.ContentBean> data =
                ((com.valnorix.cplusschool.mobileoa.adapter.DaySchdulePersonalAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (content.equals(data.get(i).getRc_content())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the entry, brings its row on screen and returns what the row shows. */
    private static String rowText(RecyclerView list, String content) throws InterruptedException {
        // The position is looked up again after the wait because the lambda's result is not kept;
        // the assertion reports the content if it is still missing.
        waitFor(() -> rowOf(list, content) >= 0);
        int position = rowOf(list, content);
        assertTrue(content, position >= 0);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Adds and publishes an entry of today through the add screen. */
    private static void publish(String text, boolean isPublic) throws Exception {
        // The intent is built directly, with only a sid extra of 0, instead of coming from the
        // manager's add button, and no result is delivered anywhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayScheduleOperationActivity.class);
        intent.putExtra("sid", 0);
        DayScheduleOperationActivity op = Robolectric.buildActivity(DayScheduleOperationActivity.class, intent).setup().get();
        ((EditText) op.findViewById(R.id.schedule_content)).setText(text);
        ((RadioButton) op.findViewById(R.id.rbt_xiawu)).setChecked(true);
        if (isPublic) {
            // a tap on the switch (setChecked does not tell the listener)
            com.suke.widget.SwitchButton state = (com.suke.widget.SwitchButton) op.findViewById(R.id.schedule_state);
            state.toggle();
            // it turns (and tells the listener) when its animation ends
            waitFor(state::isChecked);
        }
        // Publishes and waits for the form to finish, so the entry exists on the server before the
        // caller opens the manager.
        op.findViewById(R.id.fabubtn).performClick();
        waitFor(op::isFinishing);
    }

    @Test
    public void allPersonsTabShowsOnlyPublishedPublicEntriesOfTheDay() throws Exception {
        // One entry is public and one is not, and both are published; only the public one may
        // appear on the all-persons tab, shown under 李老师.
        publish("参加学院教学督导", true);
        publish("个人体检", false);
        DayScheduleManagerActivity manager = open(DayScheduleManagerActivity.class, tile(DayScheduleManagerActivity.class, "今日事务"));
        manager.findViewById(R.id.tv_tab2).performClick();
        // the switch is a fragment transaction: until it runs, the personal tab (own entries) is still on screen
        manager.getFragmentManager().executePendingTransactions();
        String shown = waitForText(manager, "参加学院教学督导");
        assertTrue(shown, shown.contains("李老师"));
        assertFalse(shown, shown.contains("个人体检"));
    }

    /** As the home scan dispatcher starts it for a code containing print.html?...=P01. */
    private static SelfHelpPrintListActivity scanPrint(String printType) {
        // Only the printType extra is set, so the list screen loads the reports for that print
        // point.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfHelpPrintListActivity.class);
        intent.putExtra("printType", printType);
        return Robolectric.buildActivity(SelfHelpPrintListActivity.class, intent).setup().get();
    }

    @Test
    public void selfServicePrintListsThePointsReportsAndPrintsWhatIsLeft() throws Exception {
        // Print point P01 lists the transcript and the enrolment proof but not the income proof,
        // which the P02 test finds instead.
        SelfHelpPrintListActivity list = scanPrint("P01");
        String shown = waitForText(list, "成绩单");
        assertTrue(shown, shown.contains("在读证明"));
        assertFalse(shown, shown.contains("收入证明"));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.printlist);
        // Selecting the row sets the copy count to 2, and the minus button lowers it to 1, so one
        // copy is submitted.
        clickRow(rows, 1);
        assertEquals("2", ((TextView) list.findViewById(R.id.number)).getText().toString());
        list.findViewById(R.id.iv_jian).performClick();
        assertEquals("1", ((TextView) list.findViewById(R.id.number)).getText().toString());
        list.findViewById(R.id.print_btn).performClick();
        // The result screen starts only after the print request is answered, so the test waits for
        // the started intent before taking it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent result = shadowOf(list).getNextStartedActivity();
        assertEquals(SelfHelpPrintResultActivity.class.getName(), result.getComponent().getClassName());
        SelfHelpPrintResultActivity done = Robolectric.buildActivity(SelfHelpPrintResultActivity.class, result).setup().get();
        assertTrue(screen(done), screen(done).contains("已提交打印1份《成绩单》"));

        // the server counted the copy: a fresh scan shows one page left
        SelfHelpPrintListActivity again = scanPrint("P01");
        shown = waitForText(again, "成绩单");
        // With the same shared server, the page count shown for this report is 1 after the one
        // copy was printed.
        assertTrue(shown, shown.contains("可打印页数：1"));
    }

    @Test
    public void printingMoreThanTheReportAllowsIsRefused() throws Exception {
        // At P02 the income proof allows one copy, so plus leaves the count at 1.
        SelfHelpPrintListActivity list = scanPrint("P02");
        waitForText(list, "收入证明");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.printlist);
        clickRow(rows, 0);
        // one copy is allowed; the plus button stops there
        list.findViewById(R.id.iv_jia).performClick();
        assertEquals("1", ((TextView) list.findViewById(R.id.number)).getText().toString());
        ((TextView) list.findViewById(R.id.number)).setText("3");
        list.findViewById(R.id.print_btn).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        SelfHelpPrintResultActivity done = open(SelfHelpPrintResultActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(screen(done), screen(done).contains("超出可打印数量,还可打印1份"));
    }
}
