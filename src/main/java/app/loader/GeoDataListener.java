package app.loader;

import app.model.events.TimedItem;

/**
 * Receives TimedItem results whose timeZone holds the looked-up time zone.
 */
public interface GeoDataListener {
    public void onTimeZoneLoaded(TimedItem data);
}
