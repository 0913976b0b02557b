/*
 * Button listener that closes a dialog by calling dismiss on the DialogInterface passed into
 * onClick when a button is pressed.
 */
package def.zalletor.updater.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MessageDialog dialog;

    DismissClickListener(MessageDialog messageDialog) {
        dialog = messageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
