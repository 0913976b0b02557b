/*
 * Sends taps on the update options list to UpdateDialog.selectItem as adapter indexes.
 */
package def.zalletor.updater.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final UpdateDialog dialog;

    ItemClickListener(UpdateDialog updateDialog) {
        dialog = updateDialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has one header row at position 0, so a tap at list position 3 becomes adapter
        // index 2.
        dialog.selectItem(position - 1);
    }
}
