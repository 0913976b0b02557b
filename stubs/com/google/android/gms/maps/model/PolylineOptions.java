package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' PolylineOptions.
 */
public class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    float width = 10;
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** The stand-in draws every edge straight, which short lines allow. */
    public PolylineOptions geodesic(boolean geodesic) {
        // The flag is dropped, while the real options keep it and then draw the line along great
        // circles.
        return this;
    }
}
