/*
 * Base for the app's preference screens: a subclass supplies only an XML resource id and an
 * analytics tag, and the shared onCreate does the rest.
 */
package app.condition.editor;

import android.os.Bundle;

import zalletor.goldenhourapp.AnalyticsApplication;

/**
 * On creation, logs the screen with the subclass tag, then passes the subclass preferences id to
 * addPreferencesFromResource().
 */
public abstract class BasePreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {


    /**
     * Read during onCreate; the id of the preferences XML to inflate.
     */
    protected abstract int getPreferencesResId();
    protected abstract String getLogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking comes before inflation, so the screen is logged even if adding the preferences
        // fails.
        AnalyticsApplication.trackScreen(getLogTag());
        addPreferencesFromResource(getPreferencesResId());
    }
}
