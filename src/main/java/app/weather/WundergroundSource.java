/*
 * Turns one hourly ten-day JSON response from the Wunderground API into a Forecast. buildUrl fills
 * the single URL template with the API key and coordinates. parseForecast reads each hourly entry
 * into a WeatherData row and keeps the rows from the start of the current hour onward in bucket 1.
 * It then copies those rows into the larger buckets. Any parsing failure yields null rather than a
 * partial forecast.
 */
package app.weather;

import java.io.IOException;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.DrawableResources;

public class WundergroundSource implements WeatherSource {
    private static final String apiKey = ApiConfig.getShortKey();

    @Override
    public String getSourceId() {
        return "WUD";
    }

    /**
     * Only query 0 is valid; any positive index throws, which matches a query count of 1.
     */
    public String urlTemplate(int query) {
        if (query > 0) {
            throw new IllegalArgumentException("n: " + query);
        }
        return "http://api.wunderground.com/api/%s/hourly10day/q/%s,%s.json";
    }

    @Override
    public int getQueryCount() {
        return 1;
    }

    public String getApiKey() {
        return apiKey;
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_wug_logo;
    }

    @Override
    public Forecast parseForecast(String[] response) {
        try {
            // Only the first payload is read; an empty array throws inside the try and ends in the
            // null return below.
            JSONObject jsonObject = new JSONObject(response[0]);
            Forecast forecast = new Forecast();
            BatchMap batch = forecast.getBucket(1);
            // Truncates the current local time to the hour: at 14:37:12 the cutoff becomes
            // 14:00:00.000.
            MutableDateTime fromTime = new MutableDateTime();
            fromTime.setMillisOfSecond(0);
            fromTime.setSecondOfMinute(0);
            fromTime.setMinuteOfHour(0);
            DateTime from = new DateTime(fromTime);
            if (jsonObject.has("hourly_forecast")) {
                JSONArray array = jsonObject.getJSONArray("hourly_forecast");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        WeatherData row = new WeatherData();
                        // The epoch field is in seconds, so 1,700,000,000 becomes
                        // 1,700,000,000,000 ms.
                        row.epochMillis = object.getJSONObject("FCTTIME").getLong("epoch") * 1000;
                        row.timestamp = row.epochMillis;
                        // sky and temp are read without a check, so an entry lacking either one
                        // throws and the whole response yields null; the fields after them are
                        // optional.
                        row.cloudCover.setValue(object.getDouble("sky"));
                        row.temperature.setValue(object.getJSONObject("temp").getDouble("english"));
                        if (object.has("wspd")) {
                            row.windSpeed.setValue(object.getJSONObject("wspd").getDouble("english"));
                        }
                        if (object.has("wdir")) {
                            row.windDirection.setValue(object.getJSONObject("wdir").getDouble("degrees"));
                        }
                        if (object.has("humidity")) {
                            row.humidity.setValue(object.getDouble("humidity"));
                        }
                        if (object.has("mslp")) {
                            row.pressure.setValue(object.getJSONObject("mslp").getDouble("metric"));
                        }
                        // Code 0 stays when fctcode is absent and matches no case in either
                        // switch, so no fog, thunder or precipitation type is set.
                        int code = 0;
                        if (object.has("fctcode")) {
                            code = object.getInt("fctcode");
                            switch (code) {
                                case 5:
                                case 6:
                                    // Codes 5 and 6 force fog and code 15 sets thunder; code 15
                                    // can also set rain below.
                                    row.fogForced.setValue(true);
                                    break;
                                case 15:
                                    row.thunder.setValue(true);
                                    break;
                            }
                        }
                        if (object.has("pop")) {
                            double chance = object.getDouble("pop");
                            // Precipitation fields need a chance above 40: pop 40 sets nothing,
                            // while pop 41 sets the intensity if qpf exists and a type from the
                            // code.
                            if (chance > 40.0) {
                                if (object.has("qpf")) {
                                    row.precipitationIntensity.setValue(object.getJSONObject("qpf").getDouble("metric"));
                                }
                                switch (code) {
                                    case 9:
                                    case 16:
                                    case 18:
                                    case 19:
                                    case 20:
                                    case 21:
                                    case 24:
                                        row.precipitation = Precipitation.SNOW;
                                        break;
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                        row.precipitation = Precipitation.RAIN;
                                        break;
                                    case 22:
                                    case 23:
                                        row.precipitation = Precipitation.SLEET;
                                }
                            }
                        }
                        row.updateState();
                        // Entries before the cutoff are dropped: with a cutoff of 14:00, a 13:00
                        // entry is skipped and a 14:00 entry kept.
                        if (row.epochMillis >= from.getMillis()) {
                            batch.put(row.timestamp, row);
                        }
                    }
                }
            }
            // Each listed bucket is filled from bucket 1 through putAllBatched, so all buckets
            // draw on the same filtered rows.
            int[] bucketSizes = new int[]{
                    2, 3, 4, 6, 9, 12, 24, 48
            };
            for (int size : bucketSizes) {
                BatchMap copy = forecast.getBucket(size);
                copy.putAllBatched(batch);
            }
            return forecast;
        } catch (Exception e) {
            Exception ex = e;
            while (true) {
                // IOExceptions go unreported; any other exception, such as a JSONException from a
                // missing key, is reported before returning null.
                if (!(ex instanceof IOException)) {
                    AnalyticsApplication.reportException("Warning WUPERR002988WUD", ex);
                }
                try {
                    // The return inside the try exits on the first pass, so the loop never
                    // repeats.
                    return null;
                } catch (Exception e2) {
                    ex = e2;
                }
            }
        }
    }

    @Override
    public ConditionFilter getCapabilities() {
        // Every condition except tornado is flagged supported.
        ConditionFilter settings = new ConditionFilter();
        settings.setCloudsCoverSupported(true);
        settings.setTemperatureSupported(true);
        settings.setHumiditySupported(true);
        settings.setPrecipitationTypeSupported(true);
        settings.setPrecipitationIntensitySupported(true);
        settings.setPressureSupported(true);
        settings.setWindDirectionSupported(true);
        settings.setWindSpeedSupported(true);
        settings.setFogSupported(true);
        settings.setThunderSupported(true);
        settings.setTornadoSupported(false);

        return settings;
    }

    @Override
    public String buildUrl(int query, float lat, float lon) {
        // An index above 0 throws IllegalArgumentException here, before any URL is built.
        String uri = urlTemplate(query);
        String key = getApiKey();
        // For example, lat 51.5f and lon -0.12f give a URL ending in /q/51.5,-0.12.json, with the
        // key in the first slot.
        String s_lat = Float.toString(lat).replace(",", ".");
        String s_lon = Float.toString(lon).replace(",", ".");
        return String.format(Locale.US, uri, key, s_lat, s_lon);
    }
}
