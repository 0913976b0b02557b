package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Polygon: a filled area on the map.
 */
public class Polygon {
    private final PolygonOptions options;
    private boolean removed;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void remove() {
        // Only sets a flag that isVisible reports, while the real isVisible follows setVisible.
        removed = true;
    }

    public boolean isVisible() {
        return !removed;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }
}
