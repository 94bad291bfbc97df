/*
 * Stand-in for Google Maps (com.google.android.gms.maps): the map renderer needs Google Play
 * services and is not rebuilt; the map keeps its camera and circles so that they can be read.
 */
package com.google.android.gms.maps.model;

public class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
