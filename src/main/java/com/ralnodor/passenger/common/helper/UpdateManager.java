/*
 * Decides whether a newer build exists, offers it, and shows the download's progress. isUpdate
 * compares the server version with the installed versionCode; confirming in showNoticeDialog calls
 * showDownloadDialog, which opens the dialog and starts UpdateIntentService; sendHandler then
 * applies each progress event to that dialog. The dialog is static, so progress reaching any
 * instance updates whichever dialog was opened last. Cancelling only sets the service's static
 * interceptFlag.
 */
package com.ralnodor.passenger.common.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ralnodor.passenger.bean.VersionInfo;
import com.ralnodor.passenger.common.eventbus.EventBusUpdateData;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.service.UpdateIntentService;

import java.io.File;

/**
 * 版本更新：比较服务器版本与本机版本，提示更新，交给 UpdateIntentService 下载安装包，
 * 并按它发出的进度（经界面转来的 EventBusUpdateData）显示下载进度。
 */
public class UpdateManager {
    private static final String APK_NAME = "passenger.apk";
    private Activity activity;
    private VersionInfo versionInfo;
    // 静态：下载进度由首页的 UpdateManager 转来，进度窗可能是设置页的那个开的
    private static ProgressDialog progressDialog;

    public UpdateManager(Activity activity, VersionInfo versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    /**
     * 服务器版本号大于本机 versionCode 时需要更新。
     */
    public boolean isUpdate() {
        int versionCode;
        try {
            // versionCode is the installed integer build number that the server version is
            // compared against.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, no update is offered.
            return false;
        }
        // Strictly greater: server 13 against installed 12 gives true, 12 against 12 gives false.
        return versionInfo.getVersion() > versionCode;
    }

    public void showNoticeDialog(final Activity activity) {
        DialogUtils.showTipDialog(activity, "发现新版本", "" + versionInfo.getContent(), "以后再说", "立即更新", false,
                new DialogUtils.TipDialogListener() {
                    // The left button adds no action of its own.
                    @Override
                    public void onLeftOnclick(Dialog dialog) {
                    }

                    @Override
                    public void onRightOnclick(Dialog dialog) {
                        showDownloadDialog(activity);
                    }
                });
    }

    private void showDownloadDialog(Activity activity) {
        // Each download replaces the static dialog, so the newest dialog receives all later
        // progress.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Back and outside touches do not close it; only the cancel button or a down_over event
        // does.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only sets the service's shared flag and closes the dialog; stopping the
                // transfer is left to the service.
                UpdateIntentService.interceptFlag = true;
                dialog.dismiss();
            }
        });
        progressDialog.show();

        File saveDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Reset before starting, so a cancel from an earlier download does not stop this one.
        UpdateIntentService.interceptFlag = false;
        // Passes both the folder and the full file path inside it, e.g. the app's Download folder
        // and that folder plus passenger.apk.
        UpdateIntentService.startActionDownloadApk(activity, versionInfo.getUrl(), saveDir.getPath(),
                new File(saveDir, APK_NAME).getPath());
    }

    /**
     * 下载进度："down_update" 更新进度条，"down_over" 下载完毕关闭进度窗。
     */
    public void sendHandler(EventBusUpdateData data) {
        // No dialog has been opened yet in this process, so progress events are dropped.
        if (progressDialog == null) {
            return;
        }
        if ("down_update".equals(data.getMsgType())) {
            // The value goes straight into a bar whose max is 100, so it must be a percentage.
            progressDialog.setProgress(data.getProgress());
        } else if ("down_over".equals(data.getMsgType())) {
            // Only dismissed: the reference stays until the next download replaces it.
            progressDialog.dismiss();
        }
    }
}
