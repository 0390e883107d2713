/*
 * Glide bitmap transformation that crops an image to a centred circle via
 * TransformationUtils.circleCrop. The disk cache key, equals and hashCode are all derived from the
 * class name, so every instance counts as the same transformation and Glide's caches share their
 * results.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that shows a picture as a circle (round head pictures).
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Computed once and fed to the cache key digest, so cached circle crops are kept apart from
     * other transformations of the same source.
     */
    private static final byte[] ID_BYTES = GlideCircleTransform.class.getName().getBytes(Charset.forName("UTF-8"));

    /**
     * The context argument is ignored; the transformation keeps no state.
     */
    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return GlideCircleTransform.class.getName().hashCode();
    }
}
