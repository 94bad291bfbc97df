/*
 * Splash screen that opens shared preferences, may start the API background service, then runs a
 * chain of asynchronous checks before opening Home_Menu. onCreate reads the "DATA" preferences,
 * runs do_next, builds the helpers and calls loadAboutData. Each callback then passes control on:
 * first LoadAbout, then LoadTask or a stored key check, then loadSettings, which opens Home_Menu
 * at once, after an auto-login, or after two seconds. A failure stops the chain in a blocking
 * dialog that offers exit and, for network or server errors, a retry from loadAboutData.
 */
package com.selrorex.supervpnfree.supervpn.Activity.Splash_Module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.Methods.Methods;
import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.SharedPref.Setting;
import com.selrorex.supervpnfree.supervpn.SharedPref.SharedPref;
import com.selrorex.supervpnfree.supervpn.asyncTask.LoadAbout;
import com.selrorex.supervpnfree.supervpn.asyncTask.LoadLogin;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.interfaces.AboutListener;
import com.selrorex.supervpnfree.supervpn.interfaces.LoginListener;
import com.nemosofts.lic.AsyncTask.LoadTask;
import com.nemosofts.lic.Code.Code;
import com.nemosofts.lic.Listener.Listener;
import com.nemosofts.lic.Nemosofts;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;

public class Splash extends AppCompatActivity {

    /////////////////// Global Value ///////////////////////////
    public static  SharedPreferences global_sharedPreferences;

    /**
     * Copy of the "firstscreen_counter_value" preference, 0 when absent, set in init_data and
     * readable from other classes without an instance.
     */
    public static int FirstScreenCounter_Value;
    private Methods methods;
    private SharedPref sharedPref;
    Nemosofts nemosofts;
    SharedPreferences splash_sharedPreferences;

    /**
     * Order matters here: loadAboutData reads methods, sharedPref and nemosofts, so they must be
     * built before it runs, while do_next needs only the preferences opened by init_data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init_data();

        do_next();

        methods = new Methods(this);
        sharedPref = new SharedPref(this);
        nemosofts = new Nemosofts(this);
        loadAboutData();
    }
    /**
     * Sets "first_time_open" to true, then starts Api_Response_Service with user_case 1 when
     * neither VPN check reports a connection and a network is up. If either check reports a
     * connection, it only reloads the default preferences on the UI thread. Nothing happens when
     * the "DATA" preferences are null.
     */
    private void do_next() {

        if (splash_sharedPreferences != null) {
            SharedPreferences.Editor editor = splash_sharedPreferences.edit();
            if (splash_sharedPreferences.contains("first_time_open")) {
                editor.remove("first_time_open").apply();
            }
            editor.putBoolean("first_time_open", true).apply();
            if (!VpnProfileControlActivity.isConnected() && !Api_Response_Service.Check_if_vpn_connected()){
                global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (isNetworkAvailable()) {
                    try {
                        Intent intent = new Intent(Splash.this, Api_Response_Service.class);
                        intent.putExtra("user_case", 1);
                        startService(intent);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                runOnUiThread(() -> global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
            }

        }
    }
    /**
     * Lets the layout extend under the system bars, opens the default and "DATA" preferences, and
     * copies the auto-connect flag ("radio_btn", default false) into Constant.
     */
    private void init_data() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        global_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        splash_sharedPreferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);
        if (splash_sharedPreferences != null) {
            Constant.isEnableAutoConnect = splash_sharedPreferences.getBoolean("radio_btn", false);
            FirstScreenCounter_Value=splash_sharedPreferences.getInt("firstscreen_counter_value", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * First step. Without a network it shows the retryable no-internet dialog. After LoadAbout,
     * success "1" with any message but "-1" moves on to setSaveData; a message of "-1" shows an
     * exit-only unauthorized dialog with packageName as its text; any other code shows the
     * retryable server error dialog.
     */
    public void loadAboutData() {
        if (methods.isNetworkAvailable()) {
            LoadAbout loadAbout = new LoadAbout(this, new AboutListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String message, String packageName) {
                    if (success.equals("1")) {
                        if (!message.equals("-1")) {
                            setSaveData();
                        } else {
                            errorDialog(getString(R.string.error_unauth_access), packageName);
                        }
                    } else {
                        errorDialog(getString(R.string.server_error), getString(R.string.err_server));
                    }
                }
            });
            loadAbout.execute();
        } else {
            errorDialog(getString(R.string.no_internet_connection), getString(R.string.error_connect_net_tryagain));
        }
    }

    /**
     * Second step. On a first run LoadTask runs with Setting.apikey, and unlike LoadAbout a
     * message of "-1" here means go on to loadSettings. Otherwise a stored key equal to
     * Setting.apikey skips the network call; a mismatch resets the first-run flag and restarts
     * loadAboutData, so the next pass takes the LoadTask branch.
     */
    public void setSaveData() {
        if (nemosofts.getIsFirst()) {
            LoadTask loadTask = new LoadTask(this, new Listener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String s, String s1, ArrayList<Code> codeArrayList) {
                    if (success.equals("1")) {
                        if (s.equals("-1")) {
                            loadSettings();
                        } else {
                            errorDialog(getString(R.string.error_unauth_access), s1);
                        }
                    } else {
                        errorDialog(getString(R.string.server_error), getString(R.string.err_server));
                    }
                }
            }, Setting.apikey);
            loadTask.execute();
        } else {
            if (Setting.apikey.equals(nemosofts.getApiKey().getApiKey())) {
                loadSettings();
            }else {
                nemosofts.setIsFirst(true);

                loadAboutData();
                methods.showSnackBar("Please wait a minute");
            }
        }
    }

    /**
     * Third step, choosing how to leave. On a first run Home_Menu opens at once; with auto-login
     * on and a network, loadLogin runs and Home_Menu opens two seconds after its reply; otherwise
     * thiva opens it after two seconds.
     */
    public void loadSettings() {
        if (sharedPref.getIsFirst()) {

                checkAdAndNavigate_next_screen();
        } else {
            if (!sharedPref.getIsAutoLogin())
                thiva();
            else {
                if (methods.isNetworkAvailable()) {
                    loadLogin("normal","");
                } else {
                    thiva();
                }
            }
        }
    }

    private void checkAdAndNavigate_next_screen() {

        Intent intent;
        // Reached from loadSettings the flag is always set, so this branch clears it and later
        // launches take the delayed path.
        if (sharedPref.getIsFirst()) {
            sharedPref.setIsFirst(false);
            intent = new Intent(Splash.this, Home_Menu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "");
        }
        else
        {
            intent = new Intent(Splash.this, Home_Menu.class);
        }
        startActivity(intent);
        finish();

    }
    /**
     * Posts the jump on a Handler bound to the main looper, delayed 2000 ms, then finishes so back
     * does not return here.
     */
    private void thiva() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(Splash.this, Home_Menu.class));
            finish();
        }, 2000);
    }

    /**
     * Sends a "user_login" request with the stored email and password. Every reply ends in thiva;
     * only success "1" with isLogin "1" sets Setting.isLogged. Without a network it shows a toast
     * and does not navigate.
     */
    private void loadLogin(String Login_type , String data) {

        if (methods.isNetworkAvailable()) {
            LoadLogin mLoginTask = new LoadLogin(new LoginListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, String isLogin, String message, String successMsg, String name, String id, String email, String password) {
                    if (success.equals("1")) {
                        if (isLogin.equals("1")) {
                            Setting.isLogged = true;
                        }
                        thiva();
                    }else {
                        thiva();
                    }
                }
            }, methods.getAPIRequest("user_login", 0, data,
                    Login_type, "", "",
                    "", "", "", "", "",
                    sharedPref.getEmail(), sharedPref.getPassword(),
                    "", "", "", "", "sortBy", null));
            mLoginTask.execute();
        } else {
            TastyToast.makeText(Splash.this, getString(R.string.internet_not_conn), TastyToast.LENGTH_SHORT, TastyToast.ERROR);

        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. The retry button is added only when
     * the title text equals the no-internet or server-error string; Exit closes the activity.
     */
    private void errorDialog(String title, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash.this, R.style.AppTheme);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        if (title.equals(getString(R.string.no_internet_connection)) || title.equals(getString(R.string.server_error))){
            alertDialog.setNegativeButton(getString(R.string.try_again), (dialogInterface, i) -> loadAboutData());
        }
        alertDialog.setPositiveButton(getString(R.string.exit), (dialogInterface, i) -> finish());
        alertDialog.show();
    }
}
