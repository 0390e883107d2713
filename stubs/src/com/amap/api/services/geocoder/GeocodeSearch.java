// Stand-in for AMap search (com.amap.api.services.geocoder.GeocodeSearch): no geocoding service here; the address of a point is written from the point itself.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    /** AMap's success code. */
    public static final int CODE_OK = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
        listener = l;
    }

    /** getFromLocation (synchronous). */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        // Ignores the query's radius and coordinate type and never fails, unlike AMap, whose
        // getFromLocation asks its service and throws AMapException on error.
        return new RegeocodeAddress(AMapLocationClient.formatPoint(p.a(), p.b()));
    }

    /** getFromLocationAsyn: the answer reaches the listener on the main loop. */
    public void a(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)), CODE_OK);
                }
            }
        });
    }
}
