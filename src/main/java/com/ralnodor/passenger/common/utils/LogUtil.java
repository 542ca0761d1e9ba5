/*
 * Wraps android.util.Log at error, debug and info levels under one tag, each call checking the
 * shared SHOW_LOG switch first.
 */
package com.ralnodor.passenger.common.utils;

import android.util.Log;

/**
 * 日志工具：只在 SHOW_LOG 为 true 时输出。
 */
public class LogUtil {
    /**
     * 是否输出日志；MyApplication 启动时关闭。
     */
    public static boolean SHOW_LOG = true;
    /**
     * Every message uses this one tag.
     */
    private static final String TAG = "passenger";

    public static void e(String msg) {
        if (SHOW_LOG) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (SHOW_LOG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (SHOW_LOG) {
            Log.i(TAG, msg);
        }
    }
}
