/*
 * Draws a walking route from a WalkPath. The constructor converts start and end to LatLng right
 * away, but the path's steps are read only when addToMap runs. addToMap feeds one PolylineOptions
 * with the start point, each step's point list in order, and the end point. It also adds one
 * man-icon marker at each step's first point, then the start and end markers and the single
 * polyline through the base class.
 */
package com.valnorix.cplusschool.Map.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

/**
 * 高德地图步行线路
 *
 */
public class WalkRouteOverlay extends RouteOverlay {

    /**
     * Loaded once in initPolylineOptions and reused for every step marker.
     */
    private BitmapDescriptor manIconDescriptor = null;

    private WalkPath walkPath;
    /**
     * Shared by every step of one addToMap call and added to the map as a single polyline at the
     * end.
     */
    private PolylineOptions polylineOptions;// 存储线路数据

    public WalkRouteOverlay(Context context, AMap amap,
                            WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.walkPath = walkPath;
        startPoint = LatLonPointConverter
                .toLatLng(start);
        endPoint = LatLonPointConverter.toLatLng(end);


    }

    /**
     * 添加步行路线每步路段数据的画线
     */
    private void addStepPolyline(WalkStep walkStep) {
        // Passes this step's converted point list to the shared options. initPolylineOptions must
        // have run first, and steps must arrive in path order for the line to follow the route.
        polylineOptions
                .a(LatLonPointConverter.toLatLngList(walkStep.c()));
    }

    /**
     * 初始化线段属性。
     */
    private void initPolylineOptions() {
        if (manIconDescriptor == null) {
            manIconDescriptor = getManIcon();
        }
        // A fresh instance on each call, so a repeated addToMap does not carry points over from
        // the previous one.
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.a(getRouteColor())
                .a(getRouteWidth());
    }

    /**
     * 添加线段
     */
    private void addPolylineToMap() {
        addPolyline(polylineOptions);

    }

    /**
     * 把步行路线添加到地图上
     */
    public void addToMap() {
        initPolylineOptions();
        try {
            List<WalkStep> walkSteps = walkPath.c();
            polylineOptions.a(startPoint);

            // walkStep.c().get(0) throws when a step has no points. Like any failure here it is
            // caught below: step markers added before it stay on the map, while the start and end
            // markers and the polyline are skipped.
            for (int i = 0; i < walkSteps.size(); i++) {
                WalkStep walkStep = walkSteps.get(i);
                LatLng stepPoint = LatLonPointConverter
                        .toLatLng(walkStep.c().get(0));
                addStepMarker(walkStep, stepPoint);
                addStepPolyline(walkStep);
            }
            polylineOptions.a(endPoint);
            addStartEndMarkers();
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 绘制小人
     *
     * @param walkStep
     * @param point
     */
    private void addStepMarker(WalkStep walkStep, LatLng point) {
        // The text passed to b joins walkStep.a() and walkStep.d() on two lines with \n. The
        // current visible flag is passed as well, so markers added after setVisible(false) follow
        // it.
        addMarker(new MarkerOptions()
                .a(point)
                .b("方向:" + walkStep.a() + "\n" + "道路:" + walkStep.d())
                .a(walkStep.b()).c(this.visible).a(0.5f, 0.5f)
                .a(manIconDescriptor));
    }

}
