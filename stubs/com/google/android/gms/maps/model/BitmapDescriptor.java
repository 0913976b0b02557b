package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' BitmapDescriptor: the image of a marker.
 */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For the stand-in MapView, which draws it. */
    public Bitmap getBitmap() {
        // The real descriptor is opaque and has no getter for its image.
        return bitmap;
    }
}
