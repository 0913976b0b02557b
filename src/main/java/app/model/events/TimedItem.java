package app.model.events;

import org.joda.time.DateTimeZone;

/**
 * Selectable entry holding only a time zone, null until set.
 */
public class TimedItem extends Selectable {
	private DateTimeZone timeZone = null;

	public DateTimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(DateTimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
