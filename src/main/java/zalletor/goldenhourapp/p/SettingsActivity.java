/*
 * Shows the settings screen and runs an update checker alongside it. onCreate builds the
 * UpdateController with its dialog strings and callback, then adds the settings fragment as the
 * whole content. Each resume asks the checker to check, and checkForUpdates forces an immediate
 * check. The pending manual dialog flag is saved with the activity state, and the checker is
 * released on destroy.
 */
package zalletor.goldenhourapp.p;

import app.melvilin.data.ApiConfig;
import app.melvilin.data.AppUtils;
import app.condition.editor.SettingsFragment;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.StringIds;
import zalletor.update.UpdateController;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SettingsActivity extends FragmentActivity {

    private UpdateController updateChecker;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Built before anything else in onCreate because onResume and onDestroy use it without a
        // null check. The saved bundle is passed through to it.
        this.updateChecker = this.createUpdater(bundle);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, new SettingsFragment());
        transaction.commit();
    }

    private UpdateController createUpdater(Bundle bundle) {
        // Create the updater
        UpdateController updateChecker = new UpdateController(this, this.getSupportFragmentManager(),
                this.getSupportLoaderManager(),
                "APP_AUTOUPDATE_",
                AppUtils.getVersionCode(this),
                ApiConfig.getUpdateUrl(),
                60 * 24,
                bundle);

        // Set the strings
        updateChecker.setDialogTitle(this.getResources().getString(StringIds.label_autoupdate_title));
        updateChecker.setErrorMessage(this.getResources().getString(StringIds.label_autoupdate_error));
        updateChecker.setUpToDateMessage(this.getResources().getString(StringIds.label_autoupdate_uptodate));
        updateChecker.setUpdateMessageFormat(this.getResources().getString(StringIds.label_autoupdate_newversion));
        updateChecker.setWhatIsNewText(this.getResources().getString(StringIds.label_autoupdate_whatsnew));
        updateChecker.setPositiveText(this.getResources().getString(StringIds.label_autoupdate_checknext));
        updateChecker.setNegativeText(this.getResources().getString(StringIds.label_autoupdate_checktomorrow));

        updateChecker.setUpdateCallback(new SettingsUpdateListener(this));
        // Runs only after all texts and the callback are in place.
        updateChecker.initUpdateLoader();

        return updateChecker;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (this.updateChecker != null) {
            // Saved under its own key, and only when the checker exists.
            outState.putBoolean("KEY_MANUAL_UPDATE", this.updateChecker.isManualDialogPending());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        this.updateChecker.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A check is requested on every resume, including the first one after onCreate.
        this.updateChecker.checkForUpdate();
    }

    /** Checks for current updates immediately */
    public void checkForUpdates() {
        AnalyticsApplication.sendEvent("Prilcastrol", "Manymoney", "Dubion");

        // Sends an analytics event first, then uses forceUpdateCheck instead of the regular check.
        this.updateChecker.forceUpdateCheck();
    }
}
