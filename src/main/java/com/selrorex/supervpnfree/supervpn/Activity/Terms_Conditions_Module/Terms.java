/*
 * Terms screen whose three actions all write the "is_login_value" flag into the "DATA" preferences
 * before acting. Accept stores true, opens Home_Menu and closes this screen. Exit stores false,
 * stops Api_Response_Service and closes every activity in the task. The link stores the current
 * value and opens the terms page in a viewer app.
 */
package com.selrorex.supervpnfree.supervpn.Activity.Terms_Conditions_Module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selrorex.supervpnfree.supervpn.Activity.Home_Menu_Module.Home_Menu;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.R;

public class Terms extends AppCompatActivity {

    SharedPreferences terms_Services_sharedPreferences;
    TextView link_to_terms_of_Service;
    Button Accept_btn, Exit_btn;
    /**
     * Starts false for each new instance and becomes true only when Accept is pressed, so the link
     * handler stores false unless Accept ran earlier in this instance.
     */
    boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        terms_Services_sharedPreferences=getSharedPreferences("DATA",Context.MODE_PRIVATE);

        link_to_terms_of_Service=findViewById(R.id.link_to_terms_of_Service);
        Accept_btn = findViewById(R.id.Accept_btn);
        Exit_btn = findViewById(R.id.Exit_btn);

        Exit_btn.setOnClickListener(view -> {
            isLogin = false;
            SharedPreferences sharedPreferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_login_value",isLogin).apply();
                    stopService(new Intent(this, Api_Response_Service.class));
                    try {
                        // If finishAffinity throws one of the caught exceptions, only this
                        // activity is finished.
                        ActivityCompat.finishAffinity(this);
                    }catch (NullPointerException | IllegalArgumentException e){
                        finish();
                        e.printStackTrace();
                    }
                }
            }
        });

        //Accept button
        Accept_btn.setOnClickListener(view -> {
            // The flag is written before navigating, so Home_Menu and later launches can read it
            // as accepted.
            isLogin = true;

            if (terms_Services_sharedPreferences != null) {
                SharedPreferences.Editor editor = terms_Services_sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_login_value",isLogin);
                    editor.apply();

                    startActivity(new Intent(this, Home_Menu.class));
                    finish();
                }
            }
        });

        // Link to terms of service
        link_to_terms_of_Service.setOnClickListener(view -> {
            if (terms_Services_sharedPreferences != null) {
                SharedPreferences.Editor editor = terms_Services_sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("is_login_value",isLogin).apply();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpnapps.example/terms")));
                    } catch (ActivityNotFoundException e) {
                        // Reached when no app handles the first view intent; the fallback checks
                        // for a handler before starting, so nothing opens rather than throwing
                        // again.
                        view_in_browser(Terms.this,"https://vpnapps.example/terms");
                    }
                }
            }
        });
    }
    /**
     * Below Android O the portrait request is made again on pause; from O on only the request in
     * onCreate applies.
     */
    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onPause();
    }
    public void view_in_browser(Context context, String url_link) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_link));
        if (null != context) {
            // With a null context or no activity able to resolve the intent, the method returns
            // without opening anything or reporting an error.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }
}
