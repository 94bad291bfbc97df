/*
 * Starts the Mobile Ads SDK when the process starts and keeps one preloaded interstitial ad and
 * one rewarded ad in public static fields. onCreate runs the strongSwan base setup first, then
 * initializes the SDK. The first ads are requested only in the initialization callback, while the
 * app-open manager is created at once. The interstitial reloads itself after each dismissal, and
 * the rewarded ad is requested only while its field is empty.
 */
package com.selrorex.supervpnfree.supervpn.Application_Class;

import android.util.Log;

import com.selrorex.supervpnfree.supervpn.AppOpenManager;
import com.selrorex.supervpnfree.supervpn.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

import org.strongswan.android.logic.StrongSwanApplication;

public class Application extends StrongSwanApplication {

    /**
     * Static, so the manager lives as long as the process; a new one is created on each onCreate.
     */
    private static AppOpenManager appOpenManager;

    /**
     * Null until a load succeeds, and set back to null when the ad is shown or a load fails, so a
     * non-null value means an ad is ready to show.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Set only by load_reward_ad; this class never clears it after the ad is shown.
     */
    public static RewardedAd mReward_server;


    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().build());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // The rewarded request is skipped if an earlier load already filled the field.
                load_interstitial_Ad();
                if(mReward_server==null) {
                    load_reward_ad();

                }
            }
        });

            // Created right after the initialize call returns, not inside its callback, so it may
            // start before the SDK reports completion.
            appOpenManager = new AppOpenManager(this);




    }

    /**
     * Static, so callers can start a reload without holding the Application instance; the ad unit
     * id comes from the interstitial string resource.
     */
    public static void load_interstitial_Ad(){



        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getContext().getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.

                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Starting the next load on dismissal keeps an interstitial ready
                                // after each showing.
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

                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing retries here; the field stays null until load_interstitial_Ad is
                        // called again.
                        mInterstitialAd=null;
                    }
                });


    }


    /**
     * Each successful load overwrites mReward_server, and no full-screen callback is attached
     * here.
     */
    public static void load_reward_ad(){

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getContext(),
                getContext().getString(R.string.rewarded), adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("onAdFailedToLoad", loadAdError.getMessage());

                        // Clearing the field on failure lets callers see that no rewarded ad is
                        // ready.
                        mReward_server = null;


                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mReward_server = rewardedAd;


                        Log.d("onAdLoaded_reward", "Ad was loaded.");


                    }
                });


    }


}
