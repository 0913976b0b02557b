/*
 * Finds the time zone for the latitude and longitude in its args bundle on a loader thread and
 * returns it in a TimedItem.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.melvilin.data.TimeFormats;
import app.model.events.TimedItem;

public class GeoDataLoader extends BaseLoader {
    /**
     * These stay at -9999 when args is null, and loadTimeZone passes them to findTimeZone as they
     * are.
     */
    private float latitude = -9999f;
    private float longitude = -9999f;


    public GeoDataLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            latitude = args.getFloat("KEY_LAT");
            longitude = args.getFloat("KEY_LON");
        }
    }

    @Override
    public Object loadInBackground() {
        return loadTimeZone();
    }

    /**
     * Always returns a TimedItem whose time zone comes from findTimeZone. Nothing here catches its
     * exceptions.
     */
    public TimedItem loadTimeZone() {
        TimedItem result = new TimedItem();

        result.setTimeZone(TimeFormats.findTimeZone(getContext(), latitude, longitude));

        return result;
    }
}
