/*
 * Hosts the app's main screen inside a drawer layout: on a fresh start it places a Home_Screen
 * fragment in the frame_menu container, and a back press ends the task affinity instead of popping
 * fragments. At creation it reads "Country_Name" from the "DATA" preferences, and it reopens that
 * preferences handle on every resume. The static CURRENT_TAG and navigationItemIndex are reset
 * only when onCreate runs without saved state, so a recreated activity keeps whatever fragments
 * the fragment manager restored.
 */
package com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.fragment.Home_Screen;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

public class Home_Menu extends AppCompatActivity implements OnCountryPickerListener {
    /**
     * Public and static, so its value is shared across instances; loadHomeFragment looks for an
     * existing fragment by this tag.
     */
    public static String CURRENT_TAG = "Super Free VPN";
    private static final String TAG_HOME = "Super Free VPN";
     SharedPreferences Navigation_sharedPreferences;
    private DrawerLayout drawer_menu;
    String my_country_best;
    /**
     * Static and public, reset to zero on every fresh creation of this activity.
     */
    public static int navigationItemIndex = 0;
    ProgressBar progress_home;
    Dialog dialog_home_menu;
    Typeface face, face2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // "DATA" is the preferences file this activity reads.
        Navigation_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);


         face = Typeface.createFromAsset(getAssets(), "ptsanswebbold.ttf");
        face2 = Typeface.createFromAsset(getAssets(), "ptsanswebregular.ttf");

            if (Navigation_sharedPreferences != null) {
                // Gives the empty string when the key was never stored.
                my_country_best = Navigation_sharedPreferences.getString("Country_Name", "");
            }
        drawer_menu = findViewById(R.id.drawer_menu);

        // The fragment is loaded only on a first launch; after recreation the fragment manager
        // restores its own fragments.
        if (savedInstanceState == null) {
            navigationItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
             loadHomeFragment();
        }



    }



    private void loadHomeFragment() {
        // If a fragment with the current tag is already attached, no transaction runs and only the
        // drawer is closed.
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer_menu.closeDrawers();
            return;
        }

         if (!isFinishing()) {
             // commitAllowingStateLoss lets the transaction go through after state has been saved,
             // where a plain commit would throw; onBackPressed never pops this back-stack entry
             // because it ends the task instead.
             getSupportFragmentManager().beginTransaction().replace(R.id.frame_menu, Home_Screen.newInstance()).addToBackStack(null).commitAllowingStateLoss();

        }

        drawer_menu.closeDrawers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Adds one marker entry when nothing else was saved, so the saved bundle always holds at
        // least one entry.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    @Override
    protected void onPause() {
        if ((dialog_home_menu != null) && dialog_home_menu.isShowing()) {
            dialog_home_menu.dismiss();
            progress_home.setVisibility(View.INVISIBLE);
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
        if ((dialog_home_menu != null) && dialog_home_menu.isShowing()) {
            dialog_home_menu.dismiss();
            progress_home.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBackPressed() {

            try {
                // Finishes this activity and those below it in the task that share its affinity;
                // if either caught exception is thrown, only this activity is finished.
                ActivityCompat.finishAffinity(this);
            } catch (final NullPointerException | IllegalArgumentException e) {
                finish();
                e.printStackTrace();
            }
         }

    @Override
    public void onSelectCountry(Country country) {

    }

    @Override
    protected void onResume() {
        super.onResume();
         // Reacquires the "DATA" preferences handle each time the activity returns to the
         // foreground.
         Navigation_sharedPreferences =getSharedPreferences("DATA", MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();



    }
}
