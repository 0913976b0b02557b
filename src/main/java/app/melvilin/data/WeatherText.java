/*
 * Turns an optional span of start and end instants into UI strings: the weekday, how long it
 * lasts, its date range, a status label and how far it lies from the requested time. The
 * constructor fixes now once and converts requested, start and end into the given zone, so every
 * later call compares against that same instant. Duration text comes from formatDuration and
 * pluralize, and day checks go through AppUtils.isSameDay on GregorianCalendar copies. Without a
 * span, the methods that take a Context choose a resource string or a condition list from the
 * enabled, filtered and hasWeather arguments.
 */
package app.melvilin.data;

import android.content.Context;
import android.text.TextUtils;

import app.criteria.solver.Span;
import app.weather.ConditionFilter;
import zalletor.goldenhourapp.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Builds display strings for a span relative to a requested time and now; a null span
 * switches every method to its no-data branch.
 */
public class WeatherText {

    /**
     * Used only as divisors in formatDuration.
     */
    private static int SECONDS_PER_DAY = 86400;
    private static int SECONDS_PER_HOUR = 3600;
    private Span span = null;
    private DateTimeZone zone;
    private DateTime now;
    private DateTime requested;
    private DateTime start;
    private DateTime end;

    public WeatherText(Span span, long requested, DateTimeZone zone) {
        this.span = span;
        this.zone = zone;
        // Captured once here, so later status checks on a long-lived object measure against
        // construction time, not the time of the call.
        this.now = new DateTime(this.zone);
        this.requested = new DateTime(requested, this.zone);
        // With no span, start and end stay null, and every method tests span before it reads them.
        if (span != null) {
            this.start = new DateTime(span.getStart(), this.zone);
            this.end = new DateTime(span.getEnd(), this.zone);
        }
    }

    public String getStartWeekday() {
        // Empty when there is no span, so start is never read while it is unset.
        return span != null ? TimeFormats.formatWeekday(start.toGregorianCalendar()) : "";
    }

    public String getLastingText(Context context, boolean enabled, Set filtered, boolean hasWeather) {
        String value = "";
        if (span != null) {
            // A span whose start and end fall in the same minute gets no lasting text.
            if (!sameMinute(start, end)) {
                String duration = formatDuration(start, end);
                // formatDuration gives an empty string for gaps under a minute. For example, 45
                // seconds yields 0 minutes, so the text becomes labelLessThan followed by "1 " and
                // labelMinute.
                if (duration == null || duration.trim().length() == 0) {
                    duration = Labels.labelLessThan + " " + pluralize(1, Labels.labelMinute, Labels.labelMinutes);
                }
                value = String.format(Labels.labelLastsText, duration);
            }
        } else if (hasWeather && enabled && filtered != null) {
            value = context.getResources().getString(StringIds.label_never_happens_weather_ns_tap);
        }
        return value;
    }

    public String getDateText(Context context, boolean enabled, Set filtered, boolean hasWeather) {
        String value = "";
        if (span != null) {
            // A single-minute span shows one relative date-time, a same-day span shows its date
            // once with both times, and any other span shows two relative date-times.
            if (sameMinute(start, end)) {
                value = TimeFormats.formatDateTimeRelative(start.toGregorianCalendar());
            } else if (AppUtils.isSameDay(start.toGregorianCalendar(), end.toGregorianCalendar())) {
                value = TimeFormats.formatDateOnly(start.toGregorianCalendar()) + " " + TimeFormats.formatTimeOnly(start.toGregorianCalendar())
                        + " - " + TimeFormats.formatTimeOnly(end.toGregorianCalendar());
            } else {
                value = TimeFormats.formatDateTimeRelative(start.toGregorianCalendar())
                        + " - " + TimeFormats.formatDateTimeRelative(end.toGregorianCalendar());
            }
        } else if (hasWeather && enabled && filtered != null) {
            // Each filtered condition name is prefixed with the bullet string, and the results are
            // joined with ", ".
            List<String> names = ConditionFilter.conditionNames(context, filtered);
            List<String> w = new ArrayList<String>();
            String bullet = context.getResources().getString(StringIds.bullet_sign);
            for (String name : names) {
                w.add(bullet + " " + name);
            }
            value = TextUtils.join(", ", w);
        }
        return value;
    }

    public String getStatusText() {
        String value = Labels.labelNever;
        if (span != null) {
            // Now needs all three: same day, span start not after now, and a start in the
            // same minute as now.
            if (AppUtils.isSameDay(start.toGregorianCalendar(), now.toGregorianCalendar()) && (span.getStart() <= now.getMillis()) && startsNow()) {
                value = Labels.labelNow;
            } else if (isTonight(now, start)) {
                value = Labels.labelTonight;
            } else if (AppUtils.isSameDay(now.toGregorianCalendar(), start.toGregorianCalendar())) {
                value = Labels.labelToday;
            } else if (isTomorrow(start)) {
                value = Labels.labelTomorrow;
            } else if (AppUtils.isSameDay(start.toGregorianCalendar(), requested.toGregorianCalendar())) {
                value = Labels.labelOnDay;
            } else if (isDayAfterRequested(start)) {
                value = Labels.labelOnNextDay;
            } else {
                value = TimeFormats.formatDateInZone(start.toGregorianCalendar());
            }
        }
        return value;
    }

    private boolean startsNow() {
        return sameMinute(start, now);
    }

    /**
     * True when both getMillis() values, divided by 60 * 1000 and floored, match; 120,000 and 179,999 both
     * give 2.
     */
    private boolean sameMinute(DateTime dateTime1, DateTime dateTime2) {
        // The long division already truncates toward zero, so Math.floor receives a whole number.
        return (Math.floor(dateTime1.getMillis() / (60 * 1000)) == Math.floor(dateTime2.getMillis() / (60 * 1000)));
    }

    public String getBeforeText(Context context, boolean enabled, Set filtered, String sourceName, boolean hasWeather) {

        String value = "";

        if (span != null) {
            // formatDuration uses the absolute gap, so a start two hours before requested also
            // gives "2 hours".
            String duration = formatDuration(requested, start);
            // An empty duration means the gap is under a minute. startsNow then chooses between
            // going-now and that-moment.
            if (duration.length() > 0) {
                value = String.format(Labels.labelBeforeText, duration);
            } else {
                if (startsNow()) {
                    value = Labels.labelGoingNow;
                } else {
                    value = Labels.labelThatMoment;
                }
            }
        } else {
            // With the feature disabled, the generic never-happens label is used whatever the
            // weather flags are.
            if (enabled) {
                if (!hasWeather) {
                    value = context.getResources().getString(StringIds.label_no_data_weather);
                } else if (filtered != null) {
                    value = String.format(context.getResources().getString(StringIds.label_never_happens_weather_ns), sourceName);
                } else {
                    value = context.getResources().getString(StringIds.label_never_happens_weather);
                }
            } else {
                value = Labels.labelNeverHappens;
            }
        }

        return value;

    }

    /**
     * Counts plusMonths(1) steps that stay strictly before dateTime2 as months, then splits the rest into
     * days, hours and minutes; seconds are dropped.
     */
    private String formatDuration(DateTime dateTime1, DateTime dateTime2) {

        long seconds = 0;
        String result = "";

        DateTime current = dateTime1;

        int months = 0;

        // Example: from Jan 10 to Mar 15, Feb 10 and Mar 10 both lie before the end, so months
        // becomes 2. Apr 10 does not, which ends the loop, and the remaining Mar 10 to Mar 15
        // becomes 5 days, giving "2 months 5 days".
        while (current.getMillis() < dateTime2.getMillis()) {
            current = current.plusMonths(1);
            // An exact month lands on dateTime2 and is not counted. Jan 10 to Feb 10 gives months
            // 0 and is shown as "31 days".
            if (current.getMillis() < dateTime2.getMillis()) {
                months++;
            }
        }

        if (months > 0) {
            seconds = Math.abs(dateTime1.plusMonths(months).getMillis() - dateTime2.getMillis()) / 1000;
        } else {
            seconds = Math.abs(dateTime1.getMillis() - dateTime2.getMillis()) / 1000;
        }

        // Example: 93,780 seconds gives 1 day with 7,380 left, then 2 hours with 180 left, then 3
        // minutes.
        int days = (int) Math.floor((double) seconds / (double) SECONDS_PER_DAY);
        seconds = seconds - days * SECONDS_PER_DAY;
        int hours = (int) Math.floor((double) seconds / (double) SECONDS_PER_HOUR);
        seconds = seconds - hours * SECONDS_PER_HOUR;
        int minutes = (int) Math.floor((double) seconds / (double) 60);

        // Only the two largest units are joined. The example above prints "1 day 2 hours", and the
        // minutes are dropped.
        if (months > 0) {

            result = pluralize(months, Labels.labelMonth, Labels.labelMonths);
            if (days > 0) {
                result += " " + pluralize(days, Labels.labelDay, Labels.labelDays);
            }

        } else if (days > 0) {

            result = pluralize(days, Labels.labelDay, Labels.labelDays);

            if (hours > 0) {
                result += " " + pluralize(hours, Labels.labelHour, Labels.labelHours);
            }

        } else if (hours > 0) {

            result = pluralize(hours, Labels.labelHour, Labels.labelHours);

            if (minutes > 0) {
                result += " " + pluralize(minutes, Labels.labelMinute, Labels.labelMinutes);
            }

        } else if (minutes > 0) {
            result = pluralize(minutes, Labels.labelMinute, Labels.labelMinutes);
        }

        return result;

    }

    /**
     * Only an amount of 1 takes the singular. Zero and negative amounts take the plural, and the
     * number is always included.
     */
    private String pluralize(int amount, String singular, String plural) {
        if (amount == 1) {
            return "1 " + singular;
        } else if (amount > 1) {
            return amount + " " + plural;
        } else {
            return amount + " " + plural;
        }
    }

    private boolean isTomorrow(DateTime dateTime) {
        DateTime h = now.plusDays(1);
        // Decides the Tomorrow label: dateTime is on the same day as now.plusDays(1).
        return AppUtils.isSameDay(dateTime.toGregorianCalendar(), h.toGregorianCalendar());
    }

    private boolean isDayAfterRequested(DateTime dateTime) {
        // Decides the next-day label: dateTime is on the same day as requested.plusDays(1).
        DateTime h = requested.plusDays(1);
        return AppUtils.isSameDay(dateTime.toGregorianCalendar(), h.toGregorianCalendar());
    }

    private boolean isTonight(DateTime dateTime2, DateTime dateTime) {

        // h is the calendar day after the reference time dateTime2. Example: with the reference at
        // 22:00 on the 5th, a start at 02:00 on the 6th matches the third branch, and a start at
        // 03:00 on the 5th when the reference is 01:00 matches the second branch.
        DateTime h = dateTime2.plusDays(1);

        boolean shifts = false;

        // late on the same day, or in the early hours of the same or the following day

        if ((dateTime2.getYear() == dateTime.getYear())
                && (dateTime2.getMonthOfYear() == dateTime.getMonthOfYear())
                && (dateTime2.getDayOfMonth() == dateTime.getDayOfMonth())
                && (dateTime.getHourOfDay() >= 23)
                ) {
            // This branch does not require the start to be after the reference, so 23:10 counts
            // when the reference is 23:40. getStatusText tests its Now case before this one.
            shifts = true;
        } else if ((dateTime2.getYear() == dateTime.getYear())
                && (dateTime2.getMonthOfYear() == dateTime.getMonthOfYear())
                && (dateTime2.getDayOfMonth() == dateTime.getDayOfMonth())
                && (dateTime2.getMillis() < dateTime.getMillis())
                && (dateTime.getHourOfDay() <= 5)
                ) {
            shifts = true;
        } else if ((h.getYear() == dateTime.getYear())
                && (h.getMonthOfYear() == dateTime.getMonthOfYear())
                && (h.getDayOfMonth() == dateTime.getDayOfMonth())
                && (dateTime.getHourOfDay() <= 5)
                ) {
            shifts = true;
        }

        return shifts;

    }

}
