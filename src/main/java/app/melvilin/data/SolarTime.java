/*
 * Every constructor and zone setter passes the zone through DateTimeUtils.getZone, so the stored
 * zone is never null. Local-field getters build a fresh DateTime from millis and zone on each
 * call, and the date setters go through Joda-Time, so all calendar rules come from ISOChronology.
 * Several methods are plain aliases of another.
 */
package app.melvilin.data;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;

/**
 * A mutable instant together with the time zone its local fields are read in. A null zone means
 * the default zone, as in Joda-Time.
 */
public class SolarTime {
    private long millis;
    private DateTimeZone zone;

    public SolarTime() {
        this(DateTimeZone.getDefault());
    }

    public SolarTime(DateTimeZone zone) {
        // The current time is read through DateTimeUtils, so a Joda-Time clock override applies.
        this(DateTimeUtils.currentTimeMillis(), zone);
    }

    public SolarTime(long millis, DateTimeZone zone) {
        this.millis = millis;
        this.zone = DateTimeUtils.getZone(zone);
    }

    public SolarTime(SolarTime other) {
        this(other.millis, other.zone);
    }

    public SolarTime(DateTime dateTime) {
        this(dateTime.getMillis(), dateTime.getZone());
    }

    /**
     * The zone is the fixed offset given in minutes.
     */
    public SolarTime(int year, int month, int day, int hour, int minute, int second, float offsetMinutes) {
        // Minutes are converted to milliseconds and rounded: 330 becomes 19,800,000 ms, a fixed
        // +05:30 zone.
        this(year, month, day, hour, minute, second, DateTimeZone.forOffsetMillis(Math.round(offsetMinutes * 60000f)));
    }

    public SolarTime(int year, int month, int day, int hour, int minute, int second, DateTimeZone zone) {
        setFieldsWithZone(year, month, day, hour, minute, second, zone);
    }

    /**
     * A local time that falls in a daylight-saving gap is moved past the gap.
     */
    public void setFieldsWithZone(int year, int month, int day, int hour, int minute, int second, DateTimeZone zone) {
        this.zone = DateTimeUtils.getZone(zone);
        // The fields are first read as if in UTC, giving the local time as millis. Month runs from
        // 1 to 12, and an invalid field such as day 32 throws IllegalFieldValueException.
        long local = ISOChronology.getInstanceUTC().getDateTimeMillis(year, month, day, hour, minute, second, 0);
        // Subtracting the zone's offset turns local time into UTC: 12:00 in a fixed +02:00 zone
        // becomes 10:00 UTC.
        this.millis = this.zone.convertLocalToUTC(local, false);
    }

    public long getMillis() {
        return millis;
    }

    public long getInstantMillis() {
        return getMillis();
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public DateTimeZone getZone() {
        return zone;
    }

    /**
     * Keeps the instant; only the local fields change.
     */
    public void setZone(DateTimeZone zone) {
        this.zone = DateTimeUtils.getZone(zone);
    }

    public void setTimeZone(DateTimeZone zone) {
        setZone(zone);
    }

    public DateTime getInstant() {
        // A new DateTime is built on each call, so a change to millis or zone shows up on the next
        // read.
        return new DateTime(millis, zone);
    }

    public DateTime getDateTime() {
        return getInstant();
    }

    /**
     * Takes the instant and keeps this object's zone.
     */
    public void setInstant(DateTime value) {
        // Example: a DateTime at 12:00 +02:00 stored into a UTC SolarTime reads back as 10:00.
        this.millis = value.getMillis();
    }

    public void setInstantValue(DateTime value) {
        setInstant(value);
    }

    public void setDateTime(DateTime value) {
        setInstant(value);
    }

    public void copyFrom(SolarTime other) {
        this.millis = other.millis;
        this.zone = other.zone;
    }

    public int compareInstant(SolarTime other) {
        // Compares instants only; two objects at the same instant in different zones compare as 0.
        return Long.compare(millis, other.millis);
    }

    public Date getDate() {
        return new Date(millis);
    }

    public int getYear() {
        return getInstant().getYear();
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return getInstant().getMonthOfYear();
    }

    public int getDay() {
        return getInstant().getDayOfMonth();
    }

    public int getHour() {
        return getInstant().getHourOfDay();
    }

    public int getMinute() {
        return getInstant().getMinuteOfHour();
    }

    public int getSecond() {
        return getInstant().getSecondOfMinute();
    }

    /**
     * 1 (Monday) to 7 (Sunday).
     */
    public int getDayOfWeek() {
        return getInstant().getDayOfWeek();
    }

    /**
     * The zone's offset from UTC at this instant.
     */
    public int getOffsetMinutes() {
        // Varies with the instant in zones with daylight saving; integer division drops the
        // leftover seconds of odd offsets.
        return zone.getOffset(millis) / 60000;
    }

    public int getMinutes() {
        return getOffsetMinutes();
    }

    /**
     * The setters of the date keep the local time of day.
     */
    public void setYear(int year) {
        // Joda-Time clamps an invalid day: 29 February moved to a non-leap year becomes 28
        // February.
        this.millis = getInstant().withYear(year).getMillis();
    }

    public void setMonth(int month) {
        // 31 January with month 2 becomes 28 or 29 February.
        this.millis = getInstant().withMonthOfYear(month).getMillis();
    }

    public void setDay(int day) {
        // A day the month lacks, such as 31 in April, throws IllegalFieldValueException.
        this.millis = getInstant().withDayOfMonth(day).getMillis();
    }
}
