/*
 * Creates a GeoDataLoader for each LoaderManager request and passes every finished TimedItem to a
 * GeoDataListener. After release() has nulled both fields, finished results are dropped instead of
 * reported.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.model.events.TimedItem;

public class GeoDataCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;

    private GeoDataListener listener;


    public GeoDataCallbacks(Context context, GeoDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GeoDataLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // NOP
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback type forces this cast to TimedItem before the call is delegated to the
        // typed overload.
        onLoadFinished(loader, (TimedItem) data);
    }

    public void onLoadFinished(Loader loader, TimedItem data) {
        if (listener != null) {
            listener.onTimeZoneLoaded(data);
        }
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}
