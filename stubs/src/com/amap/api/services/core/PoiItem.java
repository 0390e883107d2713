// Stand-in for AMap search (com.amap.api.services.core.PoiItem): a place found by a search (renamed getters as the app calls them).
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String cityName = "";

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** getTitle. */
    public String a() { return title; }
    /** getCityName. */
    public String b() { return cityName; }
    /** getLatLonPoint. */
    public LatLonPoint c() { return point; }
    /** getTitle (the second renamed accessor the app uses for the name). */
    public String d() { return title; }
    /** getSnippet. */
    public String e() { return snippet; }
    public String getPoiId() { return poiId; }
    public void setCityName(String cityName) { this.cityName = cityName == null ? "" : cityName; }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(point, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(cityName);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            String id = in.readString();
            LatLonPoint p = in.readParcelable(LatLonPoint.class.getClassLoader());
            PoiItem item = new PoiItem(id, p, in.readString(), in.readString());
            item.setCityName(in.readString());
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
