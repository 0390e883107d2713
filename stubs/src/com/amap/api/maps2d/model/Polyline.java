// Stand-in for AMap 2D map (com.amap.api.maps2d.model.Polyline): a line on the map.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final PolylineHost host;
    private final List<LatLng> points;

    public interface PolylineHost {
        void removePolyline(Polyline polyline);
    }

    public Polyline(PolylineHost host, PolylineOptions o) {
        this.host = host;
        // Only the points are kept here; AMap's line also keeps its colour and width.
        points = new ArrayList<>(o.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** remove. */
    public void a() {
        host.removePolyline(this);
    }
}
