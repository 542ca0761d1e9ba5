// Stand-in for the map SDK's location part (com.amap.api.location), written from the app's calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
