/*
 * Gathers every sun and moon figure for one place and instant when it is built. It makes a
 * DateTimeRecord from the LocationModel, asks Almanac for the current positions and for three
 * rise/set ranges: the sun at the horizon, the sun at 6 degrees, and the moon. It then asks again
 * at each event's instant for that event's bearing. All fields are final, so a changed date, time
 * or place needs a new SunEvents.
 */
package app.melvilin.data;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.EclipticPosition;
import app.astro.HorizontalPosition;
import app.astro.KindedDateTime;
import app.astro.TimeRange;

import org.joda.time.DateTimeZone;

/**
 * The sun and the moon for a place at the location model's date and time, as SunArcOverlay draws
 * them: their positions now, the day's sunrise and sunset, golden-hour (+6°) boundaries and
 * moonrise and moonset, and the bearing of each. -9999 marks a bearing whose event does not occur
 * that day.
 */
class SunEvents {
    final double latitude;
    final double longitude;
    final HorizontalPosition sunPosition;
    /** The moon's altitude and azimuth (getHorizontal) and phase angle (getPhaseAngle). */
    final EclipticPosition moon;
    final TimeRange riseSetEvents;
    final TimeRange melviLinEvents;
    final TimeRange moonEvents;
    final double sunriseAzimuth;
    final double sunsetAzimuth;
    final double morningGoldenAzimuth;
    final double eveningGoldenAzimuth;
    final double moonriseAzimuth;
    final double moonsetAzimuth;

    SunEvents(LocationModel location) {
        DateTimeRecord record = DateTimeRecord.create(location);
        DateTimeZone zone = location.getZone();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        sunPosition = Almanac.sunPosition(record);
        moon = Almanac.moonPosition(record);
        riseSetEvents = Almanac.sunRiseSet(record, zone);
        melviLinEvents = Almanac.riseSetAt(record, 6f, zone);
        moonEvents = Almanac.moonRiseSet(record, zone);
        // Each range's start gives the morning bearing and its end the evening one.
        sunriseAzimuth = azimuthAt(record, riseSetEvents.getStart(), false);
        sunsetAzimuth = azimuthAt(record, riseSetEvents.getEnd(), false);
        morningGoldenAzimuth = azimuthAt(record, melviLinEvents.getStart(), false);
        eveningGoldenAzimuth = azimuthAt(record, melviLinEvents.getEnd(), false);
        moonriseAzimuth = azimuthAt(record, moonEvents.getStart(), true);
        moonsetAzimuth = azimuthAt(record, moonEvents.getEnd(), true);
    }

    /**
     * Only an event of kind 1 has an instant to look at. A new DateTimeRecord built from record is
     * moved to the event, so record itself is never passed to setFromState.
     */
    private static double azimuthAt(DateTimeRecord record, KindedDateTime event, boolean moon) {
        if (event.getKind() != 1) {
            return -9999.0;
        }
        DateTimeRecord at = new DateTimeRecord(record);
        at.setFromState(event);
        // moonPosition gives an EclipticPosition, so the moon's azimuth is read through
        // getHorizontal. sunPosition gives the horizontal position directly.
        return moon ? Almanac.moonPosition(at).getHorizontal().getAzimuth()
                : Almanac.sunPosition(at).getAzimuth();
    }
}
