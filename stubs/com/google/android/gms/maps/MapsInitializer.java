package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' MapsInitializer: the stand-in maps need no set-up.
 */
public class MapsInitializer {

    public static int initialize(Context context) {
        // Always reports success without loading anything, whereas the real call loads the Maps
        // library and can return an error code.
        return ConnectionResult.SUCCESS;
    }
}
