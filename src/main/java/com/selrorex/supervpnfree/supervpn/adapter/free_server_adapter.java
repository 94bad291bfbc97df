/*
 * Shows the VPN server list in a RecyclerView and turns a tap on a row into a server choice.
 * onBindViewHolder fills each row with country name, city, latency, a fixed "20%" usage and a VIP
 * badge, decodes the flag at reduced size, and highlights the row whose city matches the server
 * stored through shared_prefrence. A tap on the radio button or the whole row copies that server
 * into a new api_response_pojo and stores it. It then reads "tab_name" from the "DATA"
 * preferences, finishes the host Activity and sends a local broadcast asking for a connection.
 * Servers of type "2" go through this only after a rewarded ad reports an earned reward, and when
 * VpnProfileControlActivity reports a live connection a disconnect request goes to
 * CharonVpnService first.
 */
package com.selrorex.supervpnfree.supervpn.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.supervpnfree.supervpn.Application_Class.Application;
import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.Country;

import java.util.ArrayList;

import org.strongswan.android.logic.CharonVpnService;

/**
 * The Context given to the constructor has to be an Activity for taps to work, because the click
 * flow casts it to Activity both to show the rewarded ad and to call finish(). Binding only needs
 * it for resources and preferences.
 */
public class free_server_adapter extends RecyclerView.Adapter<free_server_adapter_viewholder> {
    /**
     * Used for resources, preferences, system services, starting CharonVpnService and sending
     * local broadcasts, and cast to Activity inside every click path.
     */
    private Context mContext;
    /**
     * The adapter keeps the caller's list object itself, so getItemCount and onBindViewHolder
     * always see whatever that list holds at the moment they run.
     */
    ArrayList<api_response_pojo> mServerList;
    CountryPicker picker;
    /**
     * Overwritten at the start of every bind and read only later in that same bind, so it carries
     * no state from one row to the next.
     */
    Country country;
    String country_name;
    /**
     * Set from the tapped row on each click. If the row has a null server IP or a null country,
     * the click stops here and nothing is stored or broadcast.
     */
    String my_server_ip;
    SharedPreferences sharedPreferences;
    String my_server_country;
    api_response_pojo bestServer;
    /**
     * Read again from the "DATA" preferences on every click just before it is used. Its value
     * decides which broadcast action and extras are sent.
     */
    String Tab_name;
    String Connect_value_api;

    /**
     * The picker maps each row's getCountry() value to a Country object whose getFlag() gives the
     * drawable resource for the flag.
     */
    public free_server_adapter(Context context, ArrayList<api_response_pojo> list, CountryPicker picker, api_response_pojo bestServer) {
        this.mContext = context;
        this.mServerList = list;
        this.picker = picker;
        this.bestServer = bestServer;
        // With a null context, preference reading is skipped and sharedPreferences stays null
        // until a click assigns it again.
        if (this.mContext != null) {
            // The "DATA" file is the same one the click flow reads "tab_name" from.
            this.sharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            if (this.sharedPreferences != null) {
                this.Connect_value_api = this.sharedPreferences.getString("Connect_value_from_api", "");
                this.country_name = this.sharedPreferences.getString("country", null);
            }
        }
    }

    /**
     * The row layout is inflated with attachToRoot false because RecyclerView adds the view to its
     * parent itself. viewType is not used, so every row type gets the same parent_server layout.
     */
    public free_server_adapter_viewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new free_server_adapter_viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parent_server, viewGroup, false));
    }

    /**
     * Runs for each visible position. It sets the row's text and images, applies the highlight
     * when the row's city matches the stored choice, and installs two click listeners that share
     * one captured row item.
     */
    public void onBindViewHolder(free_server_adapter_viewholder free_server_adapter_viewholder, int position) {
        // Declared final so that both listeners and the delayed Runnables can still reach this
        // row's data after the bind returns.
        final api_response_pojo currentItem = this.mServerList.get(position);
        // getCountryByName returns null when nothing matches, and in that case no flag bitmap is
        // set during this bind.
        this.country = this.picker.getCountryByName(currentItem.getCountry());
        free_server_adapter_viewholder.textView_parent.setText(currentItem.getCountry_name());
        free_server_adapter_viewholder.textView_city.setText(currentItem.getCity());
        // A null or empty latency is shown as "1000 ms". The usage text is "20%" in both branches,
        // so it does not depend on the server data.
        if (currentItem.getLatency_value() == null || currentItem.getLatency_value().isEmpty()) {
            free_server_adapter_viewholder.my_latency.setText("1000 ms");
            free_server_adapter_viewholder.usage_values.setText("20%");
        } else {
            free_server_adapter_viewholder.my_latency.setText(currentItem.getLatency_value());
            free_server_adapter_viewholder.usage_values.setText("20%");
        }
        // getServer_type() must not be null here, because equals is called on it. Only the exact
        // string "2" shows the VIP badge, and the click listeners use the same test to require a
        // rewarded ad.
        if (currentItem.getServer_type().equals("2")) {
            free_server_adapter_viewholder.vip.setVisibility(View.VISIBLE);
        } else {
            free_server_adapter_viewholder.vip.setVisibility(View.GONE);
        }
        // The flag is decoded for a 50x50 pixel target, so large flag drawables are subsampled
        // instead of being decoded at full size for every row.
        if (this.country != null) {
            Resources resources = this.mContext.getResources();
            free_server_adapter_viewholder.countryImage.setImageBitmap(decodeSampledBitmapFromResource(resources, this.country.getFlag(), 50, 50));
        }
        // The row is highlighted when the stored server's city equals this row's city. All three
        // values must be non-null for the match to be tried.
        if (!(shared_prefrence.getBestServer_after_calculation() == null || shared_prefrence.getBestServer_after_calculation().getCity() == null || currentItem.getCity() == null || !shared_prefrence.getBestServer_after_calculation().getCity().equals(currentItem.getCity()))) {
            // Logs the two matching cities, which shows which row was picked for highlighting.
            Log.d("Best_Server_ip", shared_prefrence.getBestServer_after_calculation().getCity() + "  " + currentItem.getCity());
            // Both branches highlight the row. The first branch sets only the latency fallback,
            // because the "20%" usage text was already set earlier in this bind.
            if (currentItem.getLatency_value() == null || currentItem.getLatency_value().isEmpty()) {
                free_server_adapter_viewholder.my_latency.setText("1000 ms");
                highlightSelectedItem(free_server_adapter_viewholder);
            } else if (free_server_adapter_viewholder.my_latency != null) {
                free_server_adapter_viewholder.my_latency.setText(currentItem.getLatency_value());
                free_server_adapter_viewholder.usage_values.setText("20%");
                highlightSelectedItem(free_server_adapter_viewholder);
            }
        }
        // The radio button and the whole row run the same selection flow, so a tap on either one
        // stores the server and asks for a connection.
        free_server_adapter_viewholder.radioBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // VIP servers are unlocked by watching a rewarded ad
                if (currentItem.getServer_type().equals("2")) {
                    // mReward_server is null when no rewarded ad is ready. The user then only sees
                    // a toast, and nothing is stored or sent.
                    if (Application.mReward_server != null) {
                        // The selection runs only inside onUserEarnedReward. If the user closes
                        // the ad before earning the reward, the server is not stored and no
                        // broadcast is sent. The cast to Activity throws if mContext is another
                        // kind of Context.
                        Application.mReward_server.show((Activity) mContext, new OnUserEarnedRewardListener() {
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // The reward amount and type are only logged. The selection does
                                // not depend on either value.
                                int rewardAmount = rewardItem.getAmount();
                                Log.d("show_reward_ad", "The user earned the reward.  " + rewardItem.getType() + "  " + rewardAmount);
                                my_server_ip = currentItem.getServer_ip();
                                my_server_country = currentItem.getCountry();
                                // A null IP or country on the row ends the reward callback here,
                                // even though the ad has already been watched.
                                if (my_server_ip != null && my_server_country != null) {
                                    // Preferences are read again at click time so that the latest
                                    // "tab_name" is used, not the one present when the adapter was
                                    // built.
                                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                                    if (sharedPreferences != null) {
                                        // The default "" matches neither "ikev2_connected" nor
                                        // "auto_connected", so it falls through to the last
                                        // branch. That branch sends the
                                        // "custom-messages_server_ovpn" broadcast with protocol
                                        // "auto".
                                        Tab_name = sharedPreferences.getString("tab_name", "");
                                    }
                                    // The new object copies the connection fields of the row:
                                    // country, names, IPs, certificate and credentials. Server
                                    // type is not copied, and load is always written as 20.
                                    api_response_pojo mServer = new api_response_pojo();
                                    mServer.setCountry(currentItem.getCountry());
                                    mServer.setLatency_value(currentItem.getLatency_value());
                                    mServer.setServer_ip(currentItem.getServer_ip());
                                    mServer.setCity(currentItem.getCity());
                                    mServer.setCountry_name(currentItem.getCountry_name());
                                    mServer.setIkev2_ip(currentItem.getIkev2_ip());
                                    mServer.setIkev2_cert(currentItem.getIkev2_cert());
                                    mServer.setRemote_ip(currentItem.getRemote_ip());
                                    mServer.setUsername(currentItem.getUsername());
                                    mServer.setPassword(currentItem.getPassword());
                                    mServer.setLoad(20);
                                    // The choice is stored before the network and connection
                                    // checks. It is therefore saved even when no broadcast
                                    // follows, and later binds highlight the row with the same
                                    // city.
                                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, mServer);
                                    // The ikev2 branch uses the "custom-messages" action with
                                    // extras "ValueId2" and "protocol_value2"="ikev2". The other
                                    // two branches use "custom-messages_server_ovpn" with
                                    // "ValueId_ovpn" and "protocol_value_vpn".
                                    if (Tab_name.equals("ikev2_connected")) {
                                        // With no connected network, isNetAvailable is false and
                                        // the click ends with the server stored but the Activity
                                        // left open.
                                        if (mContext != null && isNetAvailable(mContext)) {
                                            // With no live connection, the Activity is finished
                                            // and the request is broadcast at once, with no
                                            // disconnect step.
                                            if (!VpnProfileControlActivity.isConnected2()) {
                                                ((Activity) mContext).finish();
                                                // finish() only asks for the Activity to close, so
                                                // mContext can still be used to send the broadcast
                                                // straight after it.
                                                Intent intent = new Intent("custom-messages");
                                                intent.putExtra("ValueId2", currentItem.getCountry());
                                                intent.putExtra("protocol_value2", "ikev2");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            } else {
                                                // The disconnect intent is sent only when
                                                // VpnProfileControlActivity.mService is set. In the
                                                // ikev2 branch the new request is broadcast straight
                                                // away, with no wait for the disconnect.
                                                if (VpnProfileControlActivity.mService != null) {
                                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                    mContext.startService(disconnect_intent);
                                                }
                                                ((Activity) mContext).finish();
                                                Intent intent = new Intent("custom-messages");
                                                intent.putExtra("ValueId2", currentItem.getCountry());
                                                intent.putExtra("protocol_value2", "ikev2");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            }
                                        }
                                    } else if (Tab_name.equals("auto_connected")) {
                                        if (mContext != null && isNetAvailable(mContext)) {
                                            // Nothing is connected here, so the list Activity
                                            // closes and the auto request goes out with no delay.
                                            if (!VpnProfileControlActivity.isConnected2()) {
                                                ((Activity) mContext).finish();
                                                Intent intent = new Intent("custom-messages_server_ovpn");
                                                intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                intent.putExtra("protocol_value_vpn", "auto");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            } else {
                                                // Asks CharonVpnService to disconnect through its
                                                // DISCONNECT_ACTION before a new connection is
                                                // requested.
                                                if (VpnProfileControlActivity.mService != null) {
                                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                    mContext.startService(disconnect_intent);
                                                }
                                                // After a disconnect request, this branch waits 1000
                                                // ms before finishing and broadcasting. new
                                                // Handler() posts to the Looper of the thread that
                                                // creates it, and the Runnable keeps mContext and
                                                // currentItem alive until it runs.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        ((Activity) mContext).finish();
                                                        Intent intent = new Intent("custom-messages_server_ovpn");
                                                        intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                        intent.putExtra("protocol_value_vpn", "auto");
                                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    } else if (mContext != null && isNetAvailable(mContext)) {
                                        if (!VpnProfileControlActivity.isConnected2()) {
                                            ((Activity) mContext).finish();
                                            Intent intent = new Intent("custom-messages_server_ovpn");
                                            intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                            intent.putExtra("protocol_value_vpn", "auto");
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        } else {
                                            // Same disconnect request as above. It is skipped when
                                            // mService is null, but the delayed broadcast below is
                                            // still sent.
                                            if (VpnProfileControlActivity.mService != null) {
                                                Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                mContext.startService(disconnect_intent);
                                            }
                                            // The 1000 ms wait comes between the disconnect
                                            // request and the new auto request, the same as in the
                                            // "auto_connected" branch.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) mContext).finish();
                                                    Intent intent = new Intent("custom-messages_server_ovpn");
                                                    intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                    intent.putExtra("protocol_value_vpn", "auto");
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                                }
                                            }, 1000);
                                        }
                                    }
                                }
                            }
                        });
                        // The callback is set right after show() is called. When the ad is
                        // dismissed, a new rewarded ad is loaded for the next VIP tap. A failure
                        // to show only calls super, so the user gets no message in that case.
                        Application.mReward_server.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("onAdDismissedFullScreen", "onAdDismissedFullScreen");
                                // Reloads through Application, which sets up the shared
                                // mReward_server again for later taps.
                                Application.load_reward_ad();
                                super.onAdDismissedFullScreenContent();
                            }
                        });
                    } else {
                        // Shown when no rewarded ad is ready. The VIP server stays unselected
                        // until an ad loads and is watched.
                        Toast.makeText(mContext, "Ad Not Loaded...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Servers other than type "2" skip the ad and run the same store and broadcast
                    // steps straight away on the click.
                    my_server_ip = currentItem.getServer_ip();
                    my_server_country = currentItem.getCountry();
                    if (my_server_ip != null && my_server_country != null) {
                        // Reads "tab_name" again on each tap of a free server, just as the reward
                        // path does.
                        sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            Tab_name = sharedPreferences.getString("tab_name", "");
                        }
                        // Builds a fresh object for storage instead of storing currentItem, with
                        // load fixed at 20 and the same fields copied as in the reward path.
                        api_response_pojo mServer = new api_response_pojo();
                        mServer.setCountry(currentItem.getCountry());
                        mServer.setLatency_value(currentItem.getLatency_value());
                        mServer.setServer_ip(currentItem.getServer_ip());
                        mServer.setCity(currentItem.getCity());
                        mServer.setCountry_name(currentItem.getCountry_name());
                        mServer.setIkev2_ip(currentItem.getIkev2_ip());
                        mServer.setIkev2_cert(currentItem.getIkev2_cert());
                        mServer.setRemote_ip(currentItem.getRemote_ip());
                        mServer.setUsername(currentItem.getUsername());
                        mServer.setPassword(currentItem.getPassword());
                        mServer.setLoad(20);
                        // Saved under shared_prefrence.bestServer_after_calculation, the same key
                        // that onBindViewHolder reads to pick the highlighted row.
                        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, mServer);
                        // Example: tab_name "ikev2_connected", network up and isConnected2() true.
                        // A disconnect is requested when mService is set, the Activity finishes,
                        // and "custom-messages" carries this row's country with "ikev2".
                        if (Tab_name.equals("ikev2_connected")) {
                            if (mContext != null && isNetAvailable(mContext)) {
                                if (!VpnProfileControlActivity.isConnected2()) {
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages");
                                    intent.putExtra("ValueId2", currentItem.getCountry());
                                    intent.putExtra("protocol_value2", "ikev2");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    // Only the ikev2 paths send their broadcast right after the
                                    // disconnect request. The auto and fallback paths wait 1000 ms
                                    // instead.
                                    if (VpnProfileControlActivity.mService != null) {
                                        Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                        disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                        mContext.startService(disconnect_intent);
                                    }
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages");
                                    intent.putExtra("ValueId2", currentItem.getCountry());
                                    intent.putExtra("protocol_value2", "ikev2");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            }
                        } else if (Tab_name.equals("auto_connected")) {
                            if (mContext != null && isNetAvailable(mContext)) {
                                if (!VpnProfileControlActivity.isConnected2()) {
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages_server_ovpn");
                                    intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                    intent.putExtra("protocol_value_vpn", "auto");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    if (VpnProfileControlActivity.mService != null) {
                                        Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                        disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                        mContext.startService(disconnect_intent);
                                    }
                                    // Delays finish() and the broadcast by 1000 ms after the
                                    // disconnect request. If the Activity is already gone by then,
                                    // finish() is called on it anyway.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            ((Activity) mContext).finish();
                                            Intent intent = new Intent("custom-messages_server_ovpn");
                                            intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                            intent.putExtra("protocol_value_vpn", "auto");
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        }
                                    }, 1000);
                                }
                            }
                        } else if (mContext != null && isNetAvailable(mContext)) {
                            if (!VpnProfileControlActivity.isConnected2()) {
                                ((Activity) mContext).finish();
                                Intent intent = new Intent("custom-messages_server_ovpn");
                                intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                intent.putExtra("protocol_value_vpn", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                if (VpnProfileControlActivity.mService != null) {
                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                    mContext.startService(disconnect_intent);
                                }
                                // Same 1000 ms delayed finish and auto broadcast used after a
                                // disconnect in the other auto branches.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ((Activity) mContext).finish();
                                        Intent intent = new Intent("custom-messages_server_ovpn");
                                        intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                        intent.putExtra("protocol_value_vpn", "auto");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        });
        // A tap anywhere on the row runs the same selection as the radio button, including the
        // rewarded-ad gate for VIP servers.
        free_server_adapter_viewholder.parent_items.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (currentItem.getServer_type().equals("2")) {
                    // If no ad is loaded, the row tap ends in a toast, just as a radio tap does.
                    if (Application.mReward_server != null) {
                        // Again the selection happens only after the reward is earned, and it
                        // needs mContext to be an Activity.
                        Application.mReward_server.show((Activity) mContext, new OnUserEarnedRewardListener() {
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                int rewardAmount = rewardItem.getAmount();
                                Log.d("show_reward_ad", "The user earned the reward.  " + rewardItem.getType() + "  " + rewardAmount);
                                my_server_ip = currentItem.getServer_ip();
                                my_server_country = currentItem.getCountry();
                                // The reward is consumed even when the server IP or country is
                                // null, and in that case nothing is stored.
                                if (my_server_ip != null && my_server_country != null) {
                                    sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                                    if (sharedPreferences != null) {
                                        Tab_name = sharedPreferences.getString("tab_name", "");
                                    }
                                    // Copies the row into a new object before storing it, with
                                    // load always set to 20.
                                    api_response_pojo mServer = new api_response_pojo();
                                    mServer.setCountry(currentItem.getCountry());
                                    mServer.setLatency_value(currentItem.getLatency_value());
                                    mServer.setServer_ip(currentItem.getServer_ip());
                                    mServer.setCity(currentItem.getCity());
                                    mServer.setCountry_name(currentItem.getCountry_name());
                                    mServer.setIkev2_ip(currentItem.getIkev2_ip());
                                    mServer.setIkev2_cert(currentItem.getIkev2_cert());
                                    mServer.setRemote_ip(currentItem.getRemote_ip());
                                    mServer.setUsername(currentItem.getUsername());
                                    mServer.setPassword(currentItem.getPassword());
                                    mServer.setLoad(20);
                                    // The stored server is what later binds compare by city to
                                    // decide which row to highlight.
                                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, mServer);
                                    // Chooses the ikev2 or auto broadcast from the tab_name value
                                    // read just above.
                                    if (Tab_name.equals("ikev2_connected")) {
                                        if (mContext != null && isNetAvailable(mContext)) {
                                            if (!VpnProfileControlActivity.isConnected2()) {
                                                ((Activity) mContext).finish();
                                                Intent intent = new Intent("custom-messages");
                                                intent.putExtra("ValueId2", currentItem.getCountry());
                                                intent.putExtra("protocol_value2", "ikev2");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            } else {
                                                // Stops the current connection first, and only when
                                                // VpnProfileControlActivity.mService is set.
                                                if (VpnProfileControlActivity.mService != null) {
                                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                    mContext.startService(disconnect_intent);
                                                }
                                                ((Activity) mContext).finish();
                                                Intent intent = new Intent("custom-messages");
                                                intent.putExtra("ValueId2", currentItem.getCountry());
                                                intent.putExtra("protocol_value2", "ikev2");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            }
                                        }
                                    } else if (Tab_name.equals("auto_connected")) {
                                        if (mContext != null && isNetAvailable(mContext)) {
                                            if (!VpnProfileControlActivity.isConnected2()) {
                                                ((Activity) mContext).finish();
                                                Intent intent = new Intent("custom-messages_server_ovpn");
                                                intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                intent.putExtra("protocol_value_vpn", "auto");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            } else {
                                                if (VpnProfileControlActivity.mService != null) {
                                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                    mContext.startService(disconnect_intent);
                                                }
                                                // Gives the disconnect request 1000 ms before the
                                                // list closes and the auto request is broadcast.
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        ((Activity) mContext).finish();
                                                        Intent intent = new Intent("custom-messages_server_ovpn");
                                                        intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                        intent.putExtra("protocol_value_vpn", "auto");
                                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    } else if (mContext != null && isNetAvailable(mContext)) {
                                        if (!VpnProfileControlActivity.isConnected2()) {
                                            ((Activity) mContext).finish();
                                            Intent intent = new Intent("custom-messages_server_ovpn");
                                            intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                            intent.putExtra("protocol_value_vpn", "auto");
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        } else {
                                            if (VpnProfileControlActivity.mService != null) {
                                                Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                                disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                                mContext.startService(disconnect_intent);
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) mContext).finish();
                                                    Intent intent = new Intent("custom-messages_server_ovpn");
                                                    intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                                    intent.putExtra("protocol_value_vpn", "auto");
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                                }
                                            }, 1000);
                                        }
                                    }
                                }
                            }
                        });
                        // Replaces any callback set by an earlier tap on the shared ad, so each
                        // show gets its own reload on dismissal.
                        Application.mReward_server.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("onAdDismissedFullScreen", "onAdDismissedFullScreen");
                                // Loads the next rewarded ad once this one is closed.
                                Application.load_reward_ad();
                                super.onAdDismissedFullScreenContent();
                            }
                        });
                    } else {
                        // Tells the user that no rewarded ad is ready. The tap then has no other
                        // effect.
                        Toast.makeText(mContext, "Ad Not Loaded...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Free servers take this path on a row tap, with no ad shown.
                    my_server_ip = currentItem.getServer_ip();
                    my_server_country = currentItem.getCountry();
                    if (my_server_ip != null && my_server_country != null) {
                        // Reads the current tab_name each time instead of keeping a value from
                        // construction.
                        sharedPreferences = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            Tab_name = sharedPreferences.getString("tab_name", "");
                        }
                        api_response_pojo mServer = new api_response_pojo();
                        mServer.setCountry(currentItem.getCountry());
                        mServer.setLatency_value(currentItem.getLatency_value());
                        mServer.setServer_ip(currentItem.getServer_ip());
                        mServer.setCity(currentItem.getCity());
                        mServer.setCountry_name(currentItem.getCountry_name());
                        mServer.setIkev2_ip(currentItem.getIkev2_ip());
                        mServer.setIkev2_cert(currentItem.getIkev2_cert());
                        mServer.setRemote_ip(currentItem.getRemote_ip());
                        mServer.setUsername(currentItem.getUsername());
                        mServer.setPassword(currentItem.getPassword());
                        mServer.setLoad(20);
                        // Stored before any branch runs, so the choice is kept even without
                        // network.
                        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, mServer);
                        // The ikev2 branch sends "custom-messages"; the other branches send
                        // "custom-messages_server_ovpn".
                        if (Tab_name.equals("ikev2_connected")) {
                            if (mContext != null && isNetAvailable(mContext)) {
                                if (!VpnProfileControlActivity.isConnected2()) {
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages");
                                    intent.putExtra("ValueId2", currentItem.getCountry());
                                    intent.putExtra("protocol_value2", "ikev2");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    // Disconnects through CharonVpnService when a service is
                                    // bound, then finishes and broadcasts without waiting.
                                    if (VpnProfileControlActivity.mService != null) {
                                        Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                        disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                        mContext.startService(disconnect_intent);
                                    }
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages");
                                    intent.putExtra("ValueId2", currentItem.getCountry());
                                    intent.putExtra("protocol_value2", "ikev2");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                }
                            }
                        } else if (Tab_name.equals("auto_connected")) {
                            if (mContext != null && isNetAvailable(mContext)) {
                                if (!VpnProfileControlActivity.isConnected2()) {
                                    ((Activity) mContext).finish();
                                    Intent intent = new Intent("custom-messages_server_ovpn");
                                    intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                    intent.putExtra("protocol_value_vpn", "auto");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    if (VpnProfileControlActivity.mService != null) {
                                        Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                        disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                        mContext.startService(disconnect_intent);
                                    }
                                    // Waits 1000 ms after the disconnect request before closing
                                    // the list and asking for the auto connection.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            ((Activity) mContext).finish();
                                            Intent intent = new Intent("custom-messages_server_ovpn");
                                            intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                            intent.putExtra("protocol_value_vpn", "auto");
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        }
                                    }, 1000);
                                }
                            }
                        } else if (mContext != null && isNetAvailable(mContext)) {
                            if (!VpnProfileControlActivity.isConnected2()) {
                                ((Activity) mContext).finish();
                                Intent intent = new Intent("custom-messages_server_ovpn");
                                intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                intent.putExtra("protocol_value_vpn", "auto");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            } else {
                                if (VpnProfileControlActivity.mService != null) {
                                    Intent disconnect_intent = new Intent(mContext, CharonVpnService.class);
                                    disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                                    mContext.startService(disconnect_intent);
                                }
                                // The same 1000 ms delayed auto request as in the branch above.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ((Activity) mContext).finish();
                                        Intent intent = new Intent("custom-messages_server_ovpn");
                                        intent.putExtra("ValueId_ovpn", currentItem.getCountry());
                                        intent.putExtra("protocol_value_vpn", "auto");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only when there is an active network that reports connected, and false when no
     * active network exists. It needs the ACCESS_NETWORK_STATE permission to query
     * ConnectivityManager.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Marks a row as the chosen one. It tints the radio background gray_mid, turns the radio
     * button and all four texts to text_color, checks the radio, and multiplies the VIP badge with
     * text_color. Nothing in this adapter reverses these changes.
     */
    public void highlightSelectedItem(free_server_adapter_viewholder viewHolder) {
        // The color list has a single entry keyed to the enabled state, and its one color is
        // text_color.
        int[] enabledStates = new int[]{android.R.attr.state_enabled};
        ColorStateList colorStateList = new ColorStateList(new int[][]{enabledStates}, new int[]{this.mContext.getResources().getColor(R.color.text_color)});
        // Wrapping the background lets the tint apply through DrawableCompat on all API levels.
        // The wrapped drawable is set back so that the tinted version is what shows.
        Drawable backgroundDrawable = DrawableCompat.wrap(viewHolder.radioBtn.getBackground());
        DrawableCompat.setTint(backgroundDrawable, this.mContext.getResources().getColor(R.color.gray_mid));
        viewHolder.radioBtn.setBackground(backgroundDrawable);
        viewHolder.radioBtn.setButtonTintList(colorStateList);
        // Checks the radio so that the highlighted row also shows as selected.
        viewHolder.radioBtn.setChecked(true);
        viewHolder.textView_parent.setTextColor(colorStateList);
        viewHolder.textView_city.setTextColor(colorStateList);
        viewHolder.my_latency.setTextColor(colorStateList);
        viewHolder.usage_values.setTextColor(colorStateList);
        // MULTIPLY combines the badge pixels with text_color instead of replacing them, so the
        // badge's transparent areas stay transparent.
        viewHolder.vip.setColorFilter(ContextCompat.getColor(this.mContext, R.color.text_color), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Picks the shrink factor for decoding a flag. reqWidth and reqHeight are the target size, in
     * pixels. The smaller of the two rounded ratios is used, so the decoded image is never
     * shrunk past the target on the side that is closer to it. Example: a 200x150 source with a
     * 50x50 target gives round(150/50)=3 and round(200/50)=4, so 3 is returned. BitmapFactory then
     * rounds that down to the power of two 2, which decodes to 100x75.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Worked edge case: a 60x10 source with a 50x50 target is larger on height only, so
        // heightRatio is round(1.2)=1 and widthRatio is round(0.2)=0, and 0 is returned.
        // BitmapFactory treats any inSampleSize of 1 or less as 1, so the image decodes at full
        // size.
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        // If the source fits in the target on both sides, for example 40x40 against 50x50, no
        // shrinking is done and 1 is returned.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, fills only outWidth and
     * outHeight and allocates no pixels. The sample size is then worked out from those bounds, and
     * the flag decodes for real.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The return value is ignored because with inJustDecodeBounds set, decodeResource gives
        // null and only fills the size fields in options.
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset before the second decode, or that call would also return null and no
        // bitmap would be shown.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * The row count follows the caller's list directly, so changes to that list need an adapter
     * notify call before RecyclerView sees them.
     */
    public int getItemCount() {
        return this.mServerList.size();
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a row view only for the same
     * position and never passes one row's view to another.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * IDs equal positions, so an item's ID changes whenever items are inserted or removed before
     * it.
     */
    public long getItemId(int position) {
        return position;
    }
}
