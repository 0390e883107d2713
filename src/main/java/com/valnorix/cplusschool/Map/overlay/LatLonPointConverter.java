/*
 * Converts route-search LatLonPoint values into the LatLng type the map draws with, either one
 * point or a whole list, so route results can be placed on the map.
 */
package com.valnorix.cplusschool.Map.overlay;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图中使用的是高德地图经纬点LatLng，路线的规划用到对应的是高德路线的LatLonPoint。
 *
 */
class LatLonPointConverter {

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.a(), latLonPoint.b());
    }

    /**
     * Returns a new list in the input's order, one LatLng per point; an empty input gives an empty
     * list.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> points) {
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        for (LatLonPoint latLonPoint : points) {
            latLngs.add(toLatLng(latLonPoint));
        }
        return latLngs;
    }

}
