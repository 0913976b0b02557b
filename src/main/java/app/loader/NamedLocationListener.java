/*
 * Receives each place-lookup result delivered by NamedLocationCallbacks.
 */
package app.loader;

import app.model.events.LocatedEvent;

public interface NamedLocationListener {
    public void onNamedLocationLoaded(LocatedEvent data);
}
