package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' PolygonOptions.
 */
public class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    float strokeWidth = 10;
    int strokeColor = 0xff000000;
    int fillColor = 0;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    /** The stand-in draws every edge straight, which short lines allow. */
    public PolygonOptions geodesic(boolean geodesic) {
        // The flag is dropped, while the real options keep it and then draw edges along great
        // circles.
        return this;
    }
}
