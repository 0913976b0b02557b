package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.a_2;

/**
 * Base implementation for asynchronous loaders.
 */
public abstract class BaseLoader extends a_2 {

    /**
     * Holds the last result so g() can hand it over again; i() clears it.
     */
    private Object result;

    private boolean hasArguments = false;


    public BaseLoader(Context context, Bundle args) {
        super(context);
        // With null args, g() starts a load only when t() is true.
        hasArguments = args != null;
    }

    @Override
    public void b(Object result) {
        if (m()) {
            // An async query came in while the loader is stopped
            return;
        }
        // Stored even when k() is false, so the next g() still delivers it.
        this.result = result;

        if (k()) {
            super.b(result);
        }
    }

    /**
     * Delivers a cached result immediately and starts a new load when required.
     */
    @Override
    protected void g() {
        if (result != null) {
            b(result);
        }

        if (t() || (result == null && hasArguments)) {
            o();
        }
    }

    @Override
    protected void h() {
        // Attempt to cancel the current load task if possible.
        b();
    }

    @Override
    protected void i() {
        super.i();

        // Ensure the loader is stopped
        h();

        result = null;
    }
}
