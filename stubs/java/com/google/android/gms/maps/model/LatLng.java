/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the map renderer needs Google Play
 * services and is not rebuilt; the map keeps its camera and circles so that they can be read.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
