/*
 * Negative-button handler for the location progress dialog. It delegates to startIfReady, which
 * delivers any fix and dismisses now or after onResume.
 */
package app.condition.editor;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnClickListener {
    final LocationDialogFragment locationDialogFragment;

    LocationCancelListener(LocationDialogFragment locationDialogFragment) {
        this.locationDialogFragment = locationDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        locationDialogFragment.startIfReady();
    }
}
