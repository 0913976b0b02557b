/*
 * Tests TimeZoneRepository: loading the bundled list, its ordering and grouping, adding and saving
 * a zone, and how a list stored before the activity starts is merged with the bundled one. The
 * first test works on the repository directly. The others commit preferences, start MainActivity
 * while StandInServer serves PlacesService, and read the activity's timezoneStore. Offsets are
 * compared in milliseconds.
 */
package app.melvilin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.server.PlacesService;
import zalletor.goldenhourapp.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneRepositoryTest {

    @Test
    public void zoneListLoadsFromRawTimezonesThenFromThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        TimeZoneRepository bundled = new TimeZoneRepository(context);
        bundled.load(context);

        // 3600000 ms is +1 hour and -18000000 ms is -5 hours.
        assertEquals(3600000, bundled.getZone("CET").getOffset());
        assertEquals(-18000000, bundled.getZone("America/New_York").getOffset());
        List<TimeZoneZone> zones = bundled.getZones();
        long now = System.currentTimeMillis();
        // Neighbouring groups must not decrease in the current offset of their first id, so the
        // list is in ascending offset order at the moment the test runs.
        for (int i = 1; i < zones.size(); i++)
            assertTrue(DateTimeZone.forID(zones.get(i - 1).getFirstId()).getOffset(now)
                    <= DateTimeZone.forID(zones.get(i).getFirstId()).getOffset(now));
        // any id of a group stands for it: each keeps the group's clock on every day of a year
        for (Map.Entry<String, TimeZoneZone> id : bundled.getZonesById().entrySet())
            for (long day = now; day < now + 366 * 86400000L; day += 86400000L)
                assertEquals(id.getKey(), DateTimeZone.forID(id.getValue().getFirstId()).getOffset(day),
                        DateTimeZone.forID(id.getKey()).getOffset(day));

        // a zone the list lacks is added and saved; the next load reads the saved list
        assertFalse(bundled.addZone(new ZoneInfo(DateTimeZone.forID("Asia/Kathmandu")), context));
        // The same call returns false the first time and true the second, so its result changes
        // once the zone is in the list.
        assertTrue(bundled.addZone(new ZoneInfo(DateTimeZone.forID("Asia/Kathmandu")), context));
        // A fresh repository loading from the same context has to read back the list addZone
        // saved.
        TimeZoneRepository saved = new TimeZoneRepository(context);
        saved.load(context);
        assertEquals(zones.size(), saved.getZones().size());
        // 20700000 ms is 5 h 45 min: 18000000 for five hours plus 2700000 for 45 minutes.
        assertEquals(20700000, saved.getZone("Asia/Kathmandu").getOffset());
        // The reloaded zone keeps the position it had in the list it was saved from.
        assertEquals(bundled.indexOfZone("Asia/Kathmandu"), saved.indexOfZone("Asia/Kathmandu"));
        assertNotNull(saved.getZone("Europe/Paris"));
    }

    @Test
    public void anUpdateFromBeforeVersion32KeepsTheStoredZonesTheBundledListLacks() throws Exception {
        // The stored entries use the keys offcet, label and tz_ids. Kathmandu is absent from the
        // bundled list and is kept. Paris is present, so its bundled label replaces "Old Paris",
        // and CET shows that the bundled zones were merged in.
        TimeZoneRepository zones = startAfterAnUpdateFrom31With(
                "{\"offcet\":20700000,\"label\":\"Kathmandu\",\"tz_ids\":[\"Asia/Kathmandu\"]},"
                + "{\"offcet\":3600000,\"label\":\"Old Paris\",\"tz_ids\":[\"Europe/Paris\"]}");
        assertEquals(20700000, zones.getZone("Asia/Kathmandu").getOffset());
        assertEquals("Paris, Berlin, Rome, Madrid", zones.getZone("Europe/Paris").getLabel());
        assertNotNull(zones.getZone("CET"));
    }

    @Test
    public void anUpdateFromBeforeVersion32WithNoZoneToKeepTakesTheBundledList() throws Exception {
        // When the stored list holds only a zone the bundled list already has, the result is the
        // bundled list, with its own label for Paris.
        TimeZoneRepository zones = startAfterAnUpdateFrom31With(
                "{\"offcet\":3600000,\"label\":\"Old Paris\",\"tz_ids\":[\"Europe/Paris\"]}");
        assertEquals("Paris, Berlin, Rome, Madrid", zones.getZone("Europe/Paris").getLabel());
        assertNotNull(zones.getZone("CET"));
    }

    /** Starts the app as an update from version 31 whose stored zone list holds the given zones. */
    private static TimeZoneRepository startAfterAnUpdateFrom31With(String storedZones) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so these values are in place before the activity reads them
        // on start.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("FRUNISH", false)
                .putFloat("LOCATION_PREF_KEY_LAT", 48.8581f)
                .putString("KEY_TIMEZONES_LIST", "{\"zones\":[" + storedZones + "]}").commit();
        // The server runs only while the activity is set up; the finally block stops it even when
        // startup throws.
        StandInServer server = new StandInServer(PlacesService::register);
        server.start();
        try {
            return Robolectric.setupActivity(MainActivity.class).timezoneStore;
        } finally {
            server.stop();
        }
    }
}
