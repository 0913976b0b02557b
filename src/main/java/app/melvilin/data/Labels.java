/*
 * Static holder of resource texts and colours for code without a Context. loadLabels reads every
 * field from the given Context's resources and overwrites earlier values, so calling it again
 * re-reads them. Until the first call, every field but coordinateUnits is null. Colours are turned
 * into hex strings by color.
 */
package app.melvilin.data;

import android.content.Context;
import android.content.res.Resources;

import zalletor.goldenhourapp.R;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;

/**
 * Texts read outside a Context, filled from the resources by loadLabels before anything reads
 * them.
 */
public class Labels {
    /**
     * Null until loadLabels has run, like every field below that has no initializer.
     */
    public static String messageErrorDownloadingWeather;
    /** Indexed by WeatherState ordinal. */
    public static String[] weatherConditions;
    /**
     * Values of the coordinatesUnits setting: [0] degrees, minutes and seconds (the default),
     * [1] degrees and minutes, [2] decimal degrees. Set before loading, since LocationModel reads
     * [0] when it is built.
     */
    public static String[] coordinateUnits = { "DMS", "DM", "DEG" };
    /** Indexed by TemperatureUnit ordinal. */
    public static String[] TEMPERATURE_SUFFIXES;

    /** Colours of the built-in conditions, as #RRGGBB for Color.parseColor. */
    public static String colorAccent, colorPrimary, colorSky, colorDeepBlue, colorNavy,
            colorSlateBlue, colorChocolate, colorLightSlate;

    /**
     * Eight moon names, each read from its own string id, ordered from new through full to waning
     * crescent.
     */
    public static String moonNameNew, moonNameWaxCrescent, moonNameFirstQuarter, moonNameWaxGibbous,
            moonNameFull, moonNameWaningGibbous, moonNameThirdQuarter, moonNameWaningCrescent;

    /** Format with one %s, the time of the forecast. */
    public static String labelWeatherDisplayUpdate;
    public static String labelErrorCalculation, labelErrorCalculationDesc;
    /** labelLastsText and labelBeforeText are formats with one %s, a duration. */
    public static String labelLessThan, labelLastsText, labelBeforeText, labelNever, labelNow,
            labelTonight, labelToday, labelTomorrow, labelOnDay, labelOnNextDay, labelGoingNow,
            labelThatMoment, labelNeverHappens;
    /**
     * Singular and plural words for months, days, hours and minutes, each read from its own id.
     */
    public static String labelMonth, labelMonths, labelDay, labelDays, labelHour, labelHours,
            labelMinute, labelMinutes;

    public static void loadLabels(Context context) {
        // All reads go through this one Resources object, so the texts follow the Context's
        // configuration at the time of the call.
        Resources resources = context.getResources();
        messageErrorDownloadingWeather = resources.getString(StringIds.message_error_downloading_weather);
        // The order of each array in the resources defines its indexes; a reordered array shifts
        // every lookup.
        weatherConditions = resources.getStringArray(StringResources.weatherConditions);
        // Replaces the three built-in defaults with the array from the resources.
        coordinateUnits = resources.getStringArray(StringResources.coordinatesUnitsValues);
        TEMPERATURE_SUFFIXES = resources.getStringArray(StringResources.temperatureSymbols);

        // Each colour id becomes a string such as #3F51B5, with the alpha dropped.
        colorAccent = color(resources, R.color.colorAccent);
        colorPrimary = color(resources, R.color.colorPrimary);
        colorSky = color(resources, R.color.colorSky);
        colorDeepBlue = color(resources, R.color.colorDeepBlue);
        colorNavy = color(resources, R.color.colorNavy);
        colorSlateBlue = color(resources, R.color.colorSlateBlue);
        colorChocolate = color(resources, R.color.colorChocolate);
        colorLightSlate = color(resources, R.color.colorLightSlate);

        // getString throws Resources.NotFoundException for a missing id, which stops loading
        // midway and leaves the remaining fields unchanged.
        moonNameNew = resources.getString(StringIds.moon_name_NEW);
        moonNameWaxCrescent = resources.getString(StringIds.moon_name_WAX_CRES);
        moonNameFirstQuarter = resources.getString(StringIds.moon_name_FIRST_QUAR);
        moonNameWaxGibbous = resources.getString(StringIds.moon_name_WAX_GIB);
        moonNameFull = resources.getString(StringIds.moon_name_FULL);
        moonNameWaningGibbous = resources.getString(StringIds.moon_name_WAN_GIB);
        moonNameThirdQuarter = resources.getString(StringIds.moon_name_THIRD_QUAR);
        moonNameWaningCrescent = resources.getString(StringIds.moon_name_WAN_CRES);

        // Format strings are stored raw; the %s is filled in by whoever reads them.
        labelWeatherDisplayUpdate = resources.getString(StringIds.label_weather_display_update);
        labelErrorCalculation = resources.getString(StringIds.label_error_calculation);
        labelErrorCalculationDesc = resources.getString(StringIds.label_error_calculation_desc);
        labelLessThan = resources.getString(StringIds.label_less_than);
        labelLastsText = resources.getString(StringIds.label_lasts_text);
        labelBeforeText = resources.getString(StringIds.label_before_text);
        labelNever = resources.getString(StringIds.label_never);
        labelNow = resources.getString(StringIds.label_now);
        labelTonight = resources.getString(StringIds.label_tonight);
        labelToday = resources.getString(StringIds.label_today);
        labelTomorrow = resources.getString(StringIds.label_tomorrow);
        labelOnDay = resources.getString(StringIds.label_on_day);
        labelOnNextDay = resources.getString(StringIds.label_on_next_day);
        labelGoingNow = resources.getString(StringIds.label_going_now);
        labelThatMoment = resources.getString(StringIds.label_that_moment);
        labelNeverHappens = resources.getString(StringIds.label_never_happens);
        labelMonth = resources.getString(StringIds.label_month);
        labelMonths = resources.getString(StringIds.label_months);
        labelDay = resources.getString(StringIds.label_day);
        labelDays = resources.getString(StringIds.label_days);
        labelHour = resources.getString(StringIds.label_hour);
        labelHours = resources.getString(StringIds.label_hours);
        labelMinute = resources.getString(StringIds.label_minute);
        labelMinutes = resources.getString(StringIds.label_minutes);
    }

    private static String color(Resources resources, int id) {
        // The mask drops the alpha byte and %06X pads to six hex digits: 0xFF0000FF gives #0000FF,
        // and a half-transparent colour comes out opaque.
        return String.format("#%06X", resources.getColor(id) & 0xFFFFFF);
    }
}
