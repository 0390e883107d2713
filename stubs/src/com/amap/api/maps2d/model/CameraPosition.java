// Stand-in for AMap 2D map (com.amap.api.maps2d.model.CameraPosition): where the map looks; renamed field a = target, b = zoom.
package com.amap.api.maps2d.model;

public class CameraPosition {
    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = Math.max(3f, Math.min(19f, zoom));
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + a + ", zoom=" + b + "}";
    }
}
