/*
 * Walks the teacher's messaging screens end to end under Robolectric against one class-wide campus
 * test server: bulk SMS composing, approval and resending; notice publishing with its range and
 * approver pickers; search and reminders; and station messages with recipients, attachments,
 * reading and forwarding. Each test opens a screen, then takes the next screen from the intent its
 * predecessor recorded (follow). Screens started for a result are opened, driven and have their
 * result handed back (pick, then Picked.answer). Clicks go through click so ButterKnife's debounce
 * has reset before the next one, and because server data persists across tests, counts are
 * compared with what each test saw before acting.
 */
package com.valnorix.cplusschool.SendMessage;

import static campus.AppSession.open;
import static campus.AppSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import butterknife.internal.DebouncingOnClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.commonselectperson.bean.UploadBean;
import com.valnorix.cplusschool.SendMessage.manager.MessageAddActivity;
import com.valnorix.cplusschool.SendMessage.manager.MessageManageListActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveDetailActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageApproveListActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessageEditActivity;
import com.valnorix.cplusschool.shortMessages.ShortMessagesListActivity;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;
import com.valnorix.cplusschool.stationnews.StationNewsAddActivity;
import com.valnorix.cplusschool.stationnews.StationNewsListActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of bulk SMS, information publishing and station messages, each from its entry as the home router
 * starts it (codes 81, 80, 55, 24, 99), then on through the screens the code opens, with the pickers answered
 * through their own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * Data written by one test stays for the rest of the class, hence the before-and-after counts.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Signs the teacher in, with the hosts NewMainActivity takes from the login answer (filePreURL, uploadFileURL, getGroupURL). */
    @Before
    public void login() throws Exception {
        // Stores the T1001 session, with uploadUrl pointing at the test server.
        AppSession.signIn("T1001", "teach456").put("uploadUrl", CampusServerRule.baseUrl() + "/");
        // Points the static hosts at the test server, as the login answer would.
        AppConfig.fileBaseUrl = CampusServerRule.baseUrl() + "/files/";
        AppConfig.uploadUrl = CampusServerRule.baseUrl() + "/file/upload";
        AppConfig.userId = CampusServerRule.baseUrl(); // GroupUrls appends "/group/..."
    }

    /** The screen the activity started last, opened with the intent it was given. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // Consumes the recorded start, so each start is followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Fails, naming both classes, if the screen started something else.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Opens the started screen with the very intent it was given, so its extras reach it.
        return open(type, intent);
    }

    /** Opens the picker the activity started for a result; answer() hands the picker's result back. */
    private static <T extends Activity> Picked<T> pick(Activity from, Class<T> type) throws Exception {
        // Consumes the start-for-result record, whose intent is later matched to the request code
        // the result belongs to.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picker started from " + from.getClass().getSimpleName(), request);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The caller and the request are kept so that answer can deliver the picker's result to
        // the right onActivityResult.
        return new Picked<>(from, request.intent, open(type, request.intent));
    }

    /**
     * Describes a picker opened for a result: the screen that asked, the request it made, and the
     * picker itself, which the test drives before calling answer.
     */
    private static final class Picked<T extends Activity> {
        final Activity caller;
        final Intent request;
        final T screen;

        Picked(Activity caller, Intent request, T screen) {
            this.caller = caller;
            this.request = request;
            this.screen = screen;
        }

        void answer() throws Exception {
            // The picker must already have finished, as it does after setting its result;
            // answering while it is still open would hand back an unset result.
            assertTrue(screen.isFinishing());
            // receiveResult matches the request intent to its request code and calls the caller's
            // onActivityResult with the picker's code and data.
            shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity screen, int recyclerId) {
        // The screens use BaseQuickAdapter lists, whose listeners the helpers below call directly.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(recyclerId)).getAdapter();
    }

    private static void tapRow(Activity screen, int recyclerId, int position) throws Exception {
        BaseQuickAdapter<?, ?> adapter = adapter(screen, recyclerId);
        // Calls the row's item listener directly, without laying out a row; the view passed is
        // null, so the listeners reached this way work from the position alone.
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
    }

    private static void tapInRow(Activity screen, int recyclerId, int position, int childId) throws Exception {
        BaseQuickAdapter<?, ?> adapter = adapter(screen, recyclerId);
        // A new view carrying the child's id is passed, since the child listener chooses its
        // action by view id.
        View child = new View(screen);
        child.setId(childId);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child, position);
    }

    /** Taps the view; a ButterKnife listener takes the next tap only once the frame it posts has run, so that is waited for. */
    private static void click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // ButterKnife's debounce flag is a private static field; after a click it stays false
        // until the posted frame sets it back.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Polling until the flag is true again means the next click is not dropped.
        AppSession.waitFor(() -> enabled.getBoolean(null));
    }

    /** Turns the switch on or off, waiting for its animation to end (its listener runs then). */
    private static void flip(Activity screen, int id, boolean on) throws Exception {
        SwitchButton button = screen.findViewById(id);
        button.setChecked(on);
        // The switch animates, so its checked state and listener settle later; the wait covers
        // that.
        AppSession.waitFor(() -> button.isChecked() == on);
    }

    // ------------------------------------------------------------------ SMS (codes 81, 80, 55)

    @Test
    public void code81ComposesABulkSmsWithThePersonPickerAndSubmitsItForApproval() throws Exception {
        // Counts the pending approvals first, because earlier tests may have left some.
        ShortMessageApproveListActivity pendingBefore = open(ShortMessageApproveListActivity.class,
                new Intent().putExtra("functionName", "短信审核"));
        AppSession.waitFor(() -> !adapter(pendingBefore, R.id.rlv_approve_list).getData().isEmpty()
                || pendingBefore.findViewById(R.id.tRefreshLayout).getVisibility() == View.GONE); // its rows, or 暂无数据
        int pending = adapter(pendingBefore, R.id.rlv_approve_list).getData().size();

        ShortMessageEditActivity edit = open(ShortMessageEditActivity.class, new Intent().putExtra("functionName", "短信发送"));
        // Pressing next with no content is refused with a toast, and nothing is started.
        click(edit, R.id.tv_msg_next);
        assertEquals("请编辑短信内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_msg_content)).setText("周五下午全体教师大会");
        click(edit, R.id.tv_msg_next);

        // With valid content, the recipient picker starts as a plain activity.
        Activity picker = follow(edit, com.valnorix.cplusschool.shortMessages.ShortMessageSelectSendsListActivity.class);
        AppSession.waitFor(() -> !adapter(picker, R.id.rlv_msg_types).getData().isEmpty());
        tapRow(picker, R.id.rlv_msg_types, 0);        // 部门
        tapRow(picker, R.id.rlv_msg_departs, 1);      // 教务处: its people load
        BaseQuickAdapter<?, ?> persons = adapter(picker, R.id.rlv_msg_persons);
        AppSession.waitFor(() -> !persons.getData().isEmpty());
        // 教务处 loads two people.
        assertEquals(2, persons.getData().size());
        tapInRow(picker, R.id.rlv_msg_persons, 0, R.id.cb_msg_group_selected);
        // Ticking one person and then the whole department makes the selected count read 2.
        tapInRow(picker, R.id.rlv_msg_departs, 0, R.id.cb_msg_group_selected); // the whole 信息学院
        assertEquals("已选联系人(2)", ((TextView) picker.findViewById(R.id.tv_msg_selected_count)).getText().toString());
        click(picker, R.id.tv_next);

        Activity send = follow(picker, com.valnorix.cplusschool.shortMessages.ShortMessageSendActivity.class);
        // The send screen shows the content carried over from the editor.
        assertEquals("周五下午全体教师大会", ((TextView) send.findViewById(R.id.tv_msg_content)).getText().toString());
        for (int row : new int[] {R.id.rl_msg_send_time, R.id.rl_msg_select_person, R.id.et_select_fenzu_name}) {
            assertFalse(send.findViewById(row).isShown()); // each switch starts off
        }
        // Each switch is turned on and checked alone, then turned off again before the next
        // switch.
        flip(send, R.id.switch_msg_send_time, true);
        assertTrue(send.findViewById(R.id.rl_msg_send_time).isShown());
        assertFalse(send.findViewById(R.id.switch_msg_select_shenpi).isShown()); // 审批 hides with ll_shenhe
        flip(send, R.id.switch_msg_send_time, false);
        flip(send, R.id.switch_msg_select_zdfz, true);
        assertTrue(send.findViewById(R.id.et_select_fenzu_name).isShown());
        flip(send, R.id.switch_msg_select_zdfz, false);
        // With approval switched on, the approver row appears, and sending without an approver is
        // refused.
        flip(send, R.id.switch_msg_select_shenpi, true);
        assertTrue(send.findViewById(R.id.rl_msg_select_person).isShown());
        click(send, R.id.tv_msg_send);
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        click(send, R.id.rl_msg_select_person);
        // The approver picker is started for a result and answered back into the send screen.
        Picked<?> approver = pick(send, com.valnorix.cplusschool.shortMessages.ShortMessageApproveSelectListActivity.class);
        AppSession.waitFor(() -> ((RecyclerView) approver.screen.findViewById(R.id.rlv_person_list)).getAdapter() != null);
        tapRow(approver.screen, R.id.rlv_person_list, 0); // 李老师 (T1001), the user logged in
        approver.answer();
        // With an approver chosen, the send succeeds and the screen finishes.
        click(send, R.id.tv_msg_send);
        AppSession.waitFor(send::isFinishing);
        assertTrue(send.isFinishing());

        ShortMessageApproveListActivity pendingAfter = open(ShortMessageApproveListActivity.class,
                new Intent().putExtra("functionName", "短信审核"));
        AppSession.waitFor(() -> !adapter(pendingAfter, R.id.rlv_approve_list).getData().isEmpty());
        // Exactly one new entry awaits approval: the message just submitted.
        assertEquals(pending + 1, adapter(pendingAfter, R.id.rlv_approve_list).getData().size());
    }

    @Test
    public void code80RejectNeedsANoteAndApprovalSends() throws Exception {
        // The same intent opens the list twice, before and after the decision.
        Intent intent = new Intent().putExtra("functionName", "短信审核");
        ShortMessageApproveListActivity list = open(ShortMessageApproveListActivity.class, intent);
        BaseQuickAdapter<?, ?> rows = adapter(list, R.id.rlv_approve_list);
        AppSession.waitFor(() -> !rows.getData().isEmpty());
        int before = rows.getData().size();
        assertTrue(before >= 1);
        // row keeps the last index whose content matches, and stays -1 if none does.
        int row = -1;
        for (int i = 0; i < before; i++) {
            row = "请各位老师周五前提交成绩".equals(((ShortMessageBean) rows.getData().get(i)).getContent()) ? i : row;
        }
        tapRow(list, R.id.rlv_approve_list, row);
        ShortMessageApproveDetailActivity screen = follow(list, ShortMessageApproveDetailActivity.class);
        // Rejecting with an empty note is refused with a toast, while approving goes through
        // without one.
        click(screen, R.id.btn_disagree);
        assertEquals("请填写审核意见", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.btn_agree);
        AppSession.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        ShortMessageApproveListActivity again = open(ShortMessageApproveListActivity.class, intent);
        AppSession.waitFor(() -> !adapter(again, R.id.rlv_approve_list).getData().isEmpty()
                || again.findViewById(R.id.tRefreshLayout).getVisibility() == View.GONE); // its rows, or 暂无数据
        // The approved message leaves the pending list, so the list shrinks by one.
        assertEquals(before - 1, adapter(again, R.id.rlv_approve_list).getData().size());
    }

    @Test
    public void code55ShowsRepliesAndResendsToThoseWhoDidNotReply() throws Exception {
        ShortMessagesListActivity screen = open(ShortMessagesListActivity.class, new Intent().putExtra("functionName", "短信通"));
        ListView list = screen.findViewById(R.id.lv_msg_list);
        AppSession.waitFor(() -> list.getAdapter().getCount() > 0);
        // The number of sent messages before the resend.
        int sent = list.getAdapter().getCount();
        // first ends as the last row with that title, or stays -1.
        int first = -1;
        for (int i = 0; i < sent; i++) {
            if ("明天下午三点在A101开会,收到请回复".equals(text(list.getAdapter().getView(i, null, list), R.id.tv_msg_title))) {
                first = i;
            }
        }
        assertTrue(first >= 0);
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        // The detail screen is started for a result, and it is opened with that intent without
        // answering back.
        Intent detailIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity detail = open(com.valnorix.cplusschool.shortMessages.ShortMessageDetailActivity.class, detailIntent);

        click(detail, R.id.rl_reply_count);
        Activity replies = follow(detail, com.valnorix.cplusschool.shortMessages.ShortMessageReplayListActivity.class);
        BaseQuickAdapter<?, ?> replyRows = adapter(replies, R.id.lv_msg_replay_list);
        AppSession.waitFor(() -> !replyRows.getData().isEmpty());
        // One recipient replied.
        assertEquals(1, replyRows.getData().size());

        click(detail, R.id.rl_fail_count);
        Activity failed = follow(detail, com.valnorix.cplusschool.shortMessages.ShortMessageUnReplayListActivity.class);
        AppSession.waitFor(() -> !adapter(failed, R.id.rlv_msg_unreplay_list).getData().isEmpty());
        // One recipient did not reply, and tv_next resends to them.
        assertEquals(1, adapter(failed, R.id.rlv_msg_unreplay_list).getData().size());
        click(failed, R.id.tv_next);
        AppSession.waitFor(failed::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());

        ShortMessagesListActivity again = open(ShortMessagesListActivity.class, new Intent().putExtra("functionName", "短信通"));
        AppSession.waitFor(() -> ((ListView) again.findViewById(R.id.lv_msg_list)).getAdapter().getCount() > 0);
        ListView rows = again.findViewById(R.id.lv_msg_list);
        // The resend is listed as one new sent message.
        assertEquals(sent + 1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0); // the resend, to 赵老师 (no phone)
        Activity resent = open(com.valnorix.cplusschool.shortMessages.ShortMessageDetailActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent);
        // The resend's single recipient is counted as failed.
        assertEquals("1", text(resent, R.id.tv_msg_fail_count));
    }

    // ------------------------------------------------------------------ information publishing (code 24)

    @Test
    public void code24PublishesANoticeWithRangeAndApproverIntoMyPublishedList() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "信息发布").putExtra("style", 1);
        MessageActivity screen = open(MessageActivity.class, intent);
        AppSession.waitFor(() -> !adapter(screen, R.id.rlv_message_list).getData().isEmpty()
                && screen.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE); // 我的发布 shows with the rights it passes on
        assertTrue(adapter(screen, R.id.rlv_message_list).getData().size() >= 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_manage).getVisibility());

        click(screen, R.id.tv_next);
        // Peeked rather than consumed, so follow below still finds it and the same intent can
        // reopen the manage screen at the end.
        Intent manageIntent = shadowOf(screen).peekNextStartedActivity();
        MessageManageListActivity manage = follow(screen, MessageManageListActivity.class);
        // Switches to the user's own published list, whose size is the baseline.
        click(manage, R.id.tv_message_my_list);
        BaseQuickAdapter<?, ?> mine = adapter(manage, R.id.rlv_message_list);
        AppSession.waitFor(() -> !mine.getData().isEmpty()
                || manage.findViewById(R.id.rlv_message_list).getVisibility() == View.GONE); // its rows, or 暂无数据
        int published = mine.getData().size();

        click(manage, R.id.iv_message_add);
        // The form is started for a result; only its screen is kept, because its result is not
        // used.
        MessageAddActivity add = pick(manage, MessageAddActivity.class).screen;
        // The empty title is checked first; once title and content are filled, the missing
        // approver is what blocks publishing.
        click(add, R.id.tv_release_confirm);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("运动会通知");
        ((EditText) add.findViewById(R.id.et_content)).setText("周六举行运动会");
        click(add, R.id.tv_release_confirm);
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

        click(add, R.id.tv_read_range);
        Picked<?> range = pick(add, com.valnorix.cplusschool.SendMessage.manager.MessageSelectRangeListActivity.class);
        // Waits until the range rows are laid out before counting them.
        AppSession.waitFor(() -> ((RecyclerView) range.screen.findViewById(R.id.rlv_range_list)).getChildCount() > 0);
        assertEquals(2, ((RecyclerView) range.screen.findViewById(R.id.rlv_range_list)).getChildCount()); // rows as high as their words
        tapRow(range.screen, R.id.rlv_range_list, 0);          // 学院: its units show
        tapRow(range.screen, R.id.rlv_range_person_list, 0);   // 信息学院
        click(range.screen, R.id.tv_release_confirm);
        range.answer();
        // The chosen unit's name comes back as the form's range text.
        assertEquals("信息学院", ((TextView) add.findViewById(R.id.tv_read_range)).getText().toString());

        click(add, R.id.rl_select_approve);
        Picked<?> approver = pick(add, com.valnorix.cplusschool.SendMessage.manager.MessageSelectApproverListActivity.class);
        AppSession.waitFor(() -> !adapter(approver.screen, R.id.rlv_approve_list).getData().isEmpty());
        // Confirming with nothing selected is refused before a row is tapped.
        click(approver.screen, R.id.tv_confirm);
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());
        tapRow(approver.screen, R.id.rlv_approve_list, 0);
        click(approver.screen, R.id.tv_confirm);
        approver.answer();

        // With range and approver set, the form publishes and finishes.
        click(add, R.id.tv_release_confirm);
        AppSession.waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        // Reopened with the saved intent, the own list has grown by one.
        MessageManageListActivity manageAgain = open(MessageManageListActivity.class, manageIntent);
        click(manageAgain, R.id.tv_message_my_list);
        AppSession.waitFor(() -> !adapter(manageAgain, R.id.rlv_message_list).getData().isEmpty());
        assertEquals(published + 1, adapter(manageAgain, R.id.rlv_message_list).getData().size());
    }

    @Test
    public void code24ConfirmingTheRangePickerBeforeItsRangesArrivePicksNone() throws Exception {
        // no range chosen yet, as the notice form opens it first; created only, so the ranges request is still out
        com.valnorix.cplusschool.SendMessage.manager.MessageSelectRangeListActivity range = Robolectric.buildActivity(
                com.valnorix.cplusschool.SendMessage.manager.MessageSelectRangeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.valnorix.cplusschool.SendMessage.manager.MessageSelectRangeListActivity.class))
                .create().get();
        // The activity is only created, so the ranges answer has not been applied and the list is
        // empty.
        assertTrue(adapter(range, R.id.rlv_range_list).getData().isEmpty());
        // the tap as its binding hands it on (the window is not shown, so the binding's debounce would not reset)
        range.onViewClicked(range.findViewById(R.id.tv_release_confirm));
        assertTrue(range.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(range).getResultCode());
        // Confirming an empty list still closes with RESULT_OK and an empty selectRangeIds, not a
        // null one.
        assertEquals("", shadowOf(range).getResultIntent().getStringExtra("selectRangeIds"));
        // the late answer still fills the closed picker's list, without harm
        AppSession.waitFor(() -> !adapter(range, R.id.rlv_range_list).getData().isEmpty());
    }

    @Test
    public void code24SearchesNoticesByTitle() throws Exception {
        MessageActivity screen = open(MessageActivity.class, new Intent().putExtra("functionName", "信息发布").putExtra("style", 1));
        click(screen, R.id.iv_search);
        Activity search = follow(screen, com.valnorix.cplusschool.SendMessage.MessageSearchActivity.class);
        AppSession.waitFor(() -> !adapter(search, R.id.rlv_message_list).getData().isEmpty()); // the unfiltered list before the search's
        ((EditText) search.findViewById(R.id.et_search_content)).setText("教研");
        click(search, R.id.tv_search);
        BaseQuickAdapter<?, ?> found = adapter(search, R.id.rlv_message_list);
        // The search answer replaces the unfiltered rows, and waiting for size 1 tells the two
        // apart.
        AppSession.waitFor(() -> found.getData().size() == 1);
        assertEquals(1, found.getData().size());
        assertEquals("信息学院教研活动安排",
                ((com.valnorix.cplusschool.SendMessage.bean.MessageBean) found.getData().get(0)).getTitle());
    }

    @Test
    public void code102ListsRemindersAndOpensOne() throws Exception {
        // The same MessageActivity lists reminders when opened with 提醒记录 and style 3.
        Intent intent = new Intent().putExtra("functionName", "提醒记录").putExtra("style", 3);
        MessageActivity screen = open(MessageActivity.class, intent);
        BaseQuickAdapter<?, ?> rows = adapter(screen, R.id.rlv_message_list);
        AppSession.waitFor(() -> !rows.getData().isEmpty());
        assertEquals(1, rows.getData().size());
        tapRow(screen, R.id.rlv_message_list, 0);
        Activity content = follow(screen, com.valnorix.cplusschool.SendMessage.MessageContent.class);
        // The content arrives after the screen opens, so the test waits for it.
        AppSession.waitFor(() -> text(content, R.id.tv_message_content).length() > 0);
        assertEquals("上周会议纪要", ((TextView) content.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("会议纪要正文。", ((TextView) content.findViewById(R.id.tv_message_content)).getText().toString().trim());
    }

    // ------------------------------------------------------------------ station messages (code 99)

    @Test
    public void code99ComposesToPickedRecipientsWhoThenSeeItUnreadUntilOpened() throws Exception {
        Intent intent = new Intent().putExtra("functionName", "站内消息");
        StationNewsListActivity inbox = open(StationNewsListActivity.class, intent);
        AppSession.waitFor(() -> !adapter(inbox, R.id.rlv_station_news).getData().isEmpty());
        // Earlier tests may have added messages, so only a non-empty inbox is required.
        assertTrue(adapter(inbox, R.id.rlv_station_news).getData().size() >= 1);

        click(inbox, R.id.iv_add);
        StationNewsAddActivity add = follow(inbox, StationNewsAddActivity.class);
        ((EditText) add.findViewById(R.id.et_title)).setText("周会");
        ((EditText) add.findViewById(R.id.et_content)).setText("周五开会");
        // A title and content alone are refused until a recipient is chosen.
        click(add, R.id.tv_release_confirm);
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());

        click(add, R.id.tv_addressee);
        Picked<?> people = pick(add, com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity.class);
        AppSession.waitFor(() -> !adapter(people.screen, R.id.rlv_one).getData().isEmpty());
        // Tapping a group row's left part selects the whole group, and the group's name becomes
        // the recipient text.
        tapInRow(people.screen, R.id.rlv_one, 1, R.id.rl_left);   // the whole 教务处 group
        click(people.screen, R.id.tv_submit);
        people.answer();
        assertEquals("教务处", ((TextView) add.findViewById(R.id.tv_addressee)).getText().toString());

        // one attachment: the upload screen, its document picker, then the upload
        shadowOf(add.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // This is the one document the file picker should list; storage permissions are granted
        // just above so the upload screen can reach it.
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/agenda.pdf");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "%PDF-1.4 agenda".getBytes(StandardCharsets.UTF_8));
        click(add, R.id.iv_img_add);
        Picked<?> upload = pick(add, com.valnorix.cplusschool.commonselectperson.CommonUploadFilesActivity.class);
        click(upload.screen, R.id.iv_files_selector);
        Picked<?> files = pick(upload.screen, com.valnorix.cplusschool.filespicker.FilePickerActivity.class);
        ListView fileList = files.screen.findViewById(android.R.id.list);
        // The picker lists exactly that file.
        assertEquals(1, fileList.getAdapter().getCount());
        fileList.performItemClick(null, 0, 0);
        // button1 confirms the selection and finishes the file picker, so its result can be handed
        // back.
        click(files.screen, android.R.id.button1);
        files.answer();
        // The upload screen counts the one chosen file.
        assertEquals("确定上传(1)", ((TextView) upload.screen.findViewById(R.id.tv_file_upload_submit)).getText().toString());
        click(upload.screen, R.id.tv_file_upload_submit);
        // The upload ends by finishing the screen, and its result then reaches the form.
        AppSession.waitFor(upload.screen::isFinishing);
        upload.answer();

        click(add, R.id.tv_release_confirm);
        AppSession.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The sent list may include other tests' messages, so the new one is found by its title.
        click(inbox, R.id.tv_news_my_list);
        BaseQuickAdapter<?, ?> outbox = adapter(inbox, R.id.rlv_station_news);
        AppSession.waitFor(() -> outbox.getData().stream()
                .anyMatch(row -> "周会".equals(((com.valnorix.cplusschool.stationnews.bean.StationNewsBean) row).getTitle())));
        // sentIndex ends at the last row titled 周会.
        int sentIndex = -1;
        for (int i = 0; i < outbox.getData().size(); i++) {
            if ("周会".equals(((com.valnorix.cplusschool.stationnews.bean.StationNewsBean) outbox.getData().get(i)).getTitle())) {
                sentIndex = i;
            }
        }
        assertTrue(sentIndex >= 0);
        tapInRow(inbox, R.id.rlv_station_news, sentIndex, R.id.rl_news_addressee);
        Activity readers = follow(inbox, com.valnorix.cplusschool.stationnews.StationNewsAddresseeListActivity.class);
        AppSession.waitFor(() -> !adapter(readers, R.id.rlv_station_news_addressee).getData().isEmpty());
        // The picked group produced two recipients.
        assertEquals(2, adapter(readers, R.id.rlv_station_news_addressee).getData().size());

        tapRow(inbox, R.id.rlv_station_news, sentIndex);
        Activity detail = follow(inbox, com.valnorix.cplusschool.stationnews.StationNewDetatilActivity.class);
        BaseQuickAdapter<?, ?> attached = adapter(detail, R.id.rlv_file_list);
        AppSession.waitFor(() -> !attached.getData().isEmpty());
        assertEquals(1, attached.getData().size());
        // The attachment keeps the file's own name.
        assertEquals("agenda.pdf", ((com.valnorix.cplusschool.stationnews.bean.AttchmentBean) attached.getData().get(0)).getFjname());
    }

    @Test
    public void code99TappingAPhotoAttachedAfterADocumentPreviewsThatPhoto() throws Exception {
        // Opened bare, with no title or recipient, since only the attachment preview is exercised.
        StationNewsAddActivity add = open(StationNewsAddActivity.class, new Intent());
        click(add, R.id.iv_img_add);
        ShadowActivity.IntentForResult upload = shadowOf(add).getNextStartedActivityForResult();
        // A document comes first and a photo second, in the list shape the form reads under
        // upload_file_key.
        ArrayList<UploadBean> files = new ArrayList<>();
        for (String name : new String[] {"plan.pdf", "math1.jpg"}) {
            UploadBean file = new UploadBean();
            file.setFileFullName(AppConfig.fileBaseUrl + name);
            file.setOldFileName(name);
            files.add(file);
        }
        shadowOf(add).receiveResult(upload.intent, Activity.RESULT_OK, new Intent().putExtra("upload_file_key", files));
        // The photo's thumbnail is found by its content description, which is its full address.
        AppSession.find(add.findViewById(R.id.ll_release_img),
                v -> (AppConfig.fileBaseUrl + "math1.jpg").equals(v.getContentDescription())).performClick();
        // The preview opens at index 0: the photo is the first image even though it is the second
        // attachment.
        assertEquals(0, shadowOf(add).getNextStartedActivity().getIntExtra("image_index", -1));
    }

    @Test
    public void code99RefreshingTheRecipientsClosesTheHeader() throws Exception {
        // Opened directly with newsId 1, as the outbox's recipient tap would open it.
        Activity list = open(com.valnorix.cplusschool.stationnews.StationNewsAddresseeListActivity.class,
                new Intent().putExtra("newsId", "1"));
        AppSession.waitFor(() -> !adapter(list, R.id.rlv_station_news_addressee).getData().isEmpty());
        TwinklingRefreshLayout pull = list.findViewById(R.id.tRefreshLayout);
        // Starting a refresh opens the header, and the header must close again once the reload
        // answers.
        pull.startRefresh();
        assertTrue(pull.isRefreshing());
        AppSession.waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void code99OpeningAMessageMarksItReadAndForwardsIt() throws Exception {
        StationNewsListActivity inbox = open(StationNewsListActivity.class, new Intent().putExtra("functionName", "站内消息"));
        AppSession.waitFor(() -> !adapter(inbox, R.id.rlv_station_news).getData().isEmpty());
        // Opens the first inbox row.
        tapRow(inbox, R.id.rlv_station_news, 0);
        Activity detail = follow(inbox, com.valnorix.cplusschool.stationnews.StationNewDetatilActivity.class);
        AppSession.waitFor(() -> text(detail, R.id.tv_news_content).length() > 0); // its answer also marks it read
        assertEquals("这是第一封站内信。", ((TextView) detail.findViewById(R.id.tv_news_content)).getText().toString().trim());

        StationNewsListActivity reopened = open(StationNewsListActivity.class, new Intent().putExtra("functionName", "站内消息"));
        AppSession.waitFor(() -> !adapter(reopened, R.id.rlv_station_news).getData().isEmpty());
        // After the detail has loaded, the reopened inbox shows that message with state 1.
        assertEquals(1, ((com.valnorix.cplusschool.stationnews.bean.StationNewsBean)
                adapter(reopened, R.id.rlv_station_news).getData().get(0)).getState());

        // tv_next on the detail starts forwarding through a share screen.
        click(detail, R.id.tv_next);
        Activity share = follow(detail, com.valnorix.cplusschool.stationnews.StationNewsDetailShareActivity.class);
        ((EditText) share.findViewById(R.id.et_share_content)).setText("请大家阅读");
        click(share, R.id.tv_next);
        Picked<?> send = pick(share, com.valnorix.cplusschool.stationnews.StationNewsShareSendActivity.class);
        click(send.screen, R.id.tv_release_confirm);
        // Forwarding also needs a recipient.
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        click(send.screen, R.id.tv_addressee);
        Picked<?> people = pick(send.screen, com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity.class);
        AppSession.waitFor(() -> !adapter(people.screen, R.id.rlv_one).getData().isEmpty());
        tapInRow(people.screen, R.id.rlv_one, 0, R.id.rl_left);
        click(people.screen, R.id.tv_submit);
        people.answer();
        click(send.screen, R.id.tv_release_confirm);
        AppSession.waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());

        StationNewsListActivity after = open(StationNewsListActivity.class, new Intent().putExtra("functionName", "站内消息"));
        // Waiting for the inbox first keeps its rows from being taken for the outbox's.
        AppSession.waitFor(() -> !adapter(after, R.id.rlv_station_news).getData().isEmpty()); // the inbox before the outbox
        click(after, R.id.tv_news_my_list);
        AppSession.waitFor(() -> adapter(after, R.id.rlv_station_news).getData().stream() // the outbox: the inbox's 欢迎使用站内信 left
                .noneMatch(row -> "欢迎使用站内信".equals(((com.valnorix.cplusschool.stationnews.bean.StationNewsBean) row).getTitle())));
        // The forwarded copy is titled with 转发: before the original title.
        boolean forwarded = false;
        for (Object row : adapter(after, R.id.rlv_station_news).getData()) {
            forwarded |= "转发:欢迎使用站内信".equals(((com.valnorix.cplusschool.stationnews.bean.StationNewsBean) row).getTitle());
        }
        assertTrue(forwarded);
    }
}
