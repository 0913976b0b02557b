/*
 * Receives fixes from both providers for LocationDialogFragment. It keeps the most accurate fix,
 * updates the status and accuracy message, and decides when to stop. Non-continuous mode stops
 * after the first usable callback. Continuous mode stops once accuracy reaches targetAccuracy, or
 * when the whole-unit accuracy has not changed for more than timeoutMillis. Each stop goes through
 * stopLocating and then startIfReady, which delivers the fix and dismisses.
 */
package app.condition.editor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.melvilin.data.AppUtils;

import com.google.android.gms.maps.model.LatLng;

import zalletor.goldenhourapp.StringIds;

import java.util.Locale;

class LocationUpdateListener implements LocationListener {
    final LocationDialogFragment locationDialogFragment;

    LocationUpdateListener(LocationDialogFragment locationDialogFragment) {
        this.locationDialogFragment = locationDialogFragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Callbacks can still arrive after stopLocating has cleared the flags. In that case the
        // listener unregisters itself and ignores the fix.
        if(!locationDialogFragment.isLocating() && locationDialogFragment.locationManager != null) {
            locationDialogFragment.locationManager.removeUpdates(this);
        }
        if(locationDialogFragment.isLocating()  && location != null) {
            boolean firstPosition = locationDialogFragment.location == null;
            // Accepts the first fix, or any fix whose accuracy radius is equal or smaller.
            if(locationDialogFragment.location == null || locationDialogFragment.bestAccuracy >= location.getAccuracy()) {
                locationDialogFragment.location = new LatLng(location.getLatitude(), location.getLongitude());
                // Continuous mode hands over the very first fix at once, so the caller is updated
                // before refinement finishes.
                if(firstPosition && locationDialogFragment.continuous) {
                    locationDialogFragment.deliverLocation();
                }

                // Compares whole units. Example: 12.8 to 12.3 leaves lastChangeTime alone, 12.3 to
                // 11.9 resets it. The first fix always resets it, because the sentinel is -100.
                if(Math.floor(locationDialogFragment.bestAccuracy) != Math.floor(location.getAccuracy())) {
                    locationDialogFragment.lastChangeTime = System.currentTimeMillis();
                }
                locationDialogFragment.bestAccuracy = location.getAccuracy();
                locationDialogFragment.setStatusRes(StringIds.label_enough);
                if(locationDialogFragment.continuous && locationDialogFragment.messageFormat != null) {
                    // Locale.US keeps digit formatting fixed regardless of the device locale.
                    locationDialogFragment.setMessageText(String.format(Locale.US, locationDialogFragment.messageFormat,
                            Math.round(AppUtils.convertDistance(locationDialogFragment.bestAccuracy, locationDialogFragment.distanceUnit)), locationDialogFragment.unitLabel));
                }

            }
            if(!locationDialogFragment.continuous) {
                locationDialogFragment.stopLocating();
                locationDialogFragment.startIfReady();
            } else if(!(locationDialogFragment.bestAccuracy != LocationDialogFragment.unsetAccuracy && locationDialogFragment.bestAccuracy <= LocationDialogFragment.targetAccuracy))
            {
                // Example: if the last whole-unit improvement was 61000 ms ago, locating stops.
                // lastChangeTime of 0 means no fix has been accepted yet.
                if(locationDialogFragment.lastChangeTime != 0 && Math.abs(locationDialogFragment.lastChangeTime -  System.currentTimeMillis()) >  LocationDialogFragment.timeoutMillis) {
                    locationDialogFragment.stopLocating();
                    locationDialogFragment.startIfReady();
                }
            }
            else {
                // Reached when a real bestAccuracy is at most targetAccuracy.
                locationDialogFragment.stopLocating();
                locationDialogFragment.startIfReady();
            }
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
