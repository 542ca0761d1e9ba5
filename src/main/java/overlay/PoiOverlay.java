/*
 * Puts one marker per POI on an AMap, remembers each marker so removeFromMap can take them off,
 * and moves the camera to fit all POIs. pois is held as passed in, so changes the caller makes to
 * the list show up in later calls.
 */
package overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 图层：每个搜索结果一个标记（标题为 POI 名称），removeFromMap 移除这些标记，
 * zoomToSpan 把镜头调整到能看到全部结果。
 */
public class PoiOverlay {
    private static final int SPAN_PADDING = 100;

    private final AMap aMap;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap aMap, List<PoiItem> pois) {
        this.aMap = aMap;
        this.pois = pois;
    }

    public void addToMap() {
        // Unlike zoomToSpan, this loop has no null check, so a null list fails here.
        for (PoiItem poi : pois) {
            markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(poi)).title(poi.getTitle())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        // Returns early so that bounds are never built from zero points.
        if (pois == null || pois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (PoiItem poi : pois) {
            bounds.include(toLatLng(poi));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    private static LatLng toLatLng(PoiItem poi) {
        return new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
    }
}
