/*
 * Receives each place-name result delivered by CoordinatesCallbacks.
 */
package app.loader;

import app.model.events.NamedItem;

public interface CoordinatesListener {
    public void onPlaceNameLoaded(NamedItem data);
}
