package app.weather;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.DrawableResources;

/**
 * Single-query source with id WWO; createSource returns it for the setting WWO in any letter case.
 */
public class WorldWeatherOnlineSource implements WeatherSource {
    private static final String apiKey = ApiConfig.getEmptyValue();

    @Override
    public String getSourceId() {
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
        return null;
    }

    @Override
    public ConditionFilter getCapabilities() {
        // Cloud cover and temperature are flagged disabled; every other condition, including
        // tornado, stays enabled.
        ConditionFilter capabilities = new ConditionFilter();
        capabilities.setCloudsCoverDisabled(true);
        capabilities.setTemperatureDisabled(true);
        capabilities.setHumidityDisabled(false);
        capabilities.setPrecipitationTypeDisabled(false);
        capabilities.setPrecipitationIntensityDisabled(false);
        capabilities.setPressureDisabled(false);
        capabilities.setWindDirectionDisabled(false);
        capabilities.setWindSpeedDisabled(false);
        capabilities.setFogDisabled(false);
        capabilities.setThunderDisabled(false);
        capabilities.setTornadoDisabled(false);

        return capabilities;
    }

    @Override
    public String buildUrl(int n, float lat, float lon) {
        return null;
    }
}
