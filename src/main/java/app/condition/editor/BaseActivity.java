package app.condition.editor;

import android.os.Bundle;

import zalletor.goldenhourapp.AnalyticsApplication;

/**
 * On creation, logs the screen with the subclass tag, then passes the subclass layout id to a().
 */
public abstract class BaseActivity extends android.support.v4.c.a_2 {


    protected abstract int getLayoutId();
    protected abstract String getLogTag();

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        AnalyticsApplication.trackScreen(getLogTag());
        a(getLayoutId());
    }
}
