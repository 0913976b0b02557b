package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.d;
import android.support.v4.app.ac;

import app.model.events.NamedEvent;

/**
 * Creates a PositionLoader for any id and passes its NamedEvent to the listener.
 */
public class PositionCallbacks implements ac {
    private Context context;

    private PositionListener listener;


    public PositionCallbacks(Context context, PositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public d a(int id, Bundle args) {
        return new PositionLoader(context, args);
    }

    @Override
    public void a(d loader) {
        // NOP
    }

    @Override
    public void a(d loader, Object data) {
        onLoadFinished(loader, (NamedEvent) data);
    }

    public void onLoadFinished(d loader, NamedEvent data) {
        if (listener != null) {
            listener.onPositionLoaded(data);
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
