/*
 * Receives each location-data result delivered by PositionCallbacks.
 */
package app.loader;

import app.model.events.NamedEvent;

public interface PositionListener {
    public void onPositionLoaded(NamedEvent data);
}
