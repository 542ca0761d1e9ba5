// Stand-in for the map SDK (com.amap.api.maps.model), written from the app's calls: a marker on the AMap
// that added it.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Object> overlays;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; overlays is the map's list of what it shows. */
    public Marker(List<Object> overlays, MarkerOptions options) {
        this.overlays = overlays;
        this.options = options;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void remove() {
        overlays.remove(this);
    }
}
