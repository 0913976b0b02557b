package app.melvilin.data;

import android.text.TextUtils;

public class DaylightWindow {
    public double start;
    public double duration;
    public String name;
    public String zoneId;

    public DaylightWindow(double start, double duration, String name, String zoneId) {
        this.start = start;
        this.duration = duration;
        this.name = name;
        this.zoneId = zoneId;
    }

    /**
     * start is getStandardOffset(now) / 1000 and duration is (getOffset(now) -
     * getStandardOffset(now)) / 1000, so start + duration is getOffset(now) / 1000; e.g. a standard
     * offset of 3,600,000 and an offset of 7,200,000 give 3600 and 3600.
     */
    public DaylightWindow(org.joda.time.DateTimeZone dateTimeZone) {
        this((double) (dateTimeZone.getStandardOffset(System.currentTimeMillis()) / 1000),
             (double) ((dateTimeZone.getOffset(System.currentTimeMillis()) - dateTimeZone.getStandardOffset(System.currentTimeMillis())) / 1000),
                dateTimeZone.getID(), dateTimeZone.getShortName(System.currentTimeMillis()));
    }

    /**
     * Tries the zone named by name first; an empty name, or any exception from the lookup, falls
     * through to the offset-based zone.
     */
    public org.joda.time.DateTimeZone toDateTime() {

        org.joda.time.DateTimeZone timeZone = null;

        if (!TextUtils.isEmpty(name)) {
            try {
                timeZone = org.joda.time.DateTimeZone.forID(name);
                return timeZone;
            } catch (Exception ex) {
            }
        }

        // fall back to a fixed offset zone
        timeZone = org.joda.time.DateTimeZone.forOffsetMillis((int) ((start + duration) * 1000.0));

        return timeZone;

    }

}
