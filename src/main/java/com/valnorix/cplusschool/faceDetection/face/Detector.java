/*
 * Contract for a frame-fed face detector. It is configured through setters for the camera, preview
 * size, format, rotation, zoom and frame interval, and it receives raw preview bytes through
 * onFrame. It delivers each DetectorData to the callback set by setCallback. start, run and
 * release bracket its lifetime.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.hardware.Camera;

/**
 * A face detector fed with camera preview frames; it reports each result to its callback.
 */
public interface Detector<T> {
    void start();

    void release();

    void run();

    void setCallback(DetectionCallback<T> callback);

    void onFrame(byte[] data, Camera camera);

    void setCameraId(int cameraId);

    void setDetecting(boolean detecting);

    void setFrameFormat(int frameFormat);

    void setFrameInterval(int frameInterval);

    void setPreviewFormat(int format);

    void setPreviewHeight(int previewHeight);

    void setPreviewWidth(int previewWidth);

    void setRotation(int rotation);

    void setZoom(float zoom);
}
