/*
 * Shows on a map where the device appears to be, along with latitude, longitude, city, region,
 * country and postal code. Once the map fragment hands over its map, onMapReady stores it and
 * zoomToCurrentPosition sends a geolocation request. That request is for the IP of the best
 * computed server when VpnProfileControlActivity reports a connection, and for my_public_ip
 * otherwise. The JSON reply moves the camera, draws a circle and fills the text views, while a
 * progress HUD built by Dialog is shown during the request and dismissed on success, on a network
 * error or on a failed parse. The refresh button repeats the lookup through updatelocation, and
 * the pause, stop and destroy callbacks dismiss and drop a HUD that is still showing.
 */
package com.selrorex.supervpnfree.supervpn.Activity.Location_Module;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.utils.Singleton_Class;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sdsmdg.tastytoast.TastyToast;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class Location extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks{

    /**
     * Null until onMapReady runs, so updatelocation does nothing before the map has arrived.
     */
    protected GoogleMap map;
     ImageView back_button,loc_refresh;

    TextView lat_value ,long_value ,local_ip;

    TextView current_city;
    TextView current_region;
    TextView current_country;
    TextView current_postal;

    boolean premium_status_value_for_name_location;
    /**
     * Rebuilt by Dialog on every lookup and set to null when a lifecycle callback dismisses it
     * while showing, which is why the response callbacks check it for null.
     */
    public KProgressHUD hud;
    /**
     * The address whose location is looked up when no VPN connection is reported; it is also
     * written into local_ip.
     */
    String my_public_ip = "203.0.113.10";
    String my_server_city;
    /**
     * Read from the best computed server in onCreate and appended to the geolocation URI in the
     * connected branch.
     */
    String my_server_ip;
    /**
     * Holds the last position parsed from a geolocation reply.
     */
    LatLng latlong;
    SharedPreferences Location_sharedPreference;
    LocationGooglePlayServicesWithFallbackProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Location_sharedPreference=getSharedPreferences("DATA", MODE_PRIVATE);

        // Any exception while reading the best server is printed and swallowed, which leaves both
        // the city and the IP null.
        try {
            if( shared_prefrence.getBestServer_after_calculation() != null) {
                my_server_city = shared_prefrence.getBestServer_after_calculation().getCity();
                my_server_ip = shared_prefrence.getBestServer_after_calculation().getIkev2_ip();
                if (my_server_city != null) {
                    Log.d("best_Server_city",my_server_city);
                }
                if (my_server_ip != null) {
                    Log.d("server_ip",my_server_ip);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        back_button = findViewById(R.id.back_button);
        loc_refresh = findViewById(R.id.loc_refresh);
        back_button.setOnClickListener(view -> {
            onBackPressed();
        });

        lat_value = findViewById(R.id.lat_value);
        long_value = findViewById(R.id.long_value);
        local_ip = findViewById(R.id.local_ip);
        // Refresh reruns the lookup on the map that has already been received.
        loc_refresh.setOnClickListener(view -> {
            updatelocation();
            return;
        });

        current_city = findViewById(R.id.current_city);
        current_region = findViewById(R.id.current_region);
        current_country = findViewById(R.id.current_country);
        current_postal = findViewById(R.id.current_postal);
        // The map is delivered asynchronously to onMapReady, and that callback starts the first
        // lookup.
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        provider = new LocationGooglePlayServicesWithFallbackProvider(this);

        if (mapFragment != null) {
            if (VpnProfileControlActivity.isConnected()) {
                mapFragment.getMapAsync(Location.this);

            } else{
                if (isVpnConnectionActive()) {
                    mapFragment.getMapAsync(Location.this);
                }
                else   {
                    mapFragment.getMapAsync(Location.this);

                }
            }
        }

    }



    private void updatelocation() {
        if (map == null)
            return;
        // Initialises the maps library before zooming again; each successful reply repeats this
        // call.
        MapsInitializer.initialize(this);
        zoomToCurrentPosition(map);

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        // Sets the normal road map type, then runs the first lookup straight away.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        zoomToCurrentPosition(map);

    }

    private void zoomToCurrentPosition(final GoogleMap googleMap) {

        // Picks the lookup target: the VPN server's address when a connection is reported, and the
        // stored public address otherwise.
        if (VpnProfileControlActivity.isConnected()) {
            // Dialog builds a fresh HUD but does not show it, so it is shown here only while the
            // activity is not finishing.
            Dialog();
            if (!isFinishing()) {
                hud.show();
            }
            // The URI is the constant prefix with the IP appended directly; no separator is added
            // here.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.GEO_API_URI + my_server_ip, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // Re-parses the response through its string form; a missing key below
                        // throws JSONException, caught at the end, where the HUD is dismissed
                        // and a toast shown.
                        JSONObject user = new JSONObject(String.valueOf(response));

                        String LATITUDE = user.getString("lat");
                        String LONGITUDE = user.getString("lon");
                        String COUNTRY =  user.getString("country");
                        String CITY =  user.getString("city");
                        String REGION = user.getString("regionName");
                        String ZIP =    user.getString("zip");

                        // Android's org.json getString returns the text "null" for a JSON null, so
                        // this branch handles a reply whose latitude and longitude are both null:
                        // it dismisses the HUD and shows an error toast.
                        if (LATITUDE.equals("null") && LONGITUDE.equals("null")) {

                            runOnUiThread(() -> {
                                try {
                                    if (!isFinishing() && hud != null && hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                } catch (final IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                                TastyToast.makeText(Location.this, "Unable to connect to Location", TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                            });

                        } else {

                            // For example, lat "48.85" and lon "2.35" give LatLng(48.85, 2.35).
                            latlong = new LatLng(Double.parseDouble(LATITUDE), Double.parseDouble(LONGITUDE));

                            // Returning here skips the dismiss below, so the HUD stays up until a
                            // lifecycle callback removes it.
                            if (googleMap == null) {
                                return;
                            }

                            try {
                                MapsInitializer.initialize(Location.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The camera jumps to the point first and then animates to zoom level
                            // 14 on it.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                            // Draws a circle with a 200 metre radius, a 3 pixel red outline and a
                            // red fill at alpha 70 out of 255; nothing clears earlier circles, so
                            // each refresh adds another one.
                            googleMap.addCircle(new CircleOptions()
                                    .center(latlong)
                                    .radius(200)
                                    .strokeWidth(3f)
                                    .strokeColor(Color.RED)
                                    .fillColor(Color.argb(70, 150, 50, 50)));

                            // The views show the raw strings from the reply, not the parsed
                            // doubles.
                            lat_value.setText(LATITUDE);
                            long_value.setText(LONGITUDE);

                            current_city.setText(CITY);
                            current_region.setText(REGION);
                            current_country.setText(COUNTRY);
                            current_postal.setText(ZIP);

                            runOnUiThread(() -> {
                                try {
                                    if (!isFinishing() && hud != null && hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                } catch (final IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                             });

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isFinishing() && hud != null && hud.isShowing()) {
                            hud.dismiss();
                        }
                        TastyToast.makeText(Location.this, "Unable to connect to Location", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }

                }

            }, error -> {

                // Volley calls the error listener on network failures and on non-success replies;
                // it shows a toast first, then dismisses the HUD if it is still showing.
                TastyToast.makeText(this, "Unable to fetch location due to slow network problem .....", TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                try {
                    if (!isFinishing() && hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } });

            // The request is queued on the shared queue from Singleton_Class, and one of the two
            // listeners above receives the outcome.
            Singleton_Class.getInstance(this).getRequestQueue().add(request);

        }

        else {
            Dialog();
            if (!isFinishing()) {
                hud.show();
            }

            // Writes the public address into the view before the reply arrives.
            if (my_public_ip != null) {
                local_ip.setText(my_public_ip);
            }

            // This URL is built only for the log line; the request below builds the same string
            // again.
            String url = Constant.GEO_API_URI + my_public_ip;
            Log.d("Response_location_sss", ""+url );

            // Handles the reply the same way as the connected branch, with extra logging of the
            // reply and of failures.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,Constant.GEO_API_URI + my_public_ip, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Response_location", ""+response );

                    try {
                        JSONObject user = new JSONObject(String.valueOf(response));

                        String LATITUDE = user.getString("lat");
                        String LONGITUDE = user.getString("lon");
                        String COUNTRY =  user.getString("country");
                        String CITY =  user.getString("city");
                        String REGION = user.getString("regionName");
                        String ZIP =    user.getString("zip");
                        // As in the connected branch, only a reply with both coordinates null
                        // takes the error toast path.
                        if (LATITUDE.equals("null") && LONGITUDE.equals("null")) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        if (!isFinishing() && hud != null && hud.isShowing()) {
                                            hud.dismiss();
                                        }
                                    } catch (final IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                 TastyToast.makeText(Location.this,"Unable to connect to Location",TastyToast.LENGTH_SHORT,TastyToast.ERROR);

                                }
                            });


                        } else {

                            // Parses the coordinate strings, for example "40.71" and "-74.00" into
                            // LatLng(40.71, -74.0).
                            latlong = new LatLng(Double.parseDouble(LATITUDE),Double.parseDouble(LONGITUDE));

                            if (googleMap == null) {
                                return;
                            }

                            try {
                                MapsInitializer.initialize(Location.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlong));
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
                            googleMap.addCircle(new CircleOptions()
                                    .center(latlong)
                                    .radius(200)
                                    .strokeWidth(3f)
                                    .strokeColor(Color.RED)
                                    .fillColor(Color.argb(70, 150, 50, 50)));

                            lat_value.setText(LATITUDE);
                            long_value.setText(LONGITUDE);

                            current_city.setText(CITY);
                            current_region.setText(REGION);
                            current_country.setText(COUNTRY);
                            current_postal.setText(ZIP);

                            runOnUiThread(() -> {
                                try {

                                    if (!isFinishing() && hud != null && hud.isShowing()) {
                                        hud.dismiss();
                                    }
                                } catch (final IllegalArgumentException e) {
                                    Log.d("JSONException2222222222", ""+e.getMessage() );
                                    e.printStackTrace();
                                }
                            });

                        }

                    } catch (JSONException e) {
                        // A missing key among the six read above lands here; the HUD is dismissed
                        // and the same error toast as the null-coordinate case is shown.
                        Log.d("JSONException", ""+e.getMessage() );
                        e.printStackTrace();
                        if (!isFinishing() && hud != null && hud.isShowing()) {
                            hud.dismiss();
                        }
                        TastyToast.makeText(Location.this, "Unable to connect to Location", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    }

                }

            }, error -> {

                TastyToast.makeText(this, "Unable to fetch location due to slow network problem .....", TastyToast.LENGTH_SHORT, TastyToast.ERROR);

                try {
                    if (!isFinishing() && hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                } catch (final IllegalArgumentException e) {
                    Log.d("JSONException3333", ""+e.getMessage() );
                    e.printStackTrace();
                }

            });

            // The request is queued on the same shared request queue as the connected branch.
            Singleton_Class.getInstance(this).getRequestQueue().add(request);

        }

    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed and dropped only if it is showing; a HUD that is not showing keeps
        // its reference.
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
                hud = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Empty: nothing in this activity reacts to a Google API client connection.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onStop() {

        // Same dismiss-and-drop step as onDestroy, so a HUD still showing never outlives the
        // visible activity.
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
                hud = null;
            }
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        try {
            // Skipped while finishing, which leaves the dismissal to onStop and onDestroy; a HUD
            // that is not showing is kept for a later show.
            if (!isFinishing() && hud != null) {
                if (hud.isShowing()) {
                    hud.dismiss();
                    hud = null;
                }
            }
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        super.onPause();
    }


    // Treats an up tunnel-like interface (tun, ppp, pptp) as an active VPN.
    public static boolean isVpnConnectionActive() {
        try {

            Enumeration<NetworkInterface> list = NetworkInterface
                    .getNetworkInterfaces();

            String all_iface = "";

            // Walks every network interface the system reports and returns on the first match.
            for (NetworkInterface ni : Collections.list(list)) {

                // all_iface keeps the last up interface's name, so a down interface is tested
                // under the previous up name, or under the empty string if none came before it.
                if (ni.isUp()) {
                    all_iface = ni.getName();
                }


                Log.d("DEBUG", "IFACE NAME: " + all_iface);

                // A substring match: names such as "tun0" or "ppp0" return true at once, and no
                // match on any interface, or a SocketException, gives false.
                if (all_iface.contains("tun") || all_iface.contains("ppp")
                        || all_iface.contains("pptp")) {
                    return true;
                }

            }

        } catch (SocketException e) {
            e.printStackTrace();
           }

        return false;
    }


    private void Dialog() {
        // Builds the HUD with an indeterminate spinner and fixed labels but does not show it; each
        // caller shows it after checking that the activity is not finishing.
        hud =   KProgressHUD.create(this)
               .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
               .setLabel("Please Wait")
               .setDetailsLabel("Fetching Location");
     }



}
