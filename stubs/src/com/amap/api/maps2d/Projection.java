// Stand-in for AMap 2D map (com.amap.api.maps2d.Projection): screen pixels to map points (Web Mercator, 256-pixel tiles).
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** fromScreenLocation: the map point under a pixel of the map view. */
    public LatLng a(Point p) {
        double[] c = toWorld(camera.a, camera.b);
        double x = c[0] + (p.x - width / 2.0);
        double y = c[1] + (p.y - height / 2.0);
        return fromWorld(x, y, camera.b);
    }

    /** toScreenLocation. */
    public Point toScreenLocation(LatLng latLng) {
        double[] c = toWorld(camera.a, camera.b);
        double[] q = toWorld(latLng, camera.b);
        return new Point((int) Math.round(q[0] - c[0] + width / 2.0), (int) Math.round(q[1] - c[1] + height / 2.0));
    }

    static double[] toWorld(LatLng p, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.a))));
        double x = (p.b + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }
}
