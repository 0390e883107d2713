// Stand-in for AMap location (com.amap.api.location.AMapLocationClientOption): how the client locates (renamed setters as the app calls them).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean wifiActiveScan = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    /** setLocationMode. */
    public AMapLocationClientOption a(AMapLocationMode mode) {
        return setLocationMode(mode);
    }

    /** setInterval (ms); below 1000 counts as 1000. */
    public AMapLocationClientOption a(long millis) {
        interval = Math.max(1000, millis);
        return this;
    }

    /** setWifiActiveScan. */
    public AMapLocationClientOption a(boolean b) {
        wifiActiveScan = b;
        return this;
    }

    /** setNeedAddress. */
    public AMapLocationClientOption b(boolean b) {
        needAddress = b;
        return this;
    }

    /** setOnceLocation. */
    public AMapLocationClientOption c(boolean b) {
        onceLocation = b;
        return this;
    }

    public AMapLocationMode getLocationMode() { return locationMode; }
    public long getInterval() { return interval; }
    public boolean isNeedAddress() { return needAddress; }
    public boolean isOnceLocation() { return onceLocation; }
}
