/*
 * Runs the server-list service directly and checks what it produces. A first load fetches the
 * backend's five servers, pings them, picks the lowest latency as best, caches the list and best
 * server, and broadcasts both on free_servers before stopping. With the backend unreachable, the
 * cached list is used instead; the refresh case replaces a stale in-memory list. startService
 * registers a receiver that collects every free_servers broadcast before it starts the service, so
 * none is missed.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import com.selrorex.supervpnfree.supervpn.host.AppRun;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ServerListTest extends AppTestSupport {

    private final List<Intent> broadcasts = new ArrayList<>();

    private void startService(int userCase) {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("free_servers"));
        // user_case chooses the path: 1 for a first load, 2 for a refresh.
        Intent intent = new Intent(app, Api_Response_Service.class).putExtra("user_case", userCase);
        Robolectric.buildService(Api_Response_Service.class, intent).create().startCommand(0, 1);
    }

    private static int ms(api_response_pojo server) {
        // Turns "12 ms" into 12; any other form throws NumberFormatException.
        return Integer.parseInt(server.getLatency_value().replace(" ms", ""));
    }

    /**
     * Package-private so HomeTest can build a server without certificate or credentials.
     */
    static api_response_pojo server(String country, String city, String ip, String type) {
        api_response_pojo server = new api_response_pojo();
        server.setCountry(country);
        server.setCountry_name(country);
        server.setCity(city);
        server.setServer_ip(ip);
        server.setIkev2_ip(ip);
        server.setServer_type(type);
        return server;
    }

    @Test
    public void fetchesPingsPicksTheFastestCachesAndBroadcasts() throws Exception {
        startBackend();
        startService(1);
        assertTrue(waitFor(() -> !broadcasts.isEmpty()));

        api_response_pojo best = broadcasts.get(0).getParcelableExtra("bestServer");
        ArrayList<api_response_pojo> all = broadcasts.get(0).getParcelableArrayListExtra("allServers");
        assertEquals(5, all.size());
        assertEquals(5, Api_Response_Service.response_array.size());
        assertNotNull(best);
        for (api_response_pojo server : all) {
            assertTrue(server.getLatency_value().endsWith(" ms"));
            // The best server's latency must be no higher than any server's, each read from its "
            // ms" text.
            assertTrue(ms(best) <= ms(server));
        }
        assertEquals("vpnuser1", all.get(0).getUsername());
        assertTrue(all.get(0).getIkev2_cert().startsWith("-----BEGIN CERTIFICATE-----"));
        assertEquals(best.getServer_ip(), shared_prefrence.getBestServer_after_calculation().getServer_ip());
        assertEquals(5, shared_prefrence.getAllServers().size());
        assertEquals(Api_Response_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withTheBackendDownTheCachedListIsUsed() throws Exception {
        List<api_response_pojo> cached = List.of(server("Germany", "Berlin", "127.0.0.9", "1"), server("Japan", "Osaka", "127.0.0.8", "1"));
        shared_prefrence.storeValueToPreference("My_Cache_List", new Gson().toJson(cached));
        // An address where nothing is expected to answer, so the fetch fails and the service falls
        // back to My_Cache_List.
        AppRun.pointAppAt("http://127.0.0.1:9");
        startService(1);

        assertTrue(waitFor(() -> Api_Response_Service.response_model_from_api.size() == 2));
        assertEquals("Osaka", Api_Response_Service.response_model_from_api.get(1).getCity());
    }

    @Test
    public void theRefreshPathRefillsTheList() throws Exception {
        startBackend();
        // A stale one-server list is set first; the refresh must replace it with the backend's
        // five servers, Frankfurt first.
        Api_Response_Service.response_model_from_api = new ArrayList<>(List.of(server("Japan", "Osaka", "127.0.0.8", "1")));
        startService(2);

        assertTrue(waitFor(() -> !broadcasts.isEmpty()));
        assertEquals(5, Api_Response_Service.response_model_from_api.size());
        assertEquals("Frankfurt", Api_Response_Service.response_model_from_api.get(0).getCity());
    }
}
