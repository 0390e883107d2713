// Stand-in for AMap 2D map (com.amap.api.maps2d.model.PolylineOptions): points, colour and width of a line (renamed setters).
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10f;

    /** add. */
    public PolylineOptions a(LatLng p) { points.add(p); return this; }
    /** addAll. */
    public PolylineOptions a(Iterable<LatLng> ps) { for (LatLng p : ps) { points.add(p); } return this; }
    /** color. */
    public PolylineOptions a(int c) { color = c; return this; }
    /** width. */
    public PolylineOptions a(float w) { width = w; return this; }

    public List<LatLng> getPoints() { return points; }
}
