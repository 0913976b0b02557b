/*
 * Creates a CoordinatesLoader for each LoaderManager request and hands every finished NamedItem to
 * a CoordinatesListener as a loaded place name. After release() has nulled both fields, finished
 * results are dropped instead of reported.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.model.events.NamedItem;

public class CoordinatesCallbacks implements LoaderManager.LoaderCallbacks {
    private Context context;

    private CoordinatesListener listener;


    public CoordinatesCallbacks(Context context, CoordinatesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CoordinatesLoader(context, args);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // NOP
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // LoaderCallbacks is used raw here, so this overload casts the result and defers to the
        // typed one below.
        onLoadFinished(loader, (NamedItem) data);
    }

    public void onLoadFinished(Loader loader, NamedItem data) {
        if (listener != null) {
            listener.onPlaceNameLoaded(data);
        }
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}
