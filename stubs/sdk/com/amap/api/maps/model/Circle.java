// Stand-in for the map SDK (com.amap.api.maps.model), written from the app's calls: a circle's centre and
// radius in metres.
package com.amap.api.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
