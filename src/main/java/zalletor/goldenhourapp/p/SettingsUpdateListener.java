/*
 * Reports update dialog choices and found updates as analytics events. It keeps the activity
 * without using it.
 */
package zalletor.goldenhourapp.p;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.update.UpdateCallback;

class SettingsUpdateListener implements UpdateCallback {

    final SettingsActivity activity;

    SettingsUpdateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadChosen(int index, String caption) {
        AnalyticsApplication.sendEvent("Dubion", "Tiook", caption);
    }

    @Override
    public void onCheckPostponed(int which) {
        // A which value of 1 and any other value are sent as two different labels.
        AnalyticsApplication.sendEvent("Dubion", "Tiook", which == 1 ? "Toworom" : "Xent");
    }

    @Override
    public void onUpdateFound() {
        AnalyticsApplication.sendEvent("Dubion", "Koo", null);
    }
}
