package com.selrorex.supervpnfree.supervpn.Activity.Connection_Module;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.supervpnfree.supervpn.R;

/**
 * Tells the user that the VPN is connected; Back closes it.
 */
public class Connect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect);
    }
}
