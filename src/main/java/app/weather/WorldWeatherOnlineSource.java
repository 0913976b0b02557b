/*
 * Weather source under the code WWO with one query; its URL builder and its forecast parser both
 * return null for any input.
 */
package app.weather;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.DrawableResources;

public class WorldWeatherOnlineSource implements WeatherSource {
    private static final String apiKey = ApiConfig.getEmptyValue();

    @Override
    public String getSourceId() {
        // This is the code createSource maps to this class, and loadCache matches cache rows
        // against it.
        return "WWO";
    }

    @Override
    public int getQueryCount() {
        return 1;
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_owm_logo;
    }

    @Override
    public Forecast parseForecast(String[] response) {
        // Since the result is always null, WeatherManager.getForecast returns null for this source
        // whenever cached rows exist.
        return null;
    }

    @Override
    public ConditionFilter getCapabilities() {
        // Cloud cover and temperature are flagged supported; every other condition, including
        // tornado, is not.
        ConditionFilter capabilities = new ConditionFilter();
        capabilities.setCloudsCoverSupported(true);
        capabilities.setTemperatureSupported(true);
        capabilities.setHumiditySupported(false);
        capabilities.setPrecipitationTypeSupported(false);
        capabilities.setPrecipitationIntensitySupported(false);
        capabilities.setPressureSupported(false);
        capabilities.setWindDirectionSupported(false);
        capabilities.setWindSpeedSupported(false);
        capabilities.setFogSupported(false);
        capabilities.setThunderSupported(false);
        capabilities.setTornadoSupported(false);

        return capabilities;
    }

    @Override
    public String buildUrl(int n, float lat, float lon) {
        // With one query, getRawData calls this once with index 0 and passes the null result to
        // the download.
        return null;
    }
}
