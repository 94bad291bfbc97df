/*
 * Exercises the home screen end to end against the local backend and a bound VPN state service. It
 * covers connecting through the profile activity and the consent screen, the disconnect dialog
 * with its native ad, the countdown stopping the VPN at zero, and the ad that adds free time. It
 * also covers retries after timeouts, switching server while connected, the speed meter after
 * pause and resume, and receiver cleanup. Most tests call openHome first, since it starts the
 * backend, caches servers and binds the service before Home_Menu is set up; connect then leaves
 * the VPN CONNECTED for the steps after it.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.mukesh.countrypicker.CountryPicker;
import com.selrorex.supervpnfree.supervpn.Activity.Change_Server_Module.Change_Server;
import com.selrorex.supervpnfree.supervpn.Activity.Connection_Module.Connect;
import com.selrorex.supervpnfree.supervpn.Activity.Disconnect_Module.Disconnect;
import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.fragment.Home_Screen;
import com.selrorex.supervpnfree.supervpn.host.ScreenText;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTrafficStats;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HomeTest extends AppTestSupport {

    private VpnStateService vpn;
    private ActivityController<Home_Menu> controller;
    private Home_Menu home;

    private void openHome(int bestIndex) throws Exception {
        startBackend();
        cacheServers(bestIndex);
        vpn = bindableVpnStateService();
        controller = Robolectric.buildActivity(Home_Menu.class).setup();
        home = controller.get();
        idle();
    }

    private Home_Screen fragment() {
        return (Home_Screen) home.getSupportFragmentManager().findFragmentById(R.id.frame_menu);
    }

    /**
     * What a tap on a row of the change-server list sends when no tab is chosen.
     */
    private void pickServer(String country) {
        // Change_Server's static picker is set as if that screen had been opened, since only its
        // broadcast is sent here.
        Change_Server.countryPicker = new CountryPicker.Builder().with(app).build();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-messages_server_ovpn")
                .putExtra("ValueId_ovpn", country).putExtra("protocol_value_vpn", "auto"));
    }

    /**
     * Drains every queued start of VpnProfileControlActivity and counts them, so each call counts
     * only starts made since the previous call; other starts met on the way are dropped.
     */
    private int profileStarts() {
        int starts = 0;
        while (nextStarted(VpnProfileControlActivity.class, false) != null) {
            starts++;
        }
        return starts;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    private void connect() throws Exception {
        home.findViewById(R.id.home_fragment_icon).performClick();
        // The tap must start the profile activity with START_PROFILE; Robolectric does not launch
        // it, so it is built by hand.
        Intent profile = nextStarted(VpnProfileControlActivity.class, false);
        assertEquals(VpnProfileControlActivity.START_PROFILE, profile.getAction());
        VpnProfileControlActivity control = Robolectric.buildActivity(VpnProfileControlActivity.class, profile).setup().get();
        idle();
        // the user allows the app's VPN in the system's consent screen
        shadowOf(control).receiveResult(shadowOf(control).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(control.isFinishing());
        // The VPN reaching CONNECTED and the connected animation showing both arrive only as the
        // looper runs, so they are awaited together.
        assertTrue(waitFor(() -> vpn.getState() == VpnStateService.State.CONNECTED && home.findViewById(R.id.animationView_connected).isShown()));
    }

    @Test
    public void connectsToTheBestServerThenDisconnectsAfterAsking() throws Exception {
        openHome(0);
        // Germany is index 0 of the shipped list, and 01:00:00 is the starting time, matching the
        // 3600000 ms checked below.
        assertEquals("Germany", text(R.id.server_country).getText().toString());
        assertEquals("01:00:00", text(R.id.time_info_tv).getText().toString());
        assertEquals(2, Setting.version);
        assertEquals("1.1.0", Setting.version_name);

        connect();
        assertEquals("vpnuser1", vpn.getProfile().getUsername());
        assertEquals("127.0.0.2", app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("Ikev2_server_ip", ""));
        assertTrue(app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("ikev2_decrypted_alias", "").startsWith("local:"));
        Robolectric.buildActivity(Connect.class, nextStarted(Connect.class, false)).setup();
        // The timer service gets 3600000 ms, that is 60 × 60 × 1000, the 01:00:00 shown on screen.
        assertEquals(3600000L, nextStarted(VPN_Time_Service.class, true).getLongExtra("milliseconds", 0));

        // A second tap while connected asks before disconnecting, with a native ad placed in the
        // dialog.
        home.findViewById(R.id.home_fragment_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        View adView = ((ViewGroup) dialog.findViewById(R.id.fl_adplaceholder)).getChildAt(0);
        assertTrue(adView instanceof NativeAdView);
        assertTrue(ScreenText.of(adView).contains("Stand-in ad"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent disconnect = nextStarted(CharonVpnService.class, true);
        // The disconnect request goes to CharonVpnService, which is run by hand so the state
        // service can reach DISABLED.
        Robolectric.buildService(CharonVpnService.class, disconnect).create().startCommand(0, 1);
        assertTrue(waitFor(() -> vpn.getState() == VpnStateService.State.DISABLED));
        // On disconnect, the time left on screen is saved as added_time.
        assertEquals(text(R.id.time_info_tv).getText().toString(), app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getString("added_time", null));
        assertEquals(VPN_Time_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Robolectric.buildActivity(Disconnect.class, nextStarted(Disconnect.class, false)).setup();
    }

    @Test
    public void aCertificateThatDoesNotParseLeavesTheScreenIdle() throws Exception {
        startBackend();
        cacheServers(0);
        // The best server is read back, given certificate text that cannot parse, and stored again
        // before home opens.
        api_response_pojo broken = shared_prefrence.getBestServer_after_calculation();
        broken.setIkev2_cert("not a certificate");
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, broken);
        vpn = bindableVpnStateService();
        home = Robolectric.buildActivity(Home_Menu.class).setup().get();
        idle();

        home.findViewById(R.id.home_fragment_icon).performClick();
        idle();
        // With the certificate rejected, no profile activity starts, the connect animation stays,
        // and the state service stays DISABLED.
        assertNull(nextStarted(VpnProfileControlActivity.class, false));
        assertTrue(home.findViewById(R.id.animationView_connect).isShown());
        assertEquals(VpnStateService.State.DISABLED, vpn.getState());
    }

    @Test
    public void theCountdownReachingZeroDisconnects() throws Exception {
        openHome(1);
        connect();
        // 5025000 ms is 1 h 23 min 45 s, shown as 1:23:45 without the leading zero of the 01:00:00
        // start.
        app.sendBroadcast(new Intent(VPN_Time_Service.COUNTDOWN_BR).setPackage(app.getPackageName()).putExtra("countdown", 5025000L));
        idle();
        assertEquals("1:23:45", text(R.id.time_info_tv).getText().toString());

        // A countdown of 0 makes home stop the VPN and the timer service.
        app.sendBroadcast(new Intent(VPN_Time_Service.COUNTDOWN_BR).setPackage(app.getPackageName()).putExtra("countdown", 0L));
        idle();
        assertEquals(VpnStateService.State.DISABLED, vpn.getState());
        assertEquals(VPN_Time_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theFreeTimeAdAddsThirtyMinutesAndTheMainNativeAdShows() throws Exception {
        openHome(0);
        // The main native ad is already in its placeholder right after setup.
        assertTrue(((ViewGroup) home.findViewById(R.id.main_adplaceholder)).getChildAt(0) instanceof NativeAdView);

        home.findViewById(R.id.free_time).performClick();
        // 01:30:00 is the 01:00:00 start plus the 30 minutes the reward adds; waitFor lets the
        // rewarded ad run to its end.
        assertTrue(waitFor(() -> text(R.id.time_info_tv).getText().toString().equals("01:30:00")));
    }

    @Test
    public void theDisconnectActionEndsAConnectedVpnAndFinishes() throws Exception {
        // No openHome here: the DISCONNECT action is tested alone, first with nothing connected,
        // then after connecting the state service directly.
        vpn = bindableVpnStateService();
        Intent disconnect = new Intent(app, VpnProfileControlActivity.class).setAction(VpnProfileControlActivity.DISCONNECT);
        VpnProfileControlActivity control = Robolectric.buildActivity(VpnProfileControlActivity.class, disconnect).setup().get();
        idle();
        assertTrue(control.isFinishing());

        Bundle profile = new Bundle();
        // The profile bundle carries only a random _uuid and no server data.
        profile.putString("_uuid", UUID.randomUUID().toString());
        vpn.connect(profile, true);
        idle();
        control = Robolectric.buildActivity(VpnProfileControlActivity.class, disconnect).setup().get();
        idle();
        assertTrue(control.isFinishing());
        assertEquals(VpnStateService.State.DISABLED, vpn.getState());
    }

    @Test
    public void timeoutsRetryOnePollAtATimeAndStopAfterOneRetryPerServer() throws Exception {
        openHome(0);
        // The list service's static list is filled as a finished fetch would leave it.
        Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
        home.findViewById(R.id.home_fragment_icon).performClick();
        // a server is picked while the first attempt is still polling
        pickServer("Japan");
        // After 1 s two starts are queued: the first connect and the one for the picked server.
        idleFor(1000);
        assertEquals(2, profileStarts());

        // The counts follow the retry schedule: one more start within 10 s, four within the next
        // 60 s, then none, with the screen back to idle.
        idleFor(10000);
        assertEquals(1, profileStarts());
        idleFor(60000);
        assertEquals(4, profileStarts());
        idleFor(60000);
        assertEquals(0, profileStarts());
        assertTrue(home.findViewById(R.id.animationView_connect).isShown());
    }

    @Test
    public void aServerPickWhileConnectedDisconnectsThenConnectsOnce() throws Exception {
        openHome(0);
        List<api_response_pojo> servers = shared_prefrence.getAllServers();
        connect();
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, servers.get(2));
        pickServer("Japan");
        idle();
        // Runs the disconnect home requested; the reconnect to the new server follows after it.
        Robolectric.buildService(CharonVpnService.class, nextStarted(CharonVpnService.class, true)).create().startCommand(0, 1);
        idleFor(600);

        assertEquals("127.0.0.4", nextStarted(VpnProfileControlActivity.class, false).getStringExtra("Best_server_Strong_Swan"));
        // Exactly one start follows, to Japan's IP, and no second one.
        assertNull(nextStarted(VpnProfileControlActivity.class, false));
        assertEquals("Japan", text(R.id.server_country).getText().toString());
    }

    @Test
    public void afterPauseAndResumeOneSpeedMeterMeasuresEachSecond() throws Exception {
        openHome(0);
        connect();
        // Two pause/resume rounds come before the check that one meter samples once per second.
        controller.pause().resume();
        controller.pause().resume();
        ShadowTrafficStats.setTotalRxBytes(10000);
        idleFor(1000);
        // 5 × 1024 bytes more after one second reads as "5" with " KBs", the difference of one
        // sample.
        ShadowTrafficStats.setTotalRxBytes(10000 + 5 * 1024);
        idleFor(1000);

        assertEquals("5", text(R.id.down_speed).getText().toString());
        assertEquals(" KBs", text(R.id.down_speed_type).getText().toString());
    }

    @Test
    public void confirmingDisconnectWorksWhenOnlyHomeHoldsTheService() throws Exception {
        openHome(0);
        connect();
        home.findViewById(R.id.home_fragment_icon).performClick();
        // the profile activity's reference is gone, as after onServiceDisconnected
        VpnProfileControlActivity.mService = null;
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With mService cleared, the disconnect must go through home's own binding:
        // CharonVpnService still gets the request, the progress dialog closes and Disconnect
        // starts.
        idle();

        assertNotNull(nextStarted(CharonVpnService.class, true));
        assertFalse(fragment().hud.isShowing());
        assertNotNull(nextStarted(Disconnect.class, false));
    }

    @Test
    public void aBestServerWithoutCountryAndAnUnknownFirstServerLeaveTheFlagAsItIs() throws Exception {
        startBackend();
        api_response_pojo best = cacheServers(0).get(0);
        // The best server has an empty country and the list's only server is an unknown country,
        // so neither gives a flag and the label must not become Atlantis.
        best.setCountry("");
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, best);
        Api_Response_Service.response_model_from_api = new ArrayList<>(List.of(ServerListTest.server("Atlantis", "Poseidonis", "127.0.0.7", "1")));
        vpn = bindableVpnStateService();
        home = Robolectric.buildActivity(Home_Menu.class).setup().get();
        idle();

        assertNotEquals("Atlantis", text(R.id.server_country).getText().toString());
    }

    @Test
    public void closingHomeUnregistersItsServerPickReceivers() throws Exception {
        openHome(0);
        // Once destroyed, home must have removed its receivers; sendBroadcast returns false when
        // no receiver matches the action.
        controller.pause().stop().destroy();

        for (String action : new String[]{"custom-message", "custom-messages", "custom-messages_server_ovpn"}) {
            assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action)));
        }
    }
}
