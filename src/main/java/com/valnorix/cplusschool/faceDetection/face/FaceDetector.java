/*
 * Ties a Detector, a CameraPreview and an optional FaceRectView together. Instances are made only
 * through Builder, because the constructor is private. build applies its settings in a fixed
 * order: the detector is set first, so the preview receives it and the later callback and frame
 * interval reach it. The wrapped detection callback draws rectangles when drawing is enabled, then
 * forwards to the caller's callback.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Color;

/**
 * 人脸检测器
 */
public class FaceDetector<T> {
    private Detector<T> detector;
    private CameraPreview cameraPreview;
    private FaceRectView faceRectView;
    private boolean drawEnabled;
    public void setFaceRectView(FaceRectView faceRectView) {
        this.faceRectView = faceRectView;

    }

    public void setStrokeMode(boolean strokeMode) {
        if(faceRectView != null) {
            faceRectView.setStrokeMode(strokeMode);
        }
    }

    /**
     * A null argument is ignored and the previous detector is kept, but the current one is still
     * pushed to the preview. setCallback and setFrameInterval act only on the detector present
     * when they are called, so call them after this.
     */
    public void setDetector(Detector<T> detector) {
        if (detector != null) {
            this.detector = detector;
        }
        if(cameraPreview != null) {
            cameraPreview.setDetector(this.detector);
        }
    }

    public void setRectColor(int rectColor) {
        if(faceRectView != null) {
            faceRectView.setRectColor(rectColor);
        }
    }

    public void setPreviewListener(CameraStateListener listener) {
        if(cameraPreview != null) {
            cameraPreview.setCameraStateListener(listener);
        }
    }

    /**
     * Only the camera preview is released here.
     */
    public void release() {
        if(cameraPreview != null) {
            cameraPreview.release();
        }
    }

    /**
     * The wrapper is installed on the current detector only, and does nothing if no detector is
     * set yet. It reads drawEnabled and faceRectView at each detection, so later changes to either
     * take effect on the next result.
     */
    public void setCallback(final DetectionCallback<T> callback) {
        if(detector != null) {
            detector.setCallback(new DetectionCallback<T>() {
                @Override
                public void onDetected(DetectorData<T> data) {
                    if(drawEnabled && faceRectView != null && data != null && data.getFaceRectList() != null) {
                        faceRectView.drawFaces(data);

                    }
                    if(callback != null) {
                        callback.onDetected(data);
                    }
                }
            });
        }
    }

    /**
     * Only 0 and 1 are passed on. Any other value, for example 2, leaves the preview's facing
     * unchanged.
     */
    public void setCameraFacing(int cameraFacing) {
        if(cameraFacing == 0 || cameraFacing == 1) {
            if (cameraPreview != null) {
                cameraPreview.setCameraFacing(cameraFacing);
            }
        }
    }

    public void setExposureTime(long exposureTime) {
        if(cameraPreview != null) {
            cameraPreview.setExposureTime(exposureTime);
        }
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public void setFrameInterval(int interval) {
        if(detector != null) {
            detector.setFrameInterval(interval);
        }
    }

    private FaceDetector(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }


    public static class Builder<T>{
        private FaceRectView faceRectView;
        private CameraPreview cameraPreview;
        /**
         * Defaults used when the caller sets nothing: a DefaultDetector, facing 0, an exposure
         * value of 5000000, a frame interval of 5, and the rgb color built from 0xFF, 0xCB and
         * 0x0F.
         */
        private Detector<T> detector = new DefaultDetector<>();
        private CameraStateListener listener;
        private int cameraFacing = 0;
        private DetectionCallback<T> callback;
        private long exposureTime = 5000000;
        private int frameInterval = 5;
        private int rectColor = Color.rgb(0xFF, 0xCB, 0x0F);
        private boolean drawEnabled = false;
        private boolean strokeMode = false;

        public Builder(CameraPreview cameraPreview) {
            this.cameraPreview = cameraPreview;
        }

        public Builder<T> setFaceRectView(FaceRectView faceRectView) {
            this.faceRectView = faceRectView;
            return this;
        }

        public Builder<T> setStrokeMode(boolean strokeMode) {
            this.strokeMode = strokeMode;
            return this;
        }

        public Builder<T> setFrameInterval(int interval) {
            this.frameInterval = interval;
            return this;
        }

        public Builder<T> setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder<T> setRectColor(int rectColor) {
            this.rectColor = rectColor;
            return this;
        }

        public Builder<T> setListener(CameraStateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setCallback(DetectionCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setDrawEnabled(boolean drawEnabled) {
            this.drawEnabled = drawEnabled;
            return this;
        }

        /**
         * The rectangle view settings are applied only when a view is given and drawing is
         * enabled. Example: a view set with drawEnabled false leaves the FaceDetector without a
         * view. A later setDrawEnabled(true) then draws nothing until setFaceRectView is called.
         */
        public FaceDetector<T> build() {
            FaceDetector<T> faceDetector = new FaceDetector<>(cameraPreview);
            faceDetector.setDetector(detector);
            faceDetector.setPreviewListener(listener);
            // Must follow setDetector, because the callback wraps whichever detector is set at
            // this moment.
            faceDetector.setCallback(callback);
            faceDetector.setFrameInterval(frameInterval);
            faceDetector.setExposureTime(exposureTime);
            if(faceRectView != null && drawEnabled) {
                faceDetector.setFaceRectView(faceRectView);
                faceDetector.setDrawEnabled(drawEnabled);
                faceDetector.setRectColor(rectColor);
                faceDetector.setStrokeMode(strokeMode);
            }
            faceDetector.setCameraFacing(cameraFacing);
            return faceDetector;
        }

    }


    /**
     * Starts only the detector's thread; the camera preview is not started here.
     */
    public void start() {
        if (detector != null) {
            detector.start();
        }
    }


}
