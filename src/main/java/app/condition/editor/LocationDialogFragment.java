/*
 * Indeterminate progress dialog that registers both network and GPS location updates.
 * LocationUpdateListener keeps the best fix in location and bestAccuracy, and a Timer posts
 * periodic timeout checks. When a fix is good enough, times out, or the user presses the button,
 * startIfReady passes the location to MainActivity.locationHelper and dismisses. Message and
 * status texts are always cached but only applied to the dialog while isReady holds, and onResume
 * replays them together with any pending start. setRetainInstance keeps providers, timer and fix
 * across configuration changes.
 */
package app.condition.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import app.melvilin.data.DistanceUnit;
import app.melvilin.data.UnitPreferences;

import com.google.android.gms.maps.model.LatLng;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;

import java.util.Timer;

public  class LocationDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * Sentinel starting value for bestAccuracy, below any real accuracy. Continuous mode stops
     * once bestAccuracy is at most targetAccuracy, or when no whole-unit accuracy change has
     * happened for more than timeoutMillis (60000 ms).
     */
    public static float unsetAccuracy = -100;
    public static float targetAccuracy = 1;
    public static float  timeoutMillis = 60000;
    /**
     * startTime is set when the providers start and read by UiTimeoutRunnable. lastChangeTime
     * stays 0 until the first accepted fix.
     */
    long startTime = 0;
    long lastChangeTime = 0;
    /**
     * When true, locating continues to refine accuracy. When false, the first callback with a fix
     * ends it. newInstance sets it directly, not through arguments.
     */
    boolean continuous = true;
    LocationManager locationManager = null;

    /**
     * A start requested while not ready sets startPending, and onResume repeats it.
     */
    private boolean resumed = false;
    private boolean startPending = false;

    /**
     * Defaults used until updateUnits runs in onResume.
     */
    DistanceUnit distanceUnit = DistanceUnit.MILES;
    String unitLabel = "ft";
    /**
     * Stays null until onResume. While it is null, the listener leaves the message text unchanged.
     */
    String messageFormat = null;

    /**
     * Each flag is set just before its provider is requested and cleared if the request throws or
     * when stopLocating runs.
     */
    private boolean networkActive = false;
    private boolean gpsActive = false;
    private String  statusText = null;
    private String messageText = null;

    LatLng location = null;
    private Timer timer;
    float bestAccuracy = unsetAccuracy;
    private DialogInterface.OnClickListener cancelListener =
            new LocationCancelListener(this);

    /**
     * A single final instance, so that removeUpdates unregisters the same object that was
     * registered for both providers.
     */
    private final LocationListener locationListener = new LocationUpdateListener(this);

    public static LocationDialogFragment newInstance(boolean continuous) {
        LocationDialogFragment result = new LocationDialogFragment();
        result.continuous = continuous;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog does not exist yet, so this only caches the text for the onResume replay.
        setMessageRes(StringIds.label_get_location);
    }

    /**
     * The text is always stored, but only shown on the negative button when ready. onResume replays
     * it.
     */
    private void setStatusText(String msg) {
        Dialog dialog = getDialog();

        if(dialog != null  && isReady()) {
            ((ProgressDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setText(msg);
        }
        this.statusText = msg;
    }


    void setStatusRes(int resId) {
        setStatusText(getResources().getString(resId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Not cancelable, so the back key does not close it. Only the negative button or the
        // locating logic ends it, and onStart repeats the setting on the live dialog.
        ProgressDialog result = new ProgressDialog(getActivity());
        result.setCancelable(false);
        result.setIndeterminate(true);
        result.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel),
                cancelListener);

        // Stores the status text. isReady is false at this point, so the button keeps the caption
        // set above.
        setStatusRes(android.R.string.cancel);
        AnalyticsApplication.trackScreen("Lodarga TTT");
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Retained across configuration changes. startProviders does nothing when a retained
        // locationManager already exists, so updates are not registered twice.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null) {
            startProviders();
        }
    }

    void setMessageText(String txt) {
        Dialog dialog = getDialog();

        if(dialog != null  && isReady()) {
            ((ProgressDialog) dialog).setMessage(txt);
        }
        this.messageText = txt;
    }

    private void setMessageRes(int resId) {
        setMessageText(getResources().getString(resId));
    }

    /**
     * startPending is set first, so a call made while not ready is repeated by onResume.
     * dismissAllowingStateLoss avoids the exception plain dismiss throws after state has been
     * saved, because this can run from location and timer callbacks.
     */
    final void startIfReady() {
        startPending = true;
        if(isReady()) {
            deliverLocation();
            dismissAllowingStateLoss();
        }
    }

    final void deliverLocation() {

        // With no fix yet nothing is delivered, but startIfReady still dismisses.
        if(!isReady() || location == null ) {
            return;
        }

        final MainActivity activity =  (MainActivity)getActivity();
        if(activity != null && activity.locationHelper != null) {
            // Sets the helper's time to now before giving it the new coordinates.
            activity.locationHelper.setDateTimeMillis(System.currentTimeMillis());
            activity.locationHelper.setCoordinatesAndRefresh((float)location.latitude,(float)location.longitude);
        }
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog's teardown
        // during a configuration change from dismissing the fragment. If that throws, the dismiss
        // listener is cleared instead, and a second failure is ignored.
        if (getDialog() != null && getRetainInstance()) {
            try {
                getDialog().setDismissMessage(null);
            }
            catch (Exception ex1) {
                try {
                    getDialog().setOnDismissListener(null);
                }
                catch (Exception ex2) {
                    // Do nothing
                }
            }
        }
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Must be set before startIfReady, because isReady checks it.
        resumed = true;

        if(startPending) {
            startIfReady();
        }

        // Loads units and the accuracy format before the cached texts are replayed onto the
        // now-ready dialog.
        updateUnits();
        setMessageText(messageText);
        setStatusText(statusText);
    }

    private void updateUnits() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        String[] units = getResources().getStringArray(StringResources.unit_meter_feet_short_ns);
        distanceUnit = UnitPreferences.getDistanceUnits(activity);
        // Indexed by the enum ordinal, so the string array needs one entry per DistanceUnit
        // constant, in declaration order.
        unitLabel = units[distanceUnit.ordinal()];
        messageFormat = getResources().getString(StringIds.label_get_location_fine);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }


    final boolean isLocating() {
        return networkActive || gpsActive;
    }

    /**
     * Safe to call repeatedly. Clearing both flags makes isLocating false, so callbacks that still
     * arrive are ignored and unregistered by the listener.
     */
    final void stopLocating() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        gpsActive = networkActive = false;
    }

    /**
     * Runs only when no LocationManager is held. It returns true if at least one provider was
     * registered. For example, if the GPS request throws, network updates may still be active.
     */
    private boolean startProviders() {

        if(locationManager == null) {
            Activity activity = getActivity();
            if(activity != null) {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
            if(locationManager == null) {
                return false;
            }

            requestNetworkUpdates(locationManager);
            requestGpsUpdates(locationManager);
            startTime = System.currentTimeMillis();

            // Fire timer function every 5 seconds
            timer = new Timer();
            LocationTimerTask task = new LocationTimerTask(this);
            // First run is immediate (delay 0), then every 5000 ms.
            timer.schedule(task, 0, 5000);
        }
        return isLocating();
    }

    private boolean requestNetworkUpdates(LocationManager lm) {

        if(!networkActive) {
            if(lm != null) {
                networkActive = true;
                try {
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
                catch (Exception ignored) {
                    networkActive = false;
                }
            }
        }

        return networkActive;
    }

    private boolean requestGpsUpdates(LocationManager lm) {

        if(!gpsActive) {
            if(lm != null) {
                gpsActive = true;
                try {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }
                catch (Exception ignored) {
                    gpsActive = false;
                }
            }
        }

        return gpsActive;
    }

    @Override
    public void onDestroy() {
        stopLocating();
        super.onDestroy();
    }


    private boolean isReady() {
        // Combines the fragment's own resumed flag, cleared in onPause, with the framework's
        // lifecycle state checks.
        return resumed && isResumed() && isAdded() && !isRemoving() && !isDetached();
    }

    /**
     * @return true if location service is enabled
     */
    @SuppressLint("InlinedApi")
    public static boolean isLocationEnabled(Context context) {
        boolean enabled = false;
        // Before KitKat, reads the allowed-providers list and treats either gps or network as
        // enabled. From KitKat on, it reads LOCATION_MODE, where the three listed modes count as
        // enabled and any other value, or a missing setting, counts as disabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            enabled = !TextUtils.isEmpty(locationProviders) &&
                    (locationProviders.contains(LocationManager.GPS_PROVIDER) ||
                    locationProviders.contains(LocationManager.NETWORK_PROVIDER));
        } else {
            try {
                final int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                switch (mode) {
                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        enabled = true;
                        break;
                    default:
                        enabled = false;
                }
            }
            catch(Settings.SettingNotFoundException ex) {
                enabled = false;
            }
        }
        return enabled;
    }

}
