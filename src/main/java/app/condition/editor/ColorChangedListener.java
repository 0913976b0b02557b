package app.condition.editor;

/**
 * Copies every picker change into newColorPanel. oldColorPanel keeps the starting color.
 */
class ColorChangedListener implements net.margaritov.preference.colorpicker.f {
	final ColorPickerDialog owner;

	ColorChangedListener(ColorPickerDialog i) {
		owner = i;
	}

	public void a(int i) {
		owner.newColorPanel.setColor(i);
	}
}
