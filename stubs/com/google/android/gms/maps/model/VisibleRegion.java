package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' VisibleRegion: the part of the map the view shows.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    /**
     * Only the bounds, while the real region also has four corner points.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
