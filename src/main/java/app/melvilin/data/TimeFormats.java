package app.melvilin.data;

import android.content.Context;

import app.astro.DateTimeRecord;
import app.melvilin.geo.timezone.lookup.TimeZoneFinder;
import app.melvilin.geo.timezone.shapes.errors.ShapeException;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Raw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormats {
    /**
     * Return short date format without the year for Locale
     *
     * @param locale Locale
     *
     * @return DateFormat
     */
    public static DateFormat getDateFormat(Locale locale) {
        // The cast needs DateFormat to return a SimpleDateFormat for this locale; any other
        // subclass throws ClassCastException.
        SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateInstance(
                DateFormat.SHORT, locale);
        // Each run of y is removed together with the separators around it. For example, "M/d/yy"
        // becomes "M/d" and "y-MM-dd" becomes "MM-dd".
        f.applyPattern(f.toPattern()
                .replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "")); // Remove
        // the
        // year
        return f;
    }

    /**
     * Return day and month name format for Locale
     *
     * @param locale Locale
     *
     * @return DateFormat
     */
    public static DateFormat getLongDateFormat(Locale locale) {
        SimpleDateFormat f = (SimpleDateFormat) DateFormat.getDateInstance(
                DateFormat.LONG, locale);
        // Keep the locale's order of day and month
        String pattern = f.toPattern();
        // Only the relative position of the first d and first M in the locale's long pattern is
        // kept. A missing letter gives index -1, so a pattern with no d yields "d MMMM" and one
        // with no M yields "MMMM d".
        f.applyPattern(pattern.indexOf("d") < pattern.indexOf("M") ? "d MMMM"
                : "MMMM d");
        return f;
    }

    /**
     * Format date for display using Locale
     *
     * @param calendar Point in time
     *
     * @return Formatted date
     */
    public static String formatDate(Calendar calendar) {
        // Uses the default time zone, not the calendar's own zone.
        return (getDateFormat(Locale.getDefault()).format(calendar.getTime()));
    }

    /**
     * Format day and month in the calendar's time zone
     */
    public static String formatDateInZone(Calendar c) {
        DateFormat lf = getLongDateFormat(Locale.getDefault());
        // Use Time Zone
        lf.setTimeZone(c.getTimeZone());
        return (lf.format(c.getTime()));
    }

    /**
     * Format date/time using java.text.DateFormat formatter
     */

    public static String formatDateTime(Calendar calendar) {
        // Formats in the default time zone and ignores the calendar's own zone, unlike the methods
        // that call setTimeZone.
        return (DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM).format(calendar.getTime()));
    }

    /**
     * Format calendar instance as short date and medium time string using
     * java.text.DateFormat formatter
     *
     * @param calendar Instant in time
     * @return Formatted date-time string
     */
    public static String formatDateTimeShort(Calendar calendar) {
        return formatDateTimeMedium(calendar.getTime());
    }

    /**
     * Format date as short date and medium time using java.text.DateFormat formatter
     */
    public static String formatDateTimeMedium(Date date) {
        return (DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.MEDIUM).format(date));
    }

    /**
     * Format date as short date and short time using java.text.DateFormat formatter
     */
    public static String formatDateTimeLong(Date date) {
        return (DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(date));
    }

    /**
     * Format as long date and short time in the calendar's time zone
     */
    public static String formatDateTimeRelative(Calendar c) {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.SHORT);
        // Set Time Zone
        df.setTimeZone(c.getTimeZone());
        return (df.format(c.getTime()));
    }

    /**
     * Format date using java.text.DateFormat formatter
     */

    public static String formatDateOnly(Calendar c) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
        // Set Time Zone
        df.setTimeZone(c.getTimeZone());
        return (df.format(c.getTime()));
    }

    /**
     * Format time using java.text.DateFormat formatter
     */
    public static String formatTimeOnly(Calendar c) {
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
        // Set Time Zone
        df.setTimeZone(c.getTimeZone());
        return (df.format(c.getTime()));
    }

    /**
     * Format time in milliseconds
     */
    public static String formatMillis(long timeMillis) {
        // Calendar.getInstance uses the default time zone, so the result shows device time rather
        // than any location's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return (formatDateTimeShort(calendar));
    }

    /**
     * Format time in milliseconds (full date and time)
     */
    public static String formatMillisDateTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return (formatDateTime(calendar));
    }

    /**
     * Format calendar as full weekday
     *
     * @param c Calendar to be formatted
     *
     * @return String Formatted weekday string
     */
    public static String formatWeekday(Calendar c) {
        SimpleDateFormat f = new SimpleDateFormat("EEEE", Locale.getDefault());
        f.setTimeZone(c.getTimeZone());
        return (f.format(c.getTime()));
    }

    /**
     * Format a date
     *
     * @param day   Day of month, 1.31
     * @param month Month of year, 1..12
     *
     * @return String Formatted date String
     */
    public static String formatMonthDay(int month, int day) {
        // getDateFormat drops the year. Because 2010 is not a leap year, a lenient Calendar turns
        // month 2, day 29 into March 1.
        return (formatDate(makeCalendar(2010, month, day, 0, 0, 0)));
    }

    /**
     * Make a calendar instance
     *
     * @param year   Year
     * @param month  Month of year, 1..12
     * @param day    Day of month, 1..31
     *
     * @return calendar for date/time
     */
    public static Calendar makeCalendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Callers pass months 1..12, but Calendar counts them from 0. Milliseconds keep the value
        // from the moment of creation, so two calls with equal arguments can differ.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return (calendar);
    }

    /**
     * Format a time
     *
     * @param hour   Hour, 0..23
     * @param minute Minute, 0..59
     *
     * @return String Formatted time String
     */
    public static String formatTimeOfDay(int hour, int minute, int second) {
        // The date part is today in the default zone; only the time of day is shown.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        SimpleDateFormat f = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        return (f.format(calendar.getTime()));
    }

    /**
     * Create readable information from an observation record
     *
     * @param d Observation
     * @return Description
     */
    public static String formatObservation(DateTimeRecord d) {
        String info = "no obs";
        // Locale.US keeps a dot as the decimal separator on every device. The date is printed
        // day.month.year, and the year is padded to at least two digits.
        if (d != null)
            info = String.format(Locale.US, "%f,%f %d.%02d.%02d %d:%02d:%02d UTC %f", d.getLatitude(),
                    d.getLongitude(), d.getDay(), d.getMonth(), d.getYear(), d.getHour(),
                    d.getMinute(), d.getSecond(), d.getOffset());
        return (info);
    }


    /**
     * Get system date format for the locale
     *
     * @return DateFormat the locale format
     */
    public static DateFormat getSystemDateFormat(Context c) {
        return (android.text.format.DateFormat.getDateFormat(c));
    }

    /**
     * Get system long date format for the locale
     *
     * @return DateFormat the locale format
     */
    public static DateFormat getSystemLongDateFormat(Context c) {
        return (android.text.format.DateFormat.getLongDateFormat(c));
    }

    /**
     * Get system time format for the locale
     *
     * @return DateFormat the locale format
     */
    public static DateFormat getSystemTimeFormat(Context context) {
        return (android.text.format.DateFormat.getTimeFormat(context));
    }

    /**
     * Find remote or local time zone
     *
     * @param latitude  decimal degrees
     * @param longitude decimal degrees
     * @return time zone or null
     */
    public static org.joda.time.DateTimeZone findTimeZone(Context context,
                                                           float latitude, float longitude) {
        org.joda.time.DateTimeZone zone = null;

        // The network lookup is tried first. Any exception, or a null result, falls through to the
        // bundled shape data.
        if (GeoService.isNetworkAvailable(context))
            try {
                ZoneInfo tzInfo = null;
                tzInfo = GeoService.fetchTimezone(latitude, longitude);
                if (tzInfo != null)
                    return (tzInfo.toDateTimeZone());
            } catch (Exception e) {
                // Fall back to the local time zone data
            }
        try {
            InputStream shapes = context.getResources().openRawResource(Raw.tzs);
            // Reads the raw shape resource through a 100 KiB buffer.
            TimeZoneFinder finder = new TimeZoneFinder(new BufferedInputStream(shapes, 100 * 1024));
            zone = finder.findZone(latitude, longitude);
        } catch (IOException e) {
            String message = "Error CRIT000832223IO: " + latitude + "," + longitude;
            // The error is logged with the coordinates and not rethrown; the estimate below still
            // supplies a zone.
            AnalyticsApplication.logError(message);
        } catch (ShapeException e) {
            String message = "Error CRIT00083222SHP: " + latitude + "," + longitude;
            AnalyticsApplication.logError(message);
        }
        // Reached when the shape lookup threw or found no zone.
        if (zone == null) {
            zone = TimeZoneFinder.estimateZone(latitude, longitude);
        }
        return (zone);
    }
}
