// Stand-in for AMap 2D map (com.amap.api.maps2d.model.MyLocationStyle): look of the my-location dot (renamed setters).
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    BitmapDescriptor icon;
    int strokeColor;
    int radiusFillColor;
    float strokeWidth = 1f;

    /** myLocationIcon. */
    public MyLocationStyle a(BitmapDescriptor d) { icon = d; return this; }
    /** strokeColor. */
    public MyLocationStyle b(int color) { strokeColor = color; return this; }
    /** radiusFillColor. */
    public MyLocationStyle a(int color) { radiusFillColor = color; return this; }
    /** strokeWidth. */
    public MyLocationStyle a(float w) { strokeWidth = w; return this; }
}
