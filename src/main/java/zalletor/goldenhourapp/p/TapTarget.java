package zalletor.goldenhourapp.p;

import app.melvilin.data.TemperatureUnit;
import app.weather.WeatherData;

import org.a.a.b_2;

/**
 * Fields are final. body and time may be null; the tap handler checks both before showing a toast.
 */
public class TapTarget {

    public final WeatherData body;

    public final b_2 time;

    public final boolean isVisible;

    public final TemperatureUnit details;

    public TapTarget(WeatherData body, b_2 time, boolean isVisible, TemperatureUnit details) {
        this.body = body;
        this.time = time;
        this.isVisible = isVisible;
        this.details = details;
    }
}
