/*
 * Chooses a weather source from a setting code, and stores and reads that source's raw payloads in
 * a SQLite table keyed by source id, query position, coordinates and save time. getRawData
 * downloads payloads only when some query position has no cached row less than an hour old.
 * saveCache stores one row per payload index. getForecast reads the newest row per position,
 * whatever its age, and hands the texts to the source's parser. The source is fixed at
 * construction.
 */
package app.weather;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import app.db.WeatherDbHelper;
import app.melvilin.data.GeoService;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.StringResources;

public class WeatherManager {

    private final WeatherSource source;

    /**
     * Matching ignores case, so "met" yields MetNoProvider; a null, empty or unknown code falls
     * back to OpenWeatherMapProvider.
     */
    public static WeatherSource createSource(String setting) {
        if (!TextUtils.isEmpty(setting)) {
            if ("OWM".equalsIgnoreCase(setting)) {
                return new OpenWeatherMapProvider();
            } else if ("MET".equalsIgnoreCase(setting)) {
                return new MetNoProvider();
            } else if ("FIO".equalsIgnoreCase(setting)) {
                return new FioForecastProvider();
            } else if ("WUD".equalsIgnoreCase(setting)) {
                return new WundergroundSource();
            } else if ("AER".equalsIgnoreCase(setting)) {
                return new AerisForecastProvider();
            } else if ("WWO".equalsIgnoreCase(setting)) {
                return new WorldWeatherOnlineSource();
            }
        }
        return new OpenWeatherMapProvider();
    }

    /**
     * Only OWM and MET count as free; a null value gives false.
     */
    public static boolean isFreeSource(String value) {
        return "OWM".equalsIgnoreCase(value) ||
                "MET".equalsIgnoreCase(value);
    }

    /**
     * Labels each name by the value at the same index, so the two arrays must be parallel and
     * values at least as long as names; for example, value WUD gives "<name> (EVAL)".
     */
    public static String[] getSourceNames(Resources resources) {
        String[] names = resources.getStringArray(StringResources.weatherSourceNames);
        String[] values = resources.getStringArray(StringResources.weatherSourceValues);
        for (int i = 0; i < names.length; i++) {
            if (isFreeSource(values[i])) {
                names[i] += " (FREE)";
            } else {
                names[i] += " (EVAL)";
            }
        }
        return names;
    }

    public WeatherManager(WeatherSource source) {
        this.source = source;
    }

    public Forecast getForecast(Context context, float lat, float lon) {
        // Passing true drops the one-hour age limit, so any cached row inside the search box is
        // used and nothing is downloaded here.
        CacheRow[] cachedPayload = loadCache(context, source, System.currentTimeMillis(), lat, lon, source.getSourceId(), true);
        Forecast forecast;
        // Non-null means every query position had a row, so cachedPayload[i] is the payload for
        // source query i.
        if (cachedPayload != null) {
            String[] payloads = new String[cachedPayload.length];
            for (int i = 0; i < cachedPayload.length; i++) {
                payloads[i] = cachedPayload[i].data;
            }
            // A null from the parser is returned as is, without the metadata below.
            forecast = source.parseForecast(payloads);
            if (forecast != null) {
                forecast.setCapabilities(source.getCapabilities());
                forecast.setSourceId(source.getSourceId());
                forecast.computeRange();
                // Position and base time come from the position-0 row; rows for other positions
                // are looked up independently and may come from different saves.
                forecast.latitude = cachedPayload[0].lat;
                forecast.longitude = cachedPayload[0].lon;
                forecast.setLogoResId(source.getLogoResId());
                forecast.setBaseTime(new DateTime(cachedPayload[0].timestamp));
            }
        } else {
            forecast = new Forecast();
            forecast.setLogoResId(source.getLogoResId());
            forecast.computeRange();
        }
        return forecast;
    }

    // Downloads fresh payloads; returns an empty array when a recent cache entry exists, and null
    // when a download fails.
    public String[] getRawData(Context context, float lat, float lon) {
        // Passing false applies the one-hour limit, so a download happens when any position lacks
        // a row newer than an hour.
        CacheRow[] rows = loadCache(context, source, System.currentTimeMillis(), lat, lon, source.getSourceId(), false);
        try {
            if (rows == null) {
                String[] payloads = new String[source.getQueryCount()];
                for (int i = 0; i < payloads.length; i++) {
                    String url = source.buildUrl(i, lat, lon);
                    AnalyticsApplication.sendEvent("Weblodik", "Wender", "Wender " + source.getSourceId() + "_" + i);
                    payloads[i] = GeoService.downloadText(url);
                }
                return payloads;
            }
            return new String[0];
        } catch (Exception e) {
        }
        // Reached only after an exception; any payloads already downloaded in this call are
        // dropped.
        return null;
    }

    /**
     * For each query position, takes the newest row of this source whose coordinates lie strictly
     * inside a box around the point; returns the rows only when every position has one.
     */
    private static CacheRow[] loadCache(Context context, WeatherSource source, long time, float lat, float lon, String weatherSource, boolean ignoreTime) {
        SQLiteDatabase wdb = WeatherDbHelper.getInstance(context).getReadableDatabase();
        // One hour earlier: with time 10,000,000 ms the limit is 6,400,000 ms, and rows must be
        // strictly newer.
        long minTimestamp = time - 3600 * 1000L;
        // search box of 0.2 degrees around the position
        float minLat = lat - 0.2f;
        // The query bounds are exclusive: for lat 48.0 the box runs from about 47.8 to 48.2, and a
        // row at exactly 48.2 is not matched.
        float maxLat = lat + 0.2f;
        float minLon = lon - 0.2f;
        float maxLon = lon + 0.2f;
        String[] fields = new String[]{
                "data",
                "timestamp",
                "lat",
                "lon",
                "pos"
        };
        List<CacheRow> cachedPayload = new ArrayList<>();
        for (int i = 0; i < source.getQueryCount(); i++) {
            String where;
            String[] whereArgs;
            if (ignoreTime) {
                where = String.format(Locale.US, "%s like ? and " +
                                "(%s > ? and %s < ?) and " +
                                "(%s > ? and %s < ?) and " +
                                "%s = ?",
                        "src", "lat", "lat",
                        "lon", "lon",
                        "pos"
                );
                // The source id is matched with LIKE, so a % or _ in an id would act as a
                // wildcard.
                whereArgs = new String[]{
                        source.getSourceId(),
                        Float.toString(minLat).replace(",", "."),
                        Float.toString(maxLat).replace(",", "."),
                        Float.toString(minLon).replace(",", "."),
                        Float.toString(maxLon).replace(",", "."),
                        String.valueOf(i)
                };
            } else {
                where = String.format(Locale.US, "%s > ? and %s like ? and " +
                                "(%s > ? and %s < ?) and " +
                                "(%s > ? and %s < ?) and " +
                                "%s = ?",
                        "timestamp",
                        "src", "lat", "lat",
                        "lon", "lon",
                        "pos"
                );
                whereArgs = new String[]{
                        String.valueOf(minTimestamp),
                        source.getSourceId(),
                        Float.toString(minLat).replace(",", "."),
                        Float.toString(maxLat).replace(",", "."),
                        Float.toString(minLon).replace(",", "."),
                        Float.toString(maxLon).replace(",", "."),
                        String.valueOf(i)
                };
            }

            // Ordering by timestamp DESC with a limit of 1 picks the newest row when several saves
            // fall inside the box.
            Cursor c = wdb.query("WEATHERCACHE", fields, where, whereArgs, null, null, "timestamp DESC", "1");
            if (c.moveToFirst()) {
                CacheRow row = new CacheRow(
                        c.getString(c.getColumnIndex("data")),
                        c.getLong(c.getColumnIndex("timestamp")),
                        c.getFloat(c.getColumnIndex("lat")),
                        c.getFloat(c.getColumnIndex("lon"))
                );
                if (row != null) {
                    cachedPayload.add(row);
                }
            }
            c.close();
        }
        // A partial set counts as a miss: with two queries and only pos 0 cached, the result is
        // null, and getRawData fetches both again.
        if (cachedPayload.size() == source.getQueryCount()) {
            return cachedPayload.toArray(new CacheRow[cachedPayload.size()]);
        }
        return null;
    }

    /**
     * Inserts one row per payload, with pos equal to its index, but first purges old rows of every
     * source.
     */
    public static void saveCache(Context context, long time, float lat, float lon, String weatherSource, String[] payload) {
        SQLiteDatabase wdb = WeatherDbHelper.getInstance(context).getWritableDatabase();
        // entries older than five days are dropped
        long fiveDaysAgo = time - 1000 * 3600 * 24 * 5;
        wdb.delete("WEATHERCACHE", "timestamp < ?", new String[]{String.valueOf(fiveDaysAgo)});
        for (int i = 0; i < payload.length; i++) {
            ContentValues values = new ContentValues();
            values.put("timestamp", time);
            values.put("pos", i);
            values.put("lat", lat);
            values.put("lon", lon);
            values.put("src", weatherSource);
            values.put("data", payload[i]);
            // Rows are only added, never replaced, so saves build up until they are five days old;
            // the newest-first order in loadCache picks the latest.
            wdb.insert("WEATHERCACHE", null, values);
        }
    }
}
