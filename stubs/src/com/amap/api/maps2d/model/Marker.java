// Stand-in for AMap 2D map (com.amap.api.maps2d.model.Marker): a marker on the map (renamed members as the app calls them).
package com.amap.api.maps2d.model;

public class Marker {
    private final MarkerHost host;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;
    private Object object;

    /** What owns the marker (the map), told when it is removed. */
    public interface MarkerHost {
        void removeMarker(Marker marker);
    }

    public Marker(MarkerHost host, MarkerOptions o) {
        this.host = host;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        icon = o.icon;
        // The options' anchor and draggable values are not carried to the marker in this stub,
        // though AMap's marker uses them.
        visible = o.visible;
    }

    /** setPosition. */
    public void a(LatLng p) { position = p; }
    public LatLng getPosition() { return position; }
    /** setTitle. */
    public void b(String t) { title = t; }
    /** setSnippet. */
    public void a(String s) { snippet = s; }
    /** setVisible. */
    public void a(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
    /** getSnippet. */
    public String c() { return snippet; }
    /** getTitle. */
    public String d() { return title; }
    /** hideInfoWindow. */
    public void e() { infoWindowShown = false; }
    /** isInfoWindowShown. */
    public boolean f() { return infoWindowShown; }
    /** remove. */
    public void g() { host.removeMarker(this); }
    /** showInfoWindow. */
    public void h() { infoWindowShown = true; }
    public void setIcon(BitmapDescriptor d) { icon = d; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setObject(Object o) { object = o; }
    public Object getObject() { return object; }
}
