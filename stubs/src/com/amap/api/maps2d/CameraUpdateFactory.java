// Stand-in for AMap 2D map (com.amap.api.maps2d.CameraUpdateFactory).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h) {
                return position;
            }
        };
    }

    /** newCameraPosition. */
    public static CameraUpdate a(CameraPosition position) {
        return newCameraPosition(position);
    }

    /** newLatLngZoom. */
    public static CameraUpdate a(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    /** Centre on the bounds, at the largest zoom that shows them inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h) {
                double[] sw = Projection.toWorld(bounds.southwest, 0);
                double[] ne = Projection.toWorld(bounds.northeast, 0);
                double spanX = Math.max(1e-9, Math.abs(ne[0] - sw[0]));
                double spanY = Math.max(1e-9, Math.abs(sw[1] - ne[1]));
                double availW = Math.max(1, w - 2 * padding);
                double availH = Math.max(1, h - 2 * padding);
                double zoom = Math.min(Math.log(availW / spanX), Math.log(availH / spanY)) / Math.log(2);
                return new CameraPosition(bounds.getCenter(), (float) zoom);
            }
        };
    }
}
