package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.melvilin.data.GeoService;
import app.model.events.NamedItem;

public class CoordinatesLoader extends BaseLoader {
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
        return loadCoordinates();
    }

    /**
     * Coordinates are used as given, even the -9999 defaults. Any exception yields a NamedItem
     * with a null name.
     */
    public NamedItem loadCoordinates() {
        NamedItem result = null;

        try {
            String name = GeoService.reverseGeocode(latitude, longitude);

            result = new NamedItem(name);
        }
        catch (Exception ex) {
            result = new NamedItem(null);
        }

        return result;
    }
}
