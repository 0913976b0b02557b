/*
 * Contract for a weather provider: URLs for each query, parsing of the downloaded payloads,
 * identity, logo and supported conditions.
 */
package app.weather;

public interface WeatherSource {
    String buildUrl(int index, float lat, float lon);

    int getQueryCount();

    Forecast parseForecast(String[] response);

    int getLogoResId();

    ConditionFilter getCapabilities();

    String getSourceId();
}
