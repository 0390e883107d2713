// Stand-in for AMap 2D map (com.amap.api.maps2d.CameraUpdate): a camera move, worked out against the map it is applied to.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx);
}
