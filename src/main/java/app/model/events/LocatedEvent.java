package app.model.events;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTimeZone;

/**
 * Event with a map position and a time zone; both stay null until set.
 */
public class LocatedEvent extends Selectable {

	private LatLng position = null;
	private DateTimeZone timeZone = null;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public DateTimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(DateTimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
