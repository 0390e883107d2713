/*
 * Robolectric tests that sign a user in, route from the main screen to the mobile office home
 * (function code 51) and tap the document-passage tile. The passage list then starts the online
 * face check straight away, and the tests assert on both screens. A shadow camera hands the face
 * screen a fixed JPEG instead of a real picture, and the shared server rule answers sign-in and
 * face verification. faceCheckOverPassages leaves the list activity in a field, so each test can
 * check afterwards whether the list outlived the check's result.
 */
package com.valnorix.cplusschool.faceDetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;

import campus.AppSession;
import campus.CampusServerRule;

import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.activity.LoginTest;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMainActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentTestSupport;

import edu.cn.sdcetCSchool.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;

/** The face check over the document passage of the office home (code 51) for the role ids the list names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnlineFaceCheckTest.FaceCamera.class)
public class OnlineFaceCheckTest {
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    /** The device camera: the picture it takes is a JPEG of the face before it. */
    @Implements(Camera.class)
    public static class FaceCamera extends ShadowCamera {
        /**
         * Robolectric runs this in place of Camera.takePicture for every camera in the test; only
         * the jpeg callback is called, synchronously on the caller's thread. The shutter and raw
         * callbacks are ignored, and the Camera argument passed on is null.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(NewStudentTestSupport.jpeg("face.jpg").toPath()), null);
            } catch (Exception e) {
                // takePicture declares no checked exception, so a missing or unreadable face file
                // is rethrown as an AssertionError and fails the test outright.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Set only by faceCheckOverPassages, so the tests may read it only after that helper has run
     * in the same test.
     */
    private MobileOfficePassageListActivity passages;

    /** The user opens 发文传阅 from the office home; the list opens the face check over itself. */
    private OnLineFaceActivity faceCheckOverPassages(String user, String password) throws Exception {
        // the main screen takes the AI face service's address from queryUserInfo
        NewMainActivity main = LoginTest.signIn(user, password);
        // A back-facing camera is registered at index 0 before the face screen opens; without a
        // registered camera info the shadow reports no cameras at all.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Routes with function code 51 and its name from the main screen, the same way a home tile
        // would, and brings the office home up.
        MobileOfficeMainActivity home = AppSession.open(MobileOfficeMainActivity.class, AppSession.route(main, 51, "移动OA系统"));
        home.findViewById(R.id.fl_fawen).performClick();
        // The passage list must be opened before its own started intents can be read; opening it
        // is what makes it start the face check.
        passages = AppSession.open(MobileOfficePassageListActivity.class, AppSession.nextStarted(home));
        Intent face = AppSession.nextStarted(passages);
        // The first screen the list starts must be the face check and not a document.
        assertEquals(OnLineFaceActivity.class.getName(), face.getComponent().getClassName());
        return AppSession.open(OnLineFaceActivity.class, face);
    }

    @Test
    public void staffWithAnApprovedFacePassesAndReadsTheDocuments() throws Exception {
        // On the server, account 10712 has an approved face.
        OnLineFaceActivity face = faceCheckOverPassages("10712", "face712");
        // the screen takes the picture itself and sends it to the face service
        AppSession.waitFor(face::isFinishing);
        // The face screen finishes on its own after a pass, and the list underneath must still be
        // alive.
        assertFalse(passages.isFinishing());
        // The list shows its documents after the pass, so a known document title has to appear in
        // its text.
        AppSession.waitFor(() -> AppSession.screen(passages).contains("关于公文传阅人脸核验的通知"));
    }

    @Test
    public void staffWhosePhotoIsNotApprovedIsAskedToRetryOrLeaves() throws Exception {
        // On the server, account 40371's photo is not approved.
        OnLineFaceActivity face = faceCheckOverPassages("40371", "face371");
        // Polls until the description line switches to the retry prompt.
        AppSession.waitFor(() -> "验证不通过,点击重试".equals(AppSession.text(face, R.id.tv_des)));
        assertFalse(face.isFinishing());
        // backing out does not leave the user on the list without the check
        face.onBackPressed();
        assertTrue(passages.isFinishing());
    }
}
