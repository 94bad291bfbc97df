/*
 * Checks the location screen. With no VPN it shows the public IP's geolocation and centres a map
 * circle on it; with the VPN connected it looks up the best server's IP instead. An IP without
 * coordinates, or a failure reply, ends with a toast and no circle. openLocation waits for the map
 * to be ready, and connectVpn puts a connected state service where the screen looks for it.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.selrorex.supervpnfree.supervpn.Activity.Location_Module.Location;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

import java.util.Map;
import java.util.UUID;

public class LocationTest extends AppTestSupport {

    private Location screen;
    private GoogleMap map;

    private void openLocation() throws Exception {
        screen = Robolectric.buildActivity(Location.class).setup().get();
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(ready -> map = ready);
        assertTrue(waitFor(() -> map != null));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void connectVpn() throws InterruptedException {
        VpnStateService vpn = bindableVpnStateService();
        Bundle profile = new Bundle();
        profile.putString("_uuid", UUID.randomUUID().toString());
        vpn.connect(profile, true);
        // Sets the static service reference that isConnected reads; the wait covers the state
        // change being applied on the looper.
        VpnProfileControlActivity.mService = vpn;
        assertTrue(waitFor(VpnProfileControlActivity::isConnected));
    }

    @Test
    public void withoutVpnThePublicIpIsShownAndTheMapCentredOnIt() throws Exception {
        startBackend();
        openLocation();
        assertTrue(waitFor(() -> !map.getCircles().isEmpty()));

        // These values are the backend's geo data for the public address 203.0.113.10.
        assertEquals("203.0.113.10", text(R.id.local_ip));
        assertEquals("40.7128", text(R.id.lat_value));
        assertEquals("-74.0060", text(R.id.long_value));
        assertEquals("New York", text(R.id.current_city));
        assertEquals("United States", text(R.id.current_country));
        assertEquals("10001", text(R.id.current_postal));
        // Zoom 14 and a 200 m circle around the returned latitude.
        assertEquals(14.0f, map.getCameraPosition().zoom, 0.0f);
        assertEquals(40.7128, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(200.0, map.getCircles().get(0).getRadius(), 0.0);

        screen.findViewById(R.id.loc_refresh).performClick();
        // Refresh adds a second circle rather than replacing the first.
        assertTrue(waitFor(() -> map.getCircles().size() == 2));
    }

    @Test
    public void withTheVpnConnectedTheServerIpIsLookedUp() throws Exception {
        startBackend();
        cacheServers(2);
        connectVpn();
        openLocation();

        assertTrue(waitFor(() -> !map.getCircles().isEmpty()));
        assertEquals("Tokyo", text(R.id.current_city));
        assertEquals(35.6762, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void anIpWithoutCoordinatesGivesAToastAndNoCircle() throws Exception {
        startBackend();
        api_response_pojo unknown = new api_response_pojo();
        unknown.setServer_ip("127.0.0.99");
        unknown.setIkev2_ip("127.0.0.99");
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, unknown);
        connectVpn();
        openLocation();

        assertTrue(waitFor(() -> "Unable to connect to Location".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(map.getCircles().isEmpty());
    }

    @Test
    public void aFailureReplyWithoutTheKeysEndsTheWaitWithAToast() throws Exception {
        String failure = "{\"status\": \"fail\", \"message\": \"reserved range\"}";
        startBackend(Map.of("geo.json", "{\"203.0.113.10\": " + failure + ", \"127.0.0.4\": " + failure + "}"));
        cacheServers(2);
        openLocation();
        assertTrue(waitFor(() -> "Unable to connect to Location".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.hud.isShowing());

        connectVpn();
        // Counted before refresh: the connected lookup of the server IP must add exactly one toast
        // and hide the progress dialog.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.loc_refresh).performClick();
        assertTrue(waitFor(() -> !screen.hud.isShowing()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
