/*
 * Drives update checks through one loader slot. checkForUpdate and forceUpdateCheck restart the
 * loader with an address, the version code and a manual flag. onLoadFinished turns the resulting
 * UpdateMetadata into a stored schedule and, as needed, an UpdateDialog or a MessageDialog. Two
 * flags mark that a result is awaited, so a result delivered when no check was started is ignored.
 * The text setters and the callback must be set before a result arrives, because the dialogs read
 * them then. release must come last.
 */
package zalletor.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import def.zalletor.updater.dialog.MessageDialog;
import def.zalletor.updater.dialog.UpdateDialog;
import def.zalletor.updater.loader.UpdateLoader;
import def.zalletor.updater.loader.UpdateMetadata;

/**
 * Checks the update server through UpdateLoader: automatically once per interval, or at once when
 * asked. A newer version shows UpdateDialog; a manual check also tells when the app is up to date
 * or the check failed. The next check's time and address are kept in the default preferences
 * under the prefix.
 */
public class UpdateController implements LoaderManager.LoaderCallbacks<UpdateMetadata> {

    /**
     * The same id in initLoader and restartLoader, so a new check replaces any running one.
     */
    private static final int LOADER_ID = 1;
    /**
     * Stored as prefix + key, so controllers with different prefixes keep separate schedules in
     * the same preferences.
     */
    private static final String KEY_NEXT_CHECK = "NEXT_CHECK";
    private static final String KEY_NEXT_CHECK_URL = "NEXT_CHECK_URL";
    private static final String TAG_UPDATE = "UpdateDialog";
    private static final String TAG_MESSAGE = "MessageDialog";

    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private LoaderManager loaderManager;
    private final String prefix;
    private final int versionCode;
    private final String url;
    private final int intervalMinutes;
    private String dialogTitle, errorMessage, upToDateMessage, updateMessageFormat;
    private String whatIsNewText, positiveText, negativeText;
    private UpdateCallback callback;
    /**
     * Set while a forced check awaits its answer. The constructor restores it from savedState, and
     * isManualDialogPending reports it.
     */
    private boolean manualPending;
    /**
     * Set by every startCheck and cleared by the first result. It is not restored from savedState,
     * so after recreation only a pending manual check is answered.
     */
    private boolean checkPending;

    /**
     * savedState, when not null, tells through KEY_MANUAL_UPDATE whether a manual check was
     * waiting for its answer.
     */
    public UpdateController(FragmentActivity activity, FragmentManager fragmentManager,
            LoaderManager loaderManager, String prefix, int versionCode, String url,
            int intervalMinutes, Bundle savedState) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.loaderManager = loaderManager;
        this.prefix = prefix;
        this.versionCode = versionCode;
        this.url = url;
        this.intervalMinutes = intervalMinutes;
        // A null Bundle, as on a first start, means no manual check is pending.
        this.manualPending = savedState != null && savedState.getBoolean("KEY_MANUAL_UPDATE");
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUpToDateMessage(String upToDateMessage) {
        this.upToDateMessage = upToDateMessage;
    }

    /** The format takes the new version's name. */
    public void setUpdateMessageFormat(String updateMessageFormat) {
        this.updateMessageFormat = updateMessageFormat;
    }

    /** The heading of what is new. */
    public void setWhatIsNewText(String whatIsNewText) {
        this.whatIsNewText = whatIsNewText;
    }

    /** The "check next time" row. */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /** The "remind me tomorrow" row. */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setUpdateCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Joins the loader of an earlier instance, if any. Without arguments a new loader never goes
     * to the network.
     */
    public void initUpdateLoader() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public boolean isManualDialogPending() {
        return manualPending;
    }

    /**
     * checkForUpdate, forceUpdateCheck, startCheck and onLoadFinished all use the fields cleared
     * here, so this is the last call.
     */
    public void release() {
        callback = null;
        activity = null;
        fragmentManager = null;
        loaderManager = null;
    }

    /** Checks unless the time scheduled for the next check is still to come. */
    public void checkForUpdate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A time that was never stored reads as 0, so the first check always runs. e.g. with 1440
        // minutes, a check answered at T waits until T + 86,400,000 ms.
        if (System.currentTimeMillis() < prefs.getLong(prefix + KEY_NEXT_CHECK, 0))
            return;
        startCheck(false);
    }

    /** Checks now and tells the result, whatever it is. */
    public void forceUpdateCheck() {
        // Set before the load starts, so the result, even one delivered again after recreation, is
        // reported through a dialog.
        manualPending = true;
        startCheck(true);
    }

    private void startCheck(boolean manual) {
        checkPending = true;
        // The server may name the address of the next check; until then the given one is used.
        String nextUrl = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(prefix + KEY_NEXT_CHECK_URL, null);
        Bundle args = new Bundle();
        // TextUtils.isEmpty treats a null and an empty stored address alike; both fall back to the
        // constructor's url.
        args.putString("KEY_URL", TextUtils.isEmpty(nextUrl) ? url : nextUrl);
        args.putInt("KEY_VERSION", versionCode);
        args.putBoolean("KEY_ISMANUAL", manual);
        // restartLoader, unlike initLoader, always makes a new UpdateLoader with these arguments.
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    /** The next check comes minutes from now, at nextCheckUrl when that is not empty. */
    public static void scheduleNextCheck(Context context, String prefix, String nextCheckUrl, int minutes) {
        // The long literal keeps minutes * 60000 from overflowing int, which would happen above
        // about 35,791 minutes. e.g. 1440 minutes puts the next check 86,400,000 ms ahead.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(prefix + KEY_NEXT_CHECK, System.currentTimeMillis() + minutes * 60000L)
                .putString(prefix + KEY_NEXT_CHECK_URL, nextCheckUrl)
                .apply();
    }

    @Override
    public Loader<UpdateMetadata> onCreateLoader(int id, Bundle args) {
        // args carries KEY_URL, KEY_VERSION and KEY_ISMANUAL from startCheck, or is null when the
        // loader comes from initUpdateLoader.
        return new UpdateLoader(activity, args);
    }

    /**
     * Answers each check once; a result delivered again, as to a recreated activity, is left
     * alone. A failed check is tried again on the next automatic check.
     */
    @Override
    public void onLoadFinished(Loader<UpdateMetadata> loader, UpdateMetadata metadata) {
        if (!checkPending && !manualPending)
            return;
        // Read before both flags are cleared. Clearing them before any dialog is shown makes a
        // second delivery of the same result return at the first test.
        boolean manual = manualPending;
        checkPending = manualPending = false;

        // A null result skips scheduleNextCheck below. An automatic check stays silent, while a
        // manual one shows errorMessage.
        if (metadata == null) {
            if (manual)
                MessageDialog.newInstance(dialogTitle, errorMessage).show(fragmentManager, TAG_MESSAGE);
            return;
        }
        // Scheduled on every answer, whether or not a newer version exists, and before any dialog.
        // The server's next address is stored when it gives one.
        scheduleNextCheck(activity, prefix, metadata.nextCheckUrl, intervalMinutes);
        // An empty downloads list means the app is up to date, and only a manual check says so.
        if (metadata.downloads.isEmpty()) {
            if (manual)
                MessageDialog.newInstance(dialogTitle, upToDateMessage).show(fragmentManager, TAG_MESSAGE);
            return;
        }
        // updateMessageFormat gets versionName as its single argument; e.g. "Version %s" with
        // "2.1" gives "Version 2.1".
        UpdateDialog.newInstance(dialogTitle, String.format(updateMessageFormat, metadata.versionName),
                whatIsNewText, metadata, prefix, positiveText, negativeText, callback)
                .show(fragmentManager, TAG_UPDATE);
        // The callback is also passed to UpdateDialog; this call only marks that the dialog was
        // shown.
        if (callback != null)
            callback.onUpdateFound();
    }

    @Override
    public void onLoaderReset(Loader<UpdateMetadata> loader) {
    }
}
