/*
 * Keeps a time zone as whole-second offsets plus its id and short name, and turns it back into a
 * Joda DateTimeZone. The zone id is used when possible; otherwise the summed offset makes a fixed
 * zone. The offsets describe only the moment of construction.
 */
package app.melvilin.data;

import android.text.TextUtils;

public class ZoneInfo {
    /**
     * Seconds of standard offset; toDateTimeZone adds dstOffset and multiplies by 1000, e.g. 3600
     * + 3600 gives a fixed zone of 7,200,000 ms.
     */
    public double standardOffset;
    public double dstOffset;
    public String zoneId;
    public String zoneName;

    public ZoneInfo(double standardOffset, double dstOffset, String zoneId, String zoneName) {
        this.standardOffset = standardOffset;
        this.dstOffset = dstOffset;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    /**
     * standardOffset is getStandardOffset(now) / 1000 and dstOffset is (getOffset(now) -
     * getStandardOffset(now)) / 1000, so standardOffset + dstOffset is getOffset(now) / 1000; e.g. a standard
     * offset of 3,600,000 and an offset of 7,200,000 give 3600 and 3600.
     */
    public ZoneInfo(org.joda.time.DateTimeZone dateTimeZone) {
        // Integer millisecond values are divided by 1000 before the cast to double, so any part of
        // a second is dropped.
        this((double) (dateTimeZone.getStandardOffset(System.currentTimeMillis()) / 1000),
             (double) ((dateTimeZone.getOffset(System.currentTimeMillis()) - dateTimeZone.getStandardOffset(System.currentTimeMillis())) / 1000),
                dateTimeZone.getID(), dateTimeZone.getShortName(System.currentTimeMillis()));
    }

    /**
     * Tries the zone named by zoneId first; an empty zoneId, or any exception from the lookup, falls
     * through to the offset-based zone.
     */
    public org.joda.time.DateTimeZone toDateTimeZone() {

        org.joda.time.DateTimeZone timeZone = null;

        if (!TextUtils.isEmpty(zoneId)) {
            try {
                timeZone = org.joda.time.DateTimeZone.forID(zoneId);
                return timeZone;
            } catch (Exception ex) {
            }
        }

        // fall back to a fixed offset zone
        timeZone = org.joda.time.DateTimeZone.forOffsetMillis((int) ((standardOffset + dstOffset) * 1000.0));

        return timeZone;

    }

}
