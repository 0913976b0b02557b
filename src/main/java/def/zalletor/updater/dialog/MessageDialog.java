/*
 * Shows an alert with an optional title, a message and a single OK button that closes it.
 * newInstance fills the two strings and onSaveInstanceState writes them to the bundle.
 * onCreateDialog reads them back through restoreState before building the alert, so recreation
 * keeps the text.
 */
package def.zalletor.updater.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class MessageDialog extends android.support.v4.app.DialogFragment {
    private String title;
    private String message;

    public MessageDialog() {
    }

    public static MessageDialog newInstance(String title, String message) {
        MessageDialog dlg = new MessageDialog();
        dlg.title = title;
        dlg.message = message;
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null, empty or whitespace-only title leaves the alert without a title.
        if (title != null && title.trim().length() > 0)
            builder.setTitle(title);
        builder.setMessage(message);
        // The platform OK label goes on the negative button slot, and DismissClickListener closes
        // the dialog when it is pressed.
        builder.setNegativeButton(android.R.string.ok, new DismissClickListener(this));
        return builder.create();
    }

    public void restoreState(Bundle savedInstanceState) {
        // The bundle is null on first creation, so the values set by newInstance are kept.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_MSG);
            title = savedInstanceState.getString(KEY_TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MSG, message);
        outState.putString(KEY_TITLE, title);
    }

    private static final String KEY_MSG = "KEY_MSG";
    private static final String KEY_TITLE = "KEY_TITLE";
}
