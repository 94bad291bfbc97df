/*
 * Robolectric tests of the Terms screen's two buttons. Each test checks the is_login_value flag
 * that the click stores in the "DATA" preferences, what the click starts or stops, and that the
 * activity finishes.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.Activity.Terms_Conditions_Module.Terms;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsTest extends AppTestSupport {

    @Test
    public void acceptStoresTheConsentAndOpensHome() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        // Accepting must store is_login_value true, start Home_Menu and finish Terms. The default
        // of false in the read means a missing value fails the check.
        terms.findViewById(R.id.Accept_btn).performClick();

        assertTrue(app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("is_login_value", false));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Home_Menu.class.getName(), next.getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void exitStoresRefusalAndStopsTheServerListService() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        // Exiting must store is_login_value false; the default of true in the read makes a missing
        // value fail. It must also stop Api_Response_Service and finish the activity.
        terms.findViewById(R.id.Exit_btn).performClick();

        assertFalse(app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("is_login_value", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(Api_Response_Service.class.getName(), stopped.getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }
}
