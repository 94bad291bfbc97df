/*
 * Drives the home screen of an IKEv2 VPN client. It binds to the strongSwan VpnStateService, turns
 * taps on the main icon into connect or disconnect flows, and keeps the connect, connecting and
 * connected animations in step with VpnProfileControlActivity.isConnected(). A connect writes the
 * chosen server's address, certificate alias and credentials into the "DATA" preferences, starts
 * VpnProfileControlActivity, then polls with a 10 second CountDownTimer; the poll either opens
 * Connect and starts VPN_Time_Service or moves on to another server from Api_Response_Service's
 * list. The session clock in time_info_tv is seeded from preferences, counted down by
 * VPN_Time_Service broadcasts and extended through a rewarded ad. Local broadcasts from the server
 * picker update the flag and label and can start a new connection, while native, interstitial and
 * rewarded ads load once the Mobile Ads SDK has initialised.
 */
package com.selrorex.supervpnfree.supervpn.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.selrorex.supervpnfree.supervpn.Activity.Change_Server_Module.Change_Server;
import com.selrorex.supervpnfree.supervpn.Activity.Connection_Module.Connect;
import com.selrorex.supervpnfree.supervpn.Activity.Disconnect_Module.Disconnect;
import com.selrorex.supervpnfree.supervpn.Activity.Location_Module.Location;
import com.selrorex.supervpnfree.supervpn.Activity.Terms_Conditions_Module.Terms;
import com.selrorex.supervpnfree.supervpn.Application_Class.Application;
import com.selrorex.supervpnfree.supervpn.Background_Service.Api_Response_Service;
import com.selrorex.supervpnfree.supervpn.Constant.Constant;
import com.selrorex.supervpnfree.supervpn.R;
import com.selrorex.supervpnfree.supervpn.VPN_Time_Service;
import com.selrorex.supervpnfree.supervpn.asyncTask.LoadUpdate;
import com.selrorex.supervpnfree.supervpn.cache.shared_prefrence;
import com.selrorex.supervpnfree.supervpn.ikev2_connect.VpnProfileControlActivity;
import com.selrorex.supervpnfree.supervpn.interfaces.AboutListener;
import com.selrorex.supervpnfree.supervpn.pojo.api_response_pojo;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;

/**
 * Connection state is read by polling VpnProfileControlActivity.isConnected() from timers and
 * lifecycle methods; the country picker and VPN state callbacks this class implements have empty
 * bodies.
 */
public class Home_Screen extends Fragment implements OnCountryPickerListener, VpnStateService.VpnStateListener, OnUserEarnedRewardListener {
    /**
     * Set only in onAttach. Most methods check it together with isAdded() before they touch views
     * or start components, so the work is skipped while the fragment is detached.
     */
    public FragmentActivity activity;
    Context mContext;
    public ImageView home_fragment_icon, flag_icon;
    RelativeLayout change_Server_Screen;
    LottieAnimationView connect_anim, connected_anim, connecting_anim;
    View rootView;
    private Chronometer time_info_tv;
    TextView download_speed, upload_speed, download_speed_type, upload_speed_type;
    TextView server_country;
    /**
     * Holds the result of the most recent country lookup made by one of the message receivers, or
     * null when the broadcast name was not found.
     */
    Country country = null;
    /**
     * Cached by isNetworkAvailable. When the fragment is detached, the previous value is returned
     * unchanged rather than a fresh query.
     */
    NetworkInfo activeNetwork;
    /**
     * Action that status_receiver is registered for in onCreateView.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    BroadcastReceiver status_receiver;
    /**
     * The single connection poll in flight. Each connect path cancels the previous timer before it
     * creates a new one, so two polls never run together from this field.
     */
    CountDownTimer timer_connecting;
    /**
     * Loaded from the "DATA" preferences by load_shared_pref. On a tap, shared_country decides
     * between perform_connection (non-empty and not containing "null") and ikev2_connection.
     */
    String shared_user_ip, shared_country, shared_pref_name;
    ImageView loc_btn, privacy;
    Button free_time;
    /**
     * The "DATA" preferences file, assigned in set_initial_value_time and load_shared_pref. While
     * it is null, the server screen, perform_connection and both IKEv2 connect paths do nothing.
     */
    private SharedPreferences sharedPreferences;
    String Tab_name;
    public KProgressHUD hud;
    /**
     * Static flag. A poll sets it true when it sees a connection. It goes back to false on poll
     * timeout, on a confirmed disconnect and at every onResume.
     */
    public static boolean isVpnConnected = false;
    /**
     * Position in Api_Response_Service.response_model_from_api of the next server for a sequential
     * retry. Starting at 1 means the first timeout in ikev2_auto_connection stores the list's
     * second entry as the best server.
     */
    int index = 1;
    /**
     * Number of retries made in the current round. It is compared with the server list size and
     * reset to 0 when the two are equal.
     */
    int retry_count = 0;
    /**
     * Chooses the branch taken by a tap on home_fragment_icon. get_current_tab_value sets it to
     * "auto_connected", "ikev2_connected" or "just_connected" from the stored "tab_name".
     */
    String clicked_value = "auto_connected";
    public VpnStateService strongswan_service;
    /**
     * Total byte counters recorded at the previous meter tick. TrafficStats totals count since
     * device boot, so with these starting at 0 the first tick shows everything transferred since
     * boot rather than one second's worth.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    /**
     * Runs the speed meter; onPause removes its runnable and onResume posts a new one.
     */
    private final Handler handler = new Handler();
    /**
     * Static, so one loaded interstitial is shared by every instance of the fragment. It is set
     * when a load succeeds and cleared when the ad is shown or a load fails.
     */
    public static InterstitialAd mainInterstitialAd;
    Typeface type_Face1, type_Face2;
    String my_country_best, my_protocol_Value;
    public AppCompatActivity newactivity;
    /**
     * nativeAd is shown inside the disconnect dialog, and Main_nativeAd in the activity's
     * main_adplaceholder. Both are static and survive re-creation, so onCreateView only reloads
     * the ones that are still null.
     */
    public static NativeAd nativeAd, Main_nativeAd;
    /**
     * Taken from Api_Response_Service.cert_Value when that is set, otherwise from the cached
     * "Cert_Value" preference (see load_shared_pref).
     */
    String certificate_value;
    /**
     * Null until loadAd succeeds. Taps on free_time do nothing while it is null.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    int lastAdTimer = 0;

    /**
     * strongswan_service is valid only between connect and disconnect of this binding.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After this, disconnect paths that need a service reference can still go ahead
            // through VpnProfileControlActivity.mService, and the other strongswan_service uses
            // are skipped.
            strongswan_service = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Unwraps the local binder to get the service instance directly. The timeout,
            // countdown and receiver paths read this field to call disconnect().
            strongswan_service = ((VpnStateService.LocalBinder) binder).getService();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fields are stored only when the host is a FragmentActivity. Otherwise activity and
        // mContext stay null, and every guarded path in this class is skipped.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
            this.mContext = context;
        }
    }


    /**
     * The first pass with inJustDecodeBounds only fills outWidth and outHeight and allocates no
     * pixels. inSampleSize stays at its default, so the second decode returns the resource at its
     * full decoded size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Decode the bitmap
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity and mContext are already set when LoadUpdate
        // and AppUpdater receive them. Both checks run every time the fragment is created.
        check_Update();
        UpdateDialog();


    }

    private void check_Update() {

        // LoadUpdate gets the host activity and a listener whose callbacks are empty, so this call
        // does no follow-up of its own when the task starts or ends.
        LoadUpdate load_update = new LoadUpdate(activity, new AboutListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, String message, String packageName) {

            }
        });
        load_update.execute();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views exist here because onCreateView runs before onStart. Exactly one of the three
        // animations is made visible. The connecting one is never chosen here, so after a restart
        // during a pending attempt the connect animation shows until the running poll updates it.
        if (VpnProfileControlActivity.isConnected()) {
            connect_anim.setVisibility(View.GONE);
            connected_anim.setVisibility(View.VISIBLE);
            connecting_anim.setVisibility(View.GONE);

        } else if (!VpnProfileControlActivity.isConnected()) {

            connect_anim.setVisibility(View.VISIBLE);
            connected_anim.setVisibility(View.GONE);
            connecting_anim.setVisibility(View.GONE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment_feature_new, container, false);
        Log.d("ONCREATEVIEW_CALLED", "onstart");
        // The receiver only reads the "status" extra. It is registered on the activity with the
        // platform registerReceiver and unregistered in onDestroy.
        status_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("status");
            }
        };

        requireActivity().registerReceiver(status_receiver, new IntentFilter(BROADCAST_ACTION));
        // The service binding starts before init, so the asynchronous onServiceConnected has the
        // longest possible time to deliver strongswan_service before a tap needs it.
        if (activity != null && isAdded()) {
            load_services();
        }

        // init must run before the click listeners below are attached, because it assigns
        // change_Server_Screen and home_fragment_icon.
        init(rootView);

        // Each ad format is requested only when its holder is null. Ads already held in the static
        // fields are reused across re-creation instead of being fetched again.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Start loading ads here...
                if (Main_nativeAd == null) {
                    // Unlike loadNativeAd, this load also places the ad into the activity's
                    // main_adplaceholder as soon as it arrives.
                    loadNativeAdMain();
                }
                if (nativeAd == null) {
                    loadNativeAd();
                }
                if (mainInterstitialAd == null) {
                    load_interstitial_Ad();
                }
                if (rewardedInterstitialAd == null) {
                    loadAd();
                }
            }
        });

        // The server screen opens only once sharedPreferences has been loaded by init or onResume.
        change_Server_Screen.setOnClickListener(v -> {
            if (sharedPreferences != null) {
                Intent intent = new Intent(activity, Change_Server.class);
                startActivity(intent);
            }
        });
        // Decision table, traced with clicked_value "ikev2_connected": while connected, a tap
        // opens the disconnect dialog; while online and not connected, it calls ikev2_connection;
        // while offline, it shows a toast. The other two branches act the same as each other:
        // connected leads to the dialog; offline does nothing silently; otherwise shared_country
        // picks the path.
        home_fragment_icon.setOnClickListener(v -> {

            if (clicked_value != null) {
                if (clicked_value.equals("ikev2_connected")) {

                    if (isNetworkAvailable()) {
                        if (!VpnProfileControlActivity.isConnected()) {
                            ikev2_connection();
                        } else if (VpnProfileControlActivity.isConnected()) {
                            if (activity != null && isAdded()) {
                                disconnect_ikev2_connection();
                            }

                        }
                    } else {
                        if (activity != null && isAdded()) {
                            TastyToast.makeText(activity, "Internet is required..!!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                        }
                    }
                } else if (clicked_value.equals("auto_connected")) {
                    if (VpnProfileControlActivity.isConnected()) {
                        if (activity != null && isAdded()) {

                            disconnect_ikev2_connection();
                        }


                    } else {
                        if (isNetworkAvailable()) {

                            // A null shared_country leaves the tap with no effect. A value such as
                            // "Germany" goes to perform_connection, and an empty value goes to
                            // ikev2_connection.
                            if (shared_country != null) {
                                if (!shared_country.equals("") && !shared_country.contains("null")) {

                                    perform_connection(activity);
                                } else {
                                    ikev2_connection();
                                }
                            }

                        }
                    }


                } else {
                    if (VpnProfileControlActivity.isConnected()) {
                        if (activity != null && isAdded()) {

                            disconnect_ikev2_connection();
                        }

                    } else {
                        if (isNetworkAvailable()) {

                            if (shared_country != null) {
                                if (!shared_country.equals("") && !shared_country.contains("null")) {
                                    perform_connection(activity);
                                } else {
                                    ikev2_connection();
                                }
                            }


                        }
                    }


                }
            }

        });

        return rootView;
    }

    /**
     * BIND_AUTO_CREATE starts VpnStateService if needed. The reference arrives asynchronously in
     * onServiceConnected, so strongswan_service can be null and every use checks it.
     */
    private void load_services() {
        if (activity != null) {
            activity.bindService(new Intent(activity, VpnStateService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Requires a context and loaded preferences. A live tunnel leads to the disconnect dialog.
     * Otherwise the stored best server is passed field by field, with its remote_ip used as the
     * IPsec server value, and nothing happens when no best server is stored.
     */
    private void perform_connection(Context context) {

        if (context != null) {
            if (sharedPreferences != null) {
                if (VpnProfileControlActivity.isConnected()) {
                    disconnect_ikev2_connection();
                } else {
                    if (shared_prefrence.getBestServer_after_calculation() != null) {
                        perform_auto_connection(activity,
                                shared_prefrence.getBestServer_after_calculation().getIkev2_ip(),
                                shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                                shared_prefrence.getBestServer_after_calculation().getUsername(),
                                shared_prefrence.getBestServer_after_calculation().getPassword(),
                                shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                                "ikev2");
                    }
                }
            }
        }
    }

    /**
     * Only the "ikev2" protocol with a non-empty address goes on. The context is only checked for
     * null and is not passed down.
     */
    private void perform_auto_connection(Context context, String ip, String cert, String user, String pass, String ipsec_val, String protocol) {

        if (context != null) {
            if (protocol != null && protocol.equals("ikev2")) {
                if (ip != null && !ip.isEmpty()) {
                    ikev2_auto_connection(ip,
                            cert,
                            user,
                            pass,
                            ipsec_val);


                }
            }


        }
    }


    /**
     * Built with the application context, so loading does not depend on this fragment's view.
     * Videos start muted. The result is held in nativeAd until disconnect_ikev2_connection shows
     * it.
     */
    private void loadNativeAd() {


        AdLoader.Builder builder = new AdLoader.Builder(Application.getContext(),
                getString(R.string.nativeid));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nat_Ad) {
                        // The replaced ad is destroyed before the reference is overwritten, so
                        // only one loaded ad is held in this static field at a time.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        // Store ad for use in dialog
                        nativeAd = nat_Ad;
                    }
                });

        // Set video options
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();
        // Load the native ad.
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Precondition: nativeAd is non-null, which the caller checks. Any earlier child of
     * fl_adplaceholder is removed first, so the dialog view holds a single ad.
     */
    private void showNativeAd(View view) {

        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.admob_layout, null);
        populateNativeAdView(nativeAd, adView);

        FrameLayout frameLayout =
                view.findViewById(R.id.fl_adplaceholder);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);


    }


    /**
     * Same request as loadNativeAd but for Main_nativeAd. The AdListener below moves it straight
     * onto the screen.
     */
    private void loadNativeAdMain() {

        AdLoader.Builder builder = new AdLoader.Builder(Application.getContext(),
                getString(R.string.nativeid));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        if (Main_nativeAd != null) {
                            Main_nativeAd.destroy();
                        }

                        Main_nativeAd = ad;
                    }
                });

        // Set video options
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // showNativeAdMain looks up main_adplaceholder through activity, so the host
                // layout must contain that id when an ad arrives.
                showNativeAdMain();
            }
        }).build();
        // Load the native ad.
        adLoader.loadAd(new AdRequest.Builder().build());


    }

    /**
     * Clearing the placeholder before adding means a reload replaces the old ad view instead of
     * stacking a second one.
     */
    private void showNativeAdMain() {

        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.admob_layout, null);
        populateNativeAdView(Main_nativeAd, adView);
        FrameLayout frameLayout = activity.findViewById(R.id.main_adplaceholder);

        frameLayout.removeAllViews();
        frameLayout.addView(adView);


    }


    /**
     * The asset views are registered with the NativeAdView before they are filled. A missing body
     * or call to action becomes INVISIBLE and keeps its space in the layout, while a missing icon
     * becomes GONE and gives up its space.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a confirmation dialog that cannot be dismissed by back or outside taps. When a native
     * ad is held, the ad fills the dialog body and the question moves into the title. Confirming
     * tears the session down; cancelling only fetches a fresh native ad.
     */
    private void disconnect_ikev2_connection() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        if (nativeAd != null) {

            View adView = View.inflate(Application.getContext(), R.layout.dialog_medium_banner_layout, null);
            showNativeAd(adView);
            builder.setTitle("Do you want to disconnect?").setView(adView);
        } else {
            builder.setMessage("Do you want to disconnect?");
        }

        builder.setPositiveButton("Disconnect", (dialog, which) -> {
            isVpnConnected = false;
            if (activity != null && isAdded()) {

                // A new progress HUD is built on every confirmation, so hud always refers to the
                // one created for this disconnect.
                Dialog();
                if (!activity.isFinishing()) {
                    hud.show();
                }

                // The disconnect steps run while the profile activity or this fragment holds a
                // service reference.
                if (VpnProfileControlActivity.mService != null || strongswan_service != null) {

                    Intent intent = new Intent(activity, CharonVpnService.class);
                    intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                    activity.startService(intent);
                    if (timer_connecting != null) {
                        timer_connecting.cancel();
                    }
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();


                        // The stored value is the clock's current text, for example "0:45:10" from
                        // updateCountDownText. set_initial_value_time later shows that text as the
                        // starting time when first_time_open is set.
                        if (sharedPreferences.contains("added_time")) {
                            editor.remove("added_time").apply();

                        }


                        editor.putString("added_time", time_info_tv.getText().toString()).apply();


                    }


                    // Stopping the timer service ends the countdown broadcasts, so the clock
                    // freezes at the value just saved.
                    activity.stopService(new Intent(activity, VPN_Time_Service.class));
                    if (!activity.isFinishing()) {
                        if (hud != null) {
                            if (hud.isShowing()) {
                                hud.dismiss();
                            }
                        }

                        connect_anim.setVisibility(View.VISIBLE);
                        connected_anim.setVisibility(View.GONE);
                        connecting_anim.setVisibility(View.GONE);
                        Intent intent_disconnect = new Intent(activity, Disconnect.class);
                        startActivity(intent_disconnect);

                    }


                }
            }
        });
        // Cancel loads a new native ad, so the next disconnect dialog can show a different one.
        builder.setNegativeButton("Cancel", (dialog, which) -> loadNativeAd());
        builder.show();
    }


    /**
     * Looks up every view and wires the secondary buttons. set_initial_value_time is called only
     * after time_info_tv is assigned, because it writes into that view.
     */
    private void init(View v) {

        home_fragment_icon = v.findViewById(R.id.home_fragment_icon);
        change_Server_Screen = v.findViewById(R.id.location_address_layout);


        // Reset each time the view is built.
        lastAdTimer = 0;

        flag_icon = v.findViewById(R.id.flag_icon);
        server_country = v.findViewById(R.id.server_country);

        time_info_tv = v.findViewById(R.id.time_info_tv);
        set_initial_value_time();
        free_time = v.findViewById(R.id.free_time);
        connect_anim = v.findViewById(R.id.animationView_connect);
        connecting_anim = v.findViewById(R.id.animationView_connecting);
        connected_anim = v.findViewById(R.id.animationView_connected);
        loc_btn = v.findViewById(R.id.loc_icon);
        privacy = v.findViewById(R.id.privacy_policy);
        download_speed = v.findViewById(R.id.down_speed);
        upload_speed = v.findViewById(R.id.upload_speed);
        download_speed_type = v.findViewById(R.id.down_speed_type);
        upload_speed_type = v.findViewById(R.id.upload_speed_type);

        free_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_reward_ad_and_increase_time();
            }
        });
        loc_btn.setOnClickListener(view -> {
            Intent intent = new Intent(activity, Location.class);
            startActivity(intent);
        });

        privacy.setOnClickListener(view -> {
            Intent intent = new Intent(activity, Terms.class);
            startActivity(intent);
        });

        if (activity != null && isAdded()) {
            // The three local actions feed mMessageReceiver, mMessageReceiver2 and
            // mMessageReceiver3 below. They are registered only while attached and unregistered in
            // onDestroy.
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                    new IntentFilter("custom-message"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver2,
                    new IntentFilter("custom-messages"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver3,
                    new IntentFilter("custom-messages_server_ovpn"));
        }

    }

    /**
     * A tap before any rewarded ad has loaded does nothing and shows nothing to the user.
     */
    private void show_reward_ad_and_increase_time() {

        if (rewardedInterstitialAd != null) {
            show_reward_ad();
        }


    }


    /**
     * Runs only when neither VpnProfileControlActivity nor Api_Response_Service reports a tunnel.
     * Example: first_time_open true and added_time "0:45:10" show "0:45:10". A missing or false
     * first_time_open, or an empty added_time, shows "01:00:00". It also assigns sharedPreferences
     * as a side effect.
     */
    public void set_initial_value_time() {


        if (!VpnProfileControlActivity.isConnected() && !Api_Response_Service.Check_if_vpn_connected()) {
            sharedPreferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                if (sharedPreferences.contains("first_time_open")) {
                    boolean first_time_open = sharedPreferences.getBoolean("first_time_open", false);
                    String added_time = sharedPreferences.getString("added_time", "");
                    Log.d("cache_data", first_time_open + "   " + added_time);
                    if (first_time_open) {
                        if (added_time.isEmpty()) {
                            time_info_tv.setText("01:00:00");
                        } else {
                            time_info_tv.setText(added_time);
                        }


                    } else {
                        time_info_tv.setText("01:00:00");
                    }
                } else {
                    time_info_tv.setText("01:00:00");
                }
            }
        }


    }

    /**
     * The clock text is parsed as HH:mm:ss in UTC, so Date.getTime() equals the duration.
     * "01:00:00" gives 3600000 ms, and "0:45:10" gives 2710000 ms because the hour count is not
     * fixed when parsing. If parsing fails, the exception is swallowed and no service starts.
     */
    private void start_service_to_calculate() {

        String time = time_info_tv.getText().toString();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdf.parse(time);
            if (date != null) {
                // Convert the Date value into milliseconds
                long milliseconds = date.getTime();

                Intent i = new Intent(activity, VPN_Time_Service.class).putExtra("milliseconds", milliseconds);
                activity.startService(i);
            }
        } catch (Exception e) {

        }


    }


    /**
     * Handles VPN_Time_Service.COUNTDOWN_BR. A "countdown" of 0, which is also the result when the
     * extra is missing but other extras exist, means time is up: the timer service stops and the
     * bound service disconnects. Any other value refreshes the clock.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                long millisUntilFinished = intent.getLongExtra("countdown", 0);
                if (millisUntilFinished == 0) {
                    Intent i = new Intent(activity, VPN_Time_Service.class);
                    activity.stopService(i);
                    if (strongswan_service != null) {
                        strongswan_service.disconnect();
                    }
                } else {
                    // Update your TextView with the remaining time
                    updateCountDownText(millisUntilFinished);
                }
            }


        }
    };

    /**
     * Example: 2710000 ms is 2710 s, which gives 0 h, (2710 % 3600) / 60 = 45 min and 2710 % 60 =
     * 10 s, shown as "0:45:10". Hours are not zero-padded; minutes and seconds are.
     */
    private void updateCountDownText(long millisUntilFinished) {
        int hours = (int) (millisUntilFinished / 1000) / 3600;
        int minutes = (int) ((millisUntilFinished / 1000) % 3600) / 60;
        int seconds = (int) (millisUntilFinished / 1000) % 60;

        String timeLeftText = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        time_info_tv.setText(timeLeftText);
    }


    /**
     * Precondition: rewardedInterstitialAd is non-null, as checked by
     * show_reward_ad_and_increase_time. The reward callback adds time and triggers the next ad
     * load.
     */
    private void show_reward_ad() {


        rewardedInterstitialAd.show(activity, rewardItem -> {
            // Handle the reward.
            int rewardAmount = rewardItem.getAmount();
            Log.d("show_reward_ad", "The user earned the reward.  " + rewardItem.getType() + "  " + rewardAmount);
            increase_time_and_update_view();

        });


    }

    /**
     * Adds 30 minutes to the clock text, parsed in the default time zone. "0:45:10" becomes
     * "01:15:10". Only hour-of-day is kept, so "23:50:00" becomes "00:20:00". A new rewarded ad is
     * requested only when parsing succeeds.
     */
    private void increase_time_and_update_view() {

        Log.d("increase_time", "increase_time");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            // Parse the string to object
            Date date = sdf.parse(time_info_tv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, 30);
            String str = sdf.format(calendar.getTime());
            time_info_tv.setText(str);

            loadAd();

        } catch (ParseException e) {
            Log.d("parse_Exce", "" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Same flow as ikev2_connection, but it uses the given server values instead of the stored
     * best server, and its timeout retries servers in list order. The connecting animation is
     * shown before any validation, so an empty ip or missing preferences leaves it on.
     */
    public void ikev2_auto_connection(String ip, String cert, String user, String pass, String ipsec_val) {
        if (activity != null && isAdded()) {
            if (!activity.isFinishing()) {
                connect_anim.setVisibility(View.GONE);
                connected_anim.setVisibility(View.GONE);
                connecting_anim.setVisibility(View.VISIBLE);

            }

            if (ip != null && !ip.isEmpty() && sharedPreferences != null) {
                try {

                    // The certificate is written into the "LocalCertificateStore" KeyStore, and
                    // the alias that store gives it is read back and saved below.
                    X509Certificate decrypted_cert = convertCert(cert);


                    KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("", decrypted_cert);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {

                        // The five keys are removed in a separate apply only when all of them
                        // exist. The puts that follow overwrite each key in either case.
                        if (sharedPreferences.contains("Ikev2_server_ip")) {
                            if (sharedPreferences.contains("ikev2_decrypted_alias")) {
                                if (sharedPreferences.contains("username_ipsec")) {
                                    if (sharedPreferences.contains("password_ipsec")) {
                                        if (sharedPreferences.contains("ipsec_server")) {
                                            editor.remove("Ikev2_server_ip").remove("ikev2_decrypted_alias")
                                                    .remove("username_ipsec").remove("password_ipsec")
                                                    .remove("ipsec_server")
                                                    .apply();
                                        }
                                    }
                                }
                            }
                        }


                        // These five keys describe one attempt: server address, certificate alias,
                        // username, password and the IPsec server taken from remote_ip.
                        editor.putString("Ikev2_server_ip", ip)
                                .putString("ikev2_decrypted_alias", keyStore.getCertificateAlias(decrypted_cert))
                                .putString("username_ipsec", user)
                                .putString("password_ipsec", pass)
                                .putString("ipsec_server", ipsec_val);
                        editor.apply();

                        // START_PROFILE carries the server address as "Best_server_Strong_Swan";
                        // the poll below then watches for the tunnel.
                        Intent i = new Intent(activity, VpnProfileControlActivity.class);
                        i.putExtra("Best_server_Strong_Swan", ip);
                        i.setAction(VpnProfileControlActivity.START_PROFILE);
                        startActivity(i);

                        // Polls the connection state every 100 ms for up to 10 seconds, after
                        // cancelling any running poll. The first tick that sees a connection
                        // cancels the timer, shows the connected animation, opens Connect and
                        // starts the time service. If no tick sees a connection, onFinish treats
                        // the attempt as failed.
                        if (timer_connecting != null) {
                            timer_connecting.cancel();
                        }
                        // A 10000 ms duration with a 100 ms interval gives about 100 checks.
                        // Cancelling from inside onTick also stops onFinish from running, so
                        // success and timeout never both happen for one attempt.
                        timer_connecting = new CountDownTimer(10000, 100) {
                            @Override
                            public void onTick(long l) {
                                if (VpnProfileControlActivity.isConnected()) {
                                    if (activity != null && isAdded()) {
                                        isVpnConnected = true;
                                        if (!activity.isFinishing()) {
                                            connect_anim.setVisibility(View.GONE);
                                            connected_anim.setVisibility(View.VISIBLE);
                                            connecting_anim.setVisibility(View.GONE);

                                        }


                                    }

                                    if (timer_connecting != null) {
                                        timer_connecting.cancel();
                                    }

                                    if (activity != null && isAdded()) {


                                        Intent intent = new Intent(activity, Connect.class);
                                        startActivity(intent);
                                    }
                                    // The time service is started from whatever the clock shows at
                                    // the moment of connection, for example "01:00:00" becomes
                                    // 3600000 ms.
                                    start_service_to_calculate();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Reached only when no tick saw a connection within 10 seconds.
                                // The UI returns to the connect state and any half-built tunnel is
                                // torn down through the bound service.
                                isVpnConnected = false;
                                if (activity != null && isAdded()) {
                                    if (!activity.isFinishing()) {
                                        connect_anim.setVisibility(View.VISIBLE);
                                        connected_anim.setVisibility(View.GONE);
                                        connecting_anim.setVisibility(View.GONE);

                                    }


                                    if (strongswan_service != null) {
                                        strongswan_service.disconnect();
                                    }

                                    if (time_info_tv != null) {
                                        time_info_tv.stop();
                                    }
                                }


                                // Retry with the next server from the API list
                                if (activity != null && isAdded()) {
                                    if (Api_Response_Service.response_model_from_api != null && Api_Response_Service.response_model_from_api.size() > 0) {
                                        // Example with three servers and index 1: the first
                                        // timeout stores entry 1 and index becomes 2, and the next
                                        // stores entry 2 and index becomes 3. After that index
                                        // equals the size, so the stored best server stays the
                                        // same.
                                        if (index < Api_Response_Service.response_model_from_api.size()) {
                                            api_response_pojo pojo = Api_Response_Service.response_model_from_api.get(index);
                                            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, pojo);

                                            index++;
                                        }

                                        // Each timeout calls perform_auto_connection, which starts
                                        // a fresh 10 second attempt, until one retry per listed
                                        // server has been made; the count then starts again.
                                        if (retry_count < Api_Response_Service.response_model_from_api.size()) {
                                            retry_count++;
                                            perform_auto_connection(activity, shared_prefrence.getBestServer_after_calculation().getIkev2_ip(),
                                                    shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                                                    shared_prefrence.getBestServer_after_calculation().getUsername(),
                                                    shared_prefrence.getBestServer_after_calculation().getPassword(),
                                                    shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                                                    "ikev2");
                                        } else {
                                            retry_count = 0;
                                        }
                                    }
                                }
                            }
                        }.start();

                    }
                    // Reached after the timer has started. It resets the strongSwan
                    // trusted-certificate manager once the new entry has been written into the
                    // keystore.
                    TrustedCertificateManager.getInstance().reset();
                } catch (KeyStoreException | IOException |
                         CertificateException |
                         NoSuchAlgorithmException e) {
                    // Any keystore or certificate failure ends the attempt before a profile is
                    // started, and restores the idle UI and clock.
                    Log.d("KeyStoreException", "" + e.getMessage());
                    e.printStackTrace();

                    if (activity != null && isAdded()) {
                        if (!activity.isFinishing()) {
                            connect_anim.setVisibility(View.VISIBLE);
                            connected_anim.setVisibility(View.GONE);
                            connecting_anim.setVisibility(View.GONE);

                        }
                        if (strongswan_service != null) {
                            strongswan_service.disconnect();
                        }

                        if (time_info_tv != null) {
                            time_info_tv.stop();
                        }
                    }
                }


            }


        }
    }

    /**
     * Connects to the stored best server. It requires network, an attached fragment, a stored best
     * server with a non-empty IKEv2 address and loaded preferences; without network it only shows
     * a toast. The key writes and the 10 second poll match ikev2_auto_connection.
     */
    public void ikev2_connection() {
        if (isNetworkAvailable()) {

            if (activity != null && isAdded()) {
                connect_anim.setVisibility(View.GONE);
                connected_anim.setVisibility(View.GONE);
                connecting_anim.setVisibility(View.VISIBLE);
                if (shared_prefrence.getBestServer_after_calculation() != null) {
                    // getIkev2_ip() must be non-null here, since isEmpty() is called on it
                    // directly.
                    if (!shared_prefrence.getBestServer_after_calculation().getIkev2_ip().isEmpty() && sharedPreferences != null) {
                        try {

                            X509Certificate decrypted_cert = convertCert(shared_prefrence.getBestServer_after_calculation().getIkev2_cert());
                            KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
                            keyStore.load(null, null);
                            keyStore.setCertificateEntry("", decrypted_cert);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            if (editor != null) {

                                if (sharedPreferences.contains("Ikev2_server_ip")) {
                                    if (sharedPreferences.contains("ikev2_decrypted_alias")) {
                                        if (sharedPreferences.contains("username_ipsec")) {
                                            if (sharedPreferences.contains("password_ipsec")) {
                                                if (sharedPreferences.contains("ipsec_server")) {
                                                    editor.remove("Ikev2_server_ip").remove("ikev2_decrypted_alias")
                                                            .remove("username_ipsec").remove("password_ipsec")
                                                            .remove("ipsec_server")
                                                            .apply();
                                                }
                                            }
                                        }
                                    }
                                }


                                editor.putString("Ikev2_server_ip", shared_prefrence.getBestServer_after_calculation().getIkev2_ip())
                                        .putString("ikev2_decrypted_alias", keyStore.getCertificateAlias(decrypted_cert))
                                        .putString("username_ipsec", shared_prefrence.getBestServer_after_calculation().getUsername())
                                        .putString("password_ipsec", shared_prefrence.getBestServer_after_calculation().getPassword())
                                        .putString("ipsec_server", shared_prefrence.getBestServer_after_calculation().getRemote_ip());
                                editor.apply();

                                Intent i = new Intent(activity, VpnProfileControlActivity.class);
                                i.putExtra("Best_server_Strong_Swan", shared_prefrence.getBestServer_after_calculation().getIkev2_ip());
                                i.setAction(VpnProfileControlActivity.START_PROFILE);
                                startActivity(i);
                                if (timer_connecting != null) {
                                    timer_connecting.cancel();
                                }
                                // Same polling rules as the timer in ikev2_auto_connection: the
                                // first tick that sees a connection wins, and otherwise onFinish
                                // retries.
                                timer_connecting = new CountDownTimer(10000, 100) {
                                    @Override
                                    public void onTick(long l) {
                                        if (VpnProfileControlActivity.isConnected()) {

                                            isVpnConnected = true;
                                            if (activity != null && isAdded() && !activity.isFinishing()) {
                                                connect_anim.setVisibility(View.GONE);
                                                connected_anim.setVisibility(View.VISIBLE);
                                                connecting_anim.setVisibility(View.GONE);

                                            }

                                            if (timer_connecting != null) {
                                                timer_connecting.cancel();
                                            }

                                            if (activity != null && isAdded()) {
                                                Intent intent = new Intent(activity, Connect.class);
                                                startActivity(intent);
                                            }

                                            start_service_to_calculate();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        Log.d("onfinish_called", "onfinish");
                                        isVpnConnected = false;
                                        if (activity != null && isAdded()) {
                                            if (!activity.isFinishing()) {
                                                connect_anim.setVisibility(View.VISIBLE);
                                                connected_anim.setVisibility(View.GONE);
                                                connecting_anim.setVisibility(View.GONE);

                                            }


                                            if (strongswan_service != null) {
                                                strongswan_service.disconnect();
                                            }

                                            if (time_info_tv != null) {
                                                time_info_tv.stop();
                                            }
                                        }


                                        // Retry with a randomly picked server from the API list
                                        if (activity != null && isAdded()) {
                                            if (Api_Response_Service.response_model_from_api != null && Api_Response_Service.response_model_from_api.size() > 0) {
                                                if (index < Api_Response_Service.response_model_from_api.size()) {
                                                    // The retry server is picked at random. With four
                                                    // servers the pick is 0 to 3 and can repeat the
                                                    // current one. index only gates the pick and does
                                                    // not select the entry; once index reaches the size,
                                                    // the stored server is kept.
                                                    int rand_num = new Random().nextInt(Api_Response_Service.response_model_from_api.size());
                                                    api_response_pojo pojo = Api_Response_Service.response_model_from_api.get(rand_num);
                                                    shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, pojo);

                                                    index++;
                                                }
                                                // The retry goes through perform_auto_connection, so
                                                // any later timeout follows ikev2_auto_connection's
                                                // sequential rule, not this random one.
                                                if (retry_count < Api_Response_Service.response_model_from_api.size()) {
                                                    retry_count++;
                                                    perform_auto_connection(activity, shared_prefrence.getBestServer_after_calculation().getIkev2_ip(),
                                                            shared_prefrence.getBestServer_after_calculation().getIkev2_cert(),
                                                            shared_prefrence.getBestServer_after_calculation().getUsername(),
                                                            shared_prefrence.getBestServer_after_calculation().getPassword(),
                                                            shared_prefrence.getBestServer_after_calculation().getRemote_ip(),
                                                            "ikev2");
                                                } else {
                                                    retry_count = 0;
                                                }
                                            }
                                        }
                                    }
                                }.start();
                            }
                            TrustedCertificateManager.getInstance().reset();
                        } catch (KeyStoreException | IOException |
                                 CertificateException |
                                 NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            Log.d("KeyStoreException", "" + e.getMessage());

                            if (activity != null && isAdded()) {
                                if (!activity.isFinishing()) {
                                    connect_anim.setVisibility(View.VISIBLE);
                                    connected_anim.setVisibility(View.GONE);
                                    connecting_anim.setVisibility(View.GONE);

                                }
                                if (strongswan_service != null) {
                                    strongswan_service.disconnect();
                                }

                                if (time_info_tv != null) {
                                    time_info_tv.stop();
                                }
                            }
                        }


                    }

                }

            }


        } else {
            if (activity != null && isAdded()) {
                TastyToast.makeText(activity, "Internet is required..!!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            }

        }
    }

    /**
     * Returns null for null or blank input and for bytes that are not a certificate. Only the
     * exact header with a trailing "\n" and the footer are stripped, and Base64.DEFAULT skips the
     * line breaks left in the body.
     */
    public static X509Certificate convertCert(String certString) {

        X509Certificate cert = null;
        if (certString != null) {
            if (!certString.trim().isEmpty()) {

                try {
                    certString = certString.replace("-----BEGIN CERTIFICATE-----\n", "");
                    certString = certString.replace("-----END CERTIFICATE-----", "");
                    byte[] certificateData = Base64.decode(certString, Base64.DEFAULT);

                    CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                    cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificateData));
                } catch (CertificateException ignored) {
                }
            }
        }
        return cert;
    }

    /**
     * Example: with the fragment attached and Wi-Fi up, the active network info is connected, so
     * the result is true. When detached, the last cached activeNetwork decides, and before any
     * query it is null, so the result is false.
     */
    public boolean isNetworkAvailable() {
        if (activity != null && isAdded()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();


    }


    /**
     * Factory with no arguments; every field starts at its declared default.
     */
    public static Home_Screen newInstance() {
        return new Home_Screen();
    }

    @Override
    public void onResume() {
        // The countdown receiver is registered as not exported on every resume, and unregistered
        // in onDestroy.
        ContextCompat.registerReceiver(activity, broadcastReceiver, new IntentFilter(
                VPN_Time_Service.COUNTDOWN_BR),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Speed meter, one tick per second. Example: 3,500,000 received bytes since the last tick
        // gives 3,500,000 / 1024 = 3417 KB and 3417 / 1024 = 3 MB, shown as "3 MBs". Each unit
        // step uses integer division.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (VpnProfileControlActivity.isConnected()) {
                    long RxBytes = TrafficStats.getTotalRxBytes();
                    // TrafficStats is read twice. The first read becomes the next baseline and the
                    // second gives the difference.
                    long RxSpeed = TrafficStats.getTotalRxBytes() - mStartRX;
                    download_speed.setText(Long.toString(RxSpeed));
                    download_speed_type.setText(" bytes");
                    if (RxSpeed >= 1024) {
                        long new_rx_speed = RxSpeed / 1024;
                        download_speed.setText(Long.toString(new_rx_speed));
                        download_speed_type.setText(" KBs");
                        if (new_rx_speed >= 1024) {
                            long down_speed_value = new_rx_speed / 1024;
                            download_speed.setText(Long.toString(down_speed_value));
                            download_speed_type.setText(" MBs");
                            if (down_speed_value >= 1024) {
                                long real_down_speed_value = down_speed_value / 1024;
                                download_speed.setText(Long.toString(real_down_speed_value));
                                download_speed_type.setText(" GBs");
                            }
                        }
                    }
                    mStartRX = RxBytes;
                    long TxBytes = TrafficStats.getTotalTxBytes();
                    long TxSpeed = TrafficStats.getTotalTxBytes() - mStartTX;
                    upload_speed.setText(Long.toString(TxSpeed));
                    upload_speed_type.setText(" bytes");

                    if (TxSpeed >= 1024) {
                        long new_tx_speed = TxSpeed / 1024;
                        upload_speed.setText(Long.toString(new_tx_speed));
                        upload_speed_type.setText(" KBs");
                        if (new_tx_speed >= 1024) {
                            long up_speed_value = new_tx_speed / 1024;
                            upload_speed.setText(Long.toString(up_speed_value));
                            upload_speed_type.setText(" MBs");
                            if (up_speed_value >= 1024) {
                                long real_up_speed_value = up_speed_value / 1024;
                                upload_speed.setText(Long.toString(real_up_speed_value));
                                upload_speed_type.setText(" GBs");
                            }
                        }
                    }
                    mStartTX = TxBytes;
                    // The runnable reschedules itself only while connected, so the meter stops on
                    // its own after a disconnect.
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // Removing all callbacks clears any meter tick still queued from an earlier resume before
        // the readings are reset to zero.
        if (!VpnProfileControlActivity.isConnected()) {
            TastyToast.makeText(activity, "Not CONNECTED", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
            handler.removeCallbacksAndMessages(null);

            upload_speed.setText("00");
            download_speed.setText("00");
            download_speed_type.setText(" KBs");
            upload_speed_type.setText(" KBs");
        } else {
            TastyToast.makeText(activity, "CONNECTED", TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
            handler.postDelayed(runnable, 1000);// 1 second delay
        }
        // Reset on every resume. Only a poll success sets it to true again.
        isVpnConnected = false;
        if (activity != null) {
            type_Face1 = Typeface.createFromAsset(activity.getAssets(), "calibri.ttf");
            type_Face2 = Typeface.createFromAsset(activity.getAssets(), "calibri_bold.ttf");

            // load_shared_pref refreshes the flag and label. get_current_tab_value loads the
            // preferences again and may then start an automatic connection.
            load_shared_pref(activity);


            get_current_tab_value();

        } else {
            // With no host activity and no stored best server, the first listed server whose
            // country contains "AUSTRIA", in any case, is stored as the best server.
            if (shared_prefrence.getBestServer_after_calculation() == null) {
                if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                    for (int i = 0; i < Api_Response_Service.response_model_from_api.size(); ++i) {
                        if (Api_Response_Service.response_model_from_api.get(i).getCountry().toUpperCase().contains("AUSTRIA")) {
                            api_response_pojo pojo = Api_Response_Service.response_model_from_api.get(i);
                            shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation, pojo);
                            break;
                        }
                    }
                }
            }


        }


        super.onResume();


    }

    @Override
    public void onPause() {
        // Removes every pending meter tick. onResume posts a new runnable if a tunnel is up.
        handler.removeCallbacksAndMessages(null);

        super.onPause();


    }


    @Override
    public void onStop() {


        super.onStop();

    }


    /**
     * Unregisters the receivers and releases the service binding made by this fragment.
     */
    @Override
    public void onDestroy() {
        // Each unregister pairs with a registration in onCreateView, init, onResume or
        // load_services; a change that skips one of those must keep this list in step.
        activity.unregisterReceiver(broadcastReceiver);
        activity.unregisterReceiver(status_receiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver2);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver3);
        activity.unbindService(mServiceConnection);
        super.onDestroy();
    }


    /**
     * Reads the saved name, country and ip. It then shows the best server's flag and country, or,
     * if that country is empty, the first API server's. When no best server is stored, the flag
     * and label stay unchanged.
     */
    private void load_shared_pref(Activity activity) {
        sharedPreferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            shared_pref_name = sharedPreferences.getString("name", "");
            shared_country = sharedPreferences.getString("country", "");
            shared_user_ip = sharedPreferences.getString("ip", "");


            if (shared_prefrence.getBestServer_after_calculation() != null) {
                my_country_best = shared_prefrence.getBestServer_after_calculation().getCountry();
                if (my_country_best != null && !my_country_best.isEmpty()) {
                    // The picker is built only to look up a country by name. An unknown name
                    // returns null and leaves the flag and label as they were.
                    Country best_country = new CountryPicker.Builder().with(activity).listener(Home_Screen.this).build().getCountryByName(my_country_best);
                    if (best_country != null) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), best_country.getFlag()));
                        server_country.setText(my_country_best);
                    }
                } else {
                    if (Api_Response_Service.response_model_from_api != null && Api_Response_Service.response_model_from_api.size() != 0 && Api_Response_Service.response_model_from_api.get(0).getCountry() != null) {
                        String saved_country_name = Api_Response_Service.response_model_from_api.get(0).getCountry();
                        Country first_country = new CountryPicker.Builder().with(activity).listener(Home_Screen.this).build().getCountryByName(saved_country_name);
                        if (first_country != null) {
                            flag_icon.setImageBitmap(decodeSampledBitmapFromResource(getResources(), first_country.getFlag()));
                            server_country.setText(saved_country_name);
                        }
                    }


                }

            }
            certificate_value = Api_Response_Service.cert_Value;
            // A fresh certificate from the API is cached under "Cert_Value". When none is present,
            // the cached one is used instead, or an empty string if nothing was cached.
            if (certificate_value != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putString("Cert_Value", certificate_value).apply();
                }
            } else {
                certificate_value = sharedPreferences.getString("Cert_Value", "");
                Log.d("Cache_Cert", certificate_value);
            }


        }
    }


    /**
     * Static and built on the application context, so a load does not need an attached fragment. A
     * dismissed ad triggers the next load. After a failed load nothing retries until
     * onCreateView's initialisation callback finds the field null.
     */
    private static void load_interstitial_Ad() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Application.getContext(), Application.getContext().getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mainInterstitialAd reference will be null until
                        // an ad is loaded.
                        mainInterstitialAd = interstitialAd;
                        mainInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Reloading on dismissal means a new interstitial is requested
                                // right after each one is closed.
                                load_interstitial_Ad();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mainInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mainInterstitialAd = null;
                    }
                });
    }


    @Override
    public void onSelectCountry(Country country) {

    }

    /**
     * While connected: auto-connect is switched off and "tab_name" maps to clicked_value, with ""
     * mapping to "just_connected" and an unknown name leaving it unchanged. While disconnected
     * with Constant.isEnableAutoConnect set, the flag is consumed first and a connection starts;
     * otherwise only clicked_value is set.
     */
    public void get_current_tab_value() {
        if (activity != null && isAdded()) {
            load_shared_pref(activity);
            if (sharedPreferences != null) {

                Tab_name = sharedPreferences.getString("tab_name", "");
                if (VpnProfileControlActivity.isConnected()) {
                    Constant.isEnableAutoConnect = false;
                    if (Tab_name != null) {
                        switch (Tab_name) {
                            case "auto_connected":
                                clicked_value = "auto_connected";
                                break;
                            case "":
                                clicked_value = "just_connected";
                                break;
                            case "ikev2_connected":
                                clicked_value = "ikev2_connected";
                                break;
                        }
                    }
                } else {
                    if (Tab_name != null) {

                        switch (Tab_name) {

                            case "ikev2_connected":
                                // The flag is cleared before connecting, so later resumes do not
                                // trigger a second automatic connection.
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;
                                    ikev2_connection();
                                    clicked_value = "ikev2_connected";
                                } else {
                                    clicked_value = "ikev2_connected";
                                }

                                break;
                            case "":
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;

                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null) {

                                        // An empty "protocol_Value" uses the calculated best
                                        // server through perform_connection. "IKEV2" in any case
                                        // goes to ikev2_connection, and any other value starts
                                        // nothing.
                                        if (my_protocol_Value.equals("")) {
                                            perform_connection(activity);
                                        } else if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {
                                            ikev2_connection();
                                        }
                                    }
                                    clicked_value = "just_connected";
                                } else {
                                    clicked_value = "just_connected";
                                }

                                break;
                            case "auto_connected":
                                if (Constant.isEnableAutoConnect) {
                                    Constant.isEnableAutoConnect = false;
                                    my_protocol_Value = sharedPreferences.getString("protocol_Value", "");
                                    if (my_protocol_Value != null) {
                                        if (my_protocol_Value.equals("")) {
                                            perform_connection(activity);
                                        } else if (my_protocol_Value.equalsIgnoreCase("IKEV2")) {
                                            ikev2_connection();
                                        }
                                    }
                                    clicked_value = "auto_connected";

                                } else {
                                    clicked_value = "auto_connected";
                                }


                                break;
                        }

                    }
                }
            }
        }
    }

    @Override
    public void stateChanged() {

    }

    /**
     * Country names are resolved through Change_Server.countryPicker, which must be set
     * before these broadcasts arrive. An unknown name falls back to the US flag, and the label
     * suffix shows which receiver handled it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String value_text = intent.getStringExtra("ValueId");
            // A missing or empty "ValueId" leaves the flag and label unchanged.
            if (value_text != null && value_text.length() > 0) {
                country = Change_Server.countryPicker.getCountryByName(value_text);
                if (country == null) {
                    TastyToast.makeText(activity, "Cant Connect , Please Try Again..!!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                        server_country.setText("USA_1");
                    }
                } else {
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), country.getFlag()));
                        server_country.setText(value_text);
                    }
                }
            }
        }
    };

    /**
     * Receives "ValueId2" and "protocol_value2". An unknown country tears the session down: the
     * bound service disconnects, the timer service stops and the clock stops. The "USA_2" label is
     * set only when the service is bound.
     */
    public BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String value_text = intent.getStringExtra("ValueId2");
            String protocol_value = intent.getStringExtra("protocol_value2");

            if (value_text != null && value_text.length() > 0) {
                country = Change_Server.countryPicker.getCountryByName(value_text);
                if (country == null) {
                    TastyToast.makeText(activity, "Cant Connect , Please Try Again..!!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    if (activity != null && isAdded()) {
                        try {
                            if (strongswan_service != null) {
                                strongswan_service.disconnect();
                                flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                                server_country.setText("USA_2");

                            }
                            activity.stopService(new Intent(activity, VPN_Time_Service.class));
                            if (time_info_tv != null) {
                                time_info_tv.stop();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    }

                } else {
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), country.getFlag()));
                        server_country.setText(value_text);
                    }


                }
            }
            // matches() tests the whole string as a regular expression, so only exactly "ikev2"
            // starts ikev2_connection. This runs whether or not the country lookup succeeded.
            if (protocol_value != null && protocol_value.matches("ikev2")) {
                ikev2_connection();


            }


        }
    };

    public BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String value_text = intent.getStringExtra("ValueId_ovpn");
            String protocol_value = intent.getStringExtra("protocol_value_vpn");

            // The "ValueId_ovpn" extra only updates the flag and label; the connection decision
            // comes from "protocol_value_vpn" below.
            if (value_text != null && value_text.length() > 0) {
                country = Change_Server.countryPicker.getCountryByName(value_text);
                if (country == null) {
                    TastyToast.makeText(activity, "Cant Connect , Please Try Again..!!", TastyToast.LENGTH_SHORT, TastyToast.ERROR);
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), R.drawable.flag_us));
                        server_country.setText("USA_3");
                    }
                } else {
                    if (activity != null && isAdded()) {
                        flag_icon.setImageBitmap(decodeSampledBitmapFromResource(activity.getResources(), country.getFlag()));
                        server_country.setText(value_text);
                    }


                }
            }
            // With "auto", a running tunnel is first sent DISCONNECT. perform_connection runs once,
            // 500 ms later, after the disconnect request has been sent.
            if (protocol_value != null && protocol_value.matches("auto")) {
                if (activity != null) {
                    if (VpnProfileControlActivity.isConnected()) {
                        if (VpnProfileControlActivity.mService != null) {
                            Intent disconnect_intent = new Intent(activity, CharonVpnService.class);
                            disconnect_intent.setAction(CharonVpnService.DISCONNECT_ACTION);
                            activity.startService(disconnect_intent);
                        }
                    }
                    // The Handler is created on the receiver's thread, which for a
                    // LocalBroadcastManager delivery is the main thread, so perform_connection
                    // runs there.
                    new Handler().postDelayed(() -> {
                                perform_connection(activity);

                            },
                            500);
                }
            }


        }
    };

    /**
     * Only builds the HUD; the caller decides whether to show it.
     */
    private void Dialog() {


        hud = KProgressHUD.create(activity)

                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait")
                .setDetailsLabel("Disconnecting VPN...");
    }


    /**
     * Same handling as the lambda in show_reward_ad: it logs the reward, adds 30 minutes and
     * requests the next rewarded ad.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Handle the reward.
        int rewardAmount = rewardItem.getAmount();
        Log.d("show_reward_ad", "The user earned the reward.  " + rewardItem.getType() + "  " + rewardAmount);
        increase_time_and_update_view();
    }

    /**
     * Uses activity and getString, so it needs an attached fragment. All full-screen callbacks are
     * empty, and a failed load keeps whatever ad the field already held.
     */
    public void loadAd() {
        RewardedInterstitialAd.load(activity, getString(R.string.rewarded),
                new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        // Called when an ad has successfully loaded.
                        rewardedInterstitialAd = ad;
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when the ad fails to load.
                    }
                });


    }

    /*

            UPDATE  DIALOG
     */
    private void UpdateDialog() {
        // Check for an update via Google Play
        new AppUpdater(mContext)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setDisplay(Display.DIALOG)
                .start();
    }

}
