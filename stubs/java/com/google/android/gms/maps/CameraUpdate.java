/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the map renderer needs Google Play
 * services and is not rebuilt; the map keeps its camera and circles so that they can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    /**
     * Null keeps the current zoom.
     */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
