/*
 * Shows a camera preview with a face detector attached, displays a value from each detection
 * result, and lets the user capture and show a still photo. initViews hands the preview, the
 * overlay view and both listeners to FaceDetector.Builder. Each result reaches faceListener, is
 * stored in detectorData, and a message to the main-looper handler copies it into distanceText.
 * Because onCreate builds the detector before onResume runs, onResume can start it on first
 * launch. onPause releases it again, and a denied permission or unsupported camera closes the
 * activity.
 */
package com.valnorix.cplusschool.faceDetection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.faceDetection.face.CameraPreview;
import com.valnorix.cplusschool.faceDetection.face.CameraStateListener;
import com.valnorix.cplusschool.faceDetection.face.DetectionCallback;
import com.valnorix.cplusschool.faceDetection.face.DetectorData;
import com.valnorix.cplusschool.faceDetection.face.FaceDetector;
import com.valnorix.cplusschool.faceDetection.face.FaceRectView;

import edu.cn.sdcetCSchool.R;

/**
 *
 * 人脸识别示例界面
 *
 */

public class FaceDetectorActivity extends Activity {

    private CameraPreview cameraPreview;
    private FaceRectView faceRectView;
    private FaceDetector faceDetector;

    private Button takePhotoButton;
    private TextView distanceText;
    private ImageView bitmapView;

    private DetectorData detectorData;
    private Context context;
    /**
     * Mirrors a bitmap left to right. The -1 x-scale maps x to -x, and the translate by the width
     * shifts the result back into range, so x becomes width - x: on a 100-pixel-wide image, column
     * 0 lands at 100 and column 100 at 0. A new bitmap is returned and the input is left as it is.
     */
    public static Bitmap getFlipBitmap(Bitmap bitmap){
        Matrix matrix = new Matrix();
        //镜像水平翻转
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        bitmap = Bitmap.createBitmap(bitmap,
                0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, false);
        return bitmap;
    }
    /**
     * Bound to the main looper, so the text update runs on the UI thread whatever thread
     * onDetected runs on. It reads detectorData when the message is handled, so several queued
     * messages all show the latest result.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (detectorData != null) {
                distanceText.setText(StringUtil.formatNumber(detectorData.getLightIntensity()));
            }
        }
    };

    /**
     * Either negative result shows a toast and finishes the activity, since the detector cannot
     * run without camera access or a suitable camera.
     */
    private CameraStateListener permissionListener = new CameraStateListener() {

        @Override
        public void onPermissionResult(boolean isSuccess) {
            if (!isSuccess) {
                Toast.makeText(context, "权限申请被拒绝，请进入设置打开权限再试！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onCameraSupportResult(long cameraId, boolean issupported) {
            if (!issupported) {
                Toast.makeText(context, "手机相机像素达不到要求！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Stores the newest result in the shared field and only signals the handler, leaving all view
     * changes to the main thread.
     */
    private DetectionCallback faceListener = new DetectionCallback() {
        @Override
        public void onDetected(DetectorData data) {
            detectorData = data;
            LogUtils.logError("识别数据:", data.toString());
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detector);
        context = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after teardown; the detector itself is released in
        // onPause.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before initViews has built the detector.
        if (faceDetector != null) {
            faceDetector.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (faceDetector != null) {
            faceDetector.start();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {

        cameraPreview = (CameraPreview) findViewById(R.id.face_detector_preview);
        faceRectView = (FaceRectView) findViewById(R.id.face_detector_face);
        // Puts the overlay surface above the preview surface, and the translucent format lets the
        // preview show through wherever nothing is drawn.
        faceRectView.setZOrderOnTop(true);
        faceRectView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        takePhotoButton = (Button) findViewById(R.id.face_detector_take_photo);
        distanceText = (TextView) findViewById(R.id.face_detector_distance);
        bitmapView = (ImageView) findViewById(R.id.iv_bitmip);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is restarted first because the picture callback below stops it after
                // every capture.
                cameraPreview.getCamera().startPreview();
                // The empty shutter callback and the null raw callback mean only the JPEG data is
                // handled.
                cameraPreview.getCamera().takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                    }
                }, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // Stops the preview so the captured photo stays on screen; the next press
                        // restarts it before capturing.
                        cameraPreview.getCamera().stopPreview();
                        Bitmap bitmap = BitmapUtils.byteArrayToBitmap(data);
                        // Rotates by -90 degrees and then mirrors, so the photo shown matches the
                        // mirrored front-camera preview rather than the raw sensor image.
                        bitmap = BitmapUtils.rotateBitmap(bitmap, -90);
                        bitmap = getFlipBitmap(bitmap);
                        bitmapView.setImageBitmap(bitmap);
                    }
                });
            }
        });

        FaceDetector.Builder builder = new FaceDetector.Builder<>(cameraPreview);
        builder.setListener(permissionListener);
        builder.setCallback(faceListener);
        builder.setFaceRectView(faceRectView);
        builder.setDrawEnabled(true);
        // Uses the front camera; the photo handling above is written for that camera's mirrored
        // image.
        builder.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setFrameInterval(10);
        builder.setStrokeMode(false);
        builder.setRectColor(Color.rgb(255, 203, 15));
        faceDetector = builder.build();
    }
}
