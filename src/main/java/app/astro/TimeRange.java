/*
 * Holds a start and an end KindedDateTime. The copying constructor builds new objects through
 * KindedDateTime's copy constructor, so later edits don't reach the source range. The setters
 * store the given objects themselves.
 */
package app.astro;

import org.joda.time.DateTimeZone;

public class TimeRange {
    KindedDateTime end;
    KindedDateTime start;

    public TimeRange(TimeRange timeRange) {
        this.start = new KindedDateTime(timeRange.start);
        this.end = new KindedDateTime(timeRange.end);
    }

    public TimeRange(DateTimeZone zone) {
        this.start = new KindedDateTime(zone);
        this.end = new KindedDateTime(zone);
    }

    public KindedDateTime getStart() {
        return this.start;
    }

    public void setStart(KindedDateTime kindedDateTime) {
        this.start = kindedDateTime;
    }

    public KindedDateTime getEnd() {
        return this.end;
    }

    public void setEnd(KindedDateTime kindedDateTime) {
        this.end = kindedDateTime;
    }

    /**
     * True when compareInstant returns zero or less, so equal start and end instants count as
     * ordered.
     */
    public boolean isOrdered() {
        return this.start.compareInstant(this.end) <= 0;
    }
}
