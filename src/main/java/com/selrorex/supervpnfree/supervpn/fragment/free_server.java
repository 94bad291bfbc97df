/*
 * Builds the free-server list screen: it inflates a RecyclerView and fills it with an adapter made
 * from the shared server list in Api_Response_Service, a CountryPicker and a best server. The
 * saved server list and saved best server are loaded first in init_list. The adapter is then built
 * directly if a VPN is detected, otherwise through show_Server_list_Free, and onCreateView calls
 * show_Server_list_Free once more after that. While the fragment is resumed, a local
 * "free_servers" broadcast with a "bestServer" extra rebuilds the adapter around that server and
 * dismisses the Change_Server progress hud.
 */
package com.selrorex.supervpnfree.supervpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.supervpnfree.supervpn.Activity.Change_Server_Module.Change_Server;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.adapter.free_server_adapter;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class free_server extends Fragment implements OnCountryPickerListener {

    Country country;
    free_server_adapter free_server_adapter;
    View view;
    /**
     * Set in onAttach only when the host is a FragmentActivity; the broadcast receiver checks it
     * before touching the list.
     */
    public FragmentActivity free_servers_activity;
    String best_server_city;
    Typeface Typeface1, Typeface2;
    /**
     * Refreshed on every onResume from the "payment_status" preference, defaulting to false.
     */
    boolean is_paid_payment_for_best_server_check;
    /**
     * Non-null once init_list has run, because it starts as an empty object and is only replaced
     * by a non-null saved best server.
     */
    api_response_pojo best_server;
    public RecyclerView change_server_Recyclerview;
    public CountryPicker countryPicker;
    /**
     * Private "DATA" preferences; stays null if no activity was available in onCreateView, and
     * onResume then skips the payment read.
     */
    SharedPreferences free_sharedPreferences;

    /**
     * Keeps the host activity so the broadcast receiver can tell whether the fragment still has
     * one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ((context instanceof FragmentActivity)) {
            free_servers_activity = (FragmentActivity) context;
        }
    }

    /**
     * The fragment is registered as the picker's listener, but a picked country changes nothing
     * here.
     */
    @Override
    public void onSelectCountry(final Country country) {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView must be found before init_list and show_Server_list_Free run, since
        // both set its layout manager and adapter.
        this.view = inflater.inflate(R.layout.free_servers, container, false);
        change_server_Recyclerview =  view.findViewById(R.id.recyclerView);

        if (getActivity() != null)
        free_sharedPreferences = getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
    // init_list runs first so best_server is already set when show_Server_list_Free checks it; the
    // later call then rebuilds the adapter with a picker that now exists.
    init_list();
    show_Server_list_Free();
    return view;
}

    /**
     * Loads the server list and best server, then picks how to build the adapter from the VPN
     * state.
     */
    private void init_list()
    {

        /*Retrieve All list of servers from shared preference */
        if (shared_prefrence.getAllServers() != null) {
            // An empty saved list keeps the list already in Api_Response_Service, only logging its
            // size; a non-empty saved list replaces it.
            if (shared_prefrence.getAllServers().isEmpty()) {
                if (!(Api_Response_Service.response_model_from_api == null || Api_Response_Service.response_model_from_api.isEmpty())) {
                    Log.d("Response_model", "" + Api_Response_Service.response_model_from_api.size());
                }
            } else {
                Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
            }
        } else if (!(Api_Response_Service.response_model_from_api == null || Api_Response_Service.response_model_from_api.isEmpty())) {
            Log.d("Response_model_2", "" + Api_Response_Service.response_model_from_api.size());
        }
        //BESTSERVER from sharedpref
        best_server = new api_response_pojo();

        // A NullPointerException while reading the saved best server or loading fonts is shown to
        // the user as an error toast instead of ending the view setup.
        try {
            if ((getActivity()) != null) {

                    if (shared_prefrence.getBestServer_after_calculation() != null) {
                        best_server = shared_prefrence.getBestServer_after_calculation();
                        this.best_server_city = best_server.getCity();
                        // Both fonts are loaded only when the saved best server has a city.
                        if(best_server_city!=null) {
                            Log.d(getClass().getSimpleName() + ":Lowest", best_server_city);
                            Log.d(getClass().getSimpleName() + ":BestServerIP", best_server.getCity());
                            this.Typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebbold.ttf");
                            this.Typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebregular.ttf");

                        }

                }}
        } catch (NullPointerException e) {
            TastyToast.makeText(getActivity(), e.getMessage(), TastyToast.LENGTH_SHORT, TastyToast.ERROR);
        }




        // isConnected is true only when the strongSwan service is bound, reports no error and is
        // in the CONNECTED state.
        if(VpnProfileControlActivity.isConnected()) {

            // On a new fragment countryPicker is still null at this point, because
            // show_Server_list_Free has not run yet.
            free_server_adapter
                    = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api
                    , countryPicker, best_server);
            change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
            change_server_Recyclerview.setAdapter(free_server_adapter);
            if (free_server_adapter != null) {
                free_server_adapter.notifyDataSetChanged();
                change_server_Recyclerview.invalidate();
            }
        }

        else if (check_if_vpn_connected()) {

            // If the strongSwan state does not show a connection, any VPN-like network interface
            // still counts as connected.
            free_server_adapter
                    = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api
                    , countryPicker, best_server);
            change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
            change_server_Recyclerview.setAdapter(free_server_adapter);
            if (free_server_adapter != null) {
                free_server_adapter.notifyDataSetChanged();
                change_server_Recyclerview.invalidate();
            }
        }
        else {
            // With no VPN detected, the adapter is built with a freshly created country picker.
            show_Server_list_Free();
        }
    }

    /**
     * Walks every network interface and returns true on the first name containing "tun", "ppp" or
     * "pptp". iFace keeps the name of the last interface that was up, so a down interface is
     * tested under the previous name. For example, with lo up and then tun0 down, tun0 is checked
     * as "lo" and does not count. Returns false when nothing matches or the interface list throws
     * a SocketException.
     */
    public static boolean check_if_vpn_connected() {

        String iFace = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                if (intf.isUp())
                    iFace = intf.getName();

                Log.d("DEBUG", "IFACE NAME: " + iFace);

                // Substring matching means names such as "tun0" or "ppp0" match.
                if (iFace != null && (iFace.contains("tun") || iFace.contains("ppp") || iFace.contains("pptp"))) {
                    return true;
                }
            }
        } catch (SocketException e)
        {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Does nothing without an activity, since the picker and the layout manager both need one as
     * context.
     */
    private void show_Server_list_Free()
    {


        if ((getActivity()) != null) {
            // The fragment itself is passed as the picker's selection listener.
            this.countryPicker = new CountryPicker.Builder().with(getActivity()).listener(this).build();
            this.country = this.countryPicker.getCountryByName("");

            if(best_server != null) {

                free_server_adapter
                        = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api
                        , countryPicker, best_server);
                change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                if (free_server_adapter != null) {
                    change_server_Recyclerview.setAdapter(free_server_adapter);
                    free_server_adapter.notifyDataSetChanged();
                    change_server_Recyclerview.invalidate();
                }
            }




        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("ONresume_free","free_servers");
        if (getActivity() != null)
        {
            if(free_sharedPreferences != null) {
                is_paid_payment_for_best_server_check = free_sharedPreferences.getBoolean("payment_status", false);
            }
            // Registration here is paired with unregistration in onPause, so broadcasts arrive
            // only while the fragment is resumed.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.refreshServerBroadcastListener_free_Server, new IntentFilter("free_servers"));
        }
    }

    /**
     * Rebuilds the list around the best server carried by the broadcast, not the one saved in
     * preferences.
     */
    private final BroadcastReceiver refreshServerBroadcastListener_free_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null)
            {
                if(action.equalsIgnoreCase("free_servers")) {
                    if (getActivity() != null) {
                        // The "bestServer" extra is cast straight to api_response_pojo, so the
                        // sender must put that type under this key.
                        api_response_pojo vpnServer = (api_response_pojo) intent.getExtras().get("bestServer");
                        countryPicker = new CountryPicker.Builder().with(getActivity()).listener(free_server.this).build();
                        free_server_adapter
                                = new free_server_adapter(getActivity(), Api_Response_Service.response_model_from_api
                                , countryPicker, vpnServer);

                        // The view is touched only while the fragment is attached; otherwise the
                        // new adapter is built but never shown.
                        if ((free_servers_activity != null) && isAdded()) {

                            if (change_server_Recyclerview != null) {
                                change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                                change_server_Recyclerview.setNestedScrollingEnabled(false);
                                change_server_Recyclerview.setAdapter(free_server_adapter);
                            }
                            if (free_server_adapter != null) {
                                free_server_adapter.notifyDataSetChanged();


                            }
                            // Closes the progress hud on Change_Server, if one is showing, once
                            // the list has been refreshed.
                            if (Change_Server.hud != null)
                                if (Change_Server.hud.isShowing())
                                    Change_Server.hud.dismiss();

                        }


                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            // Stops refresh broadcasts while the fragment is not in the foreground.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.refreshServerBroadcastListener_free_Server);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // After onPause has already unregistered the receiver, LocalBroadcastManager finds
            // nothing to remove, so this second call has no effect.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.refreshServerBroadcastListener_free_Server);
        }
    }
}
