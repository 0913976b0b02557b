package zalletor.goldenhourapp.p;

import app.melvilin.data.TemperatureUnit;
import app.weather.WeatherData;

import org.joda.time.DateTime;

/**
 * Fields are final. weather and time may be null; the tap handler checks both before showing a toast.
 */
public class TapTarget {

    public final WeatherData weather;

    public final DateTime time;

    public final boolean daytime;

    public final TemperatureUnit temperatureUnit;

    public TapTarget(WeatherData weather, DateTime time, boolean daytime, TemperatureUnit temperatureUnit) {
        this.weather = weather;
        this.time = time;
        this.daytime = daytime;
        this.temperatureUnit = temperatureUnit;
    }
}
