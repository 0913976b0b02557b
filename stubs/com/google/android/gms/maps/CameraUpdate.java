package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' CameraUpdate: a new centre, with or without a new zoom.
 */
public class CameraUpdate {
    /**
     * Holds only a centre and a zoom; the library's updates can also set bearing, tilt or bounds.
     */
    final LatLng target;
    /** NaN keeps the zoom the camera has. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
