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
     * start is d(now) / 1000 and duration is (c(now) - d(now)) / 1000, so start + duration is
     * c(now) / 1000; e.g. d = 3,600,000 and c = 7,200,000 give 3600 and 3600.
     */
    public DaylightWindow(org.a.a.i dateTimeZone) {
        this((double) (dateTimeZone.d(System.currentTimeMillis()) / 1000),
             (double) ((dateTimeZone.c(System.currentTimeMillis()) - dateTimeZone.d(System.currentTimeMillis())) / 1000),
                dateTimeZone.e(), dateTimeZone.b(System.currentTimeMillis()));
    }

    /**
     * Tries the zone named by name first; an empty name, or any exception from the lookup, falls
     * through to the offset-based zone.
     */
    public org.a.a.i toDateTime() {

        org.a.a.i timeZone = null;

        if (!TextUtils.isEmpty(name)) {
            try {
                timeZone = org.a.a.i.a(name);
                return timeZone;
            } catch (Exception ex) {
            }
        }

        // fall back to a fixed offset zone
        timeZone = org.a.a.i.b((int) ((start + duration) * 1000.0));

        return timeZone;

    }

}
