/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the map renderer needs Google Play
 * services and is not rebuilt; the map keeps its camera and circles so that they can be read.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    /**
     * Nothing to set up without a renderer.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
