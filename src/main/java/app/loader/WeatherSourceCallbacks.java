/*
 * Runs ForecastLoader through a LoaderManager under one fixed id and reports each result's name,
 * with the current pending flag, to a StatusListener. initialize registers the loader with null
 * args through MainActivity.initLoader. restart replaces it with coordinates from the activity's
 * locationHelper and the weatherSource preference. Each NamedItem is reported only once: it is
 * marked selected after reporting, and when BaseLoader.onStartLoading delivers the same cached
 * object again, that object is skipped.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.model.events.NamedItem;
import zalletor.goldenhourapp.MainActivity;

public class WeatherSourceCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;

    private StatusListener listener;

    /**
     * Set only from outside through setPending and passed on unchanged to the listener.
     */
    private boolean pending;


    public WeatherSourceCallbacks(Context context, StatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ForecastLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // NOP
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (NamedItem) data);
    }

    public void onLoadFinished(Loader loader, NamedItem data) {
        if  (listener != null) {
            String name = null;

            if (data != null) {
                if (data.isSelected()) {
                    return;
                }
                name = data.getName();
            }

            listener.onStatusChanged(name, isPending());

            if (data != null) {
                data.setSelected(true);
            }
        }
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private Bundle buildArguments() {
        Bundle result = new Bundle();
        // context must be a MainActivity, so restart works only before release() clears it.
        MainActivity activity = (MainActivity)context;

        result.putFloat("KEY_LAT", activity.locationHelper.getLatitude());
        result.putFloat("KEY_LON", activity.locationHelper.getLongitude());
        // When no weatherSource preference is stored, the source key falls back to the default
        // given here.
        result.putString("KEY_WEATHER_SRC", PreferenceManager.getDefaultSharedPreferences(activity).getString("weatherSource", "OWM"));

        return result;
    }

    /**
     * Passes null args, so onStartLoading() starts a load only when takeContentChanged() is true. restart must keep the same id.
     */
    public void initialize(LoaderManager manager) {
        MainActivity.initLoader(734734863, null, this, manager);
    }

    public void restart(LoaderManager manager) {
        manager.restartLoader(734734863, buildArguments(), this);
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}
