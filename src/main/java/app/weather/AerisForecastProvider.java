/*
 * Implements WeatherSource for one hourly forecast service. buildUrl fills a single URL template
 * with latitude, longitude and a key. parseForecast reads the one response body into WeatherData
 * records and puts the records from the current hour onward into bucket 1. It then copies that
 * batch into buckets 2 to 48. Each period's condition flags and precipitation type come from its
 * comma-separated weather codes, which are checked against the static code tables. Any parse
 * failure makes parseForecast return null instead of a partial forecast.
 */
package app.weather;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.DrawableResources;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class AerisForecastProvider implements WeatherSource {

    /**
     * Read once when the class is initialised, and sent as the client_secret query parameter.
     */
    private final static String apiKey = ApiConfig.getOAuthToken();

    @Override
    public String getSourceId() {
        return "AER";
    }

    /**
     * Only query 0 is meant to be used, as getQueryCount returns 1. A positive value throws. The
     * three placeholders take latitude, longitude and key, and the fields list asks only for the
     * period values read in parseForecast.
     */
    public String buildUrlTemplate(int query) {
        if (query > 0) {
            throw new IllegalArgumentException("n: " + query);
        }
        return "https://api.aerisapi.com/forecasts/closest?p=%s,%s&filter=1hr&client_secret=%s&fields=periods.timestamp,periods.tempF,periods.sky,periods.pop,periods.precipMM,periods.humidity,periods.pressureMB,periods.windDirDEG,periods.windSpeedMPH,periods.weather,periods.weatherPrimary,periods.weatherPrimaryCoded,periods.cloudsCoded";
    }

    @Override
    public int getQueryCount() {
        return 1;
    }

    public String getApiKey() {
        return AerisForecastProvider.apiKey;
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_aer_logo;
    }

    @Override
    public Forecast parseForecast(String[] values) {

        Forecast forecast = null;

        try {

            // Only the first body is read, matching the single query.
            JSONObject json = new JSONObject(values[0]);
            forecast = new Forecast();
            // Bucket 1 collects the hourly records, and the other buckets are filled from it at
            // the end.
            BatchMap batch = forecast.getBucket(1);

            // Truncates the current time to the start of its hour, so 14:37:12.500 becomes
            // 14:00:00.000 and the period for the current hour is still kept.
            MutableDateTime hourStart = new MutableDateTime();
            hourStart.setMillisOfSecond(0);
            hourStart.setSecondOfMinute(0);
            hourStart.setMinuteOfHour(0);

            DateTime startTime = new DateTime(hourStart);

            if (json.has("response")) {

                // Only the periods of the first response element are read.
                JSONArray forecasts = json.getJSONArray("response").getJSONObject(0).getJSONArray("periods");

                if (forecasts != null) {

                    for (int i = 0; i < forecasts.length(); i++) {

                        JSONObject record = forecasts.getJSONObject(i);
                        WeatherData data = new WeatherData();

                        // seconds to milliseconds

                        data.epochMillis = record.getLong("timestamp") * 1000;
                        data.timestamp = data.epochMillis;

                        // sky and tempF are required, so a period missing either throws and the
                        // whole method returns null.
                        data.cloudCover.setValue(record.getDouble("sky"));
                        data.temperature.setValue(record.getDouble("tempF"));

                        if (record.has("windSpeedMPH")) {
                            data.windSpeed.setValue(record.getDouble("windSpeedMPH"));
                        }

                        if (record.has("windDirDEG")) {
                            data.windDirection.setValue(record.getDouble("windDirDEG"));
                        }

                        if (record.has("humidity")) {
                            data.humidity.setValue(record.getDouble("humidity"));
                        }

                        if (record.has("pressureMB")) {
                            data.pressure.setValue(record.getDouble("pressureMB"));
                        }

                        String[] codes;

                        if (record.has("weatherPrimaryCoded")) {

                            String pwc = record.getString("weatherPrimaryCoded");

                            codes = pwc.split(",");

                            // each code is "coverage:intensity:weather"

                            for (int x = 0; x < codes.length; x++) {
                                // An empty code entry, or one that does not split into exactly
                                // three parts, throws and fails the whole forecast. For example,
                                // "A:L" has two parts and raises the second error.
                                if (codes[x] != null && codes[x].trim().length() > 0) {
                                    String[] p = codes[x].split(":");
                                    if (p != null && p.length == 3) {

                                        // Entries whose first part is in skyCodes are ignored
                                        // completely.
                                        if (!Arrays.asList(skyCodes).contains(p[0])) {

                                            // Checked in this order: storm, then fog, then
                                            // precipitation. Precipitation is set only when pop is
                                            // absent or above 1, so a pop of 0 or 1 leaves it
                                            // unset.
                                            if (Arrays.asList(stormCodes).contains(p[2])) {
                                                data.thunder.setValue(true);
                                            } else if (Arrays.asList(fogCodes).contains(p[2])) {
                                                data.fogForced.setValue(true);
                                            } else if ((record.has("pop") && record.getDouble("pop") > 1) || (!record.has("pop"))) {
                                                // precipMM becomes required once a precipitation
                                                // code matches. A later code in the same list
                                                // overwrites an earlier precipitation type, and
                                                // thunder and fog are only ever set to true.
                                                if (Arrays.asList(rainCodes).contains(p[2])) {
                                                    data.precipitation = Precipitation.RAIN;
                                                    data.precipitationIntensity.setValue(record.getDouble("precipMM"));
                                                } else if (Arrays.asList(snowCodes).contains(p[2])) {
                                                    data.precipitation = Precipitation.SNOW;
                                                    data.precipitationIntensity.setValue(record.getDouble("precipMM"));
                                                } else if (Arrays.asList(sleetCodes).contains(p[2])) {
                                                    data.precipitation = Precipitation.SLEET;
                                                    data.precipitationIntensity.setValue(record.getDouble("precipMM"));
                                                } else if (Arrays.asList(hailCodes).contains(p[2])) {
                                                    data.precipitation = Precipitation.HAIL;
                                                    data.precipitationIntensity.setValue(record.getDouble("precipMM"));
                                                }
                                            }

                                        }
                                    } else {
                                        throw new Exception("AERIS WC2: " + pwc);
                                    }
                                } else {
                                    throw new Exception("AERIS WC1: " + pwc);
                                }
                            }

                        }

                        // Runs after all fields are filled and before the time filter, so periods
                        // that are dropped are still updated.
                        data.updateState();

                        // Periods before startTime are kept out of the batch, though they were
                        // parsed.
                        if (data.epochMillis >= startTime.getMillis()) {
                            batch.put(data.timestamp, data);
                        }

                    }

                }

            }

            // fill all buckets with the hourly data

            forecast.getBucket(2).putAllBatched(batch);
            // Each coarser bucket is filled from the same hourly batch, so all of them hold the
            // same source records.
            forecast.getBucket(3).putAllBatched(batch);
            forecast.getBucket(4).putAllBatched(batch);
            forecast.getBucket(6).putAllBatched(batch);
            forecast.getBucket(9).putAllBatched(batch);
            forecast.getBucket(12).putAllBatched(batch);
            forecast.getBucket(24).putAllBatched(batch);
            forecast.getBucket(48).putAllBatched(batch);

        } catch (Exception ex) {
            // IOException is not reported but still yields null. Every other exception, including
            // a missing JSON key, is reported before null is returned.
            if (!(ex instanceof IOException)) {
                AnalyticsApplication.reportException("Warning WUPERR002988WUD", ex);
            }
            return null;
        }

        return forecast;

    }

    // coverage codes whose entries are skipped

    private static final String[] skyCodes = new String[] {

            "C",
            "S"

    };

    /**
     * Like the tables below, it is matched against the third part of a code. skyCodes alone is
     * matched against the first part.
     */
    private static final String[] fogCodes = new String[] {

            "A",
            "BR",
            "F",
            "H",
            "K"
    };

    private static final String[] rainCodes = new String[] {

            "BY",
            "L",
            "R",
            "RW"

    };

    private static final String[] sleetCodes = new String[] {

            "IP",
            "RS",
            "SI",
            "WM"

    };

    /**
     * "S" here is matched against the third part, while the "S" in skyCodes is matched against the
     * first part, so the two do not clash.
     */
    private static final String[] snowCodes = new String[] {

            "BS",
            "S",
            "SW"

    };

    private static final String[] hailCodes = new String[] {

            "ZF",
            "ZL",
            "ZR",
            "ZY"

    };

    private static final String[] stormCodes = new String[] {

            "T"

    };

    @Override
    public ConditionFilter getCapabilities() {

        ConditionFilter caps = new ConditionFilter();

        caps.setCloudsCoverSupported(true);
        caps.setTemperatureSupported(true);
        caps.setHumiditySupported(true);
        caps.setPrecipitationTypeSupported(true);
        caps.setPrecipitationIntensitySupported(true);
        caps.setPressureSupported(true);
        caps.setWindDirectionSupported(true);
        caps.setWindSpeedSupported(true);
        caps.setFogSupported(true);
        caps.setThunderSupported(true);
        caps.setTornadoSupported(false);

        return caps;

    }

    @Override
    public String buildUrl(int query, float latitude, float longitude) {
        // Locale.US formatting, with the coordinates inserted as Float.toString text with commas
        // turned into dots, in latitude, longitude, key order.
        return String.format(Locale.US, buildUrlTemplate(query), Float.toString(latitude).replace(",", "."),
                Float.toString(longitude).replace(",", "."), getApiKey());
    }


}
