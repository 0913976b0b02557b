/*
 * Checks Almanac's sun and moon results for fixed dates and places against expected clock times
 * and illumination figures. Each case builds a DateTimeRecord with at, asks Almanac for a
 * TimeRange or a moon position, and compares. Event instants must be of kind 1 and within 120,000
 * ms of an ISO time. The polar cases check only the kind. Illumination comes from the moon's phase
 * angle through percentIlluminated.
 */
package app.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/**
 * Sun, twilight and moon figures against published almanac values; times to within two minutes.
 */
public class AlmanacTest {
    private static final DateTimeZone PARIS = DateTimeZone.forID("Europe/Paris");
    private static final DateTimeZone NEW_YORK = DateTimeZone.forID("America/New_York");
    private static final DateTimeZone OSLO = DateTimeZone.forID("Europe/Oslo");

    private static DateTimeRecord at(DateTime time, float latitude, float longitude) {
        DateTimeRecord record = new DateTimeRecord();
        record.setFromDateTime(time);
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        return record;
    }

    private static void assertAt(String expected, KindedDateTime actual) {
        // The kind is checked before the instant, because only a kind-1 event's time is compared.
        assertEquals(1, actual.getKind());
        // Only millis are compared, so the offset in the expected string need not match actual's
        // zone; e.g. 05:47+02:00 is the same instant as 03:47Z.
        DateTime time = DateTime.parse(expected).withZone(actual.getZone());
        // 120000 ms is two minutes either way; e.g. 05:48:30 against 05:47 passes, and 05:49:30
        // fails.
        assertTrue(expected + " but was " + actual.getInstant(),
                Math.abs(actual.getMillis() - time.getMillis()) <= 120000);
    }

    private static void assertSunAndCivilTwilight(DateTimeRecord day, DateTimeZone zone, String dawn,
            String sunrise, String sunset, String dusk) {
        // Sunrise and sunset are the start and end of sunRiseSet's range; dawn and dusk are those
        // of civilTwilight's.
        TimeRange sun = Almanac.sunRiseSet(day, zone);
        assertAt(sunrise, sun.getStart());
        assertAt(sunset, sun.getEnd());
        TimeRange civil = Almanac.civilTwilight(day, zone);
        assertAt(dawn, civil.getStart());
        assertAt(dusk, civil.getEnd());
    }

    @Test
    public void sunAndTwilightsInParisAtMidsummerAndNewYorkAtMidwinter() {
        // Noon local time picks the day; the coordinates are central Paris.
        DateTimeRecord paris = at(new DateTime(2024, 6, 21, 12, 0, PARIS), 48.8566f, 2.3522f);
        assertSunAndCivilTwilight(paris, PARIS, "2024-06-21T05:04+02:00", "2024-06-21T05:47+02:00",
                "2024-06-21T21:58+02:00", "2024-06-21T22:41+02:00");
        // the sun stays above -18 degrees all night
        assertEquals(3, Almanac.astronomicalTwilight(paris, PARIS).getStart().getKind());

        // Western longitudes are negative, e.g. -74.006 for New York.
        DateTimeRecord newYork = at(new DateTime(2023, 12, 21, 12, 0, NEW_YORK), 40.7128f, -74.006f);
        assertSunAndCivilTwilight(newYork, NEW_YORK, "2023-12-21T06:45-05:00", "2023-12-21T07:16-05:00",
                "2023-12-21T16:31-05:00", "2023-12-21T17:02-05:00");
    }

    @Test
    public void polarDayAndNightInTromso() {
        DateTimeRecord june = at(new DateTime(2024, 6, 21, 12, 0, OSLO), 69.6492f, 18.9553f);
        // June gives kind 3 at the start, the same kind as the all-night twilight in Paris above.
        assertEquals(3, Almanac.sunRiseSet(june, OSLO).getStart().getKind());
        DateTimeRecord december = at(new DateTime(2024, 12, 21, 12, 0, OSLO), 69.6492f, 18.9553f);
        // December gives kind 2 at both ends of the range, the polar night of the test's name.
        assertEquals(2, Almanac.sunRiseSet(december, OSLO).getStart().getKind());
        assertEquals(2, Almanac.sunRiseSet(december, OSLO).getEnd().getKind());
        // civil twilight still comes at noon
        assertEquals(1, Almanac.civilTwilight(december, OSLO).getStart().getKind());
    }

    @Test
    public void moonIlluminationAtPublishedPhases() {
        // The tolerance is 0.5 at full and new moon, where illumination changes slowly, and 2 at
        // first quarter, where it changes fastest.
        assertEquals(100f, illumination("2024-06-22T01:08Z"), 0.5f); // full moon
        assertEquals(0f, illumination("2024-04-08T18:21Z"), 0.5f); // new moon, solar eclipse
        assertEquals(50f, illumination("2024-06-14T05:18Z"), 2f); // first quarter
    }

    private static float illumination(String utc) {
        // The instant stays in UTC as written, with the observer always placed in Paris.
        DateTimeRecord record = at(DateTime.parse(utc).withZone(DateTimeZone.UTC), 48.8566f, 2.3522f);
        return Almanac.percentIlluminated(Almanac.moonPosition(record).getPhaseAngle());
    }
}
