package app.condition.editor;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ColorPickerDialog owner;

	DismissClickListener(ColorPickerDialog dialog) {
		owner = dialog;
	}

	/**
	 * Only calls owner.dismiss(). No color is copied anywhere.
	 */
	public void onClick(View view) {
		owner.dismiss();
	}
}
