// Stand-in for the map SDK's route search (com.amap.api.services.route), written from the app's calls:
// the app plans drive routes only, so this result type is only named by its listener.
package com.amap.api.services.route;

public class RideRouteResult {
}
