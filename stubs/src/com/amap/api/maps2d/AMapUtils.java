// Stand-in for AMap 2D map (com.amap.api.maps2d.AMapUtils).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    /** calculateLineDistance: great-circle distance in metres. */
    public static float a(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.a);
        double lat2 = Math.toRadians(p2.a);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p2.b - p1.b);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}
