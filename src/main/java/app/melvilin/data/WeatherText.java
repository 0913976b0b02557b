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
 * Builds display strings for a forecast span relative to a requested time and now; a null forecast
 * switches every method to its no-data branch.
 */
public class WeatherText {

    private static int SECONDS_PER_DAY = 86400;
    private static int SECONDS_PER_HOUR = 3600;
    private Span forecast = null;
    private DateTimeZone now;
    private DateTime nowHour;
    private DateTime requested;
    private DateTime start;
    private DateTime end;

    public WeatherText(Span forecast, long requested, DateTimeZone now) {
        this.forecast = forecast;
        this.now = now;
        this.nowHour = new DateTime(this.now);
        this.requested = new DateTime(requested, this.now);
        if (forecast != null) {
            this.start = new DateTime(forecast.getStart(), this.now);
            this.end = new DateTime(forecast.getEnd(), this.now);
        }
    }

    public String getStartTemperature() {
        // Empty when there is no forecast, so start is never read while it is unset.
        return forecast != null ? TimeFormats.formatWeekday(start.toGregorianCalendar()) : "";
    }

    public String getHeadline(Context context, boolean enabled, Set filtered, boolean sky) {
        String value = "";
        if (forecast != null) {
            // A span that starts and ends in the same minute gets no headline.
            if (!sameMinute(start, end)) {
                String duration = formatDuration(start, end);
                // formatDuration is empty under one minute; the headline then reads as less than 1
                // minute instead of an empty phrase.
                if (duration == null || duration.trim().length() == 0) {
                    duration = Labels.labelLessThan + " " + pluralize(1, Labels.labelMinute, Labels.labelMinutes);
                }
                value = String.format(Labels.labelLastsText, duration);
            }
        } else if (sky && enabled && filtered != null) {
            value = context.getResources().getString(StringIds.label_never_happens_weather_ns_tap);
        }
        return value;
    }

    public String getDetail(Context context, boolean enabled, Set filtered, boolean sky) {
        String value = "";
        if (forecast != null) {
            if (sameMinute(start, end)) {
                value = TimeFormats.formatDateTimeRelative(start.toGregorianCalendar());
            } else if (AppUtils.isSameDay(start.toGregorianCalendar(), end.toGregorianCalendar())) {
                value = TimeFormats.formatDateOnly(start.toGregorianCalendar()) + " " + TimeFormats.formatTimeOnly(start.toGregorianCalendar())
                        + " - " + TimeFormats.formatTimeOnly(end.toGregorianCalendar());
            } else {
                value = TimeFormats.formatDateTimeRelative(start.toGregorianCalendar())
                        + " - " + TimeFormats.formatDateTimeRelative(end.toGregorianCalendar());
            }
        } else if (sky && enabled && filtered != null) {
            // Filtered conditions are rendered as bullet items joined by ", ", e.g. "• a, • b".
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
        if (forecast != null) {
            // Now needs all three: same day, forecast start not after nowHour, and a start in the
            // same minute as nowHour.
            if (AppUtils.isSameDay(start.toGregorianCalendar(), nowHour.toGregorianCalendar()) && (forecast.getStart() <= nowHour.getMillis()) && startsNow()) {
                value = Labels.labelNow;
            } else if (isDaylightShift(nowHour, start)) {
                value = Labels.labelTonight;
            } else if (AppUtils.isSameDay(nowHour.toGregorianCalendar(), start.toGregorianCalendar())) {
                value = Labels.labelToday;
            } else if (matchesPreviousHour(start)) {
                value = Labels.labelTomorrow;
            } else if (AppUtils.isSameDay(start.toGregorianCalendar(), requested.toGregorianCalendar())) {
                value = Labels.labelOnDay;
            } else if (matchesNextHour(start)) {
                value = Labels.labelOnNextDay;
            } else {
                value = TimeFormats.formatDateInZone(start.toGregorianCalendar());
            }
        }
        return value;
    }

    private boolean startsNow() {
        return sameMinute(start, nowHour);
    }

    /**
     * True when both c() values, divided by 60 * 1000 and floored, match; 120,000 and 179,999 both
     * give 2.
     */
    private boolean sameMinute(DateTime dateTime1, DateTime dateTime2) {
        return (Math.floor(dateTime1.getMillis() / (60 * 1000)) == Math.floor(dateTime2.getMillis() / (60 * 1000)));
    }

    public String getNoDataMessage(Context context, boolean enabled, Set filtered, String name, boolean sky) {

        String noData = "";

        if (forecast != null) {
            // Empty only when requested and start are under a minute apart; the absolute
            // difference is used, so a start before requested still yields a duration.
            String duration = formatDuration(requested, start);
            if (duration.length() > 0) {
                noData = String.format(Labels.labelBeforeText, duration);
            } else {
                if (startsNow()) {
                    noData = Labels.labelGoingNow;
                } else {
                    noData = Labels.labelThatMoment;
                }
            }
        } else {
            if (enabled) {
                if (!sky) {
                    noData = context.getResources().getString(StringIds.label_no_data_weather);
                } else if (filtered != null) {
                    noData = String.format(context.getResources().getString(StringIds.label_never_happens_weather_ns), name);
                } else {
                    noData = context.getResources().getString(StringIds.label_never_happens_weather);
                }
            } else {
                noData = Labels.labelNeverHappens;
            }
        }

        return noData;

    }

    /**
     * Counts b(1) steps that stay strictly before dateTime2 as months, then splits the rest into
     * days, hours and minutes; seconds are dropped.
     */
    private String formatDuration(DateTime dateTime1, DateTime dateTime2) {

        long seconds = 0;
        String result = "";

        DateTime current = dateTime1;

        int months = 0;

        // If dateTime2 is not after dateTime1 the loop never runs, months stays 0, and the plain
        // absolute difference is used.
        while (current.getMillis() < dateTime2.getMillis()) {
            current = current.plusMonths(1);
            if (current.getMillis() < dateTime2.getMillis()) {
                months++;
            }
        }

        if (months > 0) {
            seconds = Math.abs(dateTime1.plusMonths(months).getMillis() - dateTime2.getMillis()) / 1000;
        } else {
            seconds = Math.abs(dateTime1.getMillis() - dateTime2.getMillis()) / 1000;
        }

        // Example: 93,780 s gives 1 day (86,400), then 2 hours (7,200), then 3 minutes (180).
        int days = (int) Math.floor((double) seconds / (double) SECONDS_PER_DAY);
        seconds = seconds - days * SECONDS_PER_DAY;
        int hours = (int) Math.floor((double) seconds / (double) SECONDS_PER_HOUR);
        seconds = seconds - hours * SECONDS_PER_HOUR;
        int minutes = (int) Math.floor((double) seconds / (double) 60);

        // Only the two largest units are shown, so 93,780 s reads as "1 day 2 hours"; minutes
        // appear only below one day.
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
     * Zero and negative amounts take the plural form, e.g. "0 minutes".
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

    private boolean matchesPreviousHour(DateTime dateTime) {
        DateTime h = nowHour.plusDays(1);
        // Decides the Tomorrow label: dateTime is on the same day as nowHour.plusDays(1).
        return AppUtils.isSameDay(dateTime.toGregorianCalendar(), h.toGregorianCalendar());
    }

    private boolean matchesNextHour(DateTime dateTime) {
        // Decides the next-day label: dateTime is on the same day as requested.plusDays(1).
        DateTime h = requested.plusDays(1);
        return AppUtils.isSameDay(dateTime.toGregorianCalendar(), h.toGregorianCalendar());
    }

    private boolean isDaylightShift(DateTime dateTime2, DateTime dateTime) {

        DateTime h = dateTime2.plusDays(1);

        boolean shifts = false;

        // late on the same day, or in the early hours of the same or the following day

        if ((dateTime2.getYear() == dateTime.getYear())
                && (dateTime2.getMonthOfYear() == dateTime.getMonthOfYear())
                && (dateTime2.getDayOfMonth() == dateTime.getDayOfMonth())
                && (dateTime.getHourOfDay() >= 23)
                ) {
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
