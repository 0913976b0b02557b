/*
 * Holds a local date and time plus an offset, a label and coordinates as plain mutable fields, and
 * moves them between a LocationModel, a Joda DateTime and SolarTime. create and copyFrom take
 * everything from a LocationModel. createAt takes the date and time from a SolarTime and the rest
 * from the location. setFromDateTime and setFromState replace only the date, time and offset, and
 * toState goes the other way. No setter checks ranges, so a month of 13 or a negative second is
 * stored as given.
 */
package app.astro;

import app.melvilin.data.LocationModel;
import app.melvilin.data.SolarTime;
import org.joda.time.DateTime;

/**
 * Local date and time with an offset in minutes, a location label and the location's latitude and
 * longitude.
 */
public class DateTimeRecord {
    private float longitude;
    private int second;
    private int minute;
    private int hour;
    private int day;
    private int month;
    private int year;
    private String label = "";
    private float offset;
    private float latitude;

    public DateTimeRecord() {

    }

    /**
     * Copies all ten fields, so later setter calls on either record do not reach the other; the
     * label String is shared, and Strings cannot change.
     */
    public DateTimeRecord(DateTimeRecord dateTimeRecord) {
        this.label = dateTimeRecord.getLabel();
        this.year = dateTimeRecord.getYear();
        this.month = dateTimeRecord.getMonth();
        this.day = dateTimeRecord.getDay();
        this.hour = dateTimeRecord.getHour();
        this.minute = dateTimeRecord.getMinute();
        this.second = dateTimeRecord.getSecond();
        this.offset = dateTimeRecord.getOffset();
        this.latitude = dateTimeRecord.getLatitude();
        this.longitude = dateTimeRecord.getLongitude();
    }

    /**
     * Same as calling the no-argument constructor and then copyFrom.
     */
    public static DateTimeRecord create(LocationModel locationModel) {
        DateTimeRecord dateTimeRecord = new DateTimeRecord();
        dateTimeRecord.copyFrom(locationModel);
        return dateTimeRecord;
    }

    public void copyFrom(LocationModel locationModel) {
        this.year = locationModel.getYear();
        this.month = locationModel.getMonth();
        this.day = locationModel.getDay();
        this.hour = locationModel.getHour();
        this.minute = locationModel.getMinute();
        this.second = locationModel.getSecond();
        // The location is asked for its offset at the instant returned by getDateTimeMillis, so
        // the offset belongs to the copied moment.
        this.offset = locationModel.getOffsetMinutes(locationModel.getDateTimeMillis());
        this.label = locationModel.getLocationName();
        this.latitude = locationModel.getLatitude();
        this.longitude = locationModel.getLongitude();
    }

    public static DateTimeRecord createAt(LocationModel locationModel, SolarTime solarTime) {
        DateTimeRecord dateTimeRecord = new DateTimeRecord();
        // setFromState must run first: it writes solarTime's own offset, which the offset
        // assignment below replaces with the location's offset at solarTime's instant. Swapping
        // the order would keep solarTime's offset instead.
        dateTimeRecord.setFromState(solarTime);
        dateTimeRecord.label = locationModel.getLocationName();
        dateTimeRecord.offset = locationModel.getOffsetMinutes(solarTime.getInstantMillis());
        dateTimeRecord.latitude = locationModel.getLatitude();
        dateTimeRecord.longitude = locationModel.getLongitude();
        return dateTimeRecord;
    }

    /**
     * Changes only the date, time and offset; label, latitude and longitude keep their values.
     */
    public void setFromDateTime(DateTime dateTime) {
        this.year = dateTime.getYear();
        this.month = dateTime.getMonthOfYear();
        this.day = dateTime.getDayOfMonth();
        this.hour = dateTime.getHourOfDay();
        this.minute = dateTime.getMinuteOfHour();
        this.second = dateTime.getSecondOfMinute();
        // The offset is read from a temporary SolarTime wrapping dateTime, which is then
        // discarded.
        this.offset = new SolarTime(dateTime).getOffsetMinutes();
    }

    /**
     * Like setFromDateTime, this leaves label, latitude and longitude untouched.
     */
    public void setFromState(SolarTime state) {
        this.year = state.getYear();
        this.month = state.getMonth();
        this.day = state.getDay();
        this.hour = state.getHour();
        this.minute = state.getMinute();
        this.second = state.getSecond();
        this.offset = state.getOffsetMinutes();
    }

    /**
     * Builds a new object on each call, so edits to it do not reach this record. Label, latitude and
     * longitude are not carried over.
     */
    public SolarTime toState() {
        // Values pass in the order year, month, day, hour, minute, second, offset, with any
        // out-of-range value handed on unchanged.
        return new SolarTime(this.year, this.month, this.day, this.hour, this.minute, this.second, this.offset);
    }

    public String getLabel() {
        return this.label;
    }

    public int getYear() {
        return this.year;
    }

    /**
     * Setters for date and time fields never recompute offset, which keeps whatever the last fill
     * or setOffset stored.
     */
    public void setYear(int i) {
        this.year = i;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int i) {
        this.month = i;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int i) {
        this.day = i;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int i) {
        this.hour = i;
    }

    public int getMinute() {
        return this.minute;
    }

    public void setMinute(int i) {
        this.minute = i;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int i) {
        this.second = i;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float f) {
        this.offset = f;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public void setLatitude(float f) {
        this.latitude = f;
    }

    public float getLongitude() {
        return this.longitude;
    }

    public void setLongitude(float f) {
        this.longitude = f;
    }
}
