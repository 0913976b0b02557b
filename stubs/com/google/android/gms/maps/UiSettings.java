package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings. The stand-in MapView draws no controls, so the
 * switches are only kept.
 */
public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored and never read here, while the real setting shows or hides the map's zoom
        // buttons.
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
