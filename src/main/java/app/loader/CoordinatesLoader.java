/*
 * Reverse-geocodes the latitude and longitude from its args bundle on a loader thread and wraps
 * the name in a NamedItem.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.melvilin.data.GeoService;
import app.model.events.NamedItem;

public class CoordinatesLoader extends BaseLoader {
    /**
     * These stay at -9999 when args is null, and loadPlaceName still queries with them.
     */
    private float latitude = -9999f;
    private float longitude = -9999f;


    public CoordinatesLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            latitude = args.getFloat("KEY_LAT");
            longitude = args.getFloat("KEY_LON");
        }
    }

    @Override
    public Object loadInBackground() {
        return loadPlaceName();
    }

    public NamedItem loadPlaceName() {
        NamedItem result = null;

        try {
            result = new NamedItem(GeoService.reverseGeocode(latitude, longitude));
        }
        catch (Exception ex) {
            // Any failure yields a NamedItem wrapping null instead of an exception.
            result = new NamedItem(null);
        }

        return result;
    }
}
