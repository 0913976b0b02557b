/*
 * Reacts to the user changing the latitude sign spinner. It records the new position in the
 * dialog, re-validates both coordinate fields and moves focus to the latitude text.
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;

class LatDirSelectedListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
		// Skipped while the dialog suppresses events, and for the first callback this listener
		// receives, because seenSelection only turns true after it.
		if (this.dialog.suppressCount == 0 && this.seenSelection) {
			if (this.dialog.latDirSpinner.getSelectedItemPosition() != this.dialog.latDirIndex) {
				this.dialog.latDirIndex = this.dialog.latDirSpinner.getSelectedItemPosition();
				this.dialog.parseFields();
				this.dialog.latEdit.requestFocus();
			}
		}
		seenSelection = true;
	}

	@Override
	public void onNothingSelected (AdapterView<?> parent){
	}

	final PositionDialog dialog;
	private boolean seenSelection;

	LatDirSelectedListener (PositionDialog dialog) {
		this.dialog = dialog;
		this.seenSelection = false;
	}
}
