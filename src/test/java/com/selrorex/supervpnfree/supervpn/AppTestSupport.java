/*
 * Gives the Robolectric tests a common base. Before each test it clears the app's static fields
 * and the local broadcast singleton, so state from an earlier test cannot carry over, and after
 * each test it stops any backend that was started. Tests call startBackend to copy the shipped
 * backend data into a temp folder and point the app's URLs at the server. They call cacheServers
 * to seed the stored server list and best server, and bindableVpnStateService before building an
 * activity that binds the VPN state service. waitFor and idle drive the main looper, since posted
 * and delayed work runs only when the looper is advanced.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrorex.supervpnfree.supervpn.Activity.Splash_Module.Splash;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.fragment.Home_Screen;
import com.selrorex.supervpnfree.supervpn.host.AppRun;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;

import com.google.gson.Gson;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.VpnStateService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: the backend stand-in with the app's URLs pointed at it, the host's part
 * of binding VpnStateService, and a main looper that runs while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;
    /**
     * Null until startBackend runs; stopBackend checks for null so tests that never start a
     * backend still tear down.
     */
    protected BackendServer backend;

    @Before
    public void resetApp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // a new process: the app's static state starts empty
        VpnProfileControlActivity.mService = null;
        Home_Screen.nativeAd = null;
        Home_Screen.Main_nativeAd = null;
        Home_Screen.mainInterstitialAd = null;
        Api_Response_Service.response_model_from_api = null;
        Splash.global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        // LocalBroadcastManager keeps its instance in a private static field. Nulling it by
        // reflection makes the next getInstance build a new one, so receivers registered in
        // earlier tests are gone.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Starts the backend on the shipped data, with the given files replaced.
     */
    protected void startBackend(Map<String, String> replacedFiles) throws IOException {
        // Each call copies into a new temp directory, so replaced files change only this backend's
        // copy and the shipped data folder stays as it is.
        Path data = Files.createTempDirectory("backend");
        try (var files = Files.list(Paths.get("stubs/backend/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (Map.Entry<String, String> file : replacedFiles.entrySet()) {
            // Keys are file names inside the data folder; a name not among the shipped files is
            // added as a new file.
            Files.writeString(data.resolve(file.getKey()), file.getValue());
        }
        // Port 0 is passed so a free port is chosen, and the URL the app is pointed at is read
        // back from the running server.
        backend = BackendServer.start(0, data);
        AppRun.pointAppAt(backend.baseUrl());
    }

    protected void startBackend() throws IOException {
        startBackend(Map.of());
    }

    /**
     * The backend's servers, stored as the server-list job stores them, the one at bestIndex as
     * best server.
     */
    protected List<api_response_pojo> cacheServers(int bestIndex) throws Exception {
        // Reads the same servers.json the backend serves, so the cached list matches what the
        // server returns; HostName fills both country fields and IP fills both address fields.
        JSONArray data = new JSONArray(Files.readString(Paths.get("stubs/backend/data/servers.json")));
        List<api_response_pojo> servers = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            api_response_pojo server = new api_response_pojo();
            server.setCountry(row.getString("HostName"));
            server.setCountry_name(row.getString("HostName"));
            server.setCity(row.getString("city"));
            server.setServer_ip(row.getString("IP"));
            server.setIkev2_ip(row.getString("IP"));
            server.setIkev2_cert(row.getString("certificate"));
            server.setRemote_ip("");
            server.setServer_type(row.getString("type"));
            server.setUsername(row.getString("username"));
            server.setPassword(row.getString("password"));
            // Latency is set to the 1-based position, so the third server gets "3 ms"; the screen
            // tests assert on these texts.
            server.setLatency_value((i + 1) + " ms");
            servers.add(server);
        }
        shared_prefrence.storeValueToPreference("My_Cache_List", new Gson().toJson(servers));
        // bestIndex must be within 0..size-1, or get throws after the whole list is already stored
        // under My_Cache_List.
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, servers.get(bestIndex));
        return servers;
    }

    /**
     * Plays the host's part: bindService(VpnStateService) gets this service's binder.
     */
    protected VpnStateService bindableVpnStateService() {
        VpnStateService service = Robolectric.buildService(VpnStateService.class).create().get();
        // Registers the service's binder for its component, so when app code binds VpnStateService
        // the shadow hands back this same instance and the test can read its state.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), service.onBind(new Intent()));
        return service;
    }

    /**
     * Runs the main looper, with its clock, until the condition holds or 15 s have passed.
     */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because worker threads (HTTP calls, pings) run in real
        // time, while the looper clock moves only when advanced here.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper clock 20 ms, running posts and timers due by then,
            // and then sleeps 20 ms of real time so worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The next activity (or service) started of the given class, passing over others (implicit
     * ones too); null if none.
     */
    protected Intent nextStarted(Class<?> started, boolean service) {
        Intent intent;
        // Pops started intents until one has an explicit component of the wanted class. Skipped
        // intents are consumed, so a later call will not see them.
        do {
            intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(started.getName())));
        return intent;
    }

    /**
     * Runs only tasks already due on the main looper, without moving its clock forward as waitFor
     * does.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
