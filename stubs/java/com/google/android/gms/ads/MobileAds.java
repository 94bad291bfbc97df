/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad service is not
 * rebuilt and no ad is fetched; loads hand a stand-in ad back on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    /**
     * Calls back on the main looper with no mediation adapters.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        FullScreenAdStandIn.deliver(() -> listener.onInitializationComplete(new InitializationStatus(Collections.emptyMap())));
    }

    /**
     * There is no ad request to configure.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
