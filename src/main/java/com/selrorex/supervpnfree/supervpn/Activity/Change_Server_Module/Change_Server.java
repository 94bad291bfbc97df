/*
 * Shows the change_server layout with back and refresh buttons. A refresh puts up a spinner, keeps
 * it in the static hud and starts Api_Response_Service with user_case 2; nothing in this class
 * dismisses the spinner, so the code handling the reply must.
 */
package com.selrorex.supervpnfree.supervpn.Activity.Change_Server_Module;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

/**
 * Hosts the free_server list. Refresh fetches the list again; the list's "free_servers" receiver
 * dismisses hud when it comes back.
 */
public class Change_Server extends AppCompatActivity implements OnCountryPickerListener {

    /**
     * Null until the first refresh click, then the HUD of the latest click.
     */
    public static KProgressHUD hud;
    /**
     * Static, so Home_Screen's receivers can resolve the picked country after this screen closed.
     */
    public static CountryPicker countryPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_server);
        // Rebuilt on every onCreate with this activity as listener, so the static field holds the
        // picker of the newest instance.
        countryPicker = new CountryPicker.Builder().with(this).listener(this).build();

        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.refresh_btn).setOnClickListener(view -> {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please Wait")
                    .setDetailsLabel("Refreshing servers...");
            hud.show();
            Intent intent = new Intent(this, Api_Response_Service.class);
            intent.putExtra("user_case", 2);
            startService(intent);
        });
    }

    /**
     * Picking a country does nothing here.
     */
    @Override
    public void onSelectCountry(Country country) {

    }
}
