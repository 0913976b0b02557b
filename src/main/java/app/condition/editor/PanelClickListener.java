/*
 * Copies a tapped swatch's color into both the new-color panel and the picker view; the clicked
 * view must be an ExsColorPanel.
 */
package app.condition.editor;

import android.view.View;

import zalletor.goldenhourapp.p.ExsColorPanel;

class PanelClickListener implements View.OnClickListener {
	final ColorPickerDialog owner;

	PanelClickListener(ColorPickerDialog dialog) {
		owner = dialog;
	}

	public void onClick(View view) {
		owner.newColorPanel.setColor(((ExsColorPanel) view).getColor());
		owner.colorPicker.setColor(((ExsColorPanel) view).getColor());
	}
}
