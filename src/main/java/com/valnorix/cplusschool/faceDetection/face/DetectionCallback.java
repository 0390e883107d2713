/*
 * Listener for detectors: onDetected receives each DetectorData result.
 */
package com.valnorix.cplusschool.faceDetection.face;

/**
 * Receives the result of each detection pass.
 */
public interface DetectionCallback<T> {
    void onDetected(DetectorData<T> data);
}
