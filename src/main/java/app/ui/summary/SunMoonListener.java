/*
 * Updates a DiagramFragment's diagram when the activity's location helper reports a new position
 * or time zone, reading the new values from the helper rather than from the event. Settings and
 * name changes are ignored.
 */
package app.ui.summary;

import app.melvilin.data.LocationListener;

import zalletor.goldenhourapp.MainActivity;

import java.util.EventObject;

class SunMoonListener implements LocationListener {
	final DiagramFragment fragment;

	private final MainActivity activity;

	SunMoonListener(DiagramFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onPositionChanged(EventObject e) {
		fragment.diagram.getDiagram().setCoordinates(
				activity.locationHelper.getLatitude(),
				activity.locationHelper.getLongitude());
	}

	@Override
	public void onSettingsChanged(EventObject e) {
	}

	@Override
	public void onTimeZoneChanged(EventObject e) {
		fragment.diagram.getDiagram().setTimeZone(
				activity.locationHelper.getZone());
	}

	@Override
	public void onNameChanged(EventObject e) {
	}
}
