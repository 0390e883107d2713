/*
 * Drives four new-student screens under Robolectric against the local campus server: phone binding
 * with an SMS code, label selection, the personal QR code and photo collection. Every test signs
 * in as the new student first, works the screen through its views, and waits with
 * AppSession.waitFor for the server's asynchronous answers. It then checks both what the screen
 * shows or starts and what the server stored, read back through newStudentOnServer or
 * AppSession.ask. The photo test plays the picker and crop apps itself, feeding their results
 * straight into the activity's shadow.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import campus.AppSession;
import campus.CampusServerRule;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone1Activity;
import com.valnorix.cplusschool.newstudent.NewStudentBindPhone2Activity;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** New-student onboarding as the home router starts it: codes 45 (bind phones), 65 (my QR code), 89 (photo); channels. */
@RunWith(RobolectricTestRunner.class)
public class NewStudentOnboardingTest {
    /**
     * A class rule, so JUnit sets the server up once for all tests of this class rather than once
     * per test.
     */
    @ClassRule
    public static final CampusServerRule SERVER = new CampusServerRule();

    private SharePreferenceUtils prefs;

    @Before
    public void signIn() throws Exception {
        NewStudentTestSupport.login("20230001", "campus123", "4");
        // Built again in every test because Robolectric gives each test its own application.
        prefs = new SharePreferenceUtils(RuntimeEnvironment.getApplication());
    }

    /**
     * The server's record of the signed-in student, so tests check what was saved and not only
     * what the screen shows; the fields read here are phones and labels.
     */
    private static JSONObject newStudentOnServer() throws Exception {
        return AppSession.ask("getNewStudentBaseInfo", "userid", "20230001").getJSONObject("data");
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenVerifiesAndOpensTheParentStep() throws Exception {
        // Set before the activity is built so its setup already sees them; validatePhone is read
        // again after verification, when it must hold the new number.
        prefs.put("countStuBinding", 2);
        prefs.put("validatePhone", "");
        // code 45 with no verified phone opens the first step
        NewStudentBindPhone1Activity bind = Robolectric.buildActivity(NewStudentBindPhone1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentBindPhone1Activity.class)).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13912345678");
        AppSession.clearSms();
        // The code button sends an SMS code for the number typed above; smsCode then reads it back
        // by the pattern \d+.
        bind.findViewById(R.id.tv_code).performClick();
        String code = AppSession.smsCode("\\d+");
        ((EditText) bind.findViewById(R.id.et_phone_code)).setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.tv_next).performClick();
        // A wrong code gives the error toast and keeps the same activity open, which the next
        // steps reuse.
        AppSession.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bind.findViewById(R.id.et_phone_code)).setText(code);
        bind.findViewById(R.id.tv_next).performClick();
        // Only a correct code finishes this first step, so finishing is the sign that verification
        // passed. After it come the checks on the saved phone, the second step that was started,
        // and the server record.
        AppSession.waitFor(bind::isFinishing);
        assertEquals("13912345678", prefs.getString("validatePhone", ""));
        assertEquals(NewStudentBindPhone2Activity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(newStudentOnServer().getJSONArray("phones").toString().contains("13912345678"));
    }

    @Test
    public void channelLabelsNeedTheAskedCountAndAreSaved() throws Exception {
        NewStudentChannelTypeListActivity channels = Robolectric.buildActivity(NewStudentChannelTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStudentChannelTypeListActivity.class)).setup().get();
        RecyclerView all = (RecyclerView) channels.findViewById(R.id.rlv_all_types);
        // The list loads asynchronously; four items is the seed's count, and the tip names how
        // many labels to pick (2).
        AppSession.waitFor(() -> all.getAdapter().getItemCount() == 4);
        assertEquals("请在下面标签中选择出最符合你自己的2个标签", ((TextView) channels.findViewById(R.id.tv_tip)).getText().toString());
        tapFirst(all);
        // With one label chosen, confirm is refused with a toast that names the required count.
        channels.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择2个标签", ShadowToast.getTextOfLatestToast());
        // Position 0 is tapped again; the saved value 2,1 shows the two taps picked two different
        // labels.
        tapFirst(all);
        channels.findViewById(R.id.tv_confirm).performClick();
        // Saving finishes the activity; only then are the toast and the server's labels read.
        AppSession.waitFor(channels::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2,1", newStudentOnServer().getString("labels"));
    }

    private static void tapFirst(RecyclerView list) {
        // The list is measured and laid out at 1080 by 1920 so that a view holder exists for
        // position 0; without layout findViewHolderForAdapterPosition would give null and the
        // click would throw.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void myQrCodeEncodesTheStudentNumber() throws Exception {
        // Set before opening, since the screen shows this name in tv_name.
        prefs.put("ROLE_USERNAME", "张同学");
        MyQRCodeActivity activity = AppSession.open(MyQRCodeActivity.class, AppSession.tile(MyQRCodeActivity.class, "我的二维码"));
        assertEquals("张同学", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // qrBitmap is private, so it is read by reflection; renaming that field breaks this test.
        java.lang.reflect.Field field = MyQRCodeActivity.class.getDeclaredField("qrBitmap");
        field.setAccessible(true);
        Bitmap qr = (Bitmap) field.get(activity);
        // Packs the ARGB pixels row by row with stride = width for ZXing; a 300 by 300 bitmap
        // would give 90000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white and QRCodeReader decodes it;
        // decode throws when it finds no code, which fails the test, and the text must be the
        // signed-in user's number.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("20230001", text);
    }

    @Test
    public void photoIsPickedCroppedUploadedAndKept() throws Exception {
        // Points the photo address at the test server; the stored url checked at the end must
        // start from the same base.
        prefs.put("personUrl", CampusServerRule.baseUrl() + "/");
        Intent routed = new Intent(RuntimeEnvironment.getApplication(), NewStudentPhotoCollectionActivity.class)
                .putExtra("functionName", "新生照片采集");
        NewStudentPhotoCollectionActivity activity = Robolectric.buildActivity(NewStudentPhotoCollectionActivity.class, routed).setup().get();
        TextView notice = (TextView) activity.findViewById(R.id.tv_photo_msg);
        // The notice is filled asynchronously; waiting for it means the screen has loaded before
        // the first click.
        AppSession.waitFor(() -> notice.getText().length() > 0);
        activity.findViewById(R.id.tv_upload_photo).performClick();
        // Uploading before any photo is chosen is refused with a toast.
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        // pick a picture, then the crop app writes its result where it was told; the file provider keeps the folders
        // of the first app it served in this JVM, and each test's app has its own: it starts from this one's
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File picked = NewStudentTestSupport.jpeg("picked.jpg");
        activity.findViewById(R.id.iv_photo_collection).performClick();
        // Robolectric launches nothing, so the pick intent is taken from the shadow; it must name
        // SelectPhotoActivity.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        // Returns the picked path under imgPath; on RESULT_OK the activity starts the crop intent
        // read next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imgPath", picked.getPath()));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // EXTRA_OUTPUT is where the crop step was told to write; a second jpeg is copied to that
        // path as a file, replacing whatever is already there.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(NewStudentTestSupport.jpeg("cropped.jpg").toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Reporting the crop done starts the upload.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // the upload's loading dialog closes once the image server has answered with the photo's url
        AppSession.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // With a photo set, the same button now succeeds and finishes the activity.
        activity.findViewById(R.id.tv_upload_photo).performClick();
        AppSession.waitFor(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Reads the stored photo url back from the server; passing the url as the assertion
        // message shows it if the check fails.
        String url = AppSession.ask("getNewStudentPhoto").getString("data");
        assertTrue(url, url.startsWith(CampusServerRule.baseUrl() + "/files/"));
    }
}
