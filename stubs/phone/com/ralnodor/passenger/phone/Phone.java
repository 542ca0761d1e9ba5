// Stand-in for the phone (no part of the app): runs the app under Robolectric and reads a person's commands.
package com.ralnodor.passenger.phone;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: it is no part of the app. It starts the backend stand-in, launches the
 * manifest's launcher activity under Robolectric (the app's host here) and reads commands one a line
 * from a file or standard input: tap, type, back, wait, screen, start, location, photo, face (see README).
 * It follows the app's own startActivity/finish calls, so the top activity is the one the app shows.
 */
public class Phone {
    public static void main(String[] args) {
        // A system property reaches the session, which runs in Robolectric's own class loader.
        if (args.length > 0) System.setProperty("phone.script", args[0]);
        Result r = JUnitCore.runClasses(Session.class);
        r.getFailures().forEach(f -> System.out.println("phone stopped: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * One start of the phone. What the app stored (its data folder: preferences, files, databases) and the
     * backend's state stay in target/phone/data from one start to the next, saved after each command (the
     * app may end the process at any one); without that folder it starts from a fresh install and the seed.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON) // the app is made only once its data is back in place
    public static class Session {
        static final File KEPT = new File("target/phone/data");

        @Test
        public void run() throws Exception {
            // The folder Robolectric makes the app's data folder (ApplicationInfo.dataDir) when it makes the app.
            Path data = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists(com.ralnodor.passenger.R.class.getPackage().getName() + "-dataDir");
            copy(KEPT.toPath().resolve("app"), data);
            int port = com.ralnodor.passenger.backend.BackendServer.start(KEPT);
            System.setProperty("passenger.backend", "http://127.0.0.1:" + port);
            Device d = new Device();
            File made = RuntimeEnvironment.getApplication().getDataDir();
            if (!made.toPath().equals(data)) throw new IllegalStateException("the app's data is in " + made + ", not " + data);
            d.location(28.6829, 115.8582);
            d.launch();
            String script = System.getProperty("phone.script");
            BufferedReader in = new BufferedReader(script == null
                    ? new InputStreamReader(System.in) : new FileReader(script));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    d.command(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                keep(data);
            }
            d.closeAll();
            keep(data);
            com.ralnodor.passenger.backend.BackendServer.stop();
        }

        /** Writes what the app stored (its pending preference writes first) and the backend's state to KEPT. */
        static void keep(Path data) throws IOException {
            QueuedWork.waitToFinish();
            Path app = KEPT.toPath().resolve("app");
            if (Files.exists(app)) try (Stream<Path> old = Files.walk(app)) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            copy(data, app);
            com.ralnodor.passenger.backend.BackendServer.save(KEPT);
        }

        static void copy(Path from, Path to) throws IOException {
            if (!Files.exists(from)) return;
            try (Stream<Path> all = Files.walk(from)) {
                for (Path p : (Iterable<Path>) all::iterator) {
                    Path q = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(q);
                    else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The screen stack of the phone: the app's activities, following its own start and finish calls. */
    public static class Device {
        final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        int shots;
        /** The picture in the phone's gallery, handed over when the app asks the system for an image. */
        File photo;
        final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

        /** The person answers every permission the app asks for with yes. A back (0) and a front (1) camera, no face in view. */
        public Device() throws Exception {
            for (int id = 0; id < 2; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = id;
                info.orientation = id == 0 ? 90 : 270;
                ShadowCamera.addCameraInfo(id, info);
            }
            PhoneCamera.eyes = 0;
            // Wall time starts at the machine's date and time and moves with the phone's clock (the app reads it from there).
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // An exception on a background thread is shown, and the app's crash reporter does not end the run.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                System.out.println("! on thread " + t.getName() + ":");
                e.printStackTrace(System.out);
            });
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 4096).requestedPermissions);
        }

        /** Closes every screen, as when the phone is switched off. */
        public void closeAll() {
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            }
            requests.clear();
        }

        public void launch() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ComponentName c = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0).getComponentInfo().getComponentName();
            open(main.setComponent(c), -1);
            settle(500);
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        @SuppressWarnings("unchecked")
        public Activity open(Intent intent, int requestCode) {
            try {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> ctrl = Robolectric.buildActivity(c, intent).setup();
                stack.add(ctrl);
                requests.add(new ShadowActivity.IntentForResult(intent, requestCode));
                return ctrl.get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /** Lets the app run ms milliseconds of its clock, following started and finished activities. */
        public void settle(long ms) {
            for (long done = 0; done < ms; done += 20) {
                // The app's clock moves 20 ms a step however long the step takes on this machine,
                // so its delayed messages come due at the same commands on a slow and a fast one.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, ms - done)));
                follow();
                if (!stack.isEmpty()) surfaces();
                if (PhoneCamera.on != null && PhoneCamera.on.isPreviewing()) PhoneCamera.on.invokePreviewCallback(PhoneCamera.on.frame());
                // A frame: views that animate while drawn (a sliding drawer) move on.
                if (!stack.isEmpty()) top().getWindow().getDecorView().draw(new Canvas(frame));
                try {
                    Thread.sleep(10); // network answers (Volley's threads) arrive meanwhile
                } catch (InterruptedException ignored) {
                }
            }
        }

        void follow() {
            // With no screen open, services the app starts (a push) still run.
            for (boolean moved = true; moved; ) {
                moved = false;
                ShadowActivity.IntentForResult next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    ComponentName c = next.intent.getComponent();
                    if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                        open(next.intent, next.requestCode);
                    } else {
                        System.out.println("  (system: " + next.intent + ")");
                        if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())
                                && String.valueOf(next.intent.getType()).startsWith("image/")) gallery(next.intent);
                        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) camera(next.intent);
                    }
                    moved = true;
                }
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (service != null && service.getComponent() != null) {
                    startService(service);
                    moved = true;
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity a = stack.get(i).get();
                    if (!a.isFinishing()) continue;
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    ShadowActivity.IntentForResult req = requests.remove(i);
                    if (wasTop) gone.pause().stop();
                    gone.destroy();
                    if (wasTop && !stack.isEmpty()) {
                        if (req.requestCode >= 0) {
                            shadowOf(top()).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    moved = true;
                    break;
                }
            }
        }

        /** The gallery hands over its picture, or, holding none, is closed with nothing chosen. */
        void gallery(Intent request) {
            if (photo == null) answer(request, Activity.RESULT_CANCELED, null);
            else answer(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            System.out.println("  (gallery: " + (photo == null ? "empty" : photo) + ")");
        }

        /** The camera app takes a picture of the back camera's view and, asked for no file, hands it over small as "data". */
        void camera(Intent request) {
            answer(request, Activity.RESULT_OK, new Intent().putExtra("data", PhoneCamera.picture(240, 320)));
            System.out.println("  (camera: picture taken)");
        }

        /** The system's screen that took the request closes with this result, back to the top activity. */
        void answer(Intent request, int resultCode, Intent data) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
            c.pause().stop();
            shadowOf(c.get()).receiveResult(request, resultCode, data);
            c.restart().resume();
        }

        @SuppressWarnings("unchecked")
        void startService(Intent intent) {
            try {
                Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(c, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("  (no service " + intent.getComponent() + ")");
            }
        }

        /** Gives each shown TextureView a surface, as a device does once the view is on screen. */
        void surfaces() {
            List<View> all = new ArrayList<>();
            collect(top().getWindow().getDecorView(), all);
            for (View v : all) {
                if (!(v instanceof TextureView) || ((TextureView) v).getSurfaceTexture() != null) continue;
                TextureView t = (TextureView) v;
                t.setSurfaceTexture(new SurfaceTexture(0));
                if (t.getSurfaceTextureListener() != null) {
                    t.getSurfaceTextureListener().onSurfaceTextureAvailable(t.getSurfaceTexture(), t.getWidth(), t.getHeight());
                }
            }
        }

        /** The window that takes input: a popup showing over the top activity, else the newest such dialog, else that activity. */
        public View window() {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && over(popup.getContentView().getContext())) return popup.getContentView().getRootView();
            Dialog dialog = dialog();
            return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        }

        /** The newest dialog showing over the top activity, or null. */
        public Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog dialog = shown.get(i);
                if (dialog.isShowing() && over(dialog.getContext())) return dialog;
            }
            return null;
        }

        /** Whether a window of this context shows over the top activity (one of no activity shows over any). */
        boolean over(Context c) {
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return !(c instanceof Activity) || c == top();
        }

        /** The shown view with this id name, else the shown view whose text is this. */
        public View find(String name) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
            List<View> all = new ArrayList<>();
            collect(window(), all);
            for (View v : all) if (id != 0 && v.getId() == id) return v;
            for (View v : all) if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return v;
            throw new IllegalArgumentException("no shown view " + name);
        }

        static void collect(View v, List<View> out) {
            if (v.getVisibility() != View.VISIBLE) return;
            out.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
            }
        }

        public void tap(String name) {
            View v = find(name);
            while (!v.isClickable() && v.getParent() instanceof View) {
                View p = (View) v.getParent();
                if (p instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p;
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    return;
                }
                v = p;
            }
            if (v.isEnabled()) v.performClick(); // a disabled view takes the touch and does nothing
        }

        public void location(double lat, double lon) {
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
            for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = new Location(p);
                l.setLatitude(lat);
                l.setLongitude(lon);
                l.setAccuracy(10);
                l.setTime(System.currentTimeMillis());
                shadowOf(lm).setLastKnownLocation(p, l);
                shadowOf(lm).simulateLocation(l);
            }
        }

        public void command(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "tap":
                    tap(line.substring(4).trim());
                    break;
                case "type":
                    ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "back":
                    // The back key, down and up, goes to the window that takes input, which handles it itself.
                    View input = window();
                    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "wait":
                    settle(Long.parseLong(w[1]));
                    return;
                case "screen":
                    screen();
                    return;
                case "start":
                    // A fragment of the app shows in a plain screen of the phone.
                    boolean fragment = Fragment.class.isAssignableFrom(Class.forName(w[1]));
                    Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), fragment ? FragmentScreen.class.getName() : w[1]);
                    if (fragment) i.putExtra(FragmentScreen.KEY_FRAGMENT, w[1]);
                    if (w.length > 2) for (String kv : w[2].split("\\s+")) {
                        String[] p = kv.split("=", 2);
                        i.putExtra(p[0], p.length > 1 ? p[1] : "");
                    }
                    open(i, -1);
                    break;
                case "location":
                    location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                    break;
                case "photo":
                    photo = new File(line.substring(6).trim()).getAbsoluteFile();
                    return;
                case "face":
                    PhoneCamera.eyes = Integer.parseInt(w[1]);
                    break;
                default:
                    System.out.println("! unknown command " + w[0]);
                    return;
            }
            settle(800);
        }

        public void screen() throws Exception {
            System.out.println("screen: " + top().getClass().getName());
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) System.out.println("  toast: " + toast);
            List<View> all = new ArrayList<>();
            collect(window(), all);
            for (View v : all) {
                String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
                if (v instanceof TextView) {
                    CharSequence t = ((TextView) v).getText();
                    if (t.length() == 0) t = ((TextView) v).getHint() == null ? "" : "(" + ((TextView) v).getHint() + ")";
                    if (t.length() > 0 || !id.isEmpty()) System.out.println("  [" + id + "] " + t);
                } else if (v.isClickable() && !id.isEmpty()) {
                    System.out.println("  [" + id + "]");
                }
            }
            View root = window();
            int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xffffffff);
            root.draw(new Canvas(b));
            File dir = new File("target/phone");
            dir.mkdirs();
            File f = new File(dir, "screen-" + (++shots) + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + f.getPath());
        }
    }

    /**
     * A plain screen of the phone showing one fragment of the app, named by the extra KEY_FRAGMENT. The other
     * (string) extras are its arguments; a fragment that declares a constructor taking an object is made through
     * it, with that object built from them, key by field name (else through the no-argument one).
     */
    public static class FragmentScreen extends FragmentActivity {
        static final String KEY_FRAGMENT = "phone.fragment";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                Bundle extras = new Bundle(getIntent().getExtras());
                Constructor<?>[] all = Class.forName(extras.getString(KEY_FRAGMENT)).getConstructors();
                Constructor<?> made = all[0];
                for (Constructor<?> c : all) if (c.getParameterCount() == 1) made = c;
                extras.remove(KEY_FRAGMENT);
                Map<String, String> fields = new HashMap<>();
                for (String key : extras.keySet()) fields.put(key, extras.getString(key));
                Gson gson = new Gson();
                Fragment f = (Fragment) (made.getParameterCount() == 0 ? made.newInstance()
                        : made.newInstance(gson.fromJson(gson.toJsonTree(fields), made.getParameterTypes()[0])));
                f.setArguments(extras);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
