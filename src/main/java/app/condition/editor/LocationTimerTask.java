/*
 * Runs on the Timer's background thread every 5000 ms. It only posts a UiTimeoutRunnable to the
 * activity's UI thread and skips ticks while the fragment has no activity.
 */
package app.condition.editor;

import android.app.Activity;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {
    final LocationDialogFragment locationDialogFragment;

    LocationTimerTask(LocationDialogFragment locationDialogFragment) {
        this.locationDialogFragment = locationDialogFragment;
    }

    @Override
    public void run() {
        Activity activity = locationDialogFragment.getActivity();
        if(activity != null) {
            activity.runOnUiThread(new UiTimeoutRunnable(this));
        }
    }
}
