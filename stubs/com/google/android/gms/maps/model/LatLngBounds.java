package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLngBounds: the rectangle between two corners.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check of the corners, while the real LatLngBounds throws when the southern latitude lies
     * north of the northern one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double west = southwest.longitude;
        double east = northeast.longitude;
        // bounds across the 180th meridian
        if (east < west) {
            east += 360;
        }
        double longitude = (west + east) / 2;
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                longitude > 180 ? longitude - 360 : longitude);
    }
}
