/*
 * Implements WeatherSource for a second hourly forecast service, following the same flow as the
 * other provider but with its own JSON fields. buildUrl puts the key and coordinates into the URL
 * path. parseForecast reads the "hourly.data" array into WeatherData records: it scales fractional
 * values to percentages, converts precipitation intensity from inches to millimetres and sets fog
 * from the icon or from low visibility. It keeps records from the current hour onward in bucket 1
 * and copies them into buckets 2 to 48. Any exception makes it return null.
 */
package app.weather;

import java.io.IOException;
import java.util.Locale;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.DrawableResources;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class FioForecastProvider implements WeatherSource {

    /**
     * Read once when the class is initialised, and placed in the URL path, not in a query
     * parameter.
     */
    private final static String apiKey = ApiConfig.getDigestKey();

    @Override
    public String getSourceId() {
        return "FIO";
    }

    /**
     * Only query 0 is meant to be used, and a positive value throws. Unlike the other provider,
     * the placeholder order is key, latitude, longitude.
     */
    public String buildUrlTemplate(int query) {
        if (query > 0) {
            throw new IllegalArgumentException("n: " + query);
        }
        return "https://api.forecast.io/forecast/%s/%s,%s?extend=hourly";
    }

    @Override
    public int getQueryCount() {
        return 1;
    }

    public String getApiKey() {
        return FioForecastProvider.apiKey;
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_fio_logo;
    }

    @Override
    public Forecast parseForecast(String[] values) {

        Forecast forecast = null;

        try {

            JSONObject json = new JSONObject(values[0]);
            forecast = new Forecast();
            BatchMap batch = forecast.getBucket(1);

            MutableDateTime hourStart = new MutableDateTime();
            hourStart.setMillisOfSecond(0);
            hourStart.setSecondOfMinute(0);
            hourStart.setMinuteOfHour(0);

            DateTime startTime = new DateTime(hourStart);

            // A body without "hourly" gives a forecast with empty buckets, not null.
            if (json.has("hourly")) {

                JSONArray forecasts = json.getJSONObject("hourly").getJSONArray("data");

                if (forecasts != null) {

                    for (int i = 0; i < forecasts.length(); i++) {

                        JSONObject record = forecasts.getJSONObject(i);
                        WeatherData data = new WeatherData();

                        // seconds to milliseconds

                        data.epochMillis = record.getLong("time") * 1000;
                        data.timestamp = data.epochMillis;

                        double value;

                        // time, cloudCover and temperature are required. Fractions are scaled to
                        // percent, so 0.42 becomes 42.
                        data.cloudCover.setValue(record.getDouble("cloudCover") * 100);
                        data.temperature.setValue(record.getDouble("temperature"));

                        // Precipitation is recorded only when the intensity is above 0 and the
                        // probability is absent or above 0.4, so exactly 0.4 is skipped. After
                        // that, precipType is required, and its absence fails the whole parse.
                        if (record.has("precipIntensity") && record.getDouble("precipIntensity") > 0) {
                            boolean hasProbability = record.has("precipProbability");
                            if (!hasProbability || (hasProbability && record.getDouble("precipProbability") > 0.4)) {
                                data.precipitationIntensity.setValue(Forecast.inchesToMm(record.getDouble("precipIntensity")));
                                String type = record.getString("precipType");
                                if (type != null) {
                                    if (type.equalsIgnoreCase("rain")) {
                                        data.precipitation = Precipitation.RAIN;
                                    } else if (type.equalsIgnoreCase("snow")) {
                                        data.precipitation = Precipitation.SNOW;
                                    } else if (type.equalsIgnoreCase("sleet")) {
                                        data.precipitation = Precipitation.SLEET;
                                    } else if (type.equalsIgnoreCase("hail")) {
                                        data.precipitation = Precipitation.HAIL;
                                    }
                                }
                            }
                        }

                        if (record.has("pressure")) {
                            data.pressure.setValue(record.getDouble("pressure"));
                        }

                        if (record.has("windSpeed")) {
                            value = record.getDouble("windSpeed");
                            data.windSpeed.setValue(value);
                            // The wind direction is kept only when the wind speed is above zero.
                            if (value > 0 && record.has("windBearing")) {
                                data.windDirection.setValue(record.getDouble("windBearing"));
                            }
                        }

                        if (record.has("humidity")) {
                            data.humidity.setValue(record.getDouble("humidity") * 100);
                        }

                        // Fog can be set either by the icon or by visibility below 0.2, for
                        // example 0.15. Neither check clears it.
                        if (record.has("icon") && "fog".equalsIgnoreCase(record.getString("icon"))) {
                            data.fogForced.setValue(true);
                        }

                        if (record.has("visibility")) {
                            value = record.getDouble("visibility");
                            if (value < 0.2) {
                                data.fogForced.setValue(true);
                            }
                        }

                        data.updateState();

                        // Hours before startTime are kept out of the batch, though they were
                        // parsed.
                        if (data.epochMillis >= startTime.getMillis()) {
                            batch.put(data.timestamp, data);
                        }

                    }

                }

            }

            // fill all buckets with the hourly data

            forecast.getBucket(2).putAllBatched(batch);
            forecast.getBucket(3).putAllBatched(batch);
            forecast.getBucket(4).putAllBatched(batch);
            forecast.getBucket(6).putAllBatched(batch);
            forecast.getBucket(9).putAllBatched(batch);
            forecast.getBucket(12).putAllBatched(batch);
            forecast.getBucket(24).putAllBatched(batch);
            forecast.getBucket(48).putAllBatched(batch);

        } catch (Exception ex) {
            // Failures return null, and every exception except IOException is reported.
            if (!(ex instanceof IOException)) {
                AnalyticsApplication.reportException("Warning WUPERR002988FIO", ex);
            }
            return null;
        }

        return forecast;

    }

    @Override
    public ConditionFilter getCapabilities() {

        ConditionFilter caps = new ConditionFilter();

        caps.setCloudsCoverSupported(true);
        caps.setHumiditySupported(true);
        caps.setPrecipitationTypeSupported(true);
        caps.setPrecipitationIntensitySupported(true);
        caps.setPressureSupported(true);
        caps.setTemperatureSupported(true);
        caps.setWindDirectionSupported(true);
        caps.setWindSpeedSupported(true);
        caps.setFogSupported(true);
        caps.setThunderSupported(false);
        caps.setTornadoSupported(false);

        return caps;

    }

    @Override
    public String buildUrl(int query, float latitude, float longitude) {
        return String.format(Locale.US, buildUrlTemplate(query), getApiKey(), Float.toString(latitude).replace(",", "."), Float.toString(longitude).replace(",", "."));
    }


}
