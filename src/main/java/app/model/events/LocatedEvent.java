package app.model.events;

import com.google.android.gms.maps.model.LatLng;

import org.a.a.i;

/**
 * Event with a map position and a time; both stay null until set.
 */
public class LocatedEvent extends Selectable {

	private LatLng position = null;
	private i time = null;

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public i getTime() {
		return time;
	}

	public void setTime(i time) {
		this.time = time;
	}
}
