// Stand-in for AMap 2D map (com.amap.api.maps2d.model.BitmapDescriptorFactory).
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // No image is loaded here, so getBitmap gives null, unlike AMap.
        return new BitmapDescriptor(resourceId, null);
    }

    /** fromResource. */
    public static BitmapDescriptor a(int resourceId) {
        return fromResource(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(0, bitmap);
    }

    /** fromBitmap. */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return fromBitmap(bitmap);
    }
}
