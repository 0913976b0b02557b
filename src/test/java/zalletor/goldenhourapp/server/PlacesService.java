/*
 * Answers geocoding, reverse-geocoding, time-zone and place-autocomplete requests from a fixed
 * list of places. register loads the tab-separated file once into a static list shared by every
 * server, then maps three path prefixes to handlers. Each handler turns the request's query map
 * into a JSON body and replies 200 with it. Position lookups go through nearest, which measures
 * great-circle distance; text lookups match names case-insensitively.
 */
package zalletor.goldenhourapp.server;

import com.sun.net.httpserver.HttpExchange;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google's geocoding, reverse geocoding, time-zone and place-autocomplete web APIs,
 * answered from the places in places.tsv beside this file (name, latitude, longitude, zone id);
 * offsets come from Joda. A position within 50 km of a place has its name, within 500 km its zone.
 */
public class PlacesService {
    /**
     * A relative path, resolved against the working directory, so the tests must run from the
     * module root.
     */
    private static final String PLACES = "src/test/java/zalletor/goldenhourapp/server/places.tsv";

    private static class Place {
        String name, zone;
        double lat, lon;
    }

    /**
     * Static and filled once; the lock in register keeps concurrent registrations from loading it
     * twice.
     */
    private static final List<Place> places = new ArrayList<>();

    public static void register(StandInServer server) throws IOException {
        synchronized (places) {
            // Loaded only when empty, so later registrations reuse the list; a file yielding no
            // place is read again on every registration.
            if (places.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(PLACES), StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    // Comment lines and lines with fewer than four tab fields are skipped, and
                    // extra fields are ignored; an unparsable number throws and fails register.
                    if (line.startsWith("#") || f.length < 4)
                        continue;
                    Place p = new Place();
                    p.name = f[0];
                    p.lat = Double.parseDouble(f[1]);
                    p.lon = Double.parseDouble(f[2]);
                    p.zone = f[3];
                    places.add(p);
                }
            }
        }
        // Every reply has status 200; a lookup with no match says so only through ZERO_RESULTS in
        // the body.
        server.handle("/maps/api/geocode/", e -> answer(e, geocode(StandInServer.query(e))));
        server.handle("/maps/api/timezone/", e -> answer(e, timezone(StandInServer.query(e))));
        server.handle("/maps/api/place/autocomplete/", e -> answer(e, autocomplete(StandInServer.query(e))));
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    /** latlng=LAT,LON gives the nearest place; address=TEXT the places whose name contains it */
    private static JSONObject geocode(Map<String, String> q) {
        List<Place> found = new ArrayList<>();
        // A latlng query wins over address when both are given.
        if (q.containsKey("latlng")) {
            Place p = nearest(q.get("latlng"), 50);
            if (p != null)
                found.add(p);
        } else {
            // An empty or missing address matches nothing, since every name contains the empty
            // string.
            String address = q.getOrDefault("address", "").toLowerCase(Locale.ROOT);
            for (Place p : places)
                if (!address.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(address))
                    found.add(p);
        }
        try {
            JSONArray results = new JSONArray();
            // Each result carries only the formatted address and the coordinates, nested under
            // geometry.location.
            for (Place p : found)
                results.put(new JSONObject().put("formatted_address", p.name).put("geometry",
                        new JSONObject().put("location", new JSONObject().put("lat", p.lat).put("lng", p.lon))));
            // status gives OK for at least one result and ZERO_RESULTS otherwise.
            return status(results.length()).put("results", results);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** location=LAT,LON&timestamp=SECONDS: the zone of the nearest place at that time */
    private static JSONObject timezone(Map<String, String> q) {
        // A missing location gives null and so ZERO_RESULTS.
        Place p = nearest(q.get("location"), 500);
        try {
            if (p == null)
                return status(0);
            DateTimeZone zone = DateTimeZone.forID(p.zone);
            // The timestamp is in seconds; when missing it is 0, the epoch.
            long millis = Long.parseLong(q.getOrDefault("timestamp", "0")) * 1000;
            int standard = zone.getStandardOffset(millis);
            // Offsets go out in seconds: for Europe/Paris in summer the standard offset is
            // 3,600,000 ms and the total 7,200,000, so rawOffset is 3600 and dstOffset 3600; in
            // winter dstOffset is 0.
            return status(1).put("rawOffset", standard / 1000).put("dstOffset", (zone.getOffset(millis) - standard) / 1000)
                    .put("timeZoneId", zone.getID()).put("timeZoneName", zone.getName(millis, Locale.ENGLISH));
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** input=TEXT: the places whose name starts with it */
    private static JSONObject autocomplete(Map<String, String> q) {
        // An empty input yields no predictions rather than every place.
        String input = q.getOrDefault("input", "").toLowerCase(Locale.ROOT);
        try {
            JSONArray predictions = new JSONArray();
            for (Place p : places)
                if (!input.isEmpty() && p.name.toLowerCase(Locale.ROOT).startsWith(input))
                    predictions.put(new JSONObject().put("description", p.name));
            return status(predictions.length()).put("predictions", predictions);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static JSONObject status(int count) throws JSONException {
        // Always builds a fresh object, so callers can add their own fields to it.
        return new JSONObject().put("status", count > 0 ? "OK" : "ZERO_RESULTS");
    }

    /** The place nearest to "LAT,LON" within maxKm, or null */
    private static Place nearest(String latLon, double maxKm) {
        if (latLon == null)
            return null;
        String[] f = latLon.split(",");
        // Expects "LAT,LON" in degrees; a value without a comma or with a non-number throws and
        // fails the request.
        double lat = Math.toRadians(Double.parseDouble(f[0])), lon = Math.toRadians(Double.parseDouble(f[1]));
        Place best = null;
        // Starting bestKm at maxKm makes maxKm the limit, and <= lets a later place at equal
        // distance replace an earlier one, so ties go to the last in file order.
        double bestKm = maxKm;
        for (Place p : places) {
            double pLat = Math.toRadians(p.lat), dLat = pLat - lat, dLon = Math.toRadians(p.lon) - lon;
            // Haversine formula with 6371 km as the Earth's radius; two points one degree of
            // latitude apart give 2 × 6371 × asin(sin 0.5°) ≈ 111.2 km.
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat) * Math.cos(pLat) * Math.pow(Math.sin(dLon / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(h));
            if (km <= bestKm) {
                best = p;
                bestKm = km;
            }
        }
        return best;
    }
}
