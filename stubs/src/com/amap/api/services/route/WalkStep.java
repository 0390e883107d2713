// Stand-in for AMap search (com.amap.api.services.route.WalkStep): one step of a walking route (renamed getters).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {
    private final String orientation;
    private final String instruction;
    private final List<LatLonPoint> polyline;
    private final String road;

    public WalkStep(String orientation, String instruction, List<LatLonPoint> polyline, String road) {
        this.orientation = orientation;
        this.instruction = instruction;
        this.polyline = polyline;
        this.road = road;
    }

    /** getOrientation. */
    public String a() { return orientation; }
    /** getInstruction. */
    public String b() { return instruction; }
    /** getPolyline. */
    public List<LatLonPoint> c() { return polyline; }
    /** getRoad. */
    public String d() { return road; }
}
