/*
 * Drives the server-change screen, opened from the home screen with five cached servers. It checks
 * each row's labels, latency and VIP badge, and that a free pick is stored and passed back to
 * home, which then starts a connection. It also checks that a VIP pick waits for the rewarded ad,
 * that refresh shows progress until the list service answers, and that an unknown country gets the
 * fallback label.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.supervpnfree.supervpn.Activity.Change_Server_Module.Change_Server;
import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A fixed tall screen lets the RecyclerView lay out all five rows; row() reads laid-out views, and
 * findViewByPosition gives null for rows not laid out.
 */
@Config(qualifiers = "w360dp-h800dp")
public class ChangeServerTest extends AppTestSupport {

    private Home_Menu home;
    private Change_Server screen;

    private void openChangeServer() throws Exception {
        startBackend();
        cacheServers(0);
        // Registered before Home_Menu is set up, so a bind made during setup already gets this
        // service.
        bindableVpnStateService();
        home = Robolectric.buildActivity(Home_Menu.class).setup().get();
        home.findViewById(R.id.location_address_layout).performClick();
        // Robolectric only records started activities, so Change_Server is built by hand from the
        // captured intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Change_Server.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(Change_Server.class, intent).setup().get();
        idle();
    }

    private View row(int position) {
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheServersAndAFreeRowConnectsHomeToIt() throws Exception {
        openChangeServer();
        String[][] expected = {{"Germany", "Frankfurt"}, {"Netherlands", "Amsterdam"}, {"Japan", "Tokyo"}, {"Singapore", "Singapore"}, {"United States", "New York"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(row(i), R.id.countryName));
            assertEquals(expected[i][1], text(row(i), R.id.city));
            assertEquals((i + 1) + " ms", text(row(i), R.id.latency));
            // Only rows at index 3 and above, Singapore and United States, show the VIP badge.
            assertEquals(i >= 3, row(i).findViewById(R.id.vip).getVisibility() == View.VISIBLE);
        }
        // Row 0 is checked because cacheServers(0) stored Germany as the best server.
        assertTrue(((android.widget.RadioButton) row(0).findViewById(R.id.radioBtn)).isChecked());

        row(2).findViewById(R.id.radioBtn).performClick();
        assertEquals("Tokyo", shared_prefrence.getBestServer_after_calculation().getCity());
        assertTrue(screen.isFinishing());
        idle();
        assertEquals("Japan", ((TextView) home.findViewById(R.id.server_country)).getText().toString());
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent connect = shadowOf(app).getNextStartedActivity();
        assertEquals(VpnProfileControlActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals("127.0.0.4", connect.getStringExtra("Best_server_Strong_Swan"));
    }

    @Test
    public void aVipRowIsTakenOnlyAfterTheRewardedAd() throws Exception {
        openChangeServer();
        row(3).findViewById(R.id.radioBtn).performClick();
        // Right after the tap the stored best server is still Frankfurt, because a VIP row is not
        // taken until the rewarded ad ends.
        assertEquals("Frankfurt", shared_prefrence.getBestServer_after_calculation().getCity());

        // waitFor lets the rewarded ad run to its reward, after which the screen stores Singapore
        // and finishes.
        assertTrue(waitFor(() -> screen.isFinishing()));
        assertEquals("Singapore", shared_prefrence.getBestServer_after_calculation().getCountry());
    }

    @Test
    public void refreshShowsProgressUntilTheNewListArrives() throws Exception {
        openChangeServer();
        screen.findViewById(R.id.refresh_btn).performClick();
        assertTrue(Change_Server.hud.isShowing());

        Intent refresh = nextStarted(Api_Response_Service.class, true);
        // user_case 2 marks a refresh start; ServerListTest uses 1 for a first load.
        assertEquals(2, refresh.getIntExtra("user_case", 0));
        // The captured start is run by hand, and the service's reply is what hides the progress
        // dialog.
        Robolectric.buildService(Api_Response_Service.class, refresh).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !Change_Server.hud.isShowing()));
        assertTrue(text(row(0), R.id.latency).endsWith(" ms"));
    }

    @Test
    public void anUnknownCountryShowsTheFallbackFlagAndLabel() throws Exception {
        openChangeServer();
        // Atlantis matches no country the picker knows, so home shows the fallback label asserted
        // below.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-messages_server_ovpn").putExtra("ValueId_ovpn", "Atlantis"));
        idle();
        assertEquals("USA_3", ((TextView) home.findViewById(R.id.server_country)).getText().toString());
    }
}
