/*
 * Reads the temperature, distance and pressure units from default shared preferences and turns
 * each stored string into an enum constant with valueOf. When nothing is stored, pressure falls
 * back to the first PressureUnit constant, while temperature and distance fall back to entries
 * from string-array resources chosen by the device locale's three-letter country code. A null
 * string parses to a fixed default per unit; a name matching no constant makes valueOf throw
 * IllegalArgumentException.
 */
package app.melvilin.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.StringResources;

public class UnitPreferences {

    /**
     * Null gives PA; any other string must be a PressureUnit constant name.
     */
    public static PressureUnit parsePressureUnits(String pressureUnitsString){
        PressureUnit units = PressureUnit.PA;
        if (pressureUnitsString != null) {
            units = PressureUnit.valueOf(pressureUnitsString);
        }
        return units;
    }

	public static PressureUnit getPressureUnits(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		// The fallback is the name of the first declared constant, PA.
		return parsePressureUnits(settings.getString("pressureUnits", PressureUnit.values()[0].name()));
	}
	
	/**
	 * Null gives FAHRENHEIT; any other string must be a TemperatureUnit constant name.
	 */
	public static TemperatureUnit parseTemperatureUnits(String temperatureUnitsString)	{
        TemperatureUnit temperatureUnits = TemperatureUnit.FAHRENHEIT;
        if (temperatureUnitsString != null) {
            temperatureUnits = TemperatureUnit.valueOf(temperatureUnitsString);
        }
        return temperatureUnits;
    }

    public static TemperatureUnit getTemperatureUnits(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		// The resource default is null when the array has fewer than two entries, and then parsing
		// gives FAHRENHEIT.
		String defaultTemperatureUnits = defaultTemperatureUnits(context);
        String temperatureUnitsString = settings.getString("temperatureUnits", defaultTemperatureUnits);

        return parseTemperatureUnits(temperatureUnitsString);
    }
	
	/**
	 * Null gives MILES; any other string must be a DistanceUnit constant name.
	 */
	public static DistanceUnit parseDistanceUnits(String distanceUnitsString)	{
        DistanceUnit distanceUnits = DistanceUnit.MILES;
        if (distanceUnitsString != null) {
            distanceUnits = DistanceUnit.valueOf(distanceUnitsString);
        }
        return distanceUnits;
    }
	
	public static DistanceUnit getDistanceUnits(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// As with temperature, a short resource array yields null and parsing then gives MILES.
		String defaultDistanceUnits = defaultDistanceUnits(context);
		String distanceUnitsString = settings.getString("distanceUnits", defaultDistanceUnits);
		
		return parseDistanceUnits(distanceUnitsString);
	}


    /**
     * Entry 1 of the resource array is the general default and entry 0 is used for the listed
     * country codes; both must be TemperatureUnit names for parsing to succeed. A locale country
     * of US gives "USA" and selects entry 0.
     */
    public static String defaultTemperatureUnits(Context context) {
        String defaultTemperatureUnits = null;
        String[] unitsLabels = context.getResources().getStringArray(StringResources.temperatureUnitsValues);
        if (unitsLabels != null && unitsLabels.length > 1) {
            defaultTemperatureUnits = unitsLabels[1];
            String code = getCountryCode();
            if (code != null && (code.equalsIgnoreCase("USA")
                    || code.equalsIgnoreCase("BLZ")
                    || code.equalsIgnoreCase("BMU")
                    || code.equalsIgnoreCase("JAM")
                    || code.equalsIgnoreCase("PLW")
                    || code.equalsIgnoreCase("PRI")) ) {
                defaultTemperatureUnits = unitsLabels[0];
            }
        }
        return defaultTemperatureUnits;

    }


    /**
     * Same scheme as temperature: entry 1 by default, entry 0 for the three listed country codes;
     * the entries must be DistanceUnit names.
     */
    public static String defaultDistanceUnits(Context context) {
        String defaultDistanceUnits = null;
        String[] unitsLabels = context.getResources().getStringArray(StringResources.distanceUnitsValues);
        if (unitsLabels != null && unitsLabels.length > 1) {
            defaultDistanceUnits = unitsLabels[1];
            String code = getCountryCode();
            if (code != null && (code.equalsIgnoreCase("USA")
                    || code.equalsIgnoreCase("LBR")
                    || code.equalsIgnoreCase("MMR"))) {
                defaultDistanceUnits = unitsLabels[0];
            }
        }
        return defaultDistanceUnits;
    }


    /**
     * getISO3Country throws MissingResourceException when no three-letter code exists; that case
     * is reported and returns null, so the callers keep entry 1.
     */
    private static String getCountryCode() {
        String code = null;
        try {
            code = Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            AnalyticsApplication.reportException("ERRISO3", e);
        }
        return code;
    }
}
