// Stand-in for AMap 2D map (com.amap.api.maps2d.AMap): keeps the camera, markers, lines and my-location layer of a MapView; draws no tiles (renamed members as the app calls them).
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.MarkerHost, Polyline.PolylineHost {
    /** OnMarkerClickListener. */
    public interface j {
        boolean onMarkerClick(Marker marker);
    }

    /** InfoWindowAdapter. */
    public interface b_2 {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** OnCameraChangeListener. */
    public interface c {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** OnMapLoadedListener. */
    public interface f {
        void onMapLoaded();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private j markerClickListener;
    private b_2 infoWindowAdapter;
    private c cameraChangeListener;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(this, options);
        markers.add(m);
        return m;
    }

    /** addMarker. */
    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(this, options);
        polylines.add(p);
        return p;
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public List<Marker> getMapScreenMarkers() {
        // In this stub this gives every marker added, on screen or not; AMap gives only the
        // markers inside the current screen.
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** clear: removes every marker and line. */
    public void a() {
        markers.clear();
        polylines.clear();
    }

    /** getCameraPosition. */
    public CameraPosition b() {
        return camera;
    }

    /** moveCamera. */
    public void a(CameraUpdate update) {
        moveTo(update.apply(camera, mapView.getWidth(), mapView.getHeight()));
    }

    /** animateCamera (ends at once). */
    public void b(CameraUpdate update) {
        // In this stub the camera jumps at once and the listener gets both calls straight away;
        // AMap moves it with an animation.
        a(update);
    }

    /** getProjection. */
    public Projection c() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    /** getUiSettings. */
    public UiSettings d() {
        return uiSettings;
    }

    /** setOnMarkerClickListener. */
    public void a(j l) {
        markerClickListener = l;
    }

    /** setInfoWindowAdapter. */
    public void a(b_2 adapter) {
        infoWindowAdapter = adapter;
    }

    /** setOnCameraChangeListener. */
    public void a(c l) {
        cameraChangeListener = l;
    }

    /** setMyLocationStyle. */
    public void a(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** setLocationSource. */
    public void a(LocationSource source) {
        locationSource = source;
    }

    /** setMyLocationEnabled: turning it on activates the location source, whose fixes move the dot and the camera. */
    public void a(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!myLocationEnabled || location == null) {
                        return;
                    }
                    myLocation = location;
                    moveTo(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.b));
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** A tap on a marker: its listener decides; unhandled, the info window opens. */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        // In this stub this only sets the marker's flag and nothing is drawn; AMap opens the info
        // window on the map.
        marker.h();
        return false;
    }

    /** The info window view the adapter gives for a marker, or null. */
    public View infoWindowFor(Marker marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View v = infoWindowAdapter.getInfoWindow(marker);
        return v != null ? v : infoWindowAdapter.getInfoContents(marker);
    }

    private void moveTo(CameraPosition next) {
        camera = next;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(next);
            cameraChangeListener.onCameraChangeFinish(next);
        }
        mapView.invalidate();
    }
}
