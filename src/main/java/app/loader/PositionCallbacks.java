/*
 * Creates a PositionLoader for each LoaderManager request and hands every finished NamedEvent to a
 * PositionListener. Once release() has nulled both fields, finished results are dropped instead of
 * reported.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.model.events.NamedEvent;

public class PositionCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;

    private PositionListener listener;


    public PositionCallbacks(Context context, PositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new PositionLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // NOP
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Casts the raw result to NamedEvent before delegating to the typed overload below.
        onLoadFinished(loader, (NamedEvent) data);
    }

    public void onLoadFinished(Loader loader, NamedEvent data) {
        if (listener != null) {
            listener.onPositionLoaded(data);
        }
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}
