/*
 * Mutable holder for one detection result: the frame bytes, the found face rectangles, a light
 * value, and a caller-typed extra. All fields start unset (null or 0.0) until the detector fills
 * them.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Rect;

/**
 * The latest frame handed to a detector and what was found in it.
 */
public class DetectorData<T> {
    private byte[] faceData;
    private Rect[] faceRectList;
    private double lightIntensity;
    private T extra;

    public byte[] getFaceData() {
        return faceData;
    }

    public void setFaceData(byte[] faceData) {
        this.faceData = faceData;
    }

    public Rect[] getFaceRectList() {
        return faceRectList;
    }

    public void setFaceRectList(Rect[] faceRectList) {
        this.faceRectList = faceRectList;
    }

    public double getLightIntensity() {
        return lightIntensity;
    }

    public void setLightIntensity(double lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // A null rectangle array counts as zero faces, so a fresh instance prints "faces:0,
        // light:0.0".
        return "faces:" + (faceRectList == null ? 0 : faceRectList.length) + ", light:" + lightIntensity;
    }
}
