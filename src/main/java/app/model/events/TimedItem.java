package app.model.events;

import org.joda.time.DateTimeZone;

/**
 * Selectable entry holding only a time, null until set.
 */
public class TimedItem extends Selectable {
	private DateTimeZone time = null;

	public DateTimeZone getTime() {
		return time;
	}

	public void setTime(DateTimeZone time) {
		this.time = time;
	}
}
