package app.loader;

import app.model.events.NamedItem;

/**
 * Receives NamedItem results; the name is null when the lookup threw.
 */
public interface PlaceNameListener {
    public void onPlaceNameLoaded(NamedItem data);
}
