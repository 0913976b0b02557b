package app.model.events;

import org.joda.time.DateTimeZone;

/**
 * Event with a text label and a time, both null until set.
 */
public class NamedEvent extends Selectable {
	private String label = null;
	private DateTimeZone time = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DateTimeZone getTime() {
		return time;
	}

	public void setTime(DateTimeZone time) {
		this.time = time;
	}
}
