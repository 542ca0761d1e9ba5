// Stand-in for the map SDK's location client (com.amap.api.location), written from the app's calls.
// It reads the device position from Android's LocationManager (GPS, else network) on the option's
// interval and reports it on the main looper, named after the nearest place of the stand-in's place
// list. The coordinates are passed on as they are (taken as already in the map's system).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    /** The SDK's error codes for a missing permission and for no position at all. */
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_POSITION = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location device;
        try {
            device = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (device == null) {
                device = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.errorCode = ERROR_NO_PERMISSION;
            failed.errorInfo = "缺少定位权限";
            return failed;
        }
        if (device == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.errorCode = ERROR_NO_POSITION;
            failed.errorInfo = "定位失败，设备当前没有位置";
            return failed;
        }
        AMapLocation location = new AMapLocation(device);
        LatLng here = new LatLng(device.getLatitude(), device.getLongitude());
        PoiItem nearest = null;
        float best = Float.MAX_VALUE;
        for (PoiItem place : Places.all()) {
            float d = AMapUtils.calculateLineDistance(here,
                    new LatLng(place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude()));
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest != null) {
            location.province = nearest.getProvinceName();
            location.city = nearest.getCityName();
            location.district = nearest.getAdName();
            location.adCode = nearest.getAdCode();
            location.address = nearest.getProvinceName() + nearest.getCityName() + nearest.getAdName()
                    + nearest.getSnippet() + "靠近" + nearest.getTitle();
        }
        return location;
    }
}
