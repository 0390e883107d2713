/*
 * Covers three flows against the server that the class rule runs. In the first, a student opens
 * their needy-student application and sees its details without review controls. In the second, a
 * student sends a camera selfie and a gallery ID photo, each cropped, until both show as pending
 * and the reviewer's list holds them. In the third, a reviewer passes one photo and rejects the
 * other, after which the pending count drops by one and the student sees both verdicts. routed
 * builds the home router's intent for a code, and crop answers the crop request by writing a file
 * and returning OK.
 */
package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;


import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ClassGroupsReviewDetailActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.MyApplyActivity;
import com.valnorix.cplusschool.faceDetection.adapter.PhotoGraphMatchAdapter;
import com.valnorix.cplusschool.faceDetection.bean.PhotoGraph;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Code 85 (needy-student application: a student without a review role gets MyApplyActivity) and codes 76 and 87 (ID photos and their review). */
@RunWith(RobolectricTestRunner.class)
public class NeedyAndPhotoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void studentSeesOwnApplicationAndItsDetail() throws Exception {
        NewStudentTestSupport.login("20230001", "campus123", "2");
        // getRoleInfoByBh answers no review role for the student: the router opens MyApplyActivity
        MyApplyActivity activity = AppSession.open(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.applylist_recyclerview);
        // Waits for at least one item as well as an adapter, since the adapter may be set before
        // its data arrives.
        AppSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Clicking the first row starts the detail screen, whose intent the shadow captures next.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        // The detail screen is built from the captured intent, so it gets the same extras the list
        // passed.
        ClassGroupsReviewDetailActivity detail = Robolectric.buildActivity(ClassGroupsReviewDetailActivity.class, detailIntent).setup().get();
        final TextView grant = (TextView) detail.findViewById(R.id.tv_apply_grant);
        // The details load asynchronously, and empty text means they have not arrived yet.
        AppSession.waitFor(() -> grant.getText().length() > 0);
        assertEquals("国家助学金", grant.getText().toString());
        assertEquals("家庭收入证明", ((TextView) detail.findViewById(R.id.tv_apply_attach)).getText().toString());
        // the applicant only looks: no review buttons
        assertEquals(View.GONE, detail.findViewById(R.id.ll_review_buttons).getVisibility());
        // isShown is false when the view or any of its ancestors is hidden, so this agrees with
        // the gone container.
        assertFalse(detail.findViewById(R.id.tv_review_pass).isShown());
    }

    /** The intent the home router builds for the tile of the code. */
    private static Intent routed(int code, String name) {
        // A fresh bare activity serves as the context for routing, independent of any signed-in
        // screen.
        return AppSession.route(Robolectric.setupActivity(Activity.class), code, name);
    }

    /** The crop app writes its cut where it was told and answers. */
    private static void crop(Activity screen) throws Exception {
        Intent crop = AppSession.nextStarted(screen);
        // The crop request names its output in EXTRA_OUTPUT, and the file is written there before
        // the result is delivered.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(NewStudentTestSupport.jpeg("cut.jpg").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result intent carries no data, so only the file at the output address holds the cut.
        Shadows.shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Code 76: the selfie from the camera and the ID photo from the gallery, each cropped, reach the face service for review (87). */
    @Test
    public void studentSendsSelfieAndIdPhotoThatTheReviewerFindsPending() throws Exception {
        // the main screen takes the AI face service's address from queryUserInfo
        NewMainActivity main = LoginTest.signIn("20230002", "campus789");
        // FileProvider keeps the roots of the first test that asked; Robolectric gives each test its own directories
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Routing from the signed-in main screen gives the collection screen the face service
        // address taken at sign-in.
        FaceCollectionActivity collect = AppSession.open(FaceCollectionActivity.class, AppSession.route(main, 76, "证件照采集"));
        AppSession.waitFor(() -> collect.findViewById(R.id.rlv_zp).getVisibility() == View.VISIBLE);

        collect.findViewById(R.id.iv_face_collect_zipai).performClick();
        // Confirms the dialog that comes before the camera is launched.
        NewStudentTestSupport.clickInDialog("确定");
        Intent camera = AppSession.nextStarted(collect);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the file behind the FileProvider address (root name, then the path under that root)
        java.util.List<String> shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
        // The first segment names the provider root: cache means the internal cache folder, and
        // any other root is taken as the external cache folder.
        File root = "cache".equals(shot.get(0)) ? collect.getCacheDir() : collect.getExternalCacheDir();
        // The remaining segments form the path under that root; for example, root cache with
        // segments a and b.jpg gives the file a/b.jpg in the cache folder.
        Files.copy(NewStudentTestSupport.jpeg("selfie.jpg").toPath(), new File(root, String.join("/", shot.subList(1, shot.size()))).toPath());
        // The camera answers with no data intent, so the picture exists only in the file written
        // above.
        Shadows.shadowOf(collect).receiveResult(camera, Activity.RESULT_OK, null);
        // The screen then asks for a crop, which is answered the same way as for the ID photo.
        crop(collect);
        // Waits until the selfie's state text reads pending review.
        AppSession.waitFor(() -> "待审核".equals(AppSession.text(collect, R.id.tv_face_zp_state)));

        collect.findViewById(R.id.iv_face_collect_zheng).performClick();
        NewStudentTestSupport.clickInDialog("确定");
        Intent pick = AppSession.nextStarted(collect);
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The gallery picker answers with the chosen file's path in imgPath.
        Shadows.shadowOf(collect).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", NewStudentTestSupport.jpeg("id.jpg").getPath()));
        crop(collect);
        // The same wait for the ID photo's state text.
        AppSession.waitFor(() -> "待审核".equals(AppSession.text(collect, R.id.tv_face_zheng_state)));

        // the reviewer's list holds the student with the selfie (angle 0) and the ID photo (angle 1) pending
        NewStudentTestSupport.login("T1001", "teach456", "1");
        PhotoGraphMatchActivity review = AppSession.open(PhotoGraphMatchActivity.class, routed(87, "照片审核"));
        RecyclerView list = (RecyclerView) review.findViewById(R.id.rlv__list);
        // A one-element array lets the lambda hand back what it found.
        String[] shown = new String[1];
        AppSession.waitFor(() -> {
            // Reads the adapter's data rather than its views, so rows off screen count too.
            for (PhotoGraph.DataBean.UsersBean u : ((PhotoGraphMatchAdapter) list.getAdapter()).getData()) {
                if ("20230002".equals(u.getZgh())) {
                    shown[0] = u.getXm();
                    for (PhotoGraph.DataBean.UsersBean.UrlBean url : u.getUrl()) {
                        // Appends each photo's angle and state; for example, angle 0 with state 0
                        // adds " 0:0".
                        shown[0] += " " + url.getRi_imagesangle() + ":" + url.getRi_state();
                    }
                }
            }
            // The wait ends only once this student has appeared in the data.
            return shown[0] != null;
        });
        // State 0 for both angles is the pending state the reviewer sees.
        assertEquals("王同学 0:0 1:0", shown[0]);
    }

    /**
     * Opens the review screen directly with its function name, outside the home router.
     */
    private static PhotoGraphMatchActivity openPhotoReview() {
        return Robolectric.buildActivity(PhotoGraphMatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoGraphMatchActivity.class)
                        .putExtra("functionName", "照片审核")).setup().get();
    }

    @Test
    public void reviewerPassesTheIdPhotoAndRejectsTheSelfie() throws Exception {
        NewMainActivity main = LoginTest.signIn("T1001", "teach456");
        PhotoGraphMatchActivity review = AppSession.open(PhotoGraphMatchActivity.class, AppSession.route(main, 87, "照片审核"));
        final TextView count = (TextView) review.findViewById(R.id.count);
        final TextView title = (TextView) review.findViewById(R.id.tv_title);
        // the seeded student comes first; students who uploaded in other tests wait after them
        AppSession.waitFor(() -> count.getText().length() > 0 && title.getText().toString().equals("张同学-20230001"));
        // The pending count before any verdict, compared later with the count after.
        int pending = Integer.parseInt(count.getText().toString());
        assertEquals("人待审核", ((TextView) review.findViewById(R.id.countid)).getText().toString());
        // the expand button halves the photo the pager shows
        View pager = review.findViewById(R.id.img_viewpager);
        // The height before expanding; the wait below needs it above zero, so the pager must
        // already be laid out.
        int full = pager.getHeight();
        review.findViewById(R.id.imagebtn).performClick();
        // With a full height of 600 the pager must settle at 300; integer division rounds an odd
        // height down.
        AppSession.waitFor(() -> full > 0 && pager.getHeight() == full / 2);

        // The first verdict passes a photo, and the toast names the student and which photo.
        review.findViewById(R.id.tongguo).performClick();
        AppSession.waitFor(() -> "张同学的第一张照片审核通过成功".equals(ShadowToast.getTextOfLatestToast()));
        review.findViewById(R.id.bohui).performClick();
        // showedToast checks every toast shown so far, not only the latest, so a later toast
        // cannot hide this one.
        AppSession.waitFor(() -> ShadowToast.showedToast("张同学的第二张照片审核驳回成功"));

        // one student fewer is left to review; the student sees the verdicts on the collection screen
        final TextView left = (TextView) openPhotoReview().findViewById(R.id.count);
        // Once both photos are judged, this student leaves the pending list and the count falls by
        // exactly one.
        AppSession.waitFor(() -> String.valueOf(pending - 1).equals(left.getText().toString()));
        NewStudentTestSupport.login("20230001", "campus123", "2");
        FaceCollectionActivity collect = AppSession.open(FaceCollectionActivity.class, AppSession.tile(FaceCollectionActivity.class, "证件照采集"));
        AppSession.waitFor(() -> "审核通过".equals(AppSession.text(collect, R.id.tv_face_zheng_state)));
        // The rejected selfie reads as not passed, while the ID photo reads as passed.
        assertEquals("审核不通过", AppSession.text(collect, R.id.tv_face_zp_state));
    }
}
