package com.selrorex.supervpnfree.supervpn.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrorex.supervpnfree.supervpn.Activity.Splash_Module.Splash;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.strongswan.android.logic.VpnStateService;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * The app's host (not a test: surefire does not pick this name up). It starts the backend
 * stand-in, points the app's URLs at it, launches the launcher activity and then, for a bounded
 * time, runs the main looper and does what Android would: it starts the activities and services
 * the app starts, hands VpnStateService's binder to bindService and ends services the app stops.
 * Each screen and dialog is printed as the user sees it; the last one is written as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    /**
     * Live service controllers keyed by fully qualified class name, so a repeated start reuses the
     * same instance and a stop can find and destroy it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        // The port comes from the system property backend.port (0 when unset), and the data
        // directory is a relative path, so the run depends on the working directory.
        BackendServer backend = BackendServer.start(Integer.getInteger("backend.port", 0), Paths.get("stubs/backend/data"));
        System.out.println("host: backend stand-in on " + backend.baseUrl());
        pointAppAt(backend.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        VpnStateService vpnStateService = Robolectric.buildService(VpnStateService.class).create().get();
        // Robolectric does not serve bindService by itself; registering this binder makes any
        // bindService for VpnStateService receive this one instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class), vpnStateService.onBind(new Intent()));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api_response_pojo best = intent.getParcelableExtra("bestServer");
                System.out.println("host: \"free_servers\" broadcast, best server " + (best == null ? "none" : best.getCountry() + " " + best.getServer_ip()));
                ArrayList<api_response_pojo> all = intent.getParcelableArrayListExtra("allServers");
                for (api_response_pojo server : all) {
                    System.out.println("host:   " + server.getCountry() + ", " + server.getCity() + " " + server.getServer_ip() + " ping " + server.getLatency_value());
                }
            }
        }, new IntentFilter("free_servers"));

        Activity current = Robolectric.buildActivity(Splash.class).setup().get();
        print(current);
        Dialog shownDialog = null;
        // The span is the system property app.millis, 8000 ms by default; each pass sleeps 50 ms,
        // so the default allows at most about 160 passes.
        long end = System.currentTimeMillis() + Long.getLong("app.millis", 8000);
        while (System.currentTimeMillis() < end) {
            // Advances the main looper by 50 ms and runs the tasks that fall due, so delayed posts
            // from the app fire while the loop runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            // Robolectric only records startService calls; each recorded intent becomes a real
            // start here, in the order the calls were made.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service the host never started finds no controller and is ignored.
                ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                    System.out.println("host: service stopped " + intent.getComponent().getShortClassName());
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // The intent is passed on so the new activity sees its extras; current always
                // moves to the most recently started activity, which is captured if no dialog
                // remains.
                current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                print(current);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("host: dialog " + ScreenText.of(dialog.getWindow().getDecorView()));
            }
            Thread.sleep(50);
        }
        // A dialog still showing at the end covers the screen, so its decor view is captured
        // instead of the activity's.
        View screen = shownDialog != null && shownDialog.isShowing() ? shownDialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        screenshot(screen, System.getProperty("app.png", "target/app.png"));
        backend.stop();
    }

    /**
     * The setting that points the app's URLs at a backend.
     */
    public static void pointAppAt(String baseUrl) {
        // Constant.SERVER_URL copied Setting.SERVER_URL only when Constant was initialized, so
        // both must be set; with base B the app gets B/servers.json, B/json/ and B/checkip.
        Setting.SERVER_URL = baseUrl + "/servers.json";
        Constant.SERVER_URL = Setting.SERVER_URL;
        Constant.GEO_API_URI = baseUrl + "/json/";
        Constant.IP_CHECK_URL = baseUrl + "/checkip";
    }

    /**
     * Creates a controller only on the first start of a class, so onCreate runs once per service
     * as on Android, while every start calls startCommand with flags 0 and start id 1.
     */
    private void startService(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        System.out.println("host: service started " + intent.getComponent().getShortClassName());
    }

    private static void print(Activity activity) {
        System.out.println("host: screen " + activity.getClass().getSimpleName() + " " + ScreenText.of(activity.getWindow().getDecorView()));
    }

    private static void screenshot(View root, String path) throws Exception {
        // 720 by 1280 pixels is the configured 360 by 640 dp screen at xhdpi's factor of 2;
        // measuring and laying out exactly at that size before drawing fixes the image's size.
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host: wrote " + path);
    }
}
