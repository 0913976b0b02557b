package zalletor.goldenhourapp.p;

import app.melvilin.data.TemperatureUnit;
import app.weather.WeatherData;

import org.joda.time.DateTime;

/**
 * Fields are final. body and time may be null; the tap handler checks both before showing a toast.
 */
public class TapTarget {

    public final WeatherData body;

    public final DateTime time;

    public final boolean isVisible;

    public final TemperatureUnit details;

    public TapTarget(WeatherData body, DateTime time, boolean isVisible, TemperatureUnit details) {
        this.body = body;
        this.time = time;
        this.isVisible = isVisible;
        this.details = details;
    }
}
