/*
 * Builds the forecast URL and turns the JSON reply into a Forecast. Each list entry becomes one
 * WeatherData with temperature, pressure, humidity, condition flags, clouds, wind and rain or snow
 * intensity. Gaps of more than one hour between consecutive entries are filled by interpolation.
 * Entries and filled hours go into the 1-hour bucket, which is then copied batched into every
 * larger bucket. A reply whose cod is not 200, or any parse error, yields null.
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

public class OpenWeatherMapProvider implements WeatherSource {
    /**
     * Read once when the class loads and placed in the appid parameter by buildUrl.
     */
    private static final String apiKey = ApiConfig.getHashKey();

    public String getUrlTemplate(int forecastNumber) {
        // A positive forecastNumber throws IllegalArgumentException, since only one query is made.
        if(forecastNumber>0)
            throw new IllegalArgumentException("n: " + forecastNumber);
        return "http://api.openweathermap.org/data/2.5/forecast?lat=%s&lon=%s&appid=%s&mode=json";
    }

    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String getSourceId() {
        return "OWM";
    }

    @Override
    public Forecast parseForecast(String[] data) {
        try
        {
            // Only data[0] is read, and cod is checked in the JSON body before anything else.
            JSONObject root = new JSONObject(data[0]);
            if (root.getInt("cod") == 200)
            {
                Forecast forecast = new Forecast();
                BatchMap bucket1h = forecast.getBucket(1);

                JSONArray forecastList = root.getJSONArray("list");

                MutableDateTime hourStart = new MutableDateTime();
                hourStart.setMillisOfSecond(0);
                hourStart.setSecondOfMinute(0);
                hourStart.setMinuteOfHour(0);
                DateTime dateStart = new DateTime(hourStart);
                DateTime oneDayAhead = dateStart.plusDays(1);
                DateTime threeDaysAhead = oneDayAhead.plusDays(2);

                WeatherData previous = null;
                for (int i=0; i<forecastList.length(); ++i) {

                    JSONObject entry = forecastList.getJSONObject(i);
                    WeatherData data3h = new WeatherData();
                    // dt is in seconds and is scaled to milliseconds, e.g. 3600 becomes 3600000.
                    data3h.epochMillis= entry.getLong("dt") * 1000L;
                    data3h.timestamp = data3h.epochMillis;

                    if (entry.has("main"))
                    {
                        JSONObject main = entry.getJSONObject("main");

                        // temp is required once main exists. It is treated as Kelvin and stored in
                        // Fahrenheit, so 293.15 gives 68.
                        data3h.temperature.setValue(Forecast.kelvinToFahrenheit(main.getDouble("temp")));

                        if (main.has("pressure")) {
                            data3h.pressure.setValue(main.getDouble("pressure"));
                        }
                        if (main.has("humidity"))
                            data3h.humidity.setValue(main.getDouble("humidity"));
                    }

                    if (entry.has("weather")) {

                        JSONArray weatherArray = entry.getJSONArray("weather");
                        // Every weather entry is checked, and a flag set by one entry is never
                        // cleared by another.
                        for (int j = 0; j<weatherArray.length(); ++j) {

                            JSONObject weather = weatherArray.getJSONObject(j);

                            if (weather.has("id")) {

                                int id = weather.getInt("id");

                                // Fog, mist, haze and similar conditions
                                if (id==701 || id == 711 || id==721 || id==731 || id==741 || id==751 || id==761 || id==762 || id==771)
                                    data3h.fogForced.setValue(true);

                                // Thunderstorm
                                if (id==201 || id==202 || id==212 || id==211 || id==221 || id==231 || id==232)
                                    data3h.thunder.setValue(true);

                                // Tornado
                                if (id==781 || id==900)
                                    data3h.tornado.setValue(true);
                            }
                        }

                    }

                    if (entry.has("clouds")) {
                        JSONObject clouds = entry.getJSONObject("clouds");
                        data3h.cloudCover.setValue(clouds.getDouble("all"));
                    }

                    if (entry.has("wind")) {
                        JSONObject wind = entry.getJSONObject("wind");
                        // Once wind exists, both speed and deg are required, and a missing one
                        // throws so the whole parse returns null. Speed is stored in mph.
                        data3h.windSpeed.setValue(Forecast.mpsToMph(wind.getDouble("speed")));
                        data3h.windDirection.setValue(wind.getDouble("deg"));
                    }

                    if (entry.has("rain")) {
                        // Amount over 3 hours
                        JSONObject rain = entry.getJSONObject("rain");
                        // Intensity is per hour: 4.5 over 3 hours gives 1.5. An amount of 0 leaves
                        // the entry without precipitation.
                        if (rain.has("3h")) {
                            double amount = rain.getDouble("3h");
                            if (amount > 0) {
                                data3h.precipitation = Precipitation.RAIN;
                                data3h.precipitationIntensity.setValue(amount / 3);
                            }
                        }
                    }

                    if (entry.has("snow")) {
                        // Amount over 3 hours
                        JSONObject snow = entry.getJSONObject("snow");
                        // Snow is checked after rain, so when both amounts are positive, snow's
                        // type and intensity replace rain's.
                        if (snow.has("3h")) {
                            double amount = snow.getDouble("3h");
                            if (amount > 0) {
                                data3h.precipitation = Precipitation.SNOW;
                                data3h.precipitationIntensity.setValue(amount / 3);
                            }
                        }
                    }

                    // Measured from the start of the current hour: under one day gives HIGH, under
                    // three days MEDIUM, and later LOW.
                    if(data3h.epochMillis<oneDayAhead.getMillis())
                    {
                        data3h.reliability = Reliability.HIGH;
                    }
                    else if(data3h.epochMillis<threeDaysAhead.getMillis())
                    {
                        data3h.reliability = Reliability.MEDIUM;
                    }
                    else
                    {
                        data3h.reliability = Reliability.LOW;
                    }
                    // State is updated before storing. Entries before dateStart are not stored but
                    // still become previous for interpolation.
                    data3h.updateState();

                    if(data3h.epochMillis>=dateStart.getMillis())
                        bucket1h.put(data3h.timestamp, data3h);

                    if (previous != null)
                    {
                        // previous must be before current
                        if(previous.epochMillis<data3h.epochMillis)
                        {
                            // Integer division cuts the gap to whole hours. A 3-hour gap gives
                            // hours 3 and two interpolated entries, for hour 1 and 2.
                            int hours = Math.round((data3h.epochMillis-previous.epochMillis)/3600000);

                            if(hours>1)
                            {
                                // If the gap is larger - interpolate
                                for(int j=1;j<hours;++j)
                                {
                                    WeatherData wd=WeatherData.interpolate(previous, data3h, hours, j);
                                    // Only interpolated entries at or after dateStart are stored
                                    // and have their state updated.
                                    if(wd.epochMillis>=dateStart.getMillis())
                                    {
                                        bucket1h.put(wd.timestamp, wd);
                                        wd.updateState();
                                    }
                                }
                            }
                        }
                        else
                        {
                            // A timestamp that is not later than the previous one is only logged,
                            // and the entry still becomes previous.
                            AnalyticsApplication.logError("Critical error WUS000422497OWM");
                        }
                    }
                    previous = data3h;
                }

                // Built once the 1-hour bucket is complete.
                forecast.getBucket(2).putAllBatched(bucket1h);
                forecast.getBucket(3).putAllBatched(bucket1h);
                forecast.getBucket(4).putAllBatched(bucket1h);
                forecast.getBucket(6).putAllBatched(bucket1h);
                forecast.getBucket(9).putAllBatched(bucket1h);
                forecast.getBucket(12).putAllBatched(bucket1h);
                forecast.getBucket(24).putAllBatched(bucket1h);
                forecast.getBucket(48).putAllBatched(bucket1h);

                return forecast;
            } else {
                // Any cod other than 200 gives null without reporting.
                return null;
            }

        } catch(Exception ex) {
            // IOException is not reported, but every failure returns null.
            if(!(ex instanceof IOException))
            {
                AnalyticsApplication.reportException("Warning WUPERR002987OWM", ex);
            }
            return null;
        }
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_owm_logo;
    }

    @Override
    public int getQueryCount() {
        return 1;
    }

    /**
     * Fog, thunder and tornado stay unsupported for this source.
     */
    @Override
    public ConditionFilter getCapabilities()
    {
        // A new filter is built on each call.
        ConditionFilter cf = new ConditionFilter();

        cf.setCloudsCoverSupported(true);
        cf.setFogSupported(false);
        cf.setHumiditySupported(true);
        cf.setPrecipitationTypeSupported(true);
        cf.setPrecipitationIntensitySupported(true);
        cf.setPressureSupported(true);
        cf.setTemperatureSupported(true);
        cf.setThunderSupported(false);
        cf.setTornadoSupported(false);
        cf.setWindDirectionSupported(true);
        cf.setWindSpeedSupported(true);

        return cf;
    }

    @Override
    public String buildUrl(int forecastNumber, float latitude, float longitude)
    {
        // Locale.US fixes the format locale, and the three values fill lat, lon and appid in that
        // order.
        return String.format(Locale.US, getUrlTemplate(forecastNumber), Float.toString(latitude).replace(",", "."), Float.toString(longitude).replace(",", "."), getApiKey());
    }
}
