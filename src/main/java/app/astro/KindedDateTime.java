/*
 * Adds an int kind tag to SolarTime. The copy constructor and copyFrom carry kind along with the
 * inherited state, while the other constructors leave it at 0.
 */
package app.astro;

import app.melvilin.data.SolarTime;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class KindedDateTime extends SolarTime {
    private int kind = 0;

    public KindedDateTime() {
    }

    public KindedDateTime(long millis, DateTimeZone zone) {
        super(millis, zone);
    }

    public KindedDateTime(KindedDateTime kindedDateTime) {
        super(kindedDateTime);
        this.kind = kindedDateTime.kind;
    }

    public KindedDateTime(DateTimeZone zone) {
        super(zone);
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int i) {
        this.kind = i;
    }

    /**
     * Only forwards to the superclass, so replacing the instant leaves kind unchanged.
     */
    @Override
    public void setInstantValue(DateTime value) {
        super.setInstantValue(value);
    }

    /**
     * The superclass copy runs first, then kind is taken from the source.
     */
    public void copyFrom(KindedDateTime kindedDateTime) {
        super.copyFrom(kindedDateTime);
        this.kind = kindedDateTime.getKind();
    }
}
