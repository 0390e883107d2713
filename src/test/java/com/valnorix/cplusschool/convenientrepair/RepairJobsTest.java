/*
 * Robolectric tests that run the student repair flow, the staff job flow and the principal's
 * mailbox from start to finish, against one CampusServerRule server shared by the class. Each test
 * signs in through AppSession.signIn and opens screens with AppSession.open or Robolectric. It
 * then polls with waitFor until a reply has redrawn the screen, and asserts on text gathered by
 * screen and texts. Robolectric never launches a started activity by itself, so next takes the
 * recorded intent, checks its target and builds that screen. Changes one test makes, such as a new
 * repair, a rating, a transfer or a reply, stay on the server for later tests in the class.
 */
package com.valnorix.cplusschool.convenientrepair;

import static campus.AppSession.open;
import static campus.AppSession.screen;
import static campus.AppSession.signIn;
import static campus.AppSession.texts;
import static campus.AppSession.tile;
import static campus.AppSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.MyRepairListActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairDetailMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairEvaluateActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairStateListAdapter;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailDetailActivity;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailListActivity;
import com.valnorix.cplusschool.headMasterMail.HeadMasterMailReleaseActivity;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The repair and mailbox jobs, each started the way the home router (NewPlayGroundToActivityUtil) starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a tall screen: every row of the seeded lists is laid out
public class RepairJobsTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** Code 56: ConvenientRepairListActivity with the tile's name, NEW_TASK | EXCLUDE_FROM_RECENTS. */
    private static Activity startRepairs() {
        // tile builds the intent that carries the tile's name. The flags copy the home router's
        // launch, so the screen runs under the same launch mode.
        Intent intent = tile(ConvenientRepairListActivity.class, "派修站");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return open(ConvenientRepairListActivity.class, intent);
    }

    /** The repairs of a student, once listed. */
    private static Activity openRepairs() {
        Activity a = startRepairs();
        // A count above zero means the first reply has arrived and the list holds at least one
        // repair.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_repair_list)).getCount() > 0);
        return a;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken only
        // once. A wrong target fails here before any screen is built.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /** The row of a list that shows the given text, or null. */
    private static View row(ViewGroup list, String text) {
        // Only laid-out rows are child views, so an item outside the visible area is not found and
        // the result is null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The repair's detail screen, once it shows the text. */
    private static void detailShows(String repairId, String text) {
        // Opened fresh from a repairId extra, so the repair is read from the server rather than
        // from a list. The screen text is the failure message, so a failed check shows everything
        // on screen.
        Activity shown = open(ConvenientRepairDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvenientRepairDetailActivity.class).putExtra("repairId", repairId));
        waitFor(() -> screen(shown).contains(text));
        assertTrue(screen(shown), screen(shown).contains(text));
    }

    @Test
    public void followMyRepairs() throws Exception {
        signIn("20230001", "campus123");
        Activity list = openRepairs();
        String shown = screen(list);
        assertTrue(shown, shown.contains("派修站"));
        assertTrue(shown, shown.contains("宿舍灯不亮"));
        assertTrue(shown, shown.contains("已回复"));
        // The manage entry stays hidden for this student login; openManager relies on it showing
        // for the staff login.
        assertEquals(View.GONE, list.findViewById(R.id.ll_manage).getVisibility());

        ListView lv = (ListView) list.findViewById(R.id.lv_repair_list);
        // performItemClick needs both the row view and its index among the laid-out children, and
        // both are found by the repair's text.
        lv.performItemClick(row(lv, "宿舍灯不亮"), lv.indexOfChild(row(lv, "宿舍灯不亮")), 0);
        Activity detail = next(list, ConvenientRepairDetailActivity.class);
        waitFor(() -> screen(detail).contains("已更换灯管"));
        assertTrue(screen(detail), screen(detail).contains("已更换灯管"));
    }

    @Test
    public void repairsAreListedOnceWhenTheStatusListFails() throws Exception {
        signIn("20230003", "campus456");
        // REPAIR_STATUS_LIST is static, so it is saved here and restored in finally; without that,
        // later tests would query the wrong path.
        String statusList = ApiPaths.REPAIR_STATUS_LIST;
        ApiPaths.REPAIR_STATUS_LIST = "repair/noStatusList"; // the stand-in answers 404
        try {
            Activity list = openRepairs();
            // Two seconds of wall time let late replies arrive, so a second filling of the list
            // would show up as a count above one.
            long settled = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > settled);
            // the one repair of 20230003 (repair.json)
            assertEquals(1, ((ListView) list.findViewById(R.id.lv_repair_list)).getCount());
        } finally {
            ApiPaths.REPAIR_STATUS_LIST = statusList;
        }
    }

    @Test
    public void reportARepair() throws Exception {
        signIn("20230001", "campus123");
        Activity list = openRepairs();
        list.findViewById(R.id.iv_repair_add).performClick();
        ConvenientRepairReleaseActivity release = next(list, ConvenientRepairReleaseActivity.class);

        // an empty description is refused before anything is sent
        release.findViewById(R.id.tv_release_confirm).performClick();
        waitFor(() -> "请描述一下您的报修内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请描述一下您的报修内容", ShadowToast.getTextOfLatestToast());
        // After a refused send the screen must stay open.
        assertFalse(release.isFinishing());

        ((EditText) release.findViewById(R.id.et_repair_content)).setText("水龙头漏水");
        // type 水电 (its first kind, 灯具, comes preselected); the areas of that kind load, then 东区宿舍 and its
        // second building; until the kinds have come the tap shows 暂无数据, so it is tapped again
        waitFor(() -> {
            release.findViewById(R.id.tv_release_type).performClick();
            return ShadowDialog.getLatestDialog() instanceof SelectDialog;
        });
        // Read right after the dialog opened, so it refers to that dialog's list; position 0 picks
        // the first type.
        SelectDialog.listView.performItemClick(null, 0, 0);
        // The building field only fills once the areas for the chosen type have loaded, so the
        // area and building picks below must wait for it.
        waitFor(() -> ((TextView) release.findViewById(R.id.tv_select_floornum)).length() > 0);
        assertEquals("灯具", ((TextView) release.findViewById(R.id.tv_release_detail_type)).getText().toString());
        release.findViewById(R.id.tv_select_area).performClick();
        SelectDialog.listView.performItemClick(null, 0, 0);
        release.findViewById(R.id.tv_select_floornum).performClick();
        // Area position 0 and building position 1 pick the first area and its second building.
        SelectDialog.listView.performItemClick(null, 1, 1);

        // a time slot from the time screen
        release.findViewById(R.id.ll_time_range).performClick();
        // The time screen was started for a result. Its intent is kept both to build that screen
        // and to route the result back.
        Intent toTimes = shadowOf(release).getNextStartedActivityForResult().intent;
        ConvenientRepairTimeRangeActivity times = AppSession.open(ConvenientRepairTimeRangeActivity.class, toTimes);
        RecyclerView slots = (RecyclerView) times.findViewById(R.id.rlv_repair_time_list);
        waitFor(() -> row(slots, "08:00-12:00") != null);
        row(slots, "08:00-12:00").performClick();
        times.findViewById(R.id.tv_time_range_confirm).performClick();
        // Robolectric does not pass results between activities built separately, so the time
        // screen's result intent is handed to the release screen by hand.
        shadowOf(release).receiveResult(toTimes, Activity.RESULT_OK, shadowOf(times).getResultIntent());

        // a photo from the picker, uploaded to the file server
        release.findViewById(R.id.iv_repair_addimg).performClick();
        Intent toPhotos = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), toPhotos.getComponent().getClassName());
        // A real 8x8 PNG is written so the picked path points to an image that decodes, which the
        // release screen shows as one thumbnail.
        File photo = File.createTempFile("tap", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        // The picker's result carries the chosen paths as a string list under imgList.
        picked.putStringArrayListExtra("imgList", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(release).receiveResult(toPhotos, Activity.RESULT_OK, picked);
        LinearLayout photos = (LinearLayout) release.findViewById(R.id.ll_release_imgleft);
        waitFor(() -> photos.getChildCount() == 1);
        assertEquals(1, photos.getChildCount());

        ((EditText) release.findViewById(R.id.et_repair_detail_address)).setText("208室");
        release.findViewById(R.id.tv_release_confirm).performClick();
        // Finishing is the sign that the send succeeded.
        waitFor(release::isFinishing);
        assertTrue(release.isFinishing());

        // Opened again so the list reloads from the server, where the new repair now appears as
        // 待处理.
        Activity again = openRepairs();
        String shown = screen(again);
        assertTrue(shown, shown.contains("水龙头漏水"));
        assertTrue(shown, shown.contains("待处理"));
        ListView lv = (ListView) again.findViewById(R.id.lv_repair_list);
        lv.performItemClick(row(lv, "水龙头漏水"), lv.indexOfChild(row(lv, "水龙头漏水")), 0);
        Activity detail = next(again, ConvenientRepairDetailActivity.class);
        waitFor(() -> screen(detail).contains("水龙头漏水"));
        String stored = screen(detail);
        // The stored address joins area, building and the room typed above, in that order.
        assertTrue(stored, stored.contains("东区宿舍2号楼208室"));
        assertTrue(stored, stored.contains("08:00-12:00"));
        // One image in the detail shows the photo was uploaded and attached to the repair.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_img_list)).getChildCount());
    }

    @Test
    public void rateAFinishedRepair() throws Exception {
        signIn("20230001", "campus123");
        Activity list = openRepairs();
        ListView lv = (ListView) list.findViewById(R.id.lv_repair_list);
        // The rate button sits inside the row, so it is clicked directly rather than through the
        // list.
        row(lv, "宿舍灯不亮").findViewById(R.id.tv_repair_evaluate).performClick();
        ConvenientRepairEvaluateActivity rate = next(list, ConvenientRepairEvaluateActivity.class);
        ((RatingBar) rate.findViewById(R.id.rb_repair_evaluate_star)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_repair_suggestion)).setText("修得很快");
        rate.findViewById(R.id.btn_release_confirm).performClick();
        waitFor(rate::isFinishing);
        // RESULT_OK goes back to the list. The rated repair is 9001, whose detail must then show
        // the comment.
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        detailShows("9001", "修得很快");
    }

    /** Staff side: from the repairs tile, the manager login opens the job list. */
    private static ConvenientRepairManagerMainActivity openManager() throws Exception {
        signIn("T1001", "teach456");
        Activity list = startRepairs();
        // The manage entry becomes visible only after a reply for the staff login, so the test
        // waits before clicking it.
        waitFor(() -> list.findViewById(R.id.ll_manage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_manage).getVisibility());
        list.findViewById(R.id.ll_manage).performClick();
        // peek leaves the intent in place, so next can still take it after the wait.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list, ConvenientRepairManagerMainActivity.class);
    }

    @Test
    public void staffTransfersAndTakesAJob() throws Exception {
        ConvenientRepairManagerMainActivity manager = openManager();
        RecyclerView jobs = (RecyclerView) manager.findViewById(R.id.rlv_repair_list);
        waitFor(() -> row(jobs, "单号:9002") != null);
        assertTrue(screen(manager), screen(manager).contains("宿舍网口没有信号"));

        // transfer to another type: the picker opens on the first type (水电/灯具), once the types came
        waitFor(() -> {
            // Clicked again on each poll, because the transfer picker only opens once the types
            // have arrived. The wait ends when a showing dialog holds the submit button.
            row(jobs, "单号:9002").findViewById(R.id.ll_btns).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.stub_picker_submit) != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Submitting without changing the selection transfers the job to the preselected first
        // type, so the row then shows 灯具.
        picker.findViewById(R.id.stub_picker_submit).performClick();
        waitFor(() -> row(jobs, "单号:9002") != null && texts(row(jobs, "单号:9002")).contains("灯具"));
        assertTrue(texts(row(jobs, "单号:9002")).contains("灯具"));

        // take it
        row(jobs, "单号:9002").findViewById(R.id.tv_repair_jiedan).performClick();
        waitFor(() -> row(jobs, "单号:9002") != null && texts(row(jobs, "单号:9002")).contains("处理中"));
        assertTrue(texts(row(jobs, "单号:9002")).contains("处理中"));

        // its timeline shows both steps
        row(jobs, "单号:9002").performClick();
        RepairDetailMainActivity detail = next(manager, RepairDetailMainActivity.class);
        // The full flow loads only when tv_total_flow is clicked, so the wait below covers that
        // request.
        detail.findViewById(R.id.tv_total_flow).performClick();
        waitFor(() -> screen(detail).contains("李老师"));
        String flow = screen(detail);
        assertTrue(flow, flow.contains("灯具"));
        // Both steps appear: the transfer to 灯具 and the step that names who took the job.
        assertTrue(flow, flow.contains("李老师"));
    }

    @Test
    public void staffSeesFinishedJobsApart() throws Exception {
        ConvenientRepairManagerMainActivity manager = openManager();
        RecyclerView jobs = (RecyclerView) manager.findViewById(R.id.rlv_repair_list);
        waitFor(() -> row(jobs, "单号:9001") != null && row(jobs, "单号:9003") != null);

        // The state filter is not reached by id. It is found through its 报修状态 label in the decor
        // view, and the label's parent takes the click.
        View decor = manager.getWindow().getDecorView();
        ((View) AppSession.find(decor, v -> v instanceof TextView
                && "报修状态".contentEquals(((TextView) v).getText())).getParent()).performClick();
        // The state list is found by its adapter type, again without an id.
        RecyclerView states = (RecyclerView) AppSession.find(decor, v -> v instanceof RecyclerView
                && ((RecyclerView) v).getAdapter() instanceof RepairStateListAdapter);
        waitFor(() -> row(states, "处理完成") != null);
        row(states, "处理完成").performClick();
        // 9003 vanishing while 9001 remains shows that only finished jobs are kept. Both waits are
        // needed because the list redraws after a reply.
        waitFor(() -> row(jobs, "单号:9003") == null);
        waitFor(() -> row(jobs, "单号:9001") != null);
        assertTrue(screen(manager), row(jobs, "单号:9001") != null);
        assertTrue(screen(manager), row(jobs, "单号:9003") == null);
    }

    @Test
    public void staffReadsTheirRatings() throws Exception {
        ConvenientRepairManagerMainActivity manager = openManager();
        manager.findViewById(R.id.iv_my_repaired).performClick();
        MyRepairListActivity mine = next(manager, MyRepairListActivity.class);
        waitFor(() -> screen(mine).contains("还是有点漏水"));
        assertTrue(screen(mine), screen(mine).contains("还是有点漏水"));

        // only the satisfied ones: a two-star rating is not among them
        ((RadioGroup) mine.findViewById(R.id.rg_evaluate)).check(R.id.rbt_satisfy);
        // Checking the radio button refilters the list, and the two-star comment must then
        // disappear.
        waitFor(() -> !screen(mine).contains("还是有点漏水"));
        assertFalse(screen(mine), screen(mine).contains("还是有点漏水"));
    }

    @Test
    public void staffRepliesToAJob() throws Exception {
        ConvenientRepairManagerMainActivity manager = openManager();
        RecyclerView jobs = (RecyclerView) manager.findViewById(R.id.rlv_repair_list);
        waitFor(() -> row(jobs, "单号:9003") != null);
        assertTrue(screen(manager), screen(manager).contains("卫生间水管漏水"));

        row(jobs, "单号:9003").findViewById(R.id.tv_liuyan).performClick();
        RepairEvaluateActivity evaluate = next(manager, RepairEvaluateActivity.class);
        // Sending with an empty box must be refused with a toast first.
        evaluate.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "请输入回复内容!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入回复内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.et_content)).setText("已复查,正常使用");
        evaluate.findViewById(R.id.tv_send).performClick();
        waitFor(evaluate::isFinishing);
        // RESULT_OK is returned on success, and detailShows then confirms that job 9003 stores the
        // reply.
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());

        detailShows("9003", "已复查,正常使用");
    }

    /** Code 2: RepairQuestionListActivity, no extras. */
    @Test
    public void commonRepairQuestions() throws Exception {
        signIn("20230001", "campus123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairQuestionListActivity.class);
        RepairQuestionListActivity a = Robolectric.buildActivity(RepairQuestionListActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_question_list);
        waitFor(() -> lv.getCount() > 0);
        assertTrue(screen(a), screen(a).contains("宿舍断网"));
        // tv_next leads to the same release screen that the repair list's add button opens.
        a.findViewById(R.id.tv_next).performClick();
        assertEquals(ConvenientRepairReleaseActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Code 61: HeadMasterMailListActivity with the tile's name; send a letter from it and see it listed. */
    @Test
    public void principalsMailbox() throws Exception {
        signIn("20230001", "campus123");
        Intent intent = tile(HeadMasterMailListActivity.class, "校长信箱");
        HeadMasterMailListActivity list = Robolectric.buildActivity(HeadMasterMailListActivity.class, intent).setup().get();
        waitFor(() -> screen(list).contains("食堂延长开放时间"));
        // The list shows each letter with its reply, so the reply text appears before any letter
        // is opened.
        assertTrue(screen(list), screen(list).contains("已转后勤处研究"));

        ListView mails = (ListView) list.findViewById(R.id.lv_mail_list);
        mails.performItemClick(row(mails, "食堂延长开放时间"), mails.indexOfChild(row(mails, "食堂延长开放时间")), 0);
        Activity letter = next(list, HeadMasterMailDetailActivity.class);
        assertTrue(screen(letter), screen(letter).contains("希望晚上九点后食堂还能开放"));
        assertTrue(screen(letter), screen(letter).contains("已转后勤处研究"));

        list.findViewById(R.id.iv_mail_add).performClick();
        HeadMasterMailReleaseActivity release = next(list, HeadMasterMailReleaseActivity.class);
        // a letter without a title, or with a contact that is no phone number, is refused
        release.findViewById(R.id.btn_release_confirm).performClick();
        waitFor(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        EditText phone = (EditText) release.findViewById(R.id.et_release_phone);
        // The phone field comes prefilled, so its value is kept to restore after the wrong number
        // has been refused.
        String myPhone = phone.getText().toString();
        ((EditText) release.findViewById(R.id.et_release_title)).setText("图书馆座位");
        ((EditText) release.findViewById(R.id.et_release_describe)).setText("考试周座位不够");
        // A five-digit number fails the contact check even with title and text filled, so the
        // screen stays open.
        phone.setText("12345");
        release.findViewById(R.id.btn_release_confirm).performClick();
        waitFor(() -> "请输入正确的联系方式".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        phone.setText(myPhone);
        release.findViewById(R.id.btn_release_confirm).performClick();
        waitFor(release::isFinishing);
        assertTrue(release.isFinishing());

        // A new list screen is built from the same intent, so it reloads and includes the letter
        // just sent.
        HeadMasterMailListActivity again = Robolectric.buildActivity(HeadMasterMailListActivity.class, intent).setup().get();
        waitFor(() -> screen(again).contains("图书馆座位"));
        assertTrue(screen(again), screen(again).contains("图书馆座位"));
    }
}
