/*
 * Draws one driving route on an AMap and keeps a handle to every polyline and marker it adds, so
 * removeFromMap can later take exactly those off the map. addToMap turns the start point, each
 * step's polyline points and the end point into one line, adding marker icons along the way.
 * zoomToSpan fits the camera to the same points. The node-icon and colour flags are read only
 * inside addToMap, so they must be set before it is called. A second addToMap call adds a second
 * copy, and both copies are tracked.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ralnodor.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：在地图上画出一条驾车路径（线、起终点和途经点标记、各段起点的节点标记），
 * removeFromMap 移除它画过的全部覆盖物，zoomToSpan 把镜头调整到能看到整条路线。
 */
public class DrivingRouteOverlay {
    private static final int ROUTE_COLOR = 0xFF3B8FF2;
    // 路径不带路况信息，彩色路况线按“路况未知”的颜色画
    private static final int TRAFFIC_UNKNOWN_COLOR = 0xFF537EDC;
    private static final int ROUTE_WIDTH = 18;
    private static final int SPAN_PADDING = 100;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    /**
     * Kept as given; null means no via-point markers are drawn.
     */
    private final List<LatLonPoint> throughPoints;
    private boolean nodeIconVisible = true;
    private boolean colorfulLine;
    /**
     * Every marker and polyline added by this overlay, in the order added; removeFromMap empties
     * both lists.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();

    /**
     * Start and end are converted once here, so a null point fails at construction rather than at
     * drawing; context is not stored.
     */
    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        addToMap(true);
    }

    /**
     * @param withStartAndEnd 是否画起点、终点标记（调用方自己画了起终点时传 false）
     */
    public void addToMap(boolean withStartAndEnd) {
        PolylineOptions options = new PolylineOptions()
                .width(ROUTE_WIDTH)
                .color(colorfulLine ? TRAFFIC_UNKNOWN_COLOR : ROUTE_COLOR);
        // Line vertices run start, then every step's points in step order, then end. For example,
        // steps of 3 and 2 points give a 7-vertex line.
        options.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            // A step with no points gets no node marker and adds no vertices.
            if (nodeIconVisible && !step.getPolyline().isEmpty()) {
                addMarker(new MarkerOptions().position(toLatLng(step.getPolyline().get(0))).title("节点"));
            }
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
        }
        options.add(endPoint);
        lines.add(aMap.addPolyline(options));
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(new MarkerOptions().position(toLatLng(point)).title("途经点"));
            }
        }
        // Start and end markers are added last, after the line and the via points.
        if (withStartAndEnd) {
            addMarker(new MarkerOptions().position(startPoint).title("起点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
            addMarker(new MarkerOptions().position(endPoint).title("终点")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : lines) {
            line.remove();
        }
        // Clearing after removal makes a repeated removeFromMap a no-op and lets a later addToMap
        // start from empty lists.
        markers.clear();
        lines.clear();
    }

    public void zoomToSpan() {
        // Seeding the bounds with start and end means the builder is never empty, even when the
        // path has no steps.
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                bounds.include(toLatLng(point));
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    private void addMarker(MarkerOptions options) {
        markers.add(aMap.addMarker(options));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
