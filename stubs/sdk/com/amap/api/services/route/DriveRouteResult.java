// Stand-in for the map SDK's route search (com.amap.api.services.route), written from the app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths;
    private final float taxiCost;

    DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<DrivePath> paths, float taxiCost) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** Yuan. */
    public float getTaxiCost() {
        return taxiCost;
    }
}
