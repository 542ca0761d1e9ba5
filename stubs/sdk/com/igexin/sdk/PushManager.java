// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk): keeps the push on/off state and a client id,
// reports the id to the registered GTIntentService and hands it the transmitted messages a run delivers.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private String appId;
    private boolean pushOn = true;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service and gives this installation its client id. */
    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
        context.startService(new Intent(context, pushService));
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            appId = null;
        }
        reportClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        reportClientId();
    }

    /** The client id, or null before initialize. */
    public String getClientid(Context context) {
        return clientId;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * The push server's side: hands a transmitted message for {@code clientId} to the registered
     * GTIntentService (on the main thread). Returns false when it cannot reach this client: not
     * initialized, no service registered, push turned off or another client id.
     */
    public boolean deliverTransmitMessage(String clientId, byte[] payload, String taskId, String messageId) {
        if (context == null || intentService == null || !pushOn || !clientId.equals(this.clientId)) {
            return false;
        }
        final Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_TRANSMIT,
                new GTTransmitMessage(appId, taskId, messageId, payload, context.getPackageName(), clientId));
        new Handler(Looper.getMainLooper()).post(() -> context.startService(intent));
        return true;
    }

    /**
     * As the SDK does once its service is online (connected to the push server, here a second after it starts),
     * hands the client id to the app's service.
     */
    private void reportClientId() {
        if (context != null && intentService != null) {
            final Intent intent = new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            new Handler(Looper.getMainLooper()).postDelayed(() -> context.startService(intent), 1000);
        }
    }
}
