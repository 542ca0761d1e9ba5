// Stand-in for the map SDK's map object (com.amap.api.maps), written from the app's calls. It keeps the
// overlays added (markers, polylines), the camera, the my-location layer and its settings; it renders
// nothing. The my-location layer runs the LocationSource the code sets, as the SDK does.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Locate once and move the camera to the first fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final List<Object> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /** The SDK opens on Beijing at zoom 10 until the code moves the camera. */
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener myLocationLayer = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = myLocation == null;
            myLocation = location;
            if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    };

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(overlays, options);
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(overlays, options);
        overlays.add(polyline);
        return polyline;
    }

    /** Removes every marker and line; the my-location layer stays. */
    public void clear() {
        overlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.target;
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
            return;
        }
        LatLngBounds b = update.bounds;
        double north = mercatorY(b.northeast.latitude);
        double south = mercatorY(b.southwest.latitude);
        double y = (north + south) / 2;
        double lat = Math.toDegrees(Math.atan(Math.sinh(y * 2 * Math.PI)));
        target = new LatLng(lat, (b.northeast.longitude + b.southwest.longitude) / 2);
        // A world of 256 * 2^zoom pixels; the span must fit the view less the padding on each side.
        double width = Math.max(1, view.getWidth() - 2 * update.padding);
        double height = Math.max(1, view.getHeight() - 2 * update.padding);
        double fit = Math.min(width / (256 * (b.northeast.longitude - b.southwest.longitude) / 360),
                height / (256 * (north - south)));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
    }

    /** Web Mercator y of a latitude, as a fraction of the world's height. */
    private static double mercatorY(double latitude) {
        double r = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the layer on activates the location source with the layer as its listener; off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            myLocation = null;
            locationSource.activate(myLocationLayer);
        } else {
            locationSource.deactivate();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }
}
