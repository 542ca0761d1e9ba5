// Stand-in for the map SDK's search part (com.amap.api.services.help), written from the app's calls:
// one suggestion for the text typed so far.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final String district;
    private final String adcode;
    private final String address;
    private final LatLonPoint point;

    Tip(String name, String district, String adcode, String address, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.point = point;
    }
}
