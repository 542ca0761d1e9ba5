/*
 * Downloads an APK on the IntentService worker thread and reports progress through EventBus, then
 * starts the system installer. Callers use startActionDownloadApk, which packs the URL and paths
 * as extras. onHandleIntent copies these into fields that downloadApk and installApk read
 * afterwards, so those fields hold the state of the current request. Progress is posted as
 * EventBusUpdateData with type "down_update", and completion or failure as "down_over". The static
 * interceptFlag lets other code stop a running download between chunks.
 */
package com.ralnodor.passenger.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralnodor.passenger.common.eventbus.EventBusUpdateData;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateIntentService extends IntentService {
    private static final String ACTION_DOWNLOAD_APK = "download_apk";
    /**
     * 置为true时通知服务中断下载
     */
    public static boolean interceptFlag = false;
    private String apkUrl;
    private String savePath;
    private String saveFileName;
    private int lastReportedBytes;  //上一次报告的下载的大小，用于控制报告频率
    private int totalBytes;         //文件总大小
    private int downloadedBytes;    //已下载的
    private int progress;           //文件下载进度

    public UpdateIntentService() {
        super("UpdateIntentService");
    }


    /**
     * These extra keys must match the ones read in onHandleIntent. IntentService handles queued
     * intents one at a time, so two calls download one after the other, not in parallel.
     */
    public static void startActionDownloadApk(Context context, String apkUrl, String savePath, String saveFileName) {
        LogUtil.e("startActionDownloadApk-----------------------------");
        Intent intent = new Intent(context, UpdateIntentService.class);
        intent.setAction(ACTION_DOWNLOAD_APK);
        intent.putExtra("apk_url", apkUrl);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_fileName", saveFileName);
        context.startService(intent);
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.e(Thread.currentThread().getName() + "--" + intent.getStringExtra("info"));
        String action = intent.getAction();
        // An intent without an action is ignored, and ACTION_DOWNLOAD_APK is the only action
        // handled.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_DOWNLOAD_APK:
                apkUrl = intent.getStringExtra("apk_url");
                savePath = intent.getStringExtra("save_path");
                saveFileName = intent.getStringExtra("save_fileName");
                downloadApk();
                break;
        }

    }

    private void downloadApk() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            // getContentLength returns -1 when the server sends no length header, and that value
            // then feeds the progress division below.
            totalBytes = conn.getContentLength();

            inputStream = conn.getInputStream();
            File file = new File(savePath);
            // 判断文件目录是否存在
            if (!file.exists()) {
                file.mkdirs();
            }
            // saveFileName is opened as a path of its own, not joined to savePath, so it has to be
            // the full file path. savePath only makes sure the directory exists.
            File apkFile = new File(saveFileName);
            outputStream = new FileOutputStream(apkFile);
            downloadedBytes = 0;
            byte[] buffer = new byte[1024];
            int length;
            while (true) {
                length = inputStream.read(buffer);
                downloadedBytes += length;
                // Progress is a whole percentage. For example, 512,000 of 2,048,000 bytes gives
                // 0.25 × 100 = 25.
                progress = (int) (((float) downloadedBytes / totalBytes) * 100.0f);
                // lastReportedBytes is moved up after each chunk that carried data, so each such
                // chunk posts exactly one down_update event.
                if (downloadedBytes > lastReportedBytes) {
                    //通知 更新 下载进度
                    EventBusUpdateData eventBusUpdateData = new EventBusUpdateData();
                    eventBusUpdateData.setMsgType("down_update");
                    eventBusUpdateData.setCount(downloadedBytes);
                    eventBusUpdateData.setLength(totalBytes);
                    eventBusUpdateData.setProgress(progress);
                    EventBus.getDefault().post(eventBusUpdateData);
                }
                // read returns -1 at end of stream. The installer is started before down_over is
                // posted.
                if (length <= 0) {
                    //安装apk
                    installApk();
                    //通知 下载完毕
                    postDownOver();
                    break;
                } else {
                    lastReportedBytes = downloadedBytes;
                }
                outputStream.write(buffer, 0, length);
                //中断标志置位时停止下载
                if (interceptFlag) {
                    break;
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            //下载失败：通知关闭进度窗
            postDownOver();
        } finally {
            // Both streams are closed on every path, output first, and a failure while closing is
            // only printed.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void postDownOver() {
        EventBusUpdateData eventBusUpdateData = new EventBusUpdateData();
        eventBusUpdateData.setMsgType("down_over");
        EventBus.getDefault().post(eventBusUpdateData);
    }

    protected void installApk() {
        File apkfile = new File(saveFileName);
        // If the downloaded file is missing, the method returns without starting anything.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The service is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(this, "com.ralnodor.passenger.provider", apkfile);//通过FileProvider创建一个content类型的Uri
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // saveUpdateTip(false) runs as soon as the installer activity has been started, not after
        // the installation has finished.
        MyInfoHelper.getInstance().saveUpdateTip(false);
    }

}
