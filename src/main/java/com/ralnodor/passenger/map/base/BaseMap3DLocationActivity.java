/*
 * Drives a map screen's location layer and forwards the map view's lifecycle. Once a subclass
 * hands this activity to the map as its location source, the map calls activate, which builds one
 * high-accuracy location client that fixes every 10 seconds, and deactivate, which stops and frees
 * that client. Each fix goes first to the map's layer, but only when a layer listener is attached
 * and the fix has error code 0, and then to the subclass's own onLocationChanged. The map view is
 * looked up lazily by id and gets resume, pause, state saving and destroy from the matching
 * activity callbacks.
 */
package com.ralnodor.passenger.map.base;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.program.base.BaseActivity;

/**
 * 带地图和定位的界面基类。子类的布局里有 id 为 map_view 的 MapView，子类在 onCreate 里调用它的 onCreate；
 * 其余地图生命周期在这里处理。地图开启定位层后（aMap.setLocationSource(this)）由这里的定位客户端定位，
 * 位置交给地图的定位层，再交给子类的 onLocationChanged。
 */
public abstract class BaseMap3DLocationActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;

    /**
     * Found on first use and cached, so it only works once the subclass has set a layout holding
     * R.id.map_view; every caller here needs it to be non-null.
     */
    private MapView getMapView() {
        if (mapView == null) {
            mapView = (MapView) findViewById(R.id.map_view);
        }
        return mapView;
    }

    public AMap getAMap() {
        return getMapView().getMap();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // A repeated activate only swaps the listener and keeps the running client, so the mode
        // and interval are set once per client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setInterval(10000);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Failed or empty fixes are kept off the map's layer, but the subclass call
                    // below still gets them, null and error fixes included.
                    if (locationListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        locationListener.onLocationChanged(aMapLocation);
                    }
                    BaseMap3DLocationActivity.this.onLocationChanged(aMapLocation);
                }
            });
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMapView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMapView().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapView().onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before the map view is destroyed, whether or not the map ever called
        // deactivate.
        deactivate();
        getMapView().onDestroy();
        super.onDestroy();
    }
}
