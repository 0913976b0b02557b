package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' BitmapDescriptorFactory.
 */
public class BitmapDescriptorFactory {

    /** Copies the image, so the caller may recycle its bitmap afterwards. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works without any map set-up, while the real factory throws until the Maps library is
        // initialized.
        return new BitmapDescriptor(image.copy(Bitmap.Config.ARGB_8888, false));
    }
}
