// Stand-in for the map SDK's route search (com.amap.api.services.route), written from the app's calls.
// A drive route is the straight line between the two points: its length is the great-circle distance,
// its time that length at an urban 30 km/h, its taxi fare 8 yuan for the first 2 km and 2 yuan for each
// further km. The result arrives on the main looper with the success code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** The default driving strategy (fastest). */
    public static final int DrivingDefault = 0;
    private static final double URBAN_SPEED_M_PER_S = 30 / 3.6;
    private static final float BASE_FARE = 8;
    private static final float BASE_METRES = 2000;
    private static final float FARE_PER_KM = 2;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /** passedByPoints, avoidPolygons and avoidRoad are not followed: the line runs straight. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        float metres = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
        long seconds = Math.round(metres / URBAN_SPEED_M_PER_S);
        float fare = BASE_FARE + Math.max(0, metres - BASE_METRES) / 1000 * FARE_PER_KM;
        DriveStep step = new DriveStep(Arrays.asList(from, to));
        DrivePath path = new DrivePath(metres, seconds, Collections.singletonList(step));
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path), fare);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
