// Stand-in for AMap 2D map (com.amap.api.maps2d.MapView): a map view that lays out like any view and holds an AMap; draws a plain background, no tiles (renamed lifecycle members).
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        // In this stub only this background colour is drawn; AMap's MapView draws map tiles.
        setBackgroundColor(0xfff2efe9);
    }

    public AMap getMap() {
        return map;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void a() {
        resumed = false;
        map.a();
    }

    /** onPause. */
    public void b() {
        resumed = false;
    }

    /** onResume. */
    public void c() {
        resumed = true;
    }

    /** onSaveInstanceState. */
    public void b(Bundle outState) {
    }

    public boolean isResumed() {
        return resumed;
    }
}
