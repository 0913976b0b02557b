/*
 * Base for list entries: a selection flag that starts false.
 */
package app.model.events;

public class Selectable {
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
