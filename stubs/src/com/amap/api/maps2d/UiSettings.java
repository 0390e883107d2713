// Stand-in for AMap 2D map (com.amap.api.maps2d.UiSettings): the map's controls (renamed setters).
package com.amap.api.maps2d;

public class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean scaleControlsEnabled;
    boolean myLocationButtonEnabled;
    boolean compassEnabled;
    boolean gesturesEnabled = true;

    /** setZoomControlsEnabled. */
    public void a(boolean b) { zoomControlsEnabled = b; }
    /** setScaleControlsEnabled. */
    public void b(boolean b) { scaleControlsEnabled = b; }
    /** setMyLocationButtonEnabled. */
    public void c(boolean b) { myLocationButtonEnabled = b; }
    /** setCompassEnabled. */
    public void d(boolean b) { compassEnabled = b; }
    /** setAllGesturesEnabled. */
    public void f(boolean b) { gesturesEnabled = b; }
}
