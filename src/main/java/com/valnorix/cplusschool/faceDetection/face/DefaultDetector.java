/*
 * detect reads the latest frame from detectorData and writes the brightness and then the face
 * rectangles back to it, converting the frame to a bitmap through JPEG on the way.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Detects faces in the preview frames with android.media.FaceDetector and measures the average
 * brightness of the frame (the Y plane of NV21 data), analysing one frame in every frameInterval.
 */
public class DefaultDetector<T> extends AbstractDetector<T> {
    private static final int MAX_FACES = 3;
    private int frameCount;

    @Override
    protected void detect() {
        byte[] data = detectorData.getFaceData();
        if (data == null || previewWidth <= 0 || previewHeight <= 0) {
            return;
        }
        // frameCount only advances when frameInterval exceeds 1; with an interval of 3, the frames
        // counted 0 and 3 are analysed and 1 and 2 are skipped.
        if (frameInterval > 1 && frameCount++ % frameInterval != 0) {
            return;
        }
        int pixels = previewWidth * previewHeight;
        long sum = 0;
        // In NV21 the first width×height bytes are the Y plane; & 0xFF turns each signed byte into
        // 0–255, so the average lies between 0 and 255.
        for (int i = 0; i < pixels && i < data.length; i++) {
            sum += data[i] & 0xFF;
        }
        detectorData.setLightIntensity(pixels == 0 ? 0 : (double) sum / pixels);
        Bitmap bitmap = toBitmap(data);
        if (bitmap == null) {
            return;
        }
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
        int found = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES)
                .findFaces(bitmap, faces);
        // Sized to the number of faces found, so the array holds no null entries.
        Rect[] rects = new Rect[found];
        PointF mid = new PointF();
        for (int i = 0; i < found; i++) {
            faces[i].getMidPoint(mid);
            float half = faces[i].eyesDistance();
            // eyesDistance serves as the half-width, and the box reaches 1.5 times it below the
            // midpoint; a midpoint of (100,120) with a distance of 40 gives Rect(60,80,140,180).
            rects[i] = new Rect((int) (mid.x - half), (int) (mid.y - half), (int) (mid.x + half), (int) (mid.y + half * 1.5f));
        }
        detectorData.setFaceRectList(rects);
    }

    private Bitmap toBitmap(byte[] nv21) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, previewWidth, previewHeight, null);
        if (!image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 80, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // FaceDetector works only on RGB_565 bitmaps, so decoding asks for that config.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }
}
