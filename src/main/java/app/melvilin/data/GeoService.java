/*
 * Static web helpers built on downloadText: geocode and fetchTimezone turn Google Maps API
 * responses into addresses, positions and zones. lookupPlace and loadLocationData combine them
 * with TimeFormats.findTimeZone into event objects. No state is kept between calls; every request
 * reads the key and server override from ApiConfig when it is made.
 */
package app.melvilin.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.maps.model.LatLng;

import app.model.events.LocatedEvent;
import app.model.events.NamedEvent;

/**
 * The app's web requests: weather payloads, place names, positions and time zones.
 */
public class GeoService {

    private static final String MAPS_API = "https://maps.googleapis.com/maps/api/";

    /**
     * GETs url (sent where ApiConfig.redirect says) and returns the body as UTF-8 text. Allows
     * 20 s to connect and 10 s per read; an error status throws an IOException.
     */
    public static String downloadText(String url) throws IOException {
        // Redirect is applied per request, so a server property set at run time is used from the
        // next call.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(ApiConfig.redirect(url)).openConnection();
        urlConnection.setReadTimeout(10000);
        urlConnection.setConnectTimeout(20000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setDoInput(true);
        urlConnection.connect();
        InputStream is = urlConnection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read blocks until data arrives and returns -1 at the end of the stream, which ends
            // the loop.
            for (int n; (n = is.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // Decoding only after all bytes are in keeps a multibyte character that is split
            // across two reads intact.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is read as false.
        return info != null && info.isConnected();
    }

    /**
     * The first address Google's geocoding gives for the position, or null when it finds none.
     */
    public static String reverseGeocode(float latitude, float longitude) throws IOException, JSONException {
        JSONObject result = geocode("latlng=" + latitude + "," + longitude);
        return result == null ? null : result.getString("formatted_address");
    }

    /** The first result of a geocoding request, or null when there is none */
    private static JSONObject geocode(String query) throws IOException, JSONException {
        JSONObject response = new JSONObject(downloadText(MAPS_API + "geocode/json?" + query
                + "&sensor=true&key=" + ApiConfig.getMapsApiKey()));
        JSONArray results = response.optJSONArray("results");
        // A missing or empty results array gives null, so a response without matches ends as null
        // instead of an exception.
        return results == null || results.length() == 0 ? null : results.getJSONObject(0);
    }

    /**
     * The time zone at the position from Google's time-zone service: standard offset and daylight
     * saving in seconds, zone id and name; null when the service finds none.
     */
    public static ZoneInfo fetchTimezone(float latitude, float longitude) throws IOException, JSONException {
        // The timestamp is now in seconds, so the daylight offset is the one in force at the
        // moment of the call.
        JSONObject response = new JSONObject(downloadText(MAPS_API + "timezone/json?location=" + latitude
                + "," + longitude + "&timestamp=" + System.currentTimeMillis() / 1000
                + "&key=" + ApiConfig.getMapsApiKey()));
        // Any status but OK gives null; HTTP errors have already thrown in downloadText.
        if (!"OK".equals(response.optString("status")))
            return null;
        // optString gives an empty name when timeZoneName is absent, while a missing id or offset
        // throws JSONException.
        return new ZoneInfo(response.getDouble("rawOffset"), response.getDouble("dstOffset"),
                response.getString("timeZoneId"), response.optString("timeZoneName"));
    }

    /**
     * The position of the first place Google's geocoding finds for the name, and the time zone
     * there; both stay null when it finds none.
     */
    public static LocatedEvent lookupPlace(Context context, String name) throws IOException, JSONException {
        LocatedEvent event = new LocatedEvent();
        // URL-encoding keeps spaces and other characters of the name intact in the query, e.g.
        // "New York" becomes New+York.
        JSONObject result = geocode("address=" + URLEncoder.encode(name, "UTF-8"));
        if (result != null) {
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            float latitude = (float) location.getDouble("lat");
            float longitude = (float) location.getDouble("lng");
            event.setPosition(new LatLng(latitude, longitude));
            // The zone is looked up for the float-rounded position.
            event.setTimeZone(TimeFormats.findTimeZone(context, latitude, longitude));
        }
        return event;
    }

    /**
     * The name at the position and its time zone; the name is looked up alongside the zone, and
     * stays null when that lookup fails.
     */
    public static NamedEvent loadLocationData(Context context, float latitude, float longitude) throws Exception {
        NamedEvent event = new NamedEvent();
        // A fresh one-thread executor on each call runs the name lookup while this thread finds
        // the zone; the two write different fields of the same event.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The task returns its failure instead of throwing, so get() hands it back and it is
            // discarded here. Only an interrupt or an unchecked error surfaces as an exception.
            Future name = executor.submit(new ReverseGeocodeTask(event, latitude, longitude));
            event.setTimeZone(TimeFormats.findTimeZone(context, latitude, longitude));
            // Waits for the name, so the event is complete when returned.
            name.get();
        } finally {
            // The finally block also shuts the executor down when findTimeZone throws; a lookup
            // already running may still finish afterwards.
            executor.shutdown();
        }
        return event;
    }
}
