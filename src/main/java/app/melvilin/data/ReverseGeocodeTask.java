/*
 * Callable wrapper that lets the reverse geocode of GeoService run on an executor thread, writing
 * the found address into the shared NamedEvent.
 */
package app.melvilin.data;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.model.events.NamedEvent;
import org.json.JSONException;

/**
 * Runs one reverse-geocode for a fixed point; call() hands back the failure instead of throwing
 * it, so a Future sees a value, not an error.
 */
public class ReverseGeocodeTask implements Callable {

    /**
     * Set only by the constructor.
     */
    private float latitude;
    private float longitude;
    private NamedEvent event;

    @Override
    public Object call() {
        return lookupName();
    }

    public ReverseGeocodeTask(NamedEvent event, float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.event = event;
    }

    /**
     * Returns null on success and the caught IOException or JSONException on failure; any other
     * exception still propagates.
     */
    public Exception lookupName() {
        Exception result = null;
        try {
            // On success the label is set even when reverseGeocode gives null, so a position with
            // no address gets a null label; on failure setLabel is never called.
            event.setLabel(GeoService.reverseGeocode(latitude, longitude));
        } catch (IOException | JSONException ex) {
            result = ex;
        }
        return result;
    }

}
