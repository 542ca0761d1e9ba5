/*
 * Converts dp to pixels and reads the screen size in pixels from the display metrics of the given
 * Context.
 */
package com.ralnodor.passenger.common.utils;

import android.content.Context;

/**
 * 尺寸工具：dp 与 px 换算、屏幕宽高（px）。
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, so
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
