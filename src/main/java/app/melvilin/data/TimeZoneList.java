/*
 * Keeps time zone entries in a list and a map from zone id to entry, and writes them to and reads
 * them from a JSON object with a "zones" array. addZoneInfo builds one entry from a ZoneInfo,
 * labels it and registers it in both collections. parseJson replaces both collections from JSON
 * and sorts the list, while addZoneInfo leaves the list unsorted until sortZones is called.
 * Sorting uses the class itself as the Comparator, ordering entries through
 * TimeZoneZone.compareByOffset. getZones and getZonesById return the live collections, so callers
 * that change them change this object.
 */
package app.melvilin.data;

import android.text.TextUtils;

import zalletor.goldenhourapp.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneList implements Comparator {

    private org.joda.time.DateTimeZone defaultZone;
    private Locale locale;

    private final Map zonesById;
    private final List zones;

    /**
     * Raw Comparator, so a list element that is not a TimeZoneZone throws ClassCastException
     * during sortZones.
     */
    @Override
    public int compare(Object p0, Object p1) {
        return compareZones((TimeZoneZone) p0, (TimeZoneZone) p1);
    }

    public TimeZoneList() {
        this.defaultZone = org.joda.time.DateTimeZone.getDefault();
        this.locale = Locale.getDefault();
        this.zonesById = new HashMap();
        this.zones = new ArrayList();
    }

    public void addZoneInfo(ZoneInfo zoneInfo) {
        // The cast binds before the multiply: standardOffset + dstOffset of 3600.5 becomes 3600 * 1000 =
        // 3,600,000.
        TimeZoneZone zone = new TimeZoneZone((int) (zoneInfo.standardOffset + zoneInfo.dstOffset) * 1000, zoneInfo.zoneName);
        zone.addTimeZoneId(zoneInfo.zoneId);

        // When the new entry has no label, the zone id becomes the region text. A zoneName of "X"
        // with id "Y" is then labelled "X (Y)", and an empty zoneName gives just "Y".
        String region = zone.getLabel();
        if (TextUtils.isEmpty(region)) {
            region = zoneInfo.zoneId;
        }

        if (TextUtils.isEmpty(zoneInfo.zoneName)) {
            zone.setLabel(region);
        } else {
            zone.setLabel(String.format(Locale.US, "%s (%s)", zoneInfo.zoneName, region));
        }
        register(zone, zoneInfo.zoneId);
    }

    /**
     * Registering the same key twice puts both entries in the list, but the map keeps only the
     * later one.
     */
    private void register(TimeZoneZone zone, String key) {
        getZones().add(zone);
        getZonesById().put(key, zone);
    }

    public void sortZones() {
        Collections.sort(zones, this);
    }

    public void parseJson(String value) {

        try {

            // Both collections are cleared first, so a JSONException part way through leaves only
            // the records read before it, and the list is not sorted.
            zonesById.clear();
            zones.clear();

            JSONObject jso = new JSONObject(value);
            JSONArray list = jso.getJSONArray("zones");

            for (int i = 0; i < list.length(); i++) {
                JSONObject record = list.getJSONObject(i);
                TimeZoneZone zone = new TimeZoneZone();
                zone.fromJson(record);
                zones.add(zone);
                // An entry is indexed under every id it holds, and a later entry sharing an id
                // replaces the earlier one in the map.
                for (String id : (Set<String>) zone.timeZoneIds) {
                    zonesById.put(id, zone);
                }
            }

            sortZones();

        } catch (JSONException e) {
            AnalyticsApplication.logError("Error TZL5LD219538JSE");
        }

    }

    /**
     * Returns null rather than an empty string when building the JSON fails.
     */
    public String toJson() {
        String value = "";
        try {
            JSONObject jso = new JSONObject();
            JSONArray list = new JSONArray();
            for (TimeZoneZone zone : (List<TimeZoneZone>) zones) {
                list.put(zone.toJson());
            }
            jso.put("zones", list);
            value = jso.toString();
        } catch (JSONException e) {
            value = null;
            AnalyticsApplication.logError("Error TZL5SV219539JSE");
        }
        return value;
    }

    public int compareZones(TimeZoneZone a, TimeZoneZone b) {
        return a.compareByOffset(b);
    }

    public List getZones() {
        return zones;
    }

    public Map<String, TimeZoneZone> getZonesById() {
        return zonesById;
    }
}
