package app.model.events;

import org.a.a.i;

/**
 * Event with a text label and a time, both null until set.
 */
public class NamedEvent extends Selectable {
	private String label = null;
	private i time = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public i getTime() {
		return time;
	}

	public void setTime(i time) {
		this.time = time;
	}
}
