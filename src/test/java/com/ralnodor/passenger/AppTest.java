package com.ralnodor.passenger;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.backend.BackendServer;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.phone.Phone;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.MainActivity;
import com.ralnodor.passenger.program.user.LoginActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

/** Runs the app under Robolectric against the backend stand-in, driven through the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Phone.Device phone;
    private static String origin;

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps static fields between tests of a class: the app's singletons start anew.
        for (Class<?> c : new Class<?>[]{MyInfoHelper.class, SharedPreferencesHelper.class, ActivityManager.class}) {
            reset(c, "instance");
        }
        reset(EventBus.class, "defaultInstance");
        BaseActivity.KEY_RESTART = BaseActivity.KEY_RESTART_TRUE;
        origin = "http://127.0.0.1:" + BackendServer.start(0);
        System.setProperty("passenger.backend", origin);
        phone = new Phone.Device();
        phone.location(28.6829, 115.8582);
    }

    @After
    public void stopApp() {
        phone.closeAll();
        BackendServer.stop();
    }

    static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A field of the object, private or not, as the app holds it now. */
    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The rows of a pull-to-refresh list, its header and footer rows left out. */
    protected static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The rows of the list the top screen shows. */
    protected int rows() {
        return rows((PullToRefreshListView) phone.find("lv_pull_refresh"));
    }

    protected Activity open(Class<? extends Activity> screen, Intent intent) {
        return phone.open(intent.setClass(RuntimeEnvironment.getApplication(), screen), -1);
    }

    /** Logs in on the login screen as a person would, and waits for the home screen. */
    protected MainActivity login(String account, String password) throws Exception {
        open(LoginActivity.class, new Intent());
        phone.command("type edit_tel " + account);
        phone.command("type edit_passwd " + password);
        phone.command("tap tv_login");
        awaitTop(MainActivity.class);
        return (MainActivity) phone.top();
    }

    /** Logs in and, like a person, puts off the newer version the home screen offers first. */
    protected MainActivity home(String account) throws Exception {
        MainActivity home = login(account, "abc123");
        for (int i = 0; i < 50 && phone.dialog() == null; i++) phone.settle(100);
        phone.command("tap tv_cancel");
        return home;
    }

    /** Lets the app run until the given screen is on top (network answers arrive), at most 10 s. */
    protected void awaitTop(Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isInstance(phone.top()) && System.currentTimeMillis() < end) phone.settle(100);
        assertTrue("expected " + screen.getSimpleName() + " on top, is " + phone.top(), screen.isInstance(phone.top()));
    }

    /** A request to the backend stand-in as the app sends one, with this user token (another phone): the answer's text. */
    protected static String backend(String method, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("passenger.backend")
                + "/baseifsys/thirdparty/restful/send?_refuladdress=" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("user-token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** The orders the backend stand-in holds now. */
    protected static JsonArray backendOrders() throws Exception {
        return backendTable("orders");
    }

    /** A table (orders, drivers, cars, ...) of the backend stand-in as it holds it now (rows added to it are served). */
    protected static JsonArray backendTable(String name) throws Exception {
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return ((JsonObject) db.get(null)).getAsJsonArray(name);
    }

    /** Adds copies of order id to the backend stand-in, numbered from 100, in this state. */
    protected static void copyOrder(int id, int copies, int state) throws Exception {
        JsonArray orders = backendOrders();
        for (JsonElement e : orders.deepCopy()) {
            if (e.getAsJsonObject().get("order_id").getAsInt() != id) continue;
            for (int i = 0; i < copies; i++) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("order_id", 100 + i);
                o.addProperty("order_sn", "YC20240520090" + (100 + i));
                o.addProperty("order_state", state);
                orders.add(o);
            }
        }
    }

    /** The phone loses (false) or regains (true) its network: requests to the backend fail meanwhile. */
    protected static void network(boolean on) {
        System.setProperty("passenger.backend", on ? origin : "http://127.0.0.1:1");
    }
}
