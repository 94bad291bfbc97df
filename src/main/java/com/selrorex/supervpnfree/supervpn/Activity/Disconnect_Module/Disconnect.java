package com.selrorex.supervpnfree.supervpn.Activity.Disconnect_Module;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.supervpnfree.supervpn.R;

/**
 * Tells the user that the VPN is disconnected; Back closes it.
 */
public class Disconnect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disconnect);
    }
}
