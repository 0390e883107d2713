// Stand-in for AMap search (com.amap.api.services.route.WalkPath): the steps of a walking route.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final List<WalkStep> steps;

    public WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    /** getSteps. */
    public List<WalkStep> c() {
        return steps;
    }
}
