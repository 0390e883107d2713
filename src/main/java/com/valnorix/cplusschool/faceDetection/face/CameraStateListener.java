/*
 * CameraPreview calls onPermissionResult on every open attempt and onCameraSupportResult only
 * after a successful open, with an id that may be -1.
 */
package com.valnorix.cplusschool.faceDetection.face;

/**
 * Told whether the camera could be opened and whether it suits detection.
 */
public interface CameraStateListener {
    void onPermissionResult(boolean isSuccess);

    void onCameraSupportResult(long cameraId, boolean issupported);
}
