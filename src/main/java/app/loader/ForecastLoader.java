package app.loader;

import android.content.Context;
import android.os.Bundle;

import app.melvilin.data.Labels;
import app.model.events.NamedItem;
import app.weather.WeatherManager;
import app.weather.WeatherSource;

/**
 * Queries the weather source asynchronously.
 */
public class ForecastLoader extends BaseLoader {
    private float latitude = -9999f;
    private float longitude = -9999f;
    private String weatherSource = null;


    public ForecastLoader(Context context, Bundle args) {
        super(context, args);

        if (args != null) {
            latitude = args.getFloat("KEY_LAT");
            longitude = args.getFloat("KEY_LON");
            weatherSource = args.getString("KEY_WEATHER_SRC");
        }
    }

    @Override
    public Object loadInBackground() {
        return downloadForecast();
    }

    /**
     * The result is an empty string on success with the raw data cached. It is the error label
     * when the download or parse failed, and null when isStarted() was false.
     */
    public NamedItem downloadForecast() {
        WeatherSource source = WeatherManager.createSource(weatherSource);
        WeatherManager manager = new WeatherManager(source);
        String result = null;

        String[] data = manager.getRawData(getContext(), latitude, longitude);

        if (isStarted()) {
            // Rows from the last hour are cached already, so there was nothing to download.
            if (data != null && data.length == 0) {
                result = "";
            }
            else if (data != null) {
                if (source.parseForecast(data) != null) {
                    // isStarted() is checked again after parsing, before the cache is written.
                    if (isStarted()) {
                        WeatherManager.saveCache(getContext(), System.currentTimeMillis(), latitude, longitude, source.getSourceId(), data);
                        result = "";
                    }
                }
                else {
                    result = Labels.messageErrorDownloadingWeather;
                }
            }
            else {
                result = Labels.messageErrorDownloadingWeather;
            }
        }

        return new NamedItem(result);
    }
}
