package app.astro;

import app.melvilin.data.SolarTime;
import org.a.a.b_2;
import org.a.a.i;

/**
 * SolarTime plus an int kind that defaults to 0. Only the copy constructor and copyFrom carry kind
 * over; the other constructors leave it at 0.
 */
public class KindedDateTime extends SolarTime {
    private int kind = 0;

    public KindedDateTime() {
    }

    public KindedDateTime(long millis, i zone) {
        super(millis, zone);
    }

    public KindedDateTime(KindedDateTime kindedDateTime) {
        super(kindedDateTime);
        this.kind = kindedDateTime.kind;
    }

    public KindedDateTime(i zone) {
        super(zone);
    }

    public int getKind() {
        return this.kind;
    }

    public void setKind(int i) {
        this.kind = i;
    }

    @Override
    public void setInstantValue(b_2 value) {
        super.setInstantValue(value);
    }

    public void copyFrom(KindedDateTime kindedDateTime) {
        super.copyFrom(kindedDateTime);
        this.kind = kindedDateTime.getKind();
    }
}
