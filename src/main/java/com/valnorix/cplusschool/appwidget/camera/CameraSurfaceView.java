/*
 * A SurfaceView that owns one Camera: it registers itself as its own holder callback, opens the
 * camera when the surface is created and releases it when the surface is destroyed. switchCamera
 * releases and reopens by facing. The preview starts once both a camera and a ready surface exist,
 * whichever comes last. After takePicture, callers call resumePreview to continue the preview.
 */
package com.valnorix.cplusschool.appwidget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览: 打开前置或后置摄像头, 在界面上预览并拍照
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Starts with the front camera; switchCamera changes it.
     */
    private boolean front = true;
    /**
     * True between surfaceCreated and surfaceDestroyed. openCamera starts the preview only then,
     * because setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** 切换到前置(true)或后置(false)摄像头 */
    public void switchCamera(boolean useFront) {
        // Release comes first, so the camera field is null when openCamera searches and its
        // fallback test works.
        front = useFront;
        release();
        openCamera();
    }

    private void openCamera() {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Breaks at the first camera of the wanted facing.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                break;
            }
        }
        // With no camera of that facing, falls back to camera 0, for example a front request on a
        // device with only a back camera. With no cameras at all, the field stays null.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            camera = Camera.open(0);
        }
        if (surfaceReady) {
            startPreview(getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // No camera, because none was found or it was already released, means there is nothing to
        // preview.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    /** 拍照后预览停止, 重新开始预览 */
    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Does nothing when no camera is open, so a release after switchCamera's own release, or a
     * second surfaceDestroyed, changes nothing.
     */
    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // A camera kept from before, for example one opened by switchCamera while the surface was
        // down, only needs its preview started.
        if (camera == null) {
            openCamera();
        } else {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is freed with the surface, so the next surfaceCreated opens it again with the
        // current facing.
        release();
    }
}
