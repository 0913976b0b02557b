/*
 * Looks up a place by the name in its args bundle on a loader thread and returns it as a
 * LocatedEvent.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.melvilin.data.GeoService;
import app.model.events.LocatedEvent;
import zalletor.goldenhourapp.AnalyticsApplication;

public class NamedLocationLoader extends BaseLoader {
    private String name = null;


    public NamedLocationLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            name = args.getString("KEY_NAME");
        }
    }

    @Override
    public Object loadInBackground() {
        return loadLocation();
    }

    public LocatedEvent loadLocation() {
        LocatedEvent result = null;

        try {
            // TextUtils.isEmpty is true for both null and an empty string, so a missing KEY_NAME
            // or missing args logs a warning instead of running a query.
            if (!TextUtils.isEmpty(name)) {
                result = GeoService.lookupPlace(getContext(), name);
            }
            else {
                AnalyticsApplication.logError("Warning LOCLL64019569TZ");
                result = new LocatedEvent();
            }
        }
        catch (Exception ex) {
            // A failed lookup returns an empty LocatedEvent rather than throwing.
            result = new LocatedEvent();
        }

        return result;
    }
}
