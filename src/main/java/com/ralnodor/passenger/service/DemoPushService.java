/*
 * An Android service that accepts no bindings: onBind returns null, so clients can only start it.
 */
package com.ralnodor.passenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：MyApplication 交给 PushManager.initialize 启动，推送 SDK 在其中运行
 */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
