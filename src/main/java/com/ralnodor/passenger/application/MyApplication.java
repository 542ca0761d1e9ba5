/*
 * Sets up process-wide services when the app starts: MultiDex, the shared HTTP request queue,
 * Bugly crash reporting and Getui push. It then publishes itself as a static singleton and creates
 * one static handler. Other code posts Message objects to that handler through sendMessage. A
 * message with what 1 triggers bindGetui once per process, which posts the logged-in user's ids,
 * the push client id and device details to a server as JSON. sendMessage and bindGetui depend on
 * onCreate having run, because they use the static handler and the application instance it sets.
 */
package com.ralnodor.passenger.application;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.service.DemoIntentService;
import com.ralnodor.passenger.service.DemoPushService;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.QueueHelper;
import com.ralnodor.passenger.volley.ResponseCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
    /**
     * Set near the end of onCreate and returned by getApplication, so static callers that run
     * before application start get null.
     */
    private static MyApplication currentApplication = null;
    /**
     * One layout-params object returned directly by getWindowParams, so every caller reads and
     * changes the same instance.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Static so sendMessage can reach it without an instance; onCreate creates it only when it is
     * still null.
     */
    private static DemoHandler demoHandler;

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can load during startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.SHOW_LOG = false;
        // The request queue is created first so that later HTTP calls, such as the one in
        // bindGetui, have a queue to use.
        QueueHelper.newRequestQueue(this);
        initCrashReport();
        initPush();
        currentApplication = this;
        if (demoHandler == null)
            demoHandler = new DemoHandler();
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // The process name is needed because an app with several processes runs onCreate once in
        // each of them.
        String processName = readProcessName(android.os.Process.myPid());
        // Only the main process, whose name equals the package name, or a process whose name could
        // not be read is marked as the upload process; a process whose name adds a suffix to the
        // package name is not.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        // 设置是否为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * 个推
     */
    private void initPush() {
        //第三方处理上下文处理listener
        PushManager.getInstance().initialize(this, DemoPushService.class);
        //消息监听器
        PushManager.getInstance().registerPushIntentService(this, DemoIntentService.class);
    }

    // 获取进程名
    private static String readProcessName(int pid) {
        // Reads /proc/<pid>/cmdline, whose first entry is the process name padded with NUL
        // characters; trim strips that padding because String.trim removes characters at or below
        // a space. Returns null when the file is empty or cannot be read.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static MyApplication getApplication() {
        return currentApplication;
    }

    /**
     * Guards bindGetui so the binding request is sent at most once per process; nothing in this
     * class resets it, so a failed request is not retried through the handler.
     */
    public static boolean mIsBound = false;

    /**
     * Queues msg on the static handler, which runs it on the thread that created the handler; this
     * throws NullPointerException if called before onCreate has created the handler.
     */
    public static void sendMessage(Message msg) {
        demoHandler.sendMessage(msg);
    }

    /**
     * 绑定个推
     */
    public static void bindGetui() {
        // Reads the logged-in user's login name, which is sent below as device_token.
        String phone = MyInfoHelper.getInstance().getUserInfo().getLoginName();
        String clientId = PushManager.getInstance().getClientid(getApplication());
        LogUtil.e("deviceId===============================" + phone);
        LogUtil.e("clientId===============================" + clientId);
        String version = Build.VERSION.RELEASE;//系统版本
        String BRAND = Build.MANUFACTURER;//厂商
        String MODEL = Build.MODEL;//机型
        // Each value is prefixed with an empty string so it becomes a String; a null value is
        // therefore sent as the text null instead of being left out.
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        params.put("passenger_id", "" + MyInfoHelper.getInstance().getUserInfo().getPassenger_id());
        params.put("push_user_id", "" + clientId);
        params.put("device_token", "" + phone);
        params.put("pkg_name", "com.ralnodor.passenger");
        params.put("device_brand", "" + BRAND);
        params.put("device_model", "" + MODEL);
        params.put("device_version", "" + version);
        params.put("device_type", "1");
        // The response is parsed as a plain String, which is what lets onSuccess cast data to
        // String.
        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        // Posts the map as a JSON object body using the application instance; failures are passed
        // on to ResponseCallback's own onFailure.
        new HttpRequest(currentApplication, parseRules).post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN&_refuladdress=addBind", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }

            public void handleResponse(String data) {
            }
        });
    }


    /**
     * Created in onCreate on the main thread with the no-argument constructor, so it runs its
     * messages on the main looper.
     */
    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://绑定设备
                    // mIsBound is set before bindGetui is called, so a second what-1 message, even
                    // one that arrives while the request is still in flight, does not post again.
                    if (!mIsBound) {
                        mIsBound = true;
                        bindGetui();
                    }
                    break;
                case 0:
                    String text = (String) msg.obj;
                    text = text + "";
                    break;
                default:
                    break;
            }
        }
    }
}
