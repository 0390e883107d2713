/*
 * Base for drawing a route on an AMap map. Subclasses set aMap, startPoint and endPoint, then add
 * objects through addMarker and addPolyline, which record each created Marker or Polyline in
 * markerList or polylineList. removeFromMap later walks those lists and the separately held start
 * and end markers, then recycles any bitmaps held in the fields. zoomToSpan fits the camera to the
 * start and end points, and setVisible applies a flag to the recorded markers. Icons, route color
 * and width come from protected getters that subclasses can override.
 */
package com.valnorix.cplusschool.Map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {

    // 起点图标
    private Bitmap startBitmap;
    // 终点图标
    private Bitmap endBitmap;
    // 小人图标
    private Bitmap manBitmap;
    // 箭头图标
    private Bitmap arrowBitmap;
    // 线条图标
    private Bitmap lineBitmap;

    /**
     * Only markers and polylines created through addMarker and addPolyline land here, so
     * removeFromMap and setVisible can reach them later; start and end markers are kept apart.
     */
    protected List<Marker> markerList = new ArrayList<Marker>();
    protected List<Polyline> polylineList = new ArrayList<Polyline>();

    protected AMap aMap;
    protected LatLng startPoint;
    protected LatLng endPoint;

    protected Marker startMarker;
    protected Marker endMarker;

    /**
     * Defaults to true; setVisible updates it, and subclasses read it when building new markers.
     */
    protected boolean visible = true;

    /**
     * The context argument is not stored.
     */
    public RouteOverlay(Context context) {
        super();
    }

    /**
     * 从地图上去掉路线中的标记和线段
     */
    public void removeFromMap() {
        // The start and end markers exist only after addStartEndMarkers has run, hence the null
        // checks; list entries need none because addMarker and addPolyline never record null.
        if (startMarker != null) {
            startMarker.g();
        }
        if (endMarker != null) {
            endMarker.g();
        }
        for (Marker mark : markerList) {
            mark.g();
        }
        for (Polyline line : polylineList) {
            line.a();
        }
        recycleBitmaps();// 回收图片所占的内存
    }

    private void recycleBitmaps() {
        // Each bitmap is set to null after recycle, so a second call skips it instead of recycling
        // the same bitmap again.
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (endBitmap != null) {
            endBitmap.recycle();
            endBitmap = null;
        }
        if (manBitmap != null) {
            manBitmap.recycle();
            manBitmap = null;
        }
        if (arrowBitmap != null) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
    }

    /**
     * 添加起点和终点图标。
     */
    protected void addStartEndMarkers() {

        // Requires aMap, startPoint and endPoint to be set. The results go into startMarker and
        // endMarker, not markerList, so setVisible leaves them alone and removeFromMap handles
        // them separately.
        startMarker = aMap.addMarker(new MarkerOptions()
                .a(startPoint).a(getStartIcon())
                .b("起点"));

        endMarker = aMap.addMarker((new MarkerOptions())
                .a(endPoint).a(getEndIcon()).b("终点"));
    }

    /**
     * 终点图标
     *
     * @return
     */
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_end);
    }

    /**
     * 起点和终点所在的范围
     *
     * @return
     */
    protected LatLngBounds getBounds() {
        // The box covers only the two endpoints, so route points that lie outside it are not
        // included. Both startPoint and endPoint must be non-null.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.a, startPoint.b));
        b.include(new LatLng(endPoint.a, endPoint.b));
        return b.build();
    }

    /**
     * 起点图标
     *
     * @return
     */
    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_start);
    }

    /**
     * 小人图标
     *
     * @return
     */
    protected BitmapDescriptor getManIcon() {

        return BitmapDescriptorFactory.fromResource(R.mipmap.amap_man);
    }

    /**
     * 路线颜色
     *
     * @return
     */
    protected int getRouteColor() {
        // A six-digit #RRGGBB string parses to a fully opaque ARGB int.
        return Color.parseColor("#6db74d");
    }


    /**
     * 路线宽度
     *
     * @return
     */
    protected float getRouteWidth() {
        return 18f;
    }


    /**
     * 自动给起点和终点规划合适的尺寸
     */
    public void zoomToSpan() {
        // Returns without effect when startPoint or aMap is null. Any Throwable from building the
        // bounds or from the aMap call is printed, not rethrown. The value 50 is the padding
        // passed with the bounds.
        try {
            if (startPoint != null) {
                if (aMap == null) {
                    return;
                }

                LatLngBounds bounds = getBounds();
                aMap.a(CameraUpdateFactory.newLatLngBounds(bounds, 50));

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前路线图中的起点和终点是否显示
     *
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        try {
            // The flag is stored first so markers a subclass builds later can read it. It is then
            // passed to every marker in markerList; the start and end markers are not in that list
            // and keep their state.
            this.visible = isVisible;
            if (markerList != null && markerList.size() > 0) {
                for (int i = 0; i < markerList.size(); i++) {
                    markerList.get(i).a(isVisible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加Marker
     */
    protected void addMarker(MarkerOptions options) {
        // Null options are ignored, and a null result is not recorded, so markerList holds only
        // non-null markers. aMap must already be set.
        if (options == null) {
            return;
        }
        Marker marker = aMap.addMarker(options);
        if (marker != null) {
            markerList.add(marker);
        }
    }


    /**
     * 添加Polyline
     */
    protected void addPolyline(PolylineOptions options) {
        // Same rules as addMarker: null options are ignored and only non-null polylines are
        // recorded.
        if (options == null) {
            return;
        }
        Polyline polyline = aMap.addPolyline(options);
        if (polyline != null) {
            polylineList.add(polyline);
        }
    }
}
