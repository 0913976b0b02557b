package app.model.events;

import org.a.a.i;

/**
 * Selectable entry holding only a time, null until set.
 */
public class TimedItem extends Selectable {
	private i time = null;

	public i getTime() {
		return time;
	}

	public void setTime(i time) {
		this.time = time;
	}
}
