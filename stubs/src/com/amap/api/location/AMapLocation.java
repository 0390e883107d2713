// Stand-in for AMap location (com.amap.api.location.AMapLocation): one fix with its address fields and error code (renamed getters as the app calls them).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    public static final int LOCATION_TYPE_GPS = 1;

    String address = "";
    String city = "";
    String district = "";
    String street = "";
    String poiName = "";
    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    String locationDetail = "";
    int locationType = LOCATION_TYPE_GPS;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** getAddress. */
    public String a() { return address; }
    /** getCity. */
    public String b() { return city; }
    /** getDistrict. */
    public String c() { return district; }
    /** getErrorCode: 0 is a good fix. */
    public int d() { return errorCode; }
    /** getErrorInfo. */
    public String e() { return errorInfo; }
    /** getLocationDetail. */
    public String f() { return locationDetail; }
    /** getLocationType. */
    public int g() { return locationType; }
    /** getPoiName. */
    public String h() { return poiName; }
    /** getStreet. */
    public String i() { return street; }

    @Override
    public String toString() {
        return "AMapLocation{lat=" + getLatitude() + ", lng=" + getLongitude() + ", errorCode=" + errorCode
                + ", address=" + address + "}";
    }
}
