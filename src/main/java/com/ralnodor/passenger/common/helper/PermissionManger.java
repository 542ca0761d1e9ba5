/*
 * Runs a callback once a set of runtime permissions is held, asking the system for the missing
 * ones first. Each request gets its own request code, which is kept with its listener in two
 * parallel static lists until the matching result arrives; results with unknown codes are ignored.
 * If the system says so, the rationale text is shown as a toast before asking, and a toast also
 * reports a refusal.
 */
package com.ralnodor.passenger.common.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralnodor.passenger.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调；否则向系统申请，结果由界面的 onRequestPermissionsResult
 * 转给 onRequestPermissionsResult(int, String[], int[])，全部授予才回调。
 */
public class PermissionManger {
    private static final int REQUEST_CODE_BASE = 0x300;
    /**
     * Codes count up from 0x300 and are not reused; being static, they are shared by all
     * activities.
     */
    private static int nextRequestCode = REQUEST_CODE_BASE;
    /**
     * Parallel lists: the listener at index i belongs to the code at index i, so both lists must
     * always be changed together.
     */
    private static final List<Integer> pendingCodes = new ArrayList<>();
    private static final List<HasPermissionListener> pendingListeners = new ArrayList<>();

    public interface HasPermissionListener {
        /**
         * 所申请的权限都已授予；permission 为这些权限，逗号分隔。
         */
        void onHasPermission(String permission);
    }

    public static void checkPermission(Activity activity, String rationale, String[] permissions, HasPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // The rationale is wanted if the system asks for it for any one of the denied
                // permissions.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            // Nothing is missing, so the callback runs at once, synchronously, with every
            // requested permission joined by commas, e.g. "a,b".
            listener.onHasPermission(TextUtils.join(",", permissions));
            return;
        }
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            ToastUtil.showToast(rationale);
        }
        int requestCode = nextRequestCode++;
        pendingCodes.add(requestCode);
        pendingListeners.add(listener);
        // Only the missing permissions are requested, so the result's permissions array may be
        // shorter than the array first passed in.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = pendingCodes.indexOf(requestCode);
        // A code not issued here, or one already answered, is ignored, so other permission results
        // pass through untouched.
        if (index < 0) {
            return;
        }
        // index is an int, so this calls remove(int) and drops the entry by position, not by
        // Integer value, keeping both lists aligned.
        pendingCodes.remove(index);
        HasPermissionListener listener = pendingListeners.remove(index);
        // 申请被打断时 grantResults 为空，也按未授予处理
        boolean granted = grantResults.length > 0;
        // Any single refusal fails the whole request: results [granted, denied] give false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            // Joins the permissions from the result, which are only those that were missing, not
            // the full set first asked for.
            listener.onHasPermission(TextUtils.join(",", permissions));
        } else {
            ToastUtil.showToast("未获得所需权限，无法使用该功能");
        }
    }
}
