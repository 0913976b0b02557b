package app.condition.editor;

import android.os.Bundle;

import zalletor.goldenhourapp.AnalyticsApplication;

/**
 * On creation, logs the screen with the subclass tag, then passes the subclass layout id to
 * addPreferencesFromResource().
 */
public abstract class BaseActivity extends com.github.machinarius.preferencefragment.PreferenceFragment {


    protected abstract int getLayoutId();
    protected abstract String getLogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication.trackScreen(getLogTag());
        addPreferencesFromResource(getLayoutId());
    }
}
