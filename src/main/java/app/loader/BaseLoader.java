package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base implementation for asynchronous loaders.
 */
public abstract class BaseLoader extends AsyncTaskLoader {

    /**
     * Holds the last result so onStartLoading() can hand it over again; onReset() clears it.
     */
    private Object result;

    private boolean hasArguments = false;


    public BaseLoader(Context context, Bundle args) {
        super(context);
        // With null args, onStartLoading() starts a load only when takeContentChanged() is true.
        hasArguments = args != null;
    }

    @Override
    public void deliverResult(Object result) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            return;
        }
        // Stored even when isStarted() is false, so the next onStartLoading() still delivers it.
        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    /**
     * Delivers a cached result immediately and starts a new load when required.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }

        if (takeContentChanged() || (result == null && hasArguments)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        result = null;
    }
}
