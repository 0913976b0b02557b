/*
 * Callback that receives an EventObject along with a Forecast.
 */
package app.loader;

import java.util.EventObject;

import app.weather.Forecast;

public interface WeatherResultListener {
    public void onWeatherResult(EventObject event, Forecast forecast);
}
