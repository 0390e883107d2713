/*
 * Base for detectors. start spawns a thread that runs run. The run loop repeats until release sets
 * stopped; while detecting is true, each pass calls the subclass's detect and then passes
 * detectorData to the callback. onFrame stores the latest frame bytes and the camera for detect to
 * read. Most setters only store preview parameters in protected fields for subclasses;
 * setPreviewFormat and setCameraId ignore their input.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.hardware.Camera;

/**
 * Base detector that runs detection on its own thread against the latest camera frame.
 */
public abstract class AbstractDetector<T> implements Detector<T>, Runnable {

    private DetectionCallback<T> callback;

    private Thread thread;

    /**
     * It is reset to false in start, before the thread is started, so a release that comes before
     * the thread begins running is kept.
     */
    private volatile boolean stopped;

    /**
     * Written by onFrame and release, and read by detect on the detection thread. Each detect sees
     * whichever frame was stored last, not a queue of frames.
     */
    protected DetectorData<T> detectorData = new DetectorData<>();

    protected boolean detecting = false;

    protected int frameFormat;
    protected int rotation;
    protected int previewWidth;
    protected int previewHeight;
    protected float zoom;
    protected Camera camera;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected int frameInterval;

    @Override
    public void start() {
        stopped = false;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    @Override
    public void setPreviewFormat(int format) {

    }

    @Override
    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    @Override
    public void setCameraId(int cameraId) {

    }

    /**
     * Clears the stored frame and then sets stopped, so the loop exits at its next check. The
     * thread reference is dropped, so a later start creates a fresh thread.
     */
    @Override
    public void release() {
        if(detectorData !=null)
        detectorData.setFaceData(null);
        stopped = true;
        if(thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected abstract void detect();

    @Override
    public void run() {
        // When detecting is false a pass does no work and goes straight back to the stopped check.
        while (!stopped) {
            if(detecting) {
                detect();
                if(callback != null) {
                    callback.onDetected(detectorData);
                }
            }
        }
    }

    @Override
    public void setCallback(DetectionCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onFrame(byte[] data, Camera camera) {
        if(detectorData != null)
            detectorData.setFaceData(data);
        this.camera = camera;
    }

    @Override
    public void setFrameFormat(int frameFormat) {
        this.frameFormat = frameFormat;
    }

    @Override
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }
}
