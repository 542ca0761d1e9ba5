// Stand-in for the map SDK (com.amap.api.maps.model), written from the calls of the app's overlays:
// a line on the AMap that added it.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Object> overlays;
    private final PolylineOptions options;

    /** Made by AMap.addPolyline; overlays is the map's list of what it shows. */
    public Polyline(List<Object> overlays, PolylineOptions options) {
        this.overlays = overlays;
        this.options = options;
    }

    public void remove() {
        overlays.remove(this);
    }
}
