package com.valnorix.cplusschool.p13;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import campus.CampusServerRule;


import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.ClassGroupsReviewDetailActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.MyApplyActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.faceDetection.FaceCollectionActivity;
import com.valnorix.cplusschool.faceDetection.PhotoGraphMatchActivity;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Code 85 (needy-student application: a student without a review role gets MyApplyActivity) and code 76 (ID photos). */
@RunWith(RobolectricTestRunner.class)
public class NeedyAndPhotoTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    @Test
    public void studentSeesOwnApplicationAndItsDetail() throws Exception {
        P13Support.login("20230001", "campus123", "2");
        // getRoleInfoByBh answers no review role for the student: the router opens MyApplyActivity
        MyApplyActivity activity = Robolectric.buildActivity(MyApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.applylist_recyclerview);
        P13Support.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        ClassGroupsReviewDetailActivity detail = Robolectric.buildActivity(ClassGroupsReviewDetailActivity.class, detailIntent).setup().get();
        final TextView grant = (TextView) detail.findViewById(R.id.tv_apply_grant);
        P13Support.await(() -> grant.getText().length() > 0);
        assertEquals("国家助学金", grant.getText().toString());
        assertEquals("家庭收入证明", ((TextView) detail.findViewById(R.id.tv_apply_attach)).getText().toString());
        // the applicant only looks: no review buttons
        assertEquals(View.GONE, detail.findViewById(R.id.ll_review_buttons).getVisibility());
    }

    @Test
    public void photoCollectionShowsTheAllowedSections() throws Exception {
        P13Support.login("20230001", "campus123", "2");
        FaceCollectionActivity activity = Robolectric.buildActivity(FaceCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceCollectionActivity.class)
                        .putExtra("functionName", "证件照采集")).setup().get();
        final TextView header = (TextView) activity.findViewById(R.id.tv_head_trip);
        P13Support.await(() -> header.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_zjz).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlv_zp).getVisibility());
    }

    private static PhotoGraphMatchActivity openPhotoReview() {
        return Robolectric.buildActivity(PhotoGraphMatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoGraphMatchActivity.class)
                        .putExtra("functionName", "照片审核")).setup().get();
    }

    @Test
    public void reviewerPassesTheIdPhotoAndRejectsTheSelfie() throws Exception {
        P13Support.login("T1001", "teach456", "1");
        // the AI face service address NewMainActivity takes from queryUserInfo
        AppConfig.pushAlias = CampusServerRule.baseUrl() + "/aiface/";
        PhotoGraphMatchActivity review = openPhotoReview();
        final TextView count = (TextView) review.findViewById(R.id.count);
        final TextView title = (TextView) review.findViewById(R.id.tv_title);
        P13Support.await(() -> "1".equals(count.getText().toString()) && title.getText().toString().equals("张同学-20230001"));
        assertEquals("人待审核", ((TextView) review.findViewById(R.id.countid)).getText().toString());

        review.findViewById(R.id.tongguo).performClick();
        P13Support.await(() -> "张同学的第一张照片审核通过成功".equals(ShadowToast.getTextOfLatestToast()));
        review.findViewById(R.id.bohui).performClick();
        P13Support.await(() -> "已全部审核完".equals(ShadowToast.getTextOfLatestToast()));

        // nobody is left to review; the student sees the verdicts on the collection screen
        final TextView left = (TextView) openPhotoReview().findViewById(R.id.count);
        P13Support.await(() -> "0".equals(left.getText().toString()));
        P13Support.login("20230001", "campus123", "2");
        String photos = P13Support.call("getAIFaceConfig").getJSONObject("data").getString("aifaceUrl");
        org.json.JSONArray list = new org.json.JSONArray(photos);
        assertEquals(2, list.getJSONObject(0).getInt("ri_state"));
        assertEquals(3, list.getJSONObject(1).getInt("ri_state"));
    }
}
