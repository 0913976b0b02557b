package app.loader;

import app.model.events.TimedItem;

/**
 * Receives TimedItem results whose time holds the looked-up time zone.
 */
public interface GeoDataListener {
    public void onTimeZoneLoaded(TimedItem data);
}
