/*
 * Robolectric tests of the Splash start-up path and of the LoadAbout and LoadLogin tasks it relies
 * on. Most tests call startBackend, sometimes with replacement data files, then build Splash and
 * read the texts of whichever dialog it ends on through dialogTexts. They check the dialog's first
 * text, which service or activity the app started, and the values left in Setting, Constant and
 * the "DATA" preferences. The last two tests run the tasks directly and take their results from
 * the listener's onEnd into array holders, because an anonymous listener can only write into an
 * effectively final local.
 */
package com.selrorex.supervpnfree.supervpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selrorex.supervpnfree.supervpn.Activity.Splash_Module.Splash;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.SharedPref.SharedPref;
import com.selrorex.supervpnfree.supervpn.Methods.Methods;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.asyncTask.LoadAbout;
import com.selrorex.supervpnfree.supervpn.asyncTask.LoadLogin;
import com.selrorex.supervpnfree.supervpn.host.AppRun;
import com.selrorex.supervpnfree.supervpn.host.ScreenText;
import com.selrorex.supervpnfree.supervpn.interfaces.AboutListener;
import com.selrorex.supervpnfree.supervpn.interfaces.LoginListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class StartupTest extends AppTestSupport {

    /**
     * Fails the test unless waitFor reports a shown dialog, then collects the texts under the
     * latest dialog's decor view with ScreenText.of. Callers expect entry 0 to be the dialog's
     * main message string.
     */
    private List<String> dialogTexts() throws InterruptedException {
        // getLatestDialog is called inside the lambda rather than once before it, so each check
        // sees a dialog that opened after dialogTexts was entered.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ScreenText.of(dialog.getWindow().getDecorView());
    }

    @Test
    public void splashLoadsAppDetailsStartsServerListAndEndsOnTheLicenceRefusal() throws Exception {
        startBackend();
        // radio_btn is set before the splash starts because the test later expects
        // Constant.isEnableAutoConnect to be true.
        app.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putBoolean("radio_btn", true).commit();
        Robolectric.buildActivity(Splash.class).setup();

        // The splash must have started Api_Response_Service with user_case 1. Reading the extra
        // with a default of 0 makes a missing extra fail the check instead of passing silently.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Api_Response_Service.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("user_case", 0));
        assertTrue(app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("first_time_open", false));
        assertTrue(Constant.isEnableAutoConnect);

        // Even with the default data the splash ends on the unauthorized dialog. By then the app
        // details are already copied into Setting, and the null next activity shows that no screen
        // was opened.
        List<String> texts = dialogTexts();
        assertEquals(app.getString(R.string.error_unauth_access), texts.get(0));
        assertTrue(texts.contains(app.getString(R.string.exit)));
        assertEquals("Selrorex Apps", Setting.company);
        assertEquals("app-key-0001", Setting.apikey);
        assertEquals(3, Setting.adShow);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Begins behind the licence check, which the licence stand-in never passes.
     */
    @Test
    public void behindTheLicenceAFirstRunOpensHomeAtOnceAndALaterOneAfterTheAutoLogin() throws Exception {
        startBackend();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Waiting for the refusal dialog lets the splash finish its own start-up first. Clearing
        // the started activities then leaves only the ones that loadSettings starts.
        dialogTexts();
        shadowOf(app).clearNextStartedActivities();

        // With auto login unset, loadSettings opens Home_Menu synchronously.
        splash.loadSettings();
        assertEquals(Home_Menu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new SharedPref(app).setIsAutoLogin(true);
        // With auto login set, nothing starts at once. peekNextStartedActivity waits without
        // consuming the intent, so the following getNextStartedActivity can still check it.
        splash.loadSettings();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(Home_Menu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusingStatusRecordShowsTheUnauthorizedDialogWithItsMessage() throws Exception {
        // Replaces app_details.json with a record whose success is "-1". The unauthorized dialog
        // must then include that record's MSG text.
        startBackend(Map.of("app_details.json", "[{\"success\":\"-1\",\"MSG\":\"com.other.package\"}]"));
        Robolectric.buildActivity(Splash.class).setup();

        List<String> texts = dialogTexts();
        assertEquals(app.getString(R.string.error_unauth_access), texts.get(0));
        assertTrue(texts.contains("com.other.package"));
    }

    @Test
    public void withoutNetworkTheNoInternetDialogOffersTryAgain() throws Exception {
        // With a null active network the splash shows the no-internet dialog. The check on the
        // following lines shows it starts no service in that case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();

        List<String> texts = dialogTexts();
        assertEquals(app.getString(R.string.no_internet_connection), texts.get(0));
        assertTrue(texts.contains(app.getString(R.string.try_again)));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void aBackendThatCannotBeReachedGivesTheServerErrorDialog() throws Exception {
        // Points the app at a loopback address where the test expects no server, so the request
        // fails and the server error dialog must appear.
        AppRun.pointAppAt("http://127.0.0.1:9");
        Robolectric.buildActivity(Splash.class).setup();

        List<String> texts = dialogTexts();
        assertEquals(app.getString(R.string.server_error), texts.get(0));
        assertTrue(texts.contains(app.getString(R.string.try_again)));
    }

    @Test
    public void loadAboutAnswersZeroOnANonNumericAdClickCount() throws Exception {
        // The interstital_ad_click value is not a number, and LoadAbout is expected to report
        // success as "0" instead of throwing.
        startBackend(Map.of("app_details.json", "[{\"interstital_ad_click\":\"often\"}]"));
        String[] result = new String[1];
        new LoadAbout(app, new AboutListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String message, String packageName) {
                result[0] = success;
            }
        }).execute();
        assertTrue(waitFor(() -> result[0] != null));
        assertEquals("0", result[0]);
    }

    /**
     * Builds the user_login request with getAPIRequest, putting email and password in their
     * argument positions and leaving the rest blank. It returns success, isLogin and name, and a
     * non-null result[0] is the sign that onEnd has run.
     */
    private String[] login(String email, String password) throws InterruptedException {
        String[] result = new String[3];
        new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String isLogin, String message, String successMsg, String name, String id, String mail, String pass) {
                result[0] = success;
                result[1] = isLogin;
                result[2] = name;
            }
        }, new Methods(app).getAPIRequest("user_login", 0, "", "normal", "", "", "", "", "", "", "",
                email, password, "", "", "", "", "sortBy", null)).execute();
        assertTrue(waitFor(() -> result[0] != null));
        return result;
    }

    @Test
    public void loadLoginTellsTheRightPasswordFromAWrongOne() throws Exception {
        startBackend();
        String[] right = login("demo@vpnapps.example", "demo1234");
        assertEquals("1", right[0]);
        assertEquals("1", right[1]);
        assertEquals("Demo User", right[2]);

        String[] wrong = login("demo@vpnapps.example", "guess");
        // A wrong password still reports success "1" and only isLogin drops to "0". Callers must
        // test isLogin, not success, to detect a failed login.
        assertEquals("1", wrong[0]);
        assertEquals("0", wrong[1]);
        assertNotNull(wrong[2]);
    }
}
