/*
 * Static helpers shared across screens: blank-text checks, status bar height, a timestamp,
 * clipboard copy, the version name and a network check. They keep no state; the network check
 * reaches the system service through MyApplication, so it needs no Context argument.
 */
package com.ralnodor.passenger.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.ralnodor.passenger.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具。
 */
public class CommonUtils {

    /**
     * 文字为 null、空串或只有空白时为空。
     */
    public static boolean isEmpty(String text) {
        // Trimming first means a string of spaces counts as empty, as does null.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 输入框内容为空（只有空白也算空）。
     */
    public static boolean isEmpty(EditText editText) {
        return isEmpty(editText.getText().toString());
    }

    /**
     * 状态栏高度（px），沉浸式标题栏用它占位。
     */
    public static int getPaddingHeight(Activity activity) {
        // getIdentifier returns 0 when the platform has no such dimen, and the next line turns
        // that into a height of 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss。
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat on each call avoids sharing one instance, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 复制文字到剪贴板。
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The confirmation toast is shown on every call, whatever the text.
        ToastUtil.showToast("复制成功");
    }

    /**
     * 当前应用的版本名。
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, comes back when the package lookup fails.
            return "";
        }
    }

    /**
     * 当前是否有可用网络。
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
