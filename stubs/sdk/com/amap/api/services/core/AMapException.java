// Stand-in for the map SDK's search part (com.amap.api.services.core), written from the app's calls.
package com.amap.api.services.core;

public class AMapException {
    /** The result code of a search that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
