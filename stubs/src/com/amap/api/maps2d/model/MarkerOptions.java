// Stand-in for AMap 2D map (com.amap.api.maps2d.model.MarkerOptions): what a marker is made from (renamed setters as the app calls them).
package com.amap.api.maps2d.model;

public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean visible = true;
    boolean draggable;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    /** position. */
    public MarkerOptions a(LatLng p) { return position(p); }
    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
    /** icon. */
    public MarkerOptions a(BitmapDescriptor d) { return icon(d); }
    /** title. */
    public MarkerOptions b(String t) { title = t; return this; }
    /** snippet. */
    public MarkerOptions a(String s) { snippet = s; return this; }
    /** visible. */
    public MarkerOptions c(boolean v) { visible = v; return this; }
    /** draggable. */
    public MarkerOptions a(boolean d) { draggable = d; return this; }
    /** anchor. */
    public MarkerOptions a(float u, float v) { anchorU = u; anchorV = v; return this; }
}
