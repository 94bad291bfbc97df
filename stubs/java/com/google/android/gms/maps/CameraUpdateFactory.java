/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the map renderer needs Google Play
 * services and is not rebuilt; the map keeps its camera and circles so that they can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
