/*
 * Mirrors every color change from the picker view into the dialog's new-color preview panel.
 */
package app.condition.editor;

class ColorChangedListener implements net.margaritov.preference.colorpicker.ColorPickerView.OnColorChangedListener {
	final ColorPickerDialog owner;

	ColorChangedListener(ColorPickerDialog dialog) {
		owner = dialog;
	}

	public void onColorChanged(int color) {
		owner.newColorPanel.setColor(color);
	}
}
