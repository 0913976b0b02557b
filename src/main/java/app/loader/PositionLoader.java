/*
 * Loads location data for the latitude and longitude in its args bundle on a loader thread. It
 * returns an empty NamedEvent when the coordinates were never set or the load fails.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.melvilin.data.GeoService;
import app.model.events.NamedEvent;
import zalletor.goldenhourapp.AnalyticsApplication;

public class PositionLoader extends BaseLoader {
    private float latitude = -9999f;
    private float longitude = -9999f;


    public PositionLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            latitude = args.getFloat("KEY_LAT");
            longitude = args.getFloat("KEY_LON");
        }
    }

    @Override
    public Object loadInBackground() {
        return loadLocationData();
    }

    public NamedEvent loadLocationData() {
        NamedEvent result = null;

        try {
            // -9999 marks coordinates never set from args. A bundle without KEY_LAT still yields
            // 0f from getFloat, and that value passes this check.
            if (latitude != -9999f && longitude != -9999f) {
                result = GeoService.loadLocationData(getContext(), latitude, longitude);
            }
            else {
                AnalyticsApplication.logError("Warning LOCN764009999TZ");
                result = new NamedEvent();
            }
        }
        catch (Exception ex) {
            // Any exception ends as an empty NamedEvent.
            result = new NamedEvent();
        }

        return result;
    }
}
