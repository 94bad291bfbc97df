/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad service is not
 * rebuilt and no ad is fetched; loads hand a stand-in ad back on the main looper.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {

    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
