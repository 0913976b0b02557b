/*
 * Forwards change events to the diagram of a DiagramFragment, passing the LocationModel given at
 * construction to onLocationChanged.
 */
package app.ui.summary;

import app.melvilin.data.ChangeListener;
import app.melvilin.data.LocationModel;

import java.util.EventObject;

class LocationUpdater implements ChangeListener {
	final DiagramFragment fragment;
	private final LocationModel location;

	LocationUpdater(DiagramFragment fragment, LocationModel location) {
		this.fragment = fragment;
		this.location = location;
	}

	@Override
	public void onChange(EventObject e) {
		fragment.diagram.getDiagram().onLocationChanged(location);
	}
}
