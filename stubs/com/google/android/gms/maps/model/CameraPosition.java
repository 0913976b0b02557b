package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition: the map's centre and zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Holds no tilt or bearing, which the real camera position also carries, as zero from this
     * factory.
     */
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
