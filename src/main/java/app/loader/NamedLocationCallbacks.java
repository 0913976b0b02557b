package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.d;
import android.support.v4.app.ac;

import app.model.events.LocatedEvent;

/**
 * Creates a NamedLocationLoader for any loader id and hands its LocatedEvent to the listener.
 */
public class NamedLocationCallbacks implements ac {
    private Context context;

    private NamedLocationListener listener;


    public NamedLocationCallbacks(Context context, NamedLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public d a(int id, Bundle args) {
        return new NamedLocationLoader(context, args);
    }

    @Override
    public void a(d loader) {
        // NOP
    }

    @Override
    public void a(d loader, Object data) {
        onLoadFinished(loader, (LocatedEvent) data);
    }

    public void onLoadFinished(d loader, LocatedEvent data) {
        if (listener != null) {
            listener.onNamedLocationLoaded(data);
        }
    }

    /**
     * After release, results from finished loads are dropped instead of delivered.
     */
    public void release() {
        this.context = null;
        this.listener = null;
    }
}
