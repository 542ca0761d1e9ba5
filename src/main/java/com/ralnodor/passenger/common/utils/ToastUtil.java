package com.ralnodor.passenger.common.utils;

import android.widget.Toast;

import com.ralnodor.passenger.application.MyApplication;

/**
 * Reuses one Toast built on the application context, so a new message updates the one on screen
 * instead of queueing another.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String message, int duration) {
        // Only the first call creates the Toast; later calls change its text and duration and show
        // it again.
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getApplication(), message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showToast(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getApplication(), resId, duration);
        } else {
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.show();
    }

}
