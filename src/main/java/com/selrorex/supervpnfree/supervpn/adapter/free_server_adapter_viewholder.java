/*
 * Holds the views of one server list row so an adapter can bind the country, city, latency, usage,
 * radio button and VIP badge without repeated lookups. It also offers a static helper that reports
 * whether the device currently has a connected network.
 */
package com.selrorex.supervpnfree.supervpn.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.supervpnfree.supervpn.R;

class free_server_adapter_viewholder extends RecyclerView.ViewHolder {

    public TextView  textView_parent, textView_city;
    public TextView  cityName, my_latency,usage_values;

    RadioButton radioBtn;
    LinearLayout parent_items;
    ImageView countryImage, vip;


    /**
     * Each view is looked up once here against the inflated row; an id absent from that layout
     * leaves its field null.
     */
    free_server_adapter_viewholder(View itemView) {
        super(itemView);
        textView_parent = itemView.findViewById(R.id.countryName);
        textView_city = itemView.findViewById(R.id.city);
        radioBtn = itemView.findViewById(R.id.radioBtn);
        parent_items = itemView.findViewById(R.id.parent_items);
        countryImage = itemView.findViewById(R.id.countryImage);
         my_latency = itemView.findViewById(R.id.latency);
         usage_values = itemView.findViewById(R.id.usage);
        vip = itemView.findViewById(R.id.vip);
    }

    /**
     * Static, so callers can use it without a holder; it returns true only when an active network
     * exists and reports itself connected. Reading network info needs the ACCESS_NETWORK_STATE
     * permission.
     */
    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        // null when no network is active
        return (networkInfo != null && networkInfo.isConnected());
    }


}
