/*
 * Covers the needy-student workflow behind home code 85, role by role, against one shared test
 * server. A student applies with an attachment and a questionnaire. A class teacher forms a review
 * group and then sees only their class's applications. A class reviewer passes an application, a
 * college passes one and sends it on, and the student office gives the final pass. The tests rely
 * on applications with sa_id 1, 2 and 3 being on the server in the states they check. Activity
 * results are handed back by hand through receiveResult, because each screen is built separately.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import static campus.AppSession.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.ReviewReasonBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentTestSupport;

import edu.cn.sdcetCSchool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Code 85: the needy-student application with attachments and questionnaire, class review groups, the reviews. */
@RunWith(RobolectricTestRunner.class)
public class NeedyReviewTest {
    /**
     * Every test here works on the same server, so an application added or passed by one test is
     * still there for tests that run later.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /**
     * A new instance on each call; all of them work over the same application context.
     */
    private static SharePreferenceUtils prefs() {
        return new SharePreferenceUtils(RuntimeEnvironment.getApplication());
    }

    /** What the home router stores from getRoleInfoByBh before it opens the apply or review screen. */
    private static void routerRole() throws Exception {
        // Uses the ROLE_ID that login stored. The reply's "data" is a JSON array held as a string,
        // so it is parsed a second time.
        JSONArray roles = new JSONArray(AppSession.ask("getRoleInfoByBh", "role_roleID", prefs().getString("ROLE_ID", "")).getString("data"));
        // Only the first role counts. With no roles, both yr_type and yr_sfzz fall back to 0.
        prefs().put("yr_type", roles.length() > 0 ? roles.getJSONObject(0).getInt("yr_type") : 0);
        prefs().put("yr_sfzz", roles.length() > 0 ? roles.getJSONObject(0).getInt("yr_sfzz") : 0);
    }

    /**
     * A RecyclerView that was never laid out has no view holders. Measuring and laying it out at
     * 1080×1920 lets findViewHolderForAdapterPosition find the rows that fit on that screen.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void studentAppliesWithAnAttachmentAfterTheQuestionnaire() throws Exception {
        // Signs in as the student whose applications are counted below.
        NewStudentTestSupport.login("20230001", "campus123", "2");
        // The form reads the class and college codes and the upload base URL from preferences.
        // uploadUrl points at the test server, so attachments are stored there.
        prefs().put("BJDM", "JK2301");
        prefs().put("YXDM", "XX");
        prefs().put("uploadUrl", CampusServerRule.baseUrl() + "/");
        routerRole();
        MyApplyActivity mine = open(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        RecyclerView applies = (RecyclerView) mine.findViewById(R.id.applylist_recyclerview);
        // The list is waited on first, then the server's own count is taken, so the count after
        // submitting can be compared with it.
        AppSession.waitFor(() -> applies.getAdapter().getItemCount() > 0);
        int before = AppSession.ask("getMyApplyInfo", "role_roleID", "20230001").getJSONArray("data").length();
        mine.findViewById(R.id.tv_next).performClick();
        // tv_next starts the application form.
        StudentInitiationActivity form = open(StudentInitiationActivity.class, shadowOf(mine).getNextStartedActivity());
        // the loading dialog closes once the questionnaire's paper id has come
        AppSession.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((EditText) form.findViewById(R.id.jiguan)).setText("山东省临沂市");
        ((EditText) form.findViewById(R.id.cardno)).setText("11010519491231002X");
        ((EditText) form.findViewById(R.id.personcount)).setText("5");
        ((EditText) form.findViewById(R.id.phone)).setText("13800000001");

        // an attachment: picked and uploaded to the image server
        form.findViewById(R.id.iv_repair_addimg).performClick();
        // Stands in for the image picker by returning a JPEG path under the "imgPath" extra.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("imgPath", NewStudentTestSupport.jpeg("income.jpg").getPath()));
        // Waits until the image row has two children, which shows the upload has finished and the
        // image was added.
        AppSession.waitFor(() -> ((android.view.ViewGroup) form.findViewById(R.id.ll_release_imgleft)).getChildCount() == 2);
        form.findViewById(R.id.tv_release_confirm).performClick();
        // Submitting before the questionnaire is done is refused with a toast.
        assertEquals("请先填写个人评议", ShadowToast.getTextOfLatestToast());

        // the questionnaire: one answer per question, then hand it in
        form.findViewById(R.id.question_repley).performClick();
        // The questionnaire intent is kept, because its result has to be delivered back to the
        // form later.
        Intent questionIntent = shadowOf(form).getNextStartedActivity();
        PoorStudentQuestionActivity questions = open(PoorStudentQuestionActivity.class, questionIntent);
        TextView question = (TextView) questions.findViewById(R.id.tv_question_des);
        RecyclerView options = (RecyclerView) questions.findViewById(R.id.rlv_options_list);
        // Questions arrive from the server asynchronously. Each answer is tapped only after its
        // question text shows.
        AppSession.waitFor(() -> "家庭人均月收入".equals(question.getText().toString()));
        tap(options, 0);
        questions.findViewById(R.id.tv_test_next_question).performClick();
        AppSession.waitFor(() -> "家庭成员中是否有重病或残疾".equals(question.getText().toString()));
        tap(options, 1);
        questions.findViewById(R.id.tv_test_submit).performClick();
        // Handing the questionnaire in asks for confirmation first. The screen finishes only after
        // "确定" is clicked.
        NewStudentTestSupport.clickInDialog("确定");
        AppSession.waitFor(questions::isFinishing);
        // The questionnaire's result intent is passed to the form, as Android would do when it
        // closes.
        shadowOf(form).receiveResult(questionIntent, Activity.RESULT_OK, shadowOf(questions).getResultIntent());

        form.findViewById(R.id.tv_release_confirm).performClick();
        AppSession.waitFor(form::isFinishing);
        assertEquals("提交申请成功,请等待审核", ShadowToast.getTextOfLatestToast());
        JSONArray after = AppSession.ask("getMyApplyInfo", "role_roleID", "20230001").getJSONArray("data");
        // Exactly one application is added by this submission.
        assertEquals(before + 1, after.length());
        // The new application is taken as the last entry of the server's list.
        String newest = after.getJSONObject(after.length() - 1).getString("sa_id");
        JSONObject detail = AppSession.ask("getNeedyStudentApplyDetail", "sa_id", newest).getJSONObject("data");
        // The one uploaded attachment is linked to the application, and its URL lies under
        // /files/.
        assertEquals(1, detail.getJSONArray("fjs").length());
        assertTrue(detail.getJSONArray("fjs").getJSONObject(0).getString("aa_url").contains("/files/"));
    }

    @Test
    public void classTeacherFormsTheReviewGroupThenSeesTheClassApplications() throws Exception {
        // Signs in as a class teacher who does not yet have a review group.
        NewStudentTestSupport.login("T1001", "teach456", "1");
        prefs().put("uploadUrl", CampusServerRule.baseUrl() + "/");
        routerRole();
        PoorStudentReviewListActivity list = open(PoorStudentReviewListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoorStudentReviewListActivity.class));
        // no review group yet: the group screen opens first
        Intent groupIntent = AppSession.nextStarted(list);
        assertEquals(ClassGroupManagerActivity.class.getName(), groupIntent.getComponent().getClassName());
        ClassGroupManagerActivity group = open(ClassGroupManagerActivity.class, groupIntent);
        // The group screen first shows a dialog saying there is no review group, which must be
        // closed before the form can be used.
        assertTrue(NewStudentTestSupport.dialogText().contains("暂无审核小组信息"));
        NewStudentTestSupport.clickInDialog("确定");
        group.findViewById(R.id.tv_confirm_tijiao).performClick();
        // A group with no members is refused.
        assertEquals("请选择小组成员", ShadowToast.getTextOfLatestToast());

        // members: classmates who have not applied
        group.findViewById(R.id.selgroupperson).performClick();
        Intent pickIntent = shadowOf(group).getNextStartedActivity();
        ReviewCroupActivity pick = open(ReviewCroupActivity.class, pickIntent);
        ListView people = (ListView) pick.findViewById(R.id.lv_tea_contacts_list);
        // The picker lists three classmates, those who have not applied.
        AppSession.waitFor(() -> people.getAdapter().getCount() == 3);
        // The rows are built straight from the adapter, because the ListView was never laid out.
        // Only the row whose name matches gets its checkbox clicked.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if ("王同学".contentEquals(((TextView) row.findViewById(R.id.tv_lv_item_name)).getText())) {
                row.findViewById(R.id.checkbox).performClick();
            }
        }
        // The confirm label shows how many people are selected, here 1.
        assertEquals("确定(1)", ((TextView) pick.findViewById(R.id.tv_search)).getText().toString());
        pick.findViewById(R.id.tv_search).performClick();
        // The picker's result goes back to the group screen, which then shows the selected count.
        shadowOf(group).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("已选择（1)", ((TextView) group.findViewById(R.id.selsize)).getText().toString());

        group.findViewById(R.id.iv_repair_addimg).performClick();
        shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("imgPath", NewStudentTestSupport.jpeg("group.jpg").getPath()));
        // Here the image row reaches a single child once the group photo is added.
        AppSession.waitFor(() -> ((android.view.ViewGroup) group.findViewById(R.id.ll_release_imgleft)).getChildCount() == 1);
        group.findViewById(R.id.tv_confirm_tijiao).performClick();
        AppSession.waitFor(group::isFinishing);
        assertEquals("添加审核小组成功", ShadowToast.getTextOfLatestToast());

        // with the group in place the list shows the applications of the class
        PoorStudentReviewListActivity again = open(PoorStudentReviewListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoorStudentReviewListActivity.class));
        // Opened again now that the group exists, so this time it loads the class's applications
        // instead of redirecting.
        RecyclerView applications = (RecyclerView) again.findViewById(R.id.poorstulist_recyclerview);
        AppSession.waitFor(() -> applications.getAdapter().getItemCount() > 0);
        @SuppressWarnings("unchecked")
        java.util.List<PoorStudentBean.DataBean> shown = ((BaseQuickAdapter<PoorStudentBean.DataBean, ?>) applications.getAdapter()).getData();
        // Every application shown belongs to the same class, so other classes are filtered out.
        assertTrue(shown.stream().allMatch(a -> "计科2301".equals(a.getBjmc())));
    }

    @Test
    public void reviewerPassesAnApplicationWithAReason() throws Exception {
        // The same teacher as above, now acting as a class reviewer.
        NewStudentTestSupport.login("T1001", "teach456", "1");
        routerRole();
        // as the review list opens an application
        ClassGroupsReviewDetailActivity detail = open(ClassGroupsReviewDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassGroupsReviewDetailActivity.class)
                        .putExtra("sa_id", "1").putExtra("stuno", "20230001"));
        TextView reviews = (TextView) detail.findViewById(R.id.tv_apply_reviews);
        // A non-empty state label shows that the application's details have loaded.
        AppSession.waitFor(() -> AppSession.text(detail, R.id.tv_apply_state).length() > 0);
        // the reject screen offers the reasons of a rejection only
        detail.findViewById(R.id.tv_review_reject).performClick();
        ReviewReasonActivity reject = open(ReviewReasonActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("请选择驳回原因", AppSession.text(reject, R.id.tv_title));
        assertEquals("[材料不全, 情况与材料不符]", reasons(reject).toString());
        pass(detail);
        // Passing adds a line with the chosen reason to the review history.
        AppSession.waitFor(() -> reviews.getText().toString().contains("通过: 材料齐全,情况属实"));
        // a class teacher's pass is not the final one
        assertEquals("审核中", ((TextView) detail.findViewById(R.id.tv_apply_state)).getText().toString());
    }

    /** Signs in on the login screen; the main screen it opens stores the user's info (class, college). */
    private static NewMainActivity signIn(String account, String password, String name) throws Exception {
        // LoginTest goes through the real login screen and returns the main screen it opens.
        NewMainActivity home = LoginTest.signIn(account, password);
        // The main screen stores the user's info asynchronously. The matching ROLE_USERNAME shows
        // it is done, so later preference reads see this user.
        AppSession.waitFor(() -> name.equals(prefs().getString("ROLE_USERNAME", "")));
        return home;
    }

    /** The home tile of code 85: the router asks for the user's review role and opens the review list. */
    private static PoorStudentReviewListActivity openReviewList(NewMainActivity home) throws Exception {
        // The router must pick the review list for code 85 from the signed-in user's role.
        Intent next = AppSession.route(home, 85, "贫困生认定");
        assertEquals(PoorStudentReviewListActivity.class.getName(), next.getComponent().getClassName());
        return open(PoorStudentReviewListActivity.class, next);
    }

    @SuppressWarnings("unchecked")
    private static int row(RecyclerView list, String saId) {
        java.util.List<PoorStudentBean.DataBean> shown = ((BaseQuickAdapter<PoorStudentBean.DataBean, ?>) list.getAdapter()).getData();
        for (int i = 0; i < shown.size(); i++) {
            if (saId.equals(shown.get(i).getSa_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row must be listed and on screen. The list is laid out first so its view holder exists
     * before its state label is read.
     */
    private static String rowState(RecyclerView list, String saId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(row(list, saId)).itemView.findViewById(R.id.psrstate)).getText().toString();
    }

    /** Opens the application from the list, passes it with the first reason and hands the result back to the list. */
    private static ClassGroupsReviewDetailActivity passFromList(PoorStudentReviewListActivity list, RecyclerView rows, String saId) throws Exception {
        // Tapping the row starts the detail screen, whose intent is then built into an activity.
        tap(rows, row(rows, saId));
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ClassGroupsReviewDetailActivity detail = open(ClassGroupsReviewDetailActivity.class, detailIntent);
        pass(detail);
        // The list gets RESULT_OK with an empty intent, as when the detail screen closes after a
        // review. The callers then wait for the row's state to change.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, new Intent());
        return detail;
    }

    /** The reasons the reason screen lists once the server answered. */
    @SuppressWarnings("unchecked")
    private static java.util.List<String> reasons(ReviewReasonActivity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.applylist_recyclerview);
        // Reasons come from the server, so the list is waited on until it has items. Each item's
        // pn_value is then collected in order.
        AppSession.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return ((BaseQuickAdapter<ReviewReasonBean.DataBean, ?>) list.getAdapter()).getData().stream()
                .map(ReviewReasonBean.DataBean::getPn_value).collect(java.util.stream.Collectors.toList());
    }

    /** Passes the opened application with the first reason. */
    private static void pass(ClassGroupsReviewDetailActivity detail) {
        // The pass button is used only once the application's details have loaded.
        AppSession.waitFor(() -> AppSession.text(detail, R.id.tv_apply_state).length() > 0);
        detail.findViewById(R.id.tv_review_pass).performClick();
        Intent reasonIntent = shadowOf(detail).getNextStartedActivity();
        ReviewReasonActivity reason = open(ReviewReasonActivity.class, reasonIntent);
        assertEquals("请选择通过原因", AppSession.text(reason, R.id.tv_title));
        // The pass screen offers the two pass reasons, and the first one is tapped.
        assertEquals("[材料齐全,情况属实, 家庭经济困难,符合认定条件]", reasons(reason).toString());
        tap((RecyclerView) reason.findViewById(R.id.applylist_recyclerview), 0);
        reason.findViewById(R.id.tv_confirm_tijiao).performClick();
        // Submitting a reason asks for confirmation, and the result is then handed back to the
        // detail screen.
        NewStudentTestSupport.clickInDialog("确定");
        shadowOf(detail).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        // The detail screen sends the review and reports success with a toast, which marks the end
        // of the step.
        AppSession.waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collegePassesWhatAClassPassedAndSendsItToTheStudentOffice() throws Exception {
        // Signs in as a college reviewer and opens the list through the home tile.
        PoorStudentReviewListActivity list = openReviewList(signIn("X5001", "review567", "冯老师"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.poorstulist_recyclerview);
        AppSession.waitFor(() -> row(rows, "2") >= 0);
        // the class filter lists the classes of the college, once they have come
        java.lang.reflect.Field offices = PoorStudentReviewListActivity.class.getDeclaredField("officeList");
        offices.setAccessible(true);
        AppSession.waitFor(() -> !((java.util.List<?>) offices.get(list)).isEmpty());
        list.findViewById(R.id.fl_office_name).performClick();
        // SelectDialog keeps its list in a static field, which lets the test reach the items of
        // the dialog just opened.
        ListView classes = SelectDialog.listView;
        assertEquals(3, classes.getAdapter().getCount());
        // The entry at index 2 of the three is the class 计科2302. Choosing it sets the filter label
        // and reloads the list.
        classes.performItemClick(classes.getAdapter().getView(2, null, classes), 2, 0);
        assertEquals("计科2302", ((TextView) list.findViewById(R.id.tv_mobile_office_name)).getText().toString());
        // Waits until the reload has finished, when every row belongs to the chosen class and
        // application 2 is among them.
        AppSession.waitFor(() -> row(rows, "2") >= 0 && ((BaseQuickAdapter<PoorStudentBean.DataBean, ?>) rows.getAdapter()).getData()
                .stream().allMatch(a -> "计科2302".equals(a.getBjmc())));
        // Before the college acts, application 2 is waiting for review.
        assertEquals("待审核", rowState(rows, "2"));

        ClassGroupsReviewDetailActivity detail = passFromList(list, rows, "2");
        // a college's pass is not the final one
        assertEquals("审核中", ((TextView) detail.findViewById(R.id.tv_apply_state)).getText().toString());
        AppSession.waitFor(() -> "学院已审核".equals(rowState(rows, "2")));

        // tv_next sends the college-passed applications on to the student office after
        // confirmation.
        list.findViewById(R.id.tv_next).performClick();
        NewStudentTestSupport.clickInDialog("确定");
        AppSession.waitFor(() -> "提交学生处审核成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server for the student office's stage (sh_type 3), with empty class and college
        // codes, and looks for application 2 there.
        JSONArray office = AppSession.ask("getNeedyStudentInfosByClass", "sh_type", "3", "bjdm", "", "xydm", "").getJSONArray("data");
        boolean sent = false;
        for (int i = 0; i < office.length(); i++) {
            // |= keeps the flag true once the application has been found.
            sent |= "2".equals(office.getJSONObject(i).getString("sa_id"));
        }
        assertTrue(sent);
    }

    @Test
    public void studentOfficeGivesTheFinalResultOfWhatACollegeSentOn() throws Exception {
        // Signs in as the student office reviewer.
        PoorStudentReviewListActivity list = openReviewList(signIn("S5001", "office567", "韩老师"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.poorstulist_recyclerview);
        AppSession.waitFor(() -> row(rows, "3") >= 0);
        // an application no college sent on is not there
        assertEquals(-1, row(rows, "1"));
        assertEquals("待审核", rowState(rows, "3"));

        ClassGroupsReviewDetailActivity detail = passFromList(list, rows, "3");
        // At this stage a pass is final, so the state becomes "已通过" instead of "审核中".
        AppSession.waitFor(() -> "已通过".contentEquals(((TextView) detail.findViewById(R.id.tv_apply_state)).getText()));
        AppSession.waitFor(() -> "已审核通过".equals(rowState(rows, "3")));
        // the applicant's own list has the result
        assertEquals(1, AppSession.ask("getMyApplyInfo", "role_roleID", "20230022").getJSONArray("data").getJSONObject(0).getInt("sa_state"));
    }
}
