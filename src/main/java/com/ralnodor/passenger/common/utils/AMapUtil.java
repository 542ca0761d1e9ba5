/*
 * Small helpers for the map screens. They format durations and distances as Chinese text, convert
 * search-result points to map coordinates, read trimmed input text, and move a car marker along a
 * path on the main thread.
 */
package com.ralnodor.passenger.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.ralnodor.passenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地图相关工具。
 */
public class AMapUtil {

    /**
     * 时长（秒）转文字，如 "1小时5分钟"、"12分钟"、"40秒"。
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Whole hours, then the leftover minutes; seconds are dropped: 3725 s gives 1小时2分钟.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            // Leftover seconds are dropped: 125 gives 2分钟.
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 距离（米）转文字：一公里起以公里计，保留一位小数，如 "12.3公里"、"800米"。
     */
    public static String getFriendlyLength(int meter) {
        if (meter >= 1000) {
            // Locale.CHINA fixes the decimal point; 12345 m gives 12.3公里 after rounding.
            return String.format(Locale.CHINA, "%.1f公里", meter / 1000.0);
        }
        return meter + "米";
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 输入框的文字（去掉首尾空白）。
     */
    public static String checkEditText(EditText editText) {
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    public static boolean IsEmptyOrNullString(String text) {
        // Text made only of whitespace counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 车辆平滑移动：在第一个点放上车辆图标，在 duration 秒内匀速沿各点移到最后一个点。
     */
    public static void autoSmooth(AMap aMap, List<LatLng> points, int duration) {
        // A copy, because the caller refills its list on the next position while the car moves.
        final List<LatLng> path = new ArrayList<>(points);
        // path.get(0) needs at least one point, and the interpolation below needs at least two.
        final Marker marker = aMap.addMarker(new MarkerOptions().position(path.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car)));
        final long start = SystemClock.uptimeMillis();
        // Seconds to milliseconds as a long: 10 gives 10000.
        final long total = duration * 1000L;
        // A main-looper handler, because marker updates must run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Fraction of the duration that has passed, capped at 1.
                float done = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) total);
                // Position counted in segments: with 5 points and done 0.5, along is 2.0, the
                // third point.
                float along = done * (path.size() - 1);
                // Clamped so that at the end the last segment is used with t = 1 instead of
                // indexing past it: 5 points, along 4.0 gives i 3 and t 1.
                int i = Math.min((int) along, path.size() - 2);
                float t = along - i;
                LatLng from = path.get(i);
                LatLng to = path.get(i + 1);
                // Linear blend between the two ends of the current segment.
                marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * t,
                        from.longitude + (to.longitude - from.longitude) * t));
                if (done < 1f) {
                    // Repeats every 100 ms until the full duration has passed; the last frame sets
                    // the marker exactly on the final point.
                    handler.postDelayed(this, 100);
                }
            }
        });
    }
}
