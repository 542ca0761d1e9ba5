// Stand-in for the map SDK's trace overlay (com.amap.api.trace), written from the app's calls: the app
// draws the trace line itself and asks this overlay only to fit the camera to the trace's points.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class TraceOverlay {
    private static final int PADDING = 50;
    private final AMap map;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    /** Moves the camera so that all the points are in view; no points leave it where it is. */
    public void setProperCamera(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng p : points) {
            bounds.include(p);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING));
    }
}
