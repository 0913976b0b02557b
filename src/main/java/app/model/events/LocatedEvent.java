package app.model.events;

import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTimeZone;

/**
 * Event with a map position and a time; both stay null until set.
 */
public class LocatedEvent extends Selectable {

	private LatLng position = null;
	private DateTimeZone time = null;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public DateTimeZone getTime() {
		return time;
	}

	public void setTime(DateTimeZone time) {
		this.time = time;
	}
}
