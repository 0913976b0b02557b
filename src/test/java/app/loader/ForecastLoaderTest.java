/*
 * Runs ForecastLoader and WeatherLoader through a plain FragmentActivity's support LoaderManager.
 * Each run uses restartLoader with id 1, so every call replaces the previous loader.
 * ForecastLoader yields a NamedItem whose name is empty on success and the error message on
 * failure. WeatherLoader yields an ItemHolder with the Forecast read from the cache for a
 * latitude, longitude and source. The hourly bucket is compared field by field with the hours the
 * weather service generated, and ShadowCloseGuard is checked for cursors left open.
 */
package app.loader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.melvilin.data.Labels;
import app.model.events.ItemHolder;
import app.model.events.NamedItem;
import app.weather.Forecast;
import app.weather.Precipitation;
import app.weather.WeatherData;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.server.StandInServer;
import zalletor.goldenhourapp.server.WeatherService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zalletor.goldenhourapp.server.MainLooper.await;

/**
 * ForecastLoader downloads and caches, WeatherLoader reads the cache, both run by the support
 * library's LoaderManager as the app's callbacks run them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastLoaderTest {
    private static final long HOUR = 3600000L;
    private static final float LAT = 48.85f;
    private static final float LON = 2.35f;

    @Rule
    public final StandInServer server = new StandInServer(WeatherService::register);
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Labels.loadLabels(activity);
    }

    @Test
    public void eachSourceGivesTheHoursAndValuesSentAndReadsThemFromTheCache() {
        // WWO is left out here because it has no address; it is tested for its error status below.
        for (String source : new String[]{"OWM", "MET", "FIO", "WUD", "AER"}) {
            assertEquals(source, "", ((NamedItem) load(new ForecastLoader(activity, args(LAT, LON, source)))).getName());
            // a second download within the hour finds the rows just stored, and that is no failure
            assertEquals(source, "", ((NamedItem) load(new ForecastLoader(activity, args(LAT, LON, source)))).getName());
            Forecast forecast = read(LAT, LON, source);
            assertEquals(source, forecast.getSourceId());

            // OpenWeatherMap sends every third hour; the hours between are interpolated
            int step = source.equals("OWM") ? 3 : 1;
            // Bucket 1 maps the start of each hour, in milliseconds, to that hour's WeatherData.
            List<Long> hours = new ArrayList<>(forecast.getBucket(1).keySet());
            Collections.sort(hours);
            long first = hours.get(0);
            // The first hour starts exactly on an hour boundary and less than an hour before now.
            assertEquals(source, 0, first % HOUR);
            assertTrue(source, System.currentTimeMillis() - first < HOUR);
            // Expected size is 48 - step + 1: 48 keys for hourly sources and 46 for OWM. The OWM
            // keys therefore cover 45 h: 16 sent points 3 h apart, with two interpolated hours
            // between each pair.
            assertEquals(source, 48 - step + 1, hours.size());
            // Stepping by 3 h for OWM compares only the sent hours and skips the interpolated
            // ones.
            for (long time = first; time <= hours.get(hours.size() - 1); time += step * HOUR)
                check(source, WeatherService.hour(LAT, LON, time), forecast.getBucket(1).get(time));

            // a place inside the cache's box reads the stored payload, not the place's own weather
            Forecast cached = read(LAT + 0.1f, LON + 0.1f, source);
            // A point 0.1° away in each direction still gets the original base time and first-hour
            // temperature.
            assertEquals(source, forecast.getBaseTime(), cached.getBaseTime());
            assertEquals(source, forecast.getBucket(1).get(first).temperature.getValue(),
                    cached.getBucket(1).get(first).temperature.getValue(), 0);
        }
    }

    @Test
    public void anErrorAnswerGivesTheErrorStatus() {
        String error = activity.getString(StringIds.message_error_downloading_weather);
        // A latitude of 91 makes this service answer with an error, and nothing is cached for it.
        assertEquals(error, ((NamedItem) load(new ForecastLoader(activity, args(91f, LON, "FIO")))).getName());
        assertFalse(read(91f, LON, "FIO").hasData());
        // WorldWeatherOnline has no address
        assertEquals(error, ((NamedItem) load(new ForecastLoader(activity, args(LAT, LON, "WWO")))).getName());
    }

    @Test
    public void loadingAndReadingCloseTheCacheCursors() {
        // One loader of each kind runs, so the close-guard check covers both the download path and
        // the cache read.
        load(new ForecastLoader(activity, args(LAT, LON, "MET")));
        read(LAT, LON, "MET");
        // the database stays open for the app's life, its cursors do not
        for (Throwable open : ShadowCloseGuard.getErrors())
            assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
    }

    /**
     * Values are compared within 0.01. The message names the source and hour, so a failure shows
     * which one differed.
     */
    private static void check(String source, WeatherService.Hour sent, WeatherData read) {
        String at = source + " at " + sent.millis;
        assertEquals(at, sent.temperature, read.temperature.getValue(), 0.01);
        assertEquals(at, sent.cloudCover, read.cloudCover.getValue(), 0.01);
        assertEquals(at, sent.humidity, read.humidity.getValue(), 0.01);
        assertEquals(at, sent.windSpeed, read.windSpeed.getValue(), 0.01);
        assertEquals(at, sent.windDirection, read.windDirection.getValue(), 0.01);
        assertEquals(at, sent.pressure, read.pressure.getValue(), 0.01);
        // Precipitation is RAIN only when the sent amount is positive; zero maps to NO.
        assertEquals(at, sent.precipitation > 0 ? Precipitation.RAIN : Precipitation.NO, read.precipitation);
        assertEquals(at, sent.precipitation, read.precipitationIntensity.getValue(), 0.01);
        assertEquals(at, sent.fog, read.fogForced.getValue());
        // forecast.io's parser reads no thunder
        assertEquals(at, sent.thunder && !source.equals("FIO"), read.thunder.getValue());
    }

    private static Bundle args(float lat, float lon, String source) {
        // The keys are the ones the loaders read from their arguments bundle.
        Bundle args = new Bundle();
        args.putFloat("KEY_LAT", lat);
        args.putFloat("KEY_LON", lon);
        args.putString("KEY_WEATHER_SRC", source);
        return args;
    }

    @SuppressWarnings("unchecked")
    private Forecast read(float lat, float lon, String source) {
        // The unchecked cast matches the ItemHolder that WeatherLoader delivers.
        return ((ItemHolder<Forecast>) load(new WeatherLoader(activity, args(lat, lon, source)))).getItem();
    }

    /** Runs the loader and waits, for at most 20 s, for its result on the main looper. */
    private Object load(final Loader<Object> loader) {
        // Single-element arrays let the anonymous callbacks store results that this method reads
        // after the wait.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        // The bundle passed here is null because each loader was already built with its own
        // arguments. onCreateLoader simply returns that loader.
        activity.getSupportLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Object> finished, Object data) {
                result[0] = data;
                done[0] = true;
            }

            @Override
            public void onLoaderReset(Loader<Object> reset) {
            }
        });
        await(() -> done[0], 20000);
        return result[0];
    }
}
