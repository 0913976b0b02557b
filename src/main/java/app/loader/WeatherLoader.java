/*
 * Asks a WeatherManager, built for the source named in its args, for the forecast at the given
 * coordinates. It loads the forecast's icon when the forecast has one and wraps the result, which
 * may be null, in an ItemHolder.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.model.events.ItemHolder;
import app.weather.Forecast;
import app.weather.WeatherManager;

/**
 * Loads the weather forecast for a specific location.
 */
public class WeatherLoader extends BaseLoader {
    private float latitude = -9999f;
    private float longitude = -9999f;
    /**
     * Stays null without args and is passed to createSource as it is.
     */
    private String weatherSource = null;


    public WeatherLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            latitude = args.getFloat("KEY_LAT");
            longitude = args.getFloat("KEY_LON");
            weatherSource = args.getString("KEY_WEATHER_SRC");
        }
    }

    @Override
    public Object loadInBackground() {
        return loadWeather();
    }

    public ItemHolder<Forecast> loadWeather() {
        WeatherManager manager = new WeatherManager(WeatherManager.createSource(weatherSource));

        Forecast forecast = manager.getForecast(getContext(), latitude, longitude);

        // The icon is loaded only for a non-null forecast whose logo id is not 0.
        if (forecast != null && forecast.getLogoResId() != 0) {
            forecast.loadIcon(getContext());
        }

        // A null forecast is still wrapped, so the returned holder itself is never null.
        return new ItemHolder<Forecast>(forecast);
    }
}
