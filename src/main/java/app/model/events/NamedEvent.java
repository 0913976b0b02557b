package app.model.events;

import org.joda.time.DateTimeZone;

/**
 * Event with a text label and a time zone, both null until set.
 */
public class NamedEvent extends Selectable {
	private String label = null;
	private DateTimeZone timeZone = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DateTimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(DateTimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
