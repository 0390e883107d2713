// Stand-in for AMap location (com.amap.api.location.AMapLocationClient): no location service here; reports the location a setting gives.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The setting is the system property {@value #LOCATION_PROPERTY}:
 * "latitude,longitude[,city[,district[,street[,poiName]]]]" (default {@value #DEFAULT_LOCATION});
 * "none" makes every fix fail with error code 12. As from the SDK, fixes come later on the main
 * thread: the first {@value #FIRST_FIX_MILLIS} ms after the start, then every option interval until
 * stopped, or once when the option asks for a single fix.
 */
public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.stub.location";
    public static final String DEFAULT_LOCATION = "36.651216,117.120095";
    public static final long FIRST_FIX_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = current(option.isNeedAddress());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    /** setLocationListener. */
    public void a(AMapLocationListener l) {
        setLocationListener(l);
    }

    public void setLocationOption(AMapLocationClientOption o) {
        option = o;
    }

    /** setLocationOption. */
    public void a(AMapLocationClientOption o) {
        setLocationOption(o);
    }

    /** startLocation: the first fix comes {@value #FIRST_FIX_MILLIS} ms later. */
    public void b() {
        started = true;
        handler.removeCallbacks(fix);
        handler.postDelayed(fix, FIRST_FIX_MILLIS);
    }

    /** stopLocation. */
    public void c() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        c();
        listener = null;
    }

    /** The location the setting gives now. */
    public static AMapLocation current(boolean needAddress) {
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).trim();
        AMapLocation location = new AMapLocation("gps");
        String[] fields = setting.split(",");
        if ("none".equalsIgnoreCase(setting) || fields.length < 2) {
            location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION;
            location.errorInfo = "location failed";
            location.locationDetail = "no location from " + LOCATION_PROPERTY;
            return location;
        }
        double lat = Double.parseDouble(fields[0].trim());
        double lng = Double.parseDouble(fields[1].trim());
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        if (needAddress) {
            location.city = fields.length > 2 ? fields[2].trim() : "";
            location.district = fields.length > 3 ? fields[3].trim() : "";
            location.street = fields.length > 4 ? fields[4].trim() : "";
            location.poiName = fields.length > 5 ? fields[5].trim() : formatPoint(lat, lng);
            location.address = location.city + location.district + location.street
                    + (fields.length > 5 ? location.poiName : formatPoint(lat, lng));
        }
        return location;
    }

    /** "36.651216,117.120095": how a place with no name is written. */
    public static String formatPoint(double lat, double lng) {
        return String.format(Locale.US, "%.6f,%.6f", lat, lng);
    }
}
