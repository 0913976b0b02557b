/*
 * Creates a NamedLocationLoader for each LoaderManager request and passes every finished
 * LocatedEvent to a NamedLocationListener. Once release() has nulled the context and the listener,
 * finished results are dropped instead of reported.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.model.events.LocatedEvent;

public class NamedLocationCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;

    private NamedLocationListener listener;


    public NamedLocationCallbacks(Context context, NamedLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new NamedLocationLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // NOP
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Casts the raw result to LocatedEvent and delegates to the typed overload below.
        onLoadFinished(loader, (LocatedEvent) data);
    }

    public void onLoadFinished(Loader loader, LocatedEvent data) {
        if (listener != null) {
            listener.onNamedLocationLoaded(data);
        }
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}
