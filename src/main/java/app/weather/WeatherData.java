/*
 * Represents one weather reading or forecast point and the logic that derives, combines and
 * displays it. Values are stored in Fahrenheit, mph, millimetres and hPa, as the display
 * conversions show, inside field objects that track whether a value is present. merge reduces a
 * time-ordered batch to one record and interpolate builds an intermediate hour between two
 * records; both finish with updateState, which turns the field values into a WeatherState.
 * formatForDisplay renders present values as labelled lines in the user's preferred units, and
 * copyFrom backs the copy constructor.
 */
package app.weather;

import app.melvilin.data.DistanceUnit;
import app.melvilin.data.Labels;
import app.melvilin.data.PressureUnit;
import app.melvilin.data.TemperatureUnit;
import app.melvilin.data.UnitPreferences;

import app.melvilin.core.weather.field.BooleanField;
import app.melvilin.core.weather.field.DoubleField;
import app.melvilin.core.weather.field.Field;
import app.melvilin.core.weather.field.PercentField;
import app.melvilin.core.weather.field.WindDirectionField;

import android.content.Context;

import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WeatherData {
    /**
     * Temperatures are kept in Fahrenheit, so the 10-degree Celsius default is stored converted.
     */
    private static final double defaultTemperature = Forecast.celsiusToFahrenheit(10.0d);
    /**
     * Index equals the number of decimal places, so the decimals passed to appendLine must be 0 to
     * 4.
     */
    private static final String[] decimalPatterns = new String[]{"0", "0.0", "0.00", "0.000", "0.0000"};
    /**
     * Boxed map key for BatchMap, which as a ConcurrentHashMap throws on a null key; merge copies
     * it from the first item and interpolate sets it equal to epochMillis.
     */
    public Long timestamp;
    public long epochMillis = 0;
    public Reliability reliability = Reliability.LOW;

    public final DoubleField temperature = new DoubleField(StringIds.weather_temperature, defaultTemperature);
    public final DoubleField dewPoint = new DoubleField(StringIds.weather_dewpoint, -1000.0d);
    public final PercentField cloudCover = new PercentField(StringIds.weather_cloudcover);
    public final DoubleField windSpeed = new DoubleField(StringIds.weather_windspeed, 0.0);
    public final PercentField pressure = new PercentField(StringIds.weather_pressure);
    public final PercentField humidity = new PercentField(StringIds.weather_humidity);
    public final PercentField cloudHigh = new PercentField(StringIds.weather_cloudhigh);
    public final PercentField cloudMedium = new PercentField(StringIds.weather_cloudmedium);
    public final PercentField cloudLow = new PercentField(StringIds.weather_cloudlow);
    public Precipitation precipitation = Precipitation.NO;
    public DayPhase dayPhase = DayPhase.NOT_SET;
    public final WindDirectionField windDirection = new WindDirectionField(StringIds.weather_winddirection);
    public final DoubleField precipitationIntensity = new DoubleField(StringIds.weather_precipitationintensity, 0.0);
    public final DoubleField fog = new DoubleField(StringIds.weather_fog, 0.0);
    /**
     * Shares the fog label; applyFogForced raises it when fog exceeds 10, and updateState reads it
     * to choose the fog states.
     */
    public final BooleanField fogForced = new BooleanField(StringIds.weather_fog, true);
    public final BooleanField thunder = new BooleanField(StringIds.weather_thunder, true);
    public final BooleanField tornado = new BooleanField(StringIds.weather_tornado, true);
    /**
     * Derived value: updateState recomputes it from the fields, while copyFrom copies it as is.
     */
    public WeatherState state = WeatherState.UNKNOWN;


    public WeatherData() {
    }

    /**
     * The copy owns separate field objects, filled through copyFrom with other's values.
     */
    public WeatherData(WeatherData data) {
        copyFrom(data);
    }

    public String format(Context context) {
        return formatForDisplay(context,this);
    }

    /**
     * Emits newline-separated label and value lines in a fixed order: fog (only above 0),
     * humidity, precipitation intensity (only when precipitation is not NO), dew point, high,
     * medium and low cloud, wind, then pressure. Missing values are skipped inside appendLine, so
     * a record with nothing set yields an empty string. Temperature and total cloud cover are not
     * shown.
     */
    public static String formatForDisplay(Context context, WeatherData data) {
        StringBuilder stringBuilder = new StringBuilder();
        TemperatureUnit temperatureUnits = UnitPreferences.getTemperatureUnits(context);
        DistanceUnit distanceUnits = UnitPreferences.getDistanceUnits(context);
        // Stored temperatures are Fahrenheit, so only a Celsius preference needs a conversion.
        UnitConversion unitTemp = temperatureUnits == TemperatureUnit.CELSIUS ? UnitConversion.F2C : UnitConversion.NOCONVERT;
        UnitConversion unitDistance;
        UnitConversion unitPrecip = UnitConversion.MM2INCH;
        int precipIntensityDecimals = 4;
        // Metric distance units give wind in m/s and precipitation in the stored millimetres with
        // 2 decimals; otherwise wind stays mph and precipitation becomes inches with 4 decimals.
        if (distanceUnits == DistanceUnit.METERS) {
            unitDistance = UnitConversion.MH2MS;
            unitPrecip = UnitConversion.NOCONVERT;
            precipIntensityDecimals = 2;
        } else {
            unitDistance = UnitConversion.NOCONVERT;
        }
        if (data.fog.getValue() > 0.0d) {
            appendLine(context, stringBuilder, data.fog, "%", 0, UnitConversion.NOCONVERT);
        }
        appendLine(context, stringBuilder, data.humidity, "%", 0, UnitConversion.NOCONVERT);
        if (data.precipitation != Precipitation.NO) {
            // Unit-name arrays are indexed by DistanceUnit ordinal, here and for wind and
            // pressure, so they must follow that enum's order.
            appendLine(context, stringBuilder, data.precipitationIntensity, " " + context.getResources().getStringArray(StringResources.unit_precipintensity_short_ns)[distanceUnits.ordinal()], precipIntensityDecimals, unitPrecip);
        }
        appendLine(context, stringBuilder, data.dewPoint, context.getResources().getStringArray(StringResources.unit_temperature_short)[temperatureUnits.ordinal()], 0, unitTemp);
        appendLine(context, stringBuilder, data.cloudHigh, "%", 0, UnitConversion.NOCONVERT);
        appendLine(context, stringBuilder, data.cloudMedium, "%", 0, UnitConversion.NOCONVERT);
        appendLine(context, stringBuilder, data.cloudLow, "%", 0, UnitConversion.NOCONVERT);
        appendWindLine(context, stringBuilder, data.windSpeed, data.windDirection, " " + context.getResources().getStringArray(StringResources.unit_wind_speed_short_ns)[distanceUnits.ordinal()], unitDistance);
        if (data.pressure.hasValue()) {
            // A PA preference shows the stored hPa with 2 decimals; any other choice follows the
            // distance units, giving mmHg with 0 decimals for meters and inHg with 2 otherwise.
            if (UnitPreferences.getPressureUnits(context) == PressureUnit.PA) {
                appendLine(context, stringBuilder, data.pressure, " " + context.getResources().getString(StringIds.unit_hpa_short_ns), 2, UnitConversion.NOCONVERT);
            } else {
                int pressureDecimals = 2;
                UnitConversion unitPressure = UnitConversion.HPA2INHG;
                if (distanceUnits == DistanceUnit.METERS) {
                    pressureDecimals = 0;
                    unitPressure = UnitConversion.HPA2MMHG;
                }
                appendLine(context, stringBuilder, data.pressure, " " + context.getResources().getStringArray(StringResources.unit_pressure_short_ns)[distanceUnits.ordinal()], pressureDecimals, unitPressure);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * With both speed and direction present, writes one line of the wind label, the converted
     * speed rounded half-up to a whole number, the unit, the compass name and the degrees to one
     * decimal, so a direction of 247.46 prints as (247.5°). If either is missing it falls back to
     * appendLine on speed alone, which uses the speed field's own label and writes nothing when
     * speed is also missing.
     */
    public static void appendWindLine(Context context, StringBuilder formatted, Field speed, Field direction, String unit, UnitConversion conversion) {
        String directionStr = "";
        if (direction.hasValue()) {
            directionStr = WeatherData.windDirectionName(context, direction.getValue());
        }
        if (speed.hasValue() && direction.hasValue()) {
            if (formatted.length() > 0) {
                formatted.append("\n");
            }
            double value = convertValue(conversion, speed.getValue());
            formatted.append(context.getResources().getString(StringIds.weather_wind));
            formatted.append(": ");
            DecimalFormat formatter = new DecimalFormat(decimalPatterns[0]);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            formatted.append(formatter.format(value));
            formatted.append(unit);
            formatted.append(", ");
            formatted.append(directionStr);
            formatted.append(" (");
            formatter = new DecimalFormat(decimalPatterns[1]);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            formatted.append(formatter.format(direction.getValue()));
            formatted.append("°)");
            return;
        }
        appendLine(context, formatted, speed, unit, 0, conversion);
    }

    // Maps degrees to a compass sector name; each sector is 22.5 degrees wide
    private static String windDirectionName(Context context, double direction) {
        // Adding half a sector before flooring centres each sector on its heading: 10° gives
        // floor(21.25 / 22.5) = 0 and 350° gives floor(361.25 / 22.5) = 16, so the array needs at
        // least 17 entries and directions are expected within 0 to 360.
        return context.getResources().getStringArray(StringResources.windDirectionsValues)[(int)Math.floor((11.25d + direction) / 22.5d)];
    }

    /**
     * Skips fields without a value; otherwise adds a newline only if text already exists, then the
     * field's label, the converted value and the unit, which is appended as given, so callers
     * include any leading space. Rounding is half-up in the default locale's format: 2.5 with 0
     * decimals prints 3.
     */
    public static void appendLine(Context context, StringBuilder formatted, Field value, String unit, int decimals, UnitConversion conversion) {
        if (value.hasValue()) {
            if (formatted.length() > 0) {
                formatted.append("\n");
            }
            double convertedValue = convertValue(conversion, value.getValue());
            formatted.append(context.getResources().getString(value.getLabelId()));
            formatted.append(": ");
            DecimalFormat formatter = new DecimalFormat(decimalPatterns[decimals]);
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            formatted.append(formatter.format(convertedValue));
            formatted.append(unit);
        }
    }

    /**
     * Any constant without a case, such as NOCONVERT, returns the value unchanged.
     */
    private static double convertValue(UnitConversion conversion, double value) {
        switch (conversion) {
            case MH2MS:
                return Forecast.mphToMps(value);
            case F2C:
                return Forecast.fahrenheitToCelsius(value);
            case MM2INCH:
                return Forecast.mmToInches(value);
            case HPA2MMHG:
                return Forecast.hPaToMmHg(value);
            case HPA2INHG:
                return Forecast.hPaToInHg(value);
            default:
                return value;
        }
    }

    /**
     * Copies every instance field, the derived state included, so no updateState call is needed
     * after it; a field added to this class must be added here, in merge and in interpolate.
     */
    public void copyFrom(WeatherData other) {
        this.timestamp = other.timestamp;
        this.epochMillis = other.epochMillis;
        this.reliability = other.reliability;
        this.temperature.set(other.temperature.get());
        this.dewPoint.set(other.dewPoint.get());
        this.cloudCover.set(other.cloudCover.get());
        this.windSpeed.set(other.windSpeed.get());
        this.windDirection.set(other.windDirection.get());
        this.precipitation = other.precipitation;
        this.dayPhase = other.dayPhase;
        this.precipitationIntensity.set(other.precipitationIntensity.get());
        this.fog.set(other.fog.get());
        this.pressure.set(other.pressure.get());
        this.humidity.set(other.humidity.get());
        this.cloudHigh.set(other.cloudHigh.get());
        this.cloudMedium.set(other.cloudMedium.get());
        this.cloudLow.set(other.cloudLow.get());
        this.fogForced.set(other.fogForced.get());
        this.thunder.set(other.thunder.get());
        this.tornado.set(other.tornado.get());
        this.state = other.state;
    }

    /**
     * Checks run in priority order and the first match wins: thunder, tornado, then the
     * precipitation type. Within each type, wind of 20 or more (stored mph) wins before intensity
     * or cloud bands. Example: rain at 0.5 intensity with 10 mph wind is not below 0.3 but is
     * below 1.16, so RAIN2; a missing intensity falls through to RAIN4 or SNOW4.
     */
    public void updateState() {
        // Runs first so that a fog reading above 10 has set fogForced before the dry-weather
        // branch reads it.
        applyFogForced();
        if (this.thunder.isTrue()) {
            this.state = WeatherState.THUNDER;
        } else if (this.tornado.isTrue()) {
            this.state = WeatherState.TORNADO;
        } else if (this.precipitation == Precipitation.RAIN) {
            if (this.windSpeed.hasValue() && this.windSpeed.getValue() >= 20.0d) {
                this.state = WeatherState.WINDRAINY;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 0.3d) {
                this.state = WeatherState.RAIN1;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 1.16d) {
                this.state = WeatherState.RAIN2;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 4.0d) {
                this.state = WeatherState.RAIN3;
            } else {
                this.state = WeatherState.RAIN4;
            }
        } else if (this.precipitation == Precipitation.SNOW) {
            if (this.windSpeed.hasValue() && this.windSpeed.getValue() >= 20.0d) {
                this.state = WeatherState.WINDSNOWY;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 0.1d) {
                this.state = WeatherState.SNOW1;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 0.8d) {
                this.state = WeatherState.SNOW2;
            } else if (this.precipitationIntensity.hasValue() && this.precipitationIntensity.getValue() < 1.5d) {
                this.state = WeatherState.SNOW3;
            } else {
                this.state = WeatherState.SNOW4;
            }
        } else if (this.precipitation == Precipitation.SLEET) {
            if (this.windSpeed.hasValue() && this.windSpeed.getValue() >= 20.0d) {
                this.state = WeatherState.WINDSLEETY;
            } else {
                this.state = WeatherState.SLEET;
            }
        } else if (this.precipitation == Precipitation.HAIL) {
            if (this.windSpeed.hasValue() && this.windSpeed.getValue() >= 20.0d) {
                this.state = WeatherState.WINDHAILY;
            } else {
                this.state = WeatherState.HAIL;
            }
        } else if (this.precipitation == Precipitation.NO) {
            if (this.windSpeed.hasValue() && this.windSpeed.getValue() >= 20.0d) {
                this.state = WeatherState.WINDCLOUDY;
            } else if (this.fogForced.isTrue()) {
                if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 80.0d) {
                    this.state = WeatherState.CLOUDYFOG;
                } else {
                    this.state = WeatherState.OVERCASTFOG;
                }
            } else if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 10.0d) {
                this.state = WeatherState.CLEAR;
            } else if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 20.0d) {
                this.state = WeatherState.CLOUDY1;
            } else if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 50.0d) {
                this.state = WeatherState.CLOUDY2;
            } else if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 80.0d) {
                this.state = WeatherState.CLOUDY3;
            } else if (this.cloudCover.hasValue() && this.cloudCover.getValue() < 90.0d) {
                this.state = WeatherState.CLOUDY4;
            } else {
                this.state = WeatherState.OVERCAST;
            }
        } else {
            // Reached only when precipitation is null, since every Precipitation constant has a
            // branch above.
            this.state = WeatherState.CLEAR;
        }
    }

    public void setDaytime(boolean daytime) {
        if (daytime) {
            this.dayPhase = DayPhase.DAY;
        } else {
            this.dayPhase = DayPhase.NIGHT;
        }
    }

    /**
     * Requires a non-empty list, as get(0) throws otherwise, with the earliest item first, since
     * timestamp and epochMillis come from it; BatchMap passes items sorted by time. Each field is
     * reduced by its own type's combine over all items, and dayPhase is not carried over, so it
     * stays NOT_SET.
     */
    public static WeatherData merge(List<WeatherData> data) {
        WeatherData merged = new WeatherData();
        merged.timestamp = data.get(0).timestamp;
        merged.epochMillis = data.get(0).epochMillis;
        List<Field> clouds = new ArrayList<>();
        List<Field> cloudLows = new ArrayList<>();
        List<Field> cloudMediums = new ArrayList<>();
        List<Field> cloudHigh = new ArrayList<>();
        List<Field> windDirections = new ArrayList<>();
        List<Field> windSpeeds = new ArrayList<>();

        List<Field> temperatures = new ArrayList<>();
        List<Field> dewPoints = new ArrayList<>();
        List<Field> pressures = new ArrayList<>();
        List<Field> humidity = new ArrayList<>();
        List<Field> intensities = new ArrayList<>();
        List<Field> fogs = new ArrayList<>();
        // Starts above any Reliability ordinal so the first item always lowers it; items of HIGH,
        // LOW and MEDIUM give ordinal 0, LOW.
        int minReliability = 100;
        ArrayList fogForcedValues = new ArrayList();
        ArrayList thunderValues = new ArrayList();
        ArrayList tornadoValues = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            WeatherData item = data.get(i);
            temperatures.add(item.temperature);
            clouds.add(item.cloudCover);
            windSpeeds.add(item.windSpeed);
            intensities.add(item.precipitationIntensity);
            fogs.add(item.fog);
            dewPoints.add(item.dewPoint);
            pressures.add(item.pressure);
            humidity.add(item.humidity);
            cloudHigh.add(item.cloudHigh);
            cloudMediums.add(item.cloudMedium);
            cloudLows.add(item.cloudLow);
            windDirections.add(item.windDirection);
            fogForcedValues.add(item.fogForced);
            thunderValues.add(item.thunder);
            tornadoValues.add(item.tornado);
            minReliability = Math.min(minReliability, item.reliability.ordinal());
            // Keeps the non-NO type with the smallest ordinal: SNOW then RAIN gives RAIN, and an
            // all-NO batch stays NO.
            if (item.precipitation != Precipitation.NO) {
                if (merged.precipitation == Precipitation.NO) {
                    merged.precipitation = item.precipitation;
                } else if (merged.precipitation.ordinal() > item.precipitation.ordinal()) {
                    merged.precipitation = item.precipitation;
                }
            }
        }
        merged.reliability = Reliability.values()[minReliability];
        merged.cloudCover.combine(clouds);
        merged.fog.combine(fogs);
        merged.dewPoint.combine(dewPoints);
        merged.temperature.combine(temperatures);
        merged.windSpeed.combine(windSpeeds);
        merged.precipitationIntensity.combine(intensities);
        merged.pressure.combine(pressures);
        merged.humidity.combine(humidity);
        merged.cloudHigh.combine(cloudHigh);
        merged.cloudMedium.combine(cloudMediums);
        merged.cloudLow.combine(cloudLows);
        merged.windDirection.combine(windDirections);
        merged.fogForced.combine(fogForcedValues);
        merged.thunder.combine(thunderValues);
        merged.tornado.combine(tornadoValues);
        // State is derived from the combined values, not from any item's state.
        merged.updateState();
        return merged;
    }

    /**
     * res starts as a copy of from, so fields not interpolated here, such as precipitation,
     * dayPhase and reliability, keep from's values.
     */
    public static WeatherData interpolate(WeatherData from, WeatherData to, int totalHours, int hour) {
        DateTime date = new DateTime(from.epochMillis).plusHours(hour);
        WeatherData res = new WeatherData(from);
        res.epochMillis = date.getMillis();
        // Keeps the key in step with the shifted time, since copyFrom left from's timestamp.
        res.timestamp = res.epochMillis;
        res.temperature.interpolate(from.temperature, to.temperature, totalHours, hour);
        res.dewPoint.interpolate(from.dewPoint, to.dewPoint, totalHours, hour);
        res.cloudCover.interpolate(from.cloudCover, to.cloudCover, totalHours, hour);
        res.windSpeed.interpolate(from.windSpeed, to.windSpeed, totalHours, hour);
        res.precipitationIntensity.interpolate(from.precipitationIntensity, to.precipitationIntensity, totalHours, hour);
        res.fog.interpolate(from.fog, to.fog, totalHours, hour);
        res.fogForced.interpolate(from.fogForced, to.fogForced, totalHours, hour);
        res.thunder.interpolate(from.thunder, to.thunder, totalHours, hour);
        res.tornado.interpolate(from.tornado, to.tornado, totalHours, hour);
        res.pressure.interpolate(from.pressure, to.pressure, totalHours, hour);
        res.humidity.interpolate(from.humidity, to.humidity, totalHours, hour);
        res.cloudHigh.interpolate(from.cloudHigh, to.cloudHigh, totalHours, hour);
        res.cloudMedium.interpolate(from.cloudMedium, to.cloudMedium, totalHours, hour);
        res.cloudLow.interpolate(from.cloudLow, to.cloudLow, totalHours, hour);
        res.windDirection.interpolate(from.windDirection, to.windDirection, totalHours, hour);
        res.updateState();
        return res;
    }

    /**
     * Only ever sets fogForced to true, never back to false: fog of 12 sets it, while fog of
     * exactly 10 or a missing reading leaves it as it was.
     */
    private void applyFogForced() {
        if (this.fog.hasValue() && this.fog.getValue() > 10.0 && !this.fogForced.isTrue()) {
            this.fogForced.set(true);
        }
    }

    /**
     * Looks names up by ordinal, so Labels.weatherConditions must list them in WeatherState order.
     */
    public static String getStateName(WeatherState state) {
        return Labels.weatherConditions[state.ordinal()];
    }
}
