/*
 * Verifies the user's face online. A capture fires automatically 500 ms after setup. Each photo is
 * downscaled, rotated, mirrored and re-encoded as JPEG, then posted with the stored user and
 * school ids to the check endpoint. A success code finishes the activity. A different code or an
 * unparsable reply shows a tap-to-retry prompt, and network failures retry through the same
 * handler and retryRunnable until five failures in a row. All pending retries are cancelled by
 * removing retryRunnable from that single main-looper handler.
 */
package com.valnorix.cplusschool.faceDetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.ActivityStackManager;
import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.ab.http.ResponseListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.camera.CameraSurfaceView;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficePassageListActivity;

import edu.cn.sdcetCSchool.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineFaceActivity extends ImmersiveBaseActivity {

    private Button takePictureButton;
    private CameraSurfaceView cameraView;
    private TextView statusText;

    private ImageView faceImage;
    /**
     * JPEG bytes produced by processPhoto; uploadFace reads them, so a capture must finish before
     * an upload.
     */
    private byte[] imageBytes;
    private Bitmap bitmap =null;
    /** 若重试 延迟时间 */
    private int retryDelay = 500;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts upload failures in a row. Only tapping the retry prompt resets it; a manual capture
     * does not.
     */
    private int retryCount = 0;
    private Runnable retryRunnable;
    private SharePreferenceUtils prefs;

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        takePictureButton = (Button) findViewById(R.id.tv_takepicture);
        cameraView = (CameraSurfaceView) findViewById(R.id.face_detector_preview);
        cameraView.switchCamera(false);
        statusText= (TextView) findViewById(R.id.tv_des);
        faceImage = (ImageView) findViewById(R.id.iv_face_check);
        //加载初始gif
        RequestBuilder<GifDrawable> drawableTypeRequest = Glide.with(this).asGif();
        drawableTypeRequest.load(R.mipmap.online_face_check3);
        drawableTypeRequest.into(faceImage);

        retryRunnable = new Runnable() {
            @Override
            public void run() {
                capturePhoto();
            }
        };
        // Starts the first capture without any button press.
        handler.postDelayed(retryRunnable,500);
    }

    @Override
    public void onBackPressed() {
        // Also finishes the passage list activity on the stack, so backing out of verification
        // does not return to that list.
        ActivityStackManager.getInstance().finishActivity(MobileOfficePassageListActivity.class);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_online_detector);
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cameraView!=null){
            cameraView.release();
        }
    }


    /**
     * 设置点击监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both prompts set after a rejected or failed check contain this text, while the
                // "verifying" and "face the camera" messages do not, so taps during automatic
                // retries are ignored.
                if(statusText.getText().toString().contains("点击重试")){
                    retryCount=0;
                    // Clears the failure count and schedules a new capture almost at once,
                    // starting a fresh run of up to five attempts.
                    handler.postDelayed(retryRunnable,1);

                }
            }
        });
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual capture leaves any scheduled retry in place, so a second capture may
                // still follow.
                capturePhoto();
            }
        });
    }
    private void uploadFace() {
        RequestParams params = new RequestParams();
        // Missing preferences are sent as empty strings, not omitted.
        params.put("userid", prefs.getString("ROLE_ID",""));
        params.put("schoolCode", prefs.getString("schoolCode",""));
        params.putFile("imagefile", FileUtils.generateFileName()+".jpeg", imageBytes);

        // The endpoint is the configured pushAlias base with "check" appended.
        String uploadFaceUrl = AppConfig.pushAlias + "check";
        HttpClient2.getInstance(this).post(uploadFaceUrl, false, params,new ResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtils.logError("OnLineFaceActivity",content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Putting the literal first makes a missing or null code count as a failure
                    // instead of throwing.
                    if("success".equals(Function.getInstance().getString(jsonObject,"code"))){
                        finish();
                    }else{
                        statusText.setText("验证不通过,点击重试");
                        // Cancels any retry still queued, so the user must tap to try again.
                        handler.removeCallbacks(retryRunnable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusText.setText("点击重试");
                    handler.removeCallbacks(retryRunnable);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable e) {
                // Only network-level failures count toward the limit: failures 1 to 4 schedule
                // another capture after retryDelay, and the fifth stops and shows the retry
                // prompt.
                retryCount++;
                LogUtils.logError("OnLineFaceActivity",statusCode+content);
                if(retryCount<5){
                    statusText.setText("请正面对准摄像头");
                    handler.postDelayed(retryRunnable,retryDelay);
                }else{
                    statusText.setText("点击重试");
                    handler.removeCallbacks(retryRunnable);
                }
            }
            @Override
            public void onFinish() {
            }
        });
    }


    private void capturePhoto() {
        statusText.setText("正在验证身份....");
        try {
            // Camera.takePicture throws RuntimeException when capture fails. The exception is only
            // logged, so the status stays on "verifying" and no retry is scheduled.
            cameraView.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview is resumed right after capture so the camera keeps running while
                    // the photo is processed and uploaded.
                    cameraView.resumePreview();
                    if (data != null) {
                        processPhoto(data);
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void processPhoto(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode reads only outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int maxResolution = 1024;
        double photoWidth = options.outWidth;
        double photoHeight = options.outHeight;
        // 按最长边缩放到不超过 maxResolution
        options.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(photoWidth / maxResolution, photoHeight / maxResolution)));
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Undecodable data shows a toast and returns without uploading or scheduling a retry.
        if (bitmap == null) {
            MessageUtils.getInstance().showToastWithContext(this, "图片信息无法正常获取!");
            return;
        }
        Matrix matrix = new Matrix();
        // Rotates by -90 degrees and then mirrors horizontally; createBitmap applies both in one
        // pass with filtering enabled.
        matrix.setRotate(-90);
        matrix.postScale(-1f, 1f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // These quality-80 JPEG bytes are what uploadFace sends.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        imageBytes = bos.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);

        uploadFace();
    }


}
