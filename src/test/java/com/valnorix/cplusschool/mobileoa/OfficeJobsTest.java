/*
 * Robolectric tests that drive the mobile-office screens end to end against a CampusServerRule
 * server: the function list, the workflows a teacher started or must approve, approving,
 * rejecting, recalling, forwarding, applying with attachments, booking a room, batch approval,
 * leave cancellation and the sign photo. Each test starts signed in as one teacher and signs in as
 * another account when it must see a request from the approver's side. Screens are chained by
 * tapping, taking the activity that was started, acting on it and, for screens started for a
 * result, handing that result back with receiveResult. The private helpers myWorkflows, agree,
 * fill, started, answer and longPressRow repeat these steps for the tests.
 */
package com.valnorix.cplusschool.mobileoa;

import static campus.AppSession.findText;
import static campus.AppSession.open;
import static campus.AppSession.screen;
import static campus.AppSession.texts;
import static campus.AppSession.waitFor;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.home;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.next;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.tapRow;
import static com.valnorix.cplusschool.mobileoa.OaTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.fragment.newplayground.fragment.MobileOfficeOAMainFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import edu.cn.sdcetCSchool.R;

/** The mobile office (code 51, the teacher's OA tab): functions, my workflows, approving, applying. */
@RunWith(RobolectricTestRunner.class)
// tall enough for every row of the lists (a list lays out only the rows it shows)
@Config(qualifiers = "w480dp-h4000dp")
public class OfficeJobsTest {
    /**
     * A static class rule, so one server is applied around the whole class and is shared by every
     * test in it, not rebuilt per test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * Runs before each test, so every test begins signed in as T1001; tests that need another
     * account call signIn again partway through.
     */
    @Before
    public void login() throws Exception {
        AppSession.signIn("T1001", "teach456");
    }

    @Test
    public void officeHomeListsTheFunctionsAndOpensTheChosenForm() throws Exception {
        // The office home is the starting screen; its lv_function list holds the functions that
        // can be tapped.
        MobileOfficeMainActivity home = home();
        // the shortcuts (another request) name flows too: wait for the function list itself
        android.view.View functions = home.findViewById(R.id.lv_function);
        // Waits on the list view's own text and not the whole screen, because the shortcuts also
        // name flows and could match before the function list has loaded.
        waitFor(() -> texts(functions).contains("用车申请"));
        String shown = texts(functions);
        // The list text is passed as the failure message so a failing assertion prints what the
        // list actually held.
        assertTrue(shown, shown.contains("人事事务"));
        assertTrue(shown, shown.contains("后勤事务"));
        assertTrue(shown, shown.contains("请假申请"));

        // a form not open for applications says so
        tapRow(home.findViewById(R.id.lv_function), "公章使用");
        // A function that is not open for applications only shows this toast and starts no screen.
        assertEquals("该功能正在开发!", ShadowToast.getTextOfLatestToast());

        tapRow(home.findViewById(R.id.lv_function), "请假申请");
        // The leave form is expected as the screen the home started after the tap; its text must
        // name the reason field, the form title and the applicant.
        MobileOfficeMRReleasePersonInfoActivity form = next(home, MobileOfficeMRReleasePersonInfoActivity.class);
        shown = waitForText(form, "请假事由");
        assertTrue(shown, shown.contains("请假申请"));
        assertTrue(shown, shown.contains("李老师"));
    }

    @Test
    public void teachersOaTabShowsTheOfficeHomeInsideTheMainScreen() throws Exception {
        // A bare FragmentActivity hosts the fragment so it can be tested outside the main screen;
        // the container needs the id fl_my_mobile_office_tab because the transaction adds the
        // fragment by that id.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.fl_my_mobile_office_tab);
        host.setContentView(container);
        host.getFragmentManager().beginTransaction().add(R.id.fl_my_mobile_office_tab, new MobileOfficeOAMainFragment()).commit();
        // Forces the commit to run now, so the fragment's views exist before findViewById looks
        // for lv_function and hlv_function.
        host.getFragmentManager().executePendingTransactions();
        // the function list and the shortcuts come from two requests and both name flows: wait for each in its view
        android.view.View functions = host.findViewById(R.id.lv_function);
        android.view.View shortcuts = host.findViewById(R.id.hlv_function);
        // Each list is filled by its own request, so each is waited on separately; a wait on one
        // says nothing about the other.
        waitFor(() -> texts(functions).contains("用车申请"));
        assertTrue(texts(functions), texts(functions).contains("人事事务"));
        // the shortcuts are the flows the teacher starts
        waitFor(() -> texts(shortcuts).contains("请假申请"));
        assertTrue(texts(shortcuts), texts(shortcuts).contains("请假申请"));
        // Tapping the waiting tile must start MyMobileOfficeActivity with extra index 1; the
        // default of -1 makes a missing extra fail distinctly from a wrong value.
        host.findViewById(R.id.fl_wait).performClick();
        Intent mine = shadowOf(host).getNextStartedActivity();
        assertEquals(MyMobileOfficeActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(1, mine.getIntExtra("index", -1));
    }

    @Test
    public void theWorkflowsToApproveShowOnceWhenTheScreenTurns() throws Exception {
        // Takes the intent the tile builds and replays it through a controller of its own, because
        // only an ActivityController can recreate the screen.
        Intent toApprove = myWorkflows(1).getIntent();
        ActivityController<MyMobileOfficeActivity> screen = Robolectric.buildActivity(MyMobileOfficeActivity.class, toApprove).setup();
        waitForText(screen.get(), startedAt(1001));
        // Recreates the activity as a configuration change does, so the list is built a second
        // time.
        screen.recreate();
        String shown = waitForText(screen.get(), startedAt(1001));
        // indexOf equals lastIndexOf only when the start time appears exactly once; if recreation
        // had added the row twice, the first and last positions would differ and the assertion
        // would fail.
        assertEquals(shown, shown.indexOf(startedAt(1001)), shown.lastIndexOf(startedAt(1001)));
    }

    /** My workflows as the office home's tiles open them: index 0 the ones I started, 1 the ones I approve. */
    private static MyMobileOfficeActivity myWorkflows(int index) {
        MobileOfficeMainActivity home = home();
        // Index 0 taps ll_mine; any other value, not just 1, taps fl_wait.
        home.findViewById(index == 0 ? R.id.ll_mine : R.id.fl_wait).performClick();
        return next(home, MyMobileOfficeActivity.class);
    }

    @Test
    public void approverAgreesAndTheInstanceMovesToTheNextNode() throws Exception {
        MyMobileOfficeActivity mine = myWorkflows(1);
        // The list shows both the pending and the already approved states, so both markers are
        // checked once the initiator's name has come.
        String shown = waitForText(mine, "陈国平");
        assertTrue(shown, shown.contains("待审批"));
        assertTrue(shown, shown.contains("已审批"));

        tapRow(mine, startedAt(1001));
        MobileOfficeDetailActivity detail = next(mine, MobileOfficeDetailActivity.class);
        waitForText(detail, "参加教研活动");
        detail.findViewById(R.id.tv_approve).performClick();
        MobileOfficeAgreedActivity agree = next(detail, MobileOfficeAgreedActivity.class);
        // The agree button is waited for because the approval screen may not have shown it yet
        // when it opens.
        waitFor(() -> agree.findViewById(R.id.btn_agree).isShown());

        agree.findViewById(R.id.btn_agree).performClick();
        // An empty opinion is refused with this toast, before anything is sent.
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        ((EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意,注意安全");
        agree.findViewById(R.id.btn_agree).performClick();
        waitFor(agree::isFinishing);
        // The failure message joins the latest toast and the screen's text so a wrong result code
        // shows why the screen finished.
        assertEquals(ShadowToast.getTextOfLatestToast() + "|" + screen(agree), Activity.RESULT_OK, shadowOf(agree).getResultCode());

        // now with the school leader: it shows as approved, with the next approver, and can't be approved again
        MyMobileOfficeActivity again = myWorkflows(1);
        waitForText(again, "王校长");
        tapRow(again, startedAt(1001));
        MobileOfficeDetailActivity reopened = next(again, MobileOfficeDetailActivity.class);
        waitForText(reopened, "参加教研活动");
        // Once approved, the approve control is hidden for this user, so the instance cannot be
        // approved twice.
        assertFalse(reopened.findViewById(R.id.tv_approve).isShown());
        // the flow tab: the initiator, then this approval with its opinion and who handles it next
        reopened.findViewById(R.id.tv_total_flow).performClick();
        shown = waitForText(reopened, "同意,注意安全");
        assertTrue(shown, shown.contains("发起人:陈国平"));
        assertTrue(shown, shown.contains("处理人:李老师"));
        assertTrue(shown, shown.contains("下一节点处理人:王校长"));
    }

    /** The reviewers (menu reviewer, tile 51) each approve the request waiting at their node. */
    @Test
    public void reviewersEachApproveTheRequestWaitingForThem() throws Exception {
        // Each row is account, password, instance id and a text from that instance's detail to
        // wait for; the id goes through startedAt to find the row.
        for (String[] r : new String[][] {{"X5001", "review567", "1011", "计算机网络"}, {"S5001", "office567", "1012", "带学生参加社会实践"}}) {
            AppSession.signIn(r[0], r[1]);
            // Each reviewer opens the waiting list, picks the instance by its start time and
            // approves it through agree.
            MobileOfficeAgreedActivity agree = agree(myWorkflows(1), startedAt(Integer.parseInt(r[2])), r[3]);
            assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());
        }
    }

    /** Opens the list's row, waits for the detail's text and agrees ("同意"); returns the finished approval. */
    private static MobileOfficeAgreedActivity agree(MyMobileOfficeActivity list, String row, String text) {
        // The detail's text is waited for before tapping approve, so the approval opens on a
        // loaded instance; the helper returns only after the approval screen is finishing, leaving
        // the result code for the caller to check.
        tapRow(list, row);
        MobileOfficeDetailActivity detail = next(list, MobileOfficeDetailActivity.class);
        waitForText(detail, text);
        detail.findViewById(R.id.tv_approve).performClick();
        MobileOfficeAgreedActivity agree = next(detail, MobileOfficeAgreedActivity.class);
        waitFor(() -> agree.findViewById(R.id.btn_agree).isShown());
        ((EditText) agree.findViewById(R.id.et_agreed_content)).setText("同意");
        agree.findViewById(R.id.btn_agree).performClick();
        waitFor(agree::isFinishing);
        return agree;
    }

    /** The start time a list row shows for a seeded instance (they start an hour apart). */
    static String startedAt(int oiId) {
        // Adds one hour per id above 1000 to a fixed epoch millisecond base: id 1001 gives base +
        // 3,600,000 ms and 1006 gives base + 21,600,000 ms. The int difference is multiplied by a
        // long, so the product is computed in long and cannot overflow; the format uses the JVM's
        // default time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1796800000000L + (oiId - 1000) * 3600000L));
    }

    @Test
    public void approverRejectsBackToTheInitiator() throws Exception {
        MyMobileOfficeActivity mine = myWorkflows(1);
        tapRow(mine, startedAt(1002));
        MobileOfficeDetailActivity detail = next(mine, MobileOfficeDetailActivity.class);
        waitForText(detail, "身体不适就医");
        detail.findViewById(R.id.tv_approve).performClick();
        MobileOfficeAgreedActivity agree = next(detail, MobileOfficeAgreedActivity.class);
        waitFor(() -> agree.findViewById(R.id.btn_reject).isShown());
        // Reject also requires an opinion: the first tap with an empty field only shows the toast.
        agree.findViewById(R.id.btn_reject).performClick();
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        ((EditText) agree.findViewById(R.id.et_agreed_content)).setText("请补充病历");
        agree.findViewById(R.id.btn_reject).performClick();

        // the node to send it back to: the ones it has passed
        ShadowActivity.IntentForResult pick = shadowOf(agree).getNextStartedActivityForResult();
        assertEquals(MobileOfficeSelectedNoteListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is opened from the same intent, a passed node is tapped and the picker
        // finishes at once; its result code and data are then handed back to the approval screen.
        MobileOfficeSelectedNoteListActivity nodes = open(MobileOfficeSelectedNoteListActivity.class, pick.intent);
        tapRow(nodes, "发起");
        assertTrue(nodes.isFinishing());
        shadowOf(agree).receiveResult(pick.intent, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        waitFor(agree::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agree).getResultCode());

        // it is no longer waiting for this approver
        MyMobileOfficeActivity again = myWorkflows(1);
        waitForText(again, startedAt(1001));
        // 1001 still shows, so the list has loaded, and the returned 1002 is no longer in this
        // approver's waiting list.
        assertFalse(screen(again).contains(startedAt(1002)));
        // the flow tab (of the flow's manager) reads the step as returned
        again.findViewById(R.id.tv_tab3).performClick();
        tapRow(again, startedAt(1002));
        MobileOfficeDetailActivity returned = next(again, MobileOfficeDetailActivity.class);
        returned.findViewById(R.id.tv_total_flow).performClick();
        String shown = waitForText(returned, "请补充病历");
        assertTrue(shown, shown.contains("退回"));
    }

    @Test
    public void initiatorRecallsAndDeletesWhatNobodyApprovedYet() throws Exception {
        MyMobileOfficeActivity mine = myWorkflows(0);
        // The list of started workflows holds 1004 and 1005 but not 1001, which this teacher only
        // approves.
        String shown = waitForText(mine, startedAt(1004));
        assertTrue(shown, shown.contains(startedAt(1005)));
        assertFalse(shown, shown.contains(startedAt(1001)));

        // recall 1004: it becomes a draft (暂存)
        longPressRow(mine, startedAt(1004));
        // The row's long press shows a popup window; the latest one is taken from the
        // application's shadow.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_recall).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        // The recall is confirmed in a dialog and then done by a request, so the toast is waited
        // for rather than read at once.
        waitFor(() -> "撤回成功".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(mine, "暂存");

        // a draft can't be recalled or deleted any more from the list
        longPressRow(mine, startedAt(1004));
        // A long press on a draft shows this toast instead of the popup.
        assertEquals("已审批的流程无法进行其他操作", ShadowToast.getTextOfLatestToast());

        // delete 1005
        longPressRow(mine, startedAt(1005));
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        // Waits until the deleted row has left the open list, then opens the list afresh to check
        // the deletion also holds on the server's answer.
        waitFor(() -> !screen(mine).contains(startedAt(1005)));
        assertFalse(screen(myWorkflows(0)).contains(startedAt(1005)));
    }

    /** 修改 tapped before the workflow's detail has come (its answer not yet handled) does nothing; the detail then shows. */
    @Test
    public void modifyTappedBeforeTheDetailCameKeepsTheScreen() throws Exception {
        MyMobileOfficeActivity toApprove = myWorkflows(1);
        tapRow(toApprove, startedAt(1006));
        // The controller is stopped after resume and before visible(), so tv_modify is tapped
        // while the detail's answer has not yet been handled.
        ActivityController<MobileOfficeDetailActivity> detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class,
                shadowOf(toApprove).getNextStartedActivity()).create().start().postCreate(null).resume();
        detail.get().findViewById(R.id.tv_modify).performClick();
        // Only after the tap is the screen made visible; the detail must still arrive and show its
        // text.
        waitForText(detail.visible().get(), "外出参加学术会议");
    }

    /**
     * Finds the view showing the text, climbs its parents until one is a direct child of a
     * ListView, which is the row, and calls the list's long-click listener with that row's
     * position and id. The text must lie inside a ListView row.
     */
    private static void longPressRow(Activity a, String text) throws InterruptedException {
        waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
        android.view.View v = findText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.ListView)) {
            v = (android.view.View) v.getParent();
        }
        android.widget.ListView list = (android.widget.ListView) v.getParent();
        int position = list.getPositionForView(v);
        list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
    }

    /** Taps a form row, types the value in the text screen it opens and hands it back. */
    private static void fill(MobileOfficeMRReleasePersonInfoActivity form, String field, String value) throws Exception {
        // Tapping a form row starts the edit screen for a result; the class check makes a wrong
        // screen fail here.
        tapRow(form, field);
        ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MobileOfficeEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        MobileOfficeEditActivity editor = open(MobileOfficeEditActivity.class, edit.intent);
        ((EditText) editor.findViewById(R.id.et_content)).setText(value);
        editor.findViewById(R.id.tv_finish).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and data go back to the form, which must then show the typed
        // value.
        shadowOf(form).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitForText(form, value);
    }

    /** The screen of the class the activity started (for a result) last, and the request. */
    private static <T extends Activity> T started(Activity from, Class<T> screen, ShadowActivity.IntentForResult[] request) {
        // Drains the queue of for-result starts until one is of the wanted class, so screens
        // started earlier are skipped; the request is written to request[0] so the caller can
        // later answer it.
        do {
            request[0] = shadowOf(from).getNextStartedActivityForResult();
        } while (!screen.getName().equals(request[0].intent.getComponent().getClassName()));
        return open(screen, request[0].intent);
    }

    /** Hands what the screen set as its result back to the activity that asked for it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult request, Activity screen) {
        // Passes the screen's result code and data to the caller for the request it made, as the
        // system would on finish.
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void teacherAppliesForLeaveWithAnAttachmentAndItWaitsForTheDepartment() throws Exception {
        MobileOfficeMainActivity home = home();
        tapRow(home.findViewById(R.id.lv_function), "请假申请");
        MobileOfficeMRReleasePersonInfoActivity form = next(home, MobileOfficeMRReleasePersonInfoActivity.class);
        waitForText(form, "请假事由");

        // required fields are asked for
        form.findViewById(R.id.tv_release_next).performClick();
        assertEquals("请输入请假事由", ShadowToast.getTextOfLatestToast());
        fill(form, "请假事由:", "带学生参加数学建模竞赛");
        fill(form, "请假天数:", "3");

        // an attachment: the upload screen, its document picker, the upload, then the list of what was uploaded
        java.io.File doc = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/请假条.pdf");
        doc.getParentFile().mkdirs();
        java.nio.file.Files.write(doc.toPath(), "%PDF-1.4 leave".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Storage permissions are granted so the upload screen can read the file.
        shadowOf(form.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        form.findViewById(R.id.iv_upload_upload).performClick();
        // One array holds the current request and is reused for the upload, the preview and later
        // the node picker; each call to started overwrites it.
        ShadowActivity.IntentForResult[] up = new ShadowActivity.IntentForResult[1];
        MobileOfficeUploadFilesActivity upload = started(form, MobileOfficeUploadFilesActivity.class, up);
        upload.findViewById(R.id.iv_files_selector).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        com.valnorix.cplusschool.filespicker.FilePickerActivity files =
                started(upload, com.valnorix.cplusschool.filespicker.FilePickerActivity.class, pick);
        tapRow(files, "请假条.pdf");
        files.findViewById(android.R.id.button1).performClick();
        // The picker's choice goes back to the upload screen; its submit then uploads and
        // finishes, and that result goes back to the form.
        answer(upload, pick[0], files);
        upload.findViewById(R.id.tv_file_upload_submit).performClick();
        waitFor(upload::isFinishing);
        answer(form, up[0], upload);
        // After the upload's result, the form starts a preview of the uploaded files, which must
        // list the PDF before returning.
        MobileOfficeUploadFilePreviewActivity preview = started(form, MobileOfficeUploadFilePreviewActivity.class, up);
        assertTrue(screen(preview), screen(preview).contains("请假条.pdf"));
        preview.findViewById(R.id.iv_return).performClick();
        answer(form, up[0], preview);

        // saved, shown for a check, then sent to the first approval node with its people
        form.findViewById(R.id.tv_release_next).performClick();
        // the save request's loading dialog comes first: wait for the check dialog itself
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_release) != null);
        android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The check dialog is the latest dialog but may not be showing yet, so its shown state is
        // waited for before reading it.
        waitFor(check::isShowing);
        assertTrue(texts(check.getWindow().getDecorView()).contains("请假事由: 带学生参加数学建模竞赛"));
        check.findViewById(R.id.tv_confirm_release).performClick();
        // Confirming starts the node picker; tapping a node opens a confirmation whose positive
        // button sends the request.
        MobileOfficeSelectedNoteListActivity nodes = started(form, MobileOfficeSelectedNoteListActivity.class, up);
        tapRow(nodes, "部门审批");
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(nodes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nodes).getResultCode());

        // it is among my workflows, waiting for 李老师 (the department's approver)
        MyMobileOfficeActivity mine = myWorkflows(0);
        // The started list shows the new request as not yet approved.
        waitForText(mine, "未审批");
        MyMobileOfficeActivity toApprove = myWorkflows(1);
        // The same teacher is the department's approver, so the request is in the waiting list
        // too; the detail must show the reason, the leave type and an attachment link.
        tapRow(toApprove, "待审批");
        MobileOfficeDetailActivity detail = next(toApprove, MobileOfficeDetailActivity.class);
        String shown = waitForText(detail, "带学生参加数学建模竞赛");
        assertTrue(shown, shown.contains("事假"));
        findText(detail.getWindow().getDecorView(), "点击查看附件").performClick();
        waitForText(next(detail, MobileOfficeFilesListActivity.class), "请假条.pdf");
    }

    /** A room booking (a function the router sends to the booking screen): the meeting and a room, then the form. */
    @Test
    public void teacherBooksAMeetingRoomAndTheSchoolOfficeSeesTheRequest() throws Exception {
        MobileOfficeMainActivity home = home();
        tapRow(home.findViewById(R.id.lv_function), "会议室申请");
        MobileOfficeNewMRReleaseActivity booking = next(home, MobileOfficeNewMRReleaseActivity.class);
        waitForText(booking, "参会人数:");
        booking.findViewById(R.id.tv_release_next).performClick();
        assertEquals("请输入参会人数", ShadowToast.getTextOfLatestToast());
        ((EditText) AppSession.find(booking.getWindow().getDecorView(),
                v -> v.getId() == R.id.et_child_value && v.isShown())).setText("15");

        // from 09:00 on the 15th of next month, for an hour
        tapRow(booking, "开始时间:");
        // Picking the start time opens a calendar dialog: next month, day 15, the 09:00 slot, then
        // confirm.
        android.app.Dialog calendar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        calendar.findViewById(R.id.tv_next_month).performClick();
        findText(calendar.findViewById(R.id.calendarview), "15").performClick();
        tapRow(calendar.findViewById(R.id.rlv_time_list), "09:00");
        calendar.findViewById(R.id.tv_confirm).performClick();
        tapRow(booking, "会议时长:");
        // SelectDialog exposes its list in a static field; the item at position 1 is clicked
        // directly.
        com.valnorix.cplusschool.widget.SelectDialog.listView.performItemClick(null, 1, 0); // 1.0 (hours)

        // the rooms with enough seats, then the form with the chosen one
        booking.findViewById(R.id.tv_release_next).performClick();
        // The room list comes from a request, so the dialog holding lv_meeting is waited for
        // before a room is tapped.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_meeting) != null);
        android.app.Dialog rooms = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tapRow(rooms.getWindow().getDecorView(), "行政楼301会议室 (20人)");
        rooms.findViewById(R.id.tv_meeting_next).performClick();
        MobileOfficeMRReleasePersonInfoActivity form = next(booking, MobileOfficeMRReleasePersonInfoActivity.class);
        waitForText(form, "行政楼301会议室");
        fill(form, "会议内容:", "期末教学工作研讨");
        form.findViewById(R.id.tv_release_next).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_release) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_release).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        MobileOfficeSelectedNoteListActivity nodes = started(form, MobileOfficeSelectedNoteListActivity.class, pick);
        tapRow(nodes, "校办审批");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(nodes::isFinishing);

        // A leader account then finds the booking waiting for it, with its content, room and the
        // start date and time that were chosen.
        AppSession.signIn("L3001", "lead789");
        MyMobileOfficeActivity theirs = myWorkflows(1);
        tapRow(theirs, "会议室申请");
        String shown = waitForText(next(theirs, MobileOfficeDetailActivity.class), "期末教学工作研讨");
        assertTrue(shown, shown.contains("行政楼301会议室"));
        assertTrue(shown, shown.contains(calendarDay(1, 15) + " 09:00"));
    }

    /** The date (yyyy-MM-dd) of the given day, months ahead of today. */
    private static String calendarDay(int months, int day) {
        // Adds months to today, then sets the day: from 31 January, adding 1 month gives the end
        // of February and setting day 15 gives 15 February. The default time zone is used.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, months);
        c.set(java.util.Calendar.DAY_OF_MONTH, day);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void approverForwardsAWorkflowAndTheRecipientSeesIt() throws Exception {
        MyMobileOfficeActivity mine = myWorkflows(1);
        tapRow(mine, startedAt(1006));
        MobileOfficeDetailActivity detail = next(mine, MobileOfficeDetailActivity.class);
        waitForText(detail, "外出参加学术会议");
        detail.findViewById(R.id.tv_share_send).performClick();
        MobileOfficeShareSendActivity share = next(detail, MobileOfficeShareSendActivity.class);
        // Confirming with no addressee is refused with this toast.
        share.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择被抄送人", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // butterknife takes a click again once the looper ran

        // the person picker: 周校长 of 校办
        share.findViewById(R.id.tv_addressee).performClick();
        ShadowActivity.IntentForResult pick;
        do { // (the screens started before are in the queue too)
            // Like started(), skips earlier for-result starts until the person picker's.
            pick = shadowOf(share).getNextStartedActivityForResult();
        } while (!MobileOfficeSelectPersonListActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        MobileOfficeSelectPersonListActivity picker = open(MobileOfficeSelectPersonListActivity.class, pick.intent);
        waitForText(picker, "陈国平"); // the first department's (信息学院) people have come
        tapRow(picker, "校办");
        tapRow(picker, "周校长");
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(share).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker's result fills the addressee field with the chosen name.
        assertEquals("周校长", ((android.widget.TextView) share.findViewById(R.id.tv_addressee)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // (after the picker's button too)
        share.findViewById(R.id.tv_confirm).performClick();
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The sending dialog closes once the forward request has been answered.
        waitFor(() -> !sending.isShowing());

        // 周校长 finds it among the workflows to look at
        AppSession.signIn("L3001", "lead789");
        MyMobileOfficeActivity theirs = myWorkflows(1);
        // The recipient sees the forwarded instance in the waiting list and can open its detail.
        tapRow(theirs, startedAt(1006));
        waitForText(next(theirs, MobileOfficeDetailActivity.class), "外出参加学术会议");
    }

    /** The workload reports' batch approval: a function of the approvers' office home. */
    private static MobileOfficeBatchActivity batchApproval() {
        MobileOfficeMainActivity home = home();
        // The batch approval is reached through a function row of the office home.
        tapRow(home.findViewById(R.id.lv_function), "工作量上报审批");
        return next(home, MobileOfficeBatchActivity.class);
    }

    @Test
    public void approverPassesTwoWorkloadReportsAtOnce() throws Exception {
        MobileOfficeBatchActivity batch = batchApproval();
        waitForText(batch, "工作量上报:操作系统");
        // Submitting with nothing selected shows this toast and sends nothing.
        batch.findViewById(R.id.tv_mobile_office_batch_submit).performClick();
        assertEquals("请选择要审批的流程!", ShadowToast.getTextOfLatestToast());

        tapRow(batch, "工作量上报:数据结构");
        tapRow(batch, "工作量上报:操作系统");
        // With both rows selected the select-all control reads 取消, so tapping it would deselect
        // all.
        assertEquals("取消", ((android.widget.TextView) batch.findViewById(R.id.tv_selected_all)).getText().toString());
        batch.findViewById(R.id.tv_mobile_office_batch_submit).performClick();
        // Submit asks for confirmation first; the dialog's confirm sends both approvals.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message_confirm).performClick();
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((android.support.v7.widget.RecyclerView) batch.findViewById(R.id.lv_mobile_office_list)).getAdapter();
        // The adapter's data empties once both rows are approved, and the no-data view is then
        // visible.
        waitFor(() -> rows.getData().isEmpty());
        assertTrue(rows.getData().isEmpty());
        assertEquals(android.view.View.VISIBLE, batch.findViewById(R.id.rl_nodata).getVisibility());

        // both wait for the next node's approver now
        AppSession.signIn("L3001", "lead789");
        // A leader account then sees both reports waiting in its own batch screen.
        MobileOfficeBatchActivity next = batchApproval();
        String shown = waitForText(next, "工作量上报:操作系统");
        assertTrue(shown, shown.contains("工作量上报:数据结构"));
    }

    private static MyReportAbsenceMobileOfficeActivity leaveReports() {
        // The leave reports are reached through a function row of the office home.
        MobileOfficeMainActivity home = home();
        tapRow(home.findViewById(R.id.lv_function), "我的请销假");
        return next(home, MyReportAbsenceMobileOfficeActivity.class);
    }

    @Test
    public void teacherCancelsHisLeaveAndTheReportMovesThroughTheTabs() throws Exception {
        MyReportAbsenceMobileOfficeActivity reports = leaveReports();
        waitForText(reports, "请假申请:外出培训");
        // The second tab lists reports under review; tapping one opens its detail rather than a
        // form.
        reports.findViewById(R.id.tv_tab2).performClick();
        // a report under review opens its cancellation
        tapRow(reports, "请假申请:家中有事");
        waitForText(next(reports, MobileOfficeDetailActivity.class), "已返校");
        reports.findViewById(R.id.tv_tab3).performClick();
        String settled = waitForText(reports, "请假申请:病假");
        // The third tab lists settled reports and must not hold the report still open in the first
        // tab.
        assertFalse(settled, settled.contains("外出培训"));

        // a report not cancelled opens the cancellation form, sent to the leader
        reports.findViewById(R.id.tv_tab1).performClick();
        tapRow(reports, "请假申请:外出培训");
        // A report not yet cancelled opens the cancellation form, with the actual days and an
        // explanation to fill.
        MobileOfficeMRReleasePersonInfoActivity form = next(reports, MobileOfficeMRReleasePersonInfoActivity.class);
        fill(form, "实际请假天数:", "2");
        fill(form, "销假说明:", "培训提前结束");
        form.findViewById(R.id.tv_release_next).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_release) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_release).performClick();
        MobileOfficeSelectedNoteListActivity nodes = started(form, MobileOfficeSelectedNoteListActivity.class,
                new ShadowActivity.IntentForResult[1]);
        tapRow(nodes, "销假审批");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(nodes::isFinishing);
        // The screen is opened afresh to read the lists again; the report now sits under the
        // second tab.
        reports = leaveReports();
        reports.findViewById(R.id.tv_tab2).performClick();
        waitForText(reports, "请假申请:外出培训");

        // the leader approves it (the newest first): the leave is cancelled
        AppSession.signIn("L3001", "lead789");
        // The leader approves the cancellation through agree, waiting for the explanation in its
        // detail.
        agree(myWorkflows(1), "销假申请", "培训提前结束");
        // Back as the teacher, the report has moved to the settled tab.
        AppSession.signIn("T1001", "teach456");
        reports = leaveReports();
        reports.findViewById(R.id.tv_tab3).performClick();
        waitForText(reports, "请假申请:外出培训");
    }

    @Test
    @Config(shadows = com.valnorix.cplusschool.faceDetection.OnlineFaceCheckTest.FaceCamera.class)
    public void approverTakesAndUploadsHisSignPhoto() throws Exception {
        // Registers camera 0 so the screen has a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        MobileOfficeMainActivity home = home();
        tapRow(home.findViewById(R.id.lv_function), "上传签名");
        MobileOfficeUploadSignPhotoActivity sign = next(home, MobileOfficeUploadSignPhotoActivity.class);
        sign.findViewById(R.id.tv_next).performClick();
        // Next with no photo taken yet is refused with this toast, which comes after a request,
        // hence the wait.
        waitFor(() -> "暂无签名拍照，请先拍照上传".equals(ShadowToast.getTextOfLatestToast()));
        // the surface comes up: the preview opens the camera (Robolectric shows none)
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((android.view.SurfaceView) sign.findViewById(R.id.cameraSurfaceView)).getFakeSurfaceHolder();
        // The fake holder does not announce its surface, so each registered callback is called by
        // hand to start the preview.
        for (android.view.SurfaceHolder.Callback c : surface.getCallbacks()) {
            c.surfaceCreated(surface);
        }
        // The upload button stays hidden until a photo is taken, and shows after the shutter.
        assertEquals(android.view.View.GONE, sign.findViewById(R.id.btn_upload).getVisibility());
        sign.findViewById(R.id.btn_takePic).performClick();
        assertEquals(android.view.View.VISIBLE, sign.findViewById(R.id.btn_upload).getVisibility());
        sign.findViewById(R.id.btn_upload).performClick();
        waitFor(sign::isFinishing);
        assertEquals("签名上传成功", ShadowToast.getTextOfLatestToast());
        // opened again, the screen shows the photo kept
        tapRow(home.findViewById(R.id.lv_function), "上传签名");
        next(home, MobileOfficeUploadSignPhotoActivity.class);
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = com.valnorix.cplusschool.faceDetection.OnlineFaceCheckTest.FaceCamera.class)
    public void signPhotoCanBeRetakenAfterReset() throws Exception {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // The sign screen is opened directly with an empty intent, not through the home.
        MobileOfficeUploadSignPhotoActivity sign = open(MobileOfficeUploadSignPhotoActivity.class, new Intent());
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder surface =
                shadowOf((android.view.SurfaceView) sign.findViewById(R.id.cameraSurfaceView)).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : surface.getCallbacks()) {
            c.surfaceCreated(surface);
        }
        // The first tap takes a photo; the same button then acts as 重拍.
        sign.findViewById(R.id.btn_takePic).performClick();
        // 重拍 clears the photo; the shutter then takes a second one
        sign.findViewById(R.id.btn_takePic).performClick();
        assertEquals(android.view.View.GONE, sign.findViewById(R.id.btn_upload).getVisibility());
        // A third tap takes the second photo, the upload shows again and the button stays enabled.
        sign.findViewById(R.id.btn_takePic).performClick();
        assertEquals(android.view.View.VISIBLE, sign.findViewById(R.id.btn_upload).getVisibility());
        assertTrue(sign.findViewById(R.id.btn_takePic).isEnabled());
    }
}
