/*
 * Registers itself as the surface callback in every constructor, so the camera's life follows the
 * surface: surfaceCreated opens and configures the camera and starts the preview, and
 * surfaceDestroyed frees it. Frames reach the detector through onPreviewFrame while one is set.
 * Facing, detector and listener must be set before the surface is created, because openCamera
 * reads them only once per opened camera.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview surface: opens the camera of the chosen facing when the surface exists, shows the
 * preview and passes every frame to the detector.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private Detector<?> detector;
    private CameraStateListener cameraStateListener;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private long exposureTime;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public void setDetector(Detector<?> detector) {
        this.detector = detector;
    }

    public void setCameraStateListener(CameraStateListener listener) {
        this.cameraStateListener = listener;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public Camera getCamera() {
        return camera;
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        // Stays -1 when no camera has the wanted facing; Camera.open() then opens the default
        // camera, and -1 is the id the listener and detector receive.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
                // Breaking here leaves info holding the matched camera's data, which later
                // supplies the rotation.
                break;
            }
        }
        try {
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (cameraStateListener != null) {
            cameraStateListener.onPermissionResult(camera != null);
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        if (cameraStateListener != null) {
            cameraStateListener.onCameraSupportResult(cameraId, size != null);
        }
        // The detector is configured only when a preview size exists; NV21 is the default preview
        // format of this camera API.
        if (detector != null && size != null) {
            detector.setCameraId(cameraId);
            detector.setPreviewWidth(size.width);
            detector.setPreviewHeight(size.height);
            detector.setFrameFormat(ImageFormat.NV21);
            detector.setRotation(info.orientation);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
        if (camera == null) {
            return;
        }
        try {
            // An IOException here is only printed; the preview is still started.
            camera.setPreviewDisplay(holder);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        if (detector != null) {
            // Detection is turned on last, once the preview is running.
            detector.setDetecting(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detector != null) {
            detector.onFrame(data, camera);
        }
    }

    /**
     * Stops frames but keeps the camera open; call releaseCamera or release to free it.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // No shutter or raw callback is passed, only the JPEG one.
            camera.takePicture(null, null, callback);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a camera that is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting camera to null lets the next surfaceCreated open a fresh camera.
            camera = null;
        }
    }

    /** Stops the detector and frees the camera. */
    public void release() {
        if (detector != null) {
            detector.setDetecting(false);
            detector.release();
        }
        releaseCamera();
    }
}
