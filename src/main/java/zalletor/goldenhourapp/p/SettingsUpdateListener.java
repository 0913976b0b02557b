package zalletor.goldenhourapp.p;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.update.UpdateCallback;

/**
 * Only forwards update results to analytics; nothing here is shown to the user.
 */
class SettingsUpdateListener implements UpdateCallback {

    final SettingsActivity activity;

    SettingsUpdateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void showMessageWithArg(int type, String message) {
        AnalyticsApplication.sendEvent("Dubion", "Tiook", message);
    }

    @Override
    public void showMessage(int type) {
        // Type 1 maps to one label and any other value to the other.
        AnalyticsApplication.sendEvent("Dubion", "Tiook", type == 1 ? "Toworom" : "Xent");
    }

    @Override
    public void onUpdateFound() {
        AnalyticsApplication.sendEvent("Dubion", "Koo", null);
    }
}
