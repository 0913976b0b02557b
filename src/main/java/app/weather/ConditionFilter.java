/*
 * Reports which categories of a user's WeatherCondition are switched on but marked unsupported by
 * the flags here, and turns those categories into localized names. Callers set the support flags
 * through the setters, call conditionsFor, then pass its result to conditionNames. Both methods
 * return null instead of an empty collection, and conditionNames passes a null straight through,
 * so callers check for null once at the end.
 */
package app.weather;

import app.condition.WeatherCondition;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zalletor.goldenhourapp.StringResources;

/**
 * Turns an active WeatherCondition into the set of Condition values to report, leaving out any
 * category the source supports. All categories start unsupported.
 */
public class ConditionFilter {
    /**
     * One flag per Condition constant; true keeps that category out of conditionsFor's result.
     * Being private, they change only through the setters below.
     */
    private boolean temperatureSupported = false;
    private boolean cloudsCoverSupported = false;
    private boolean windSpeedSupported = false;
    private boolean pressureSupported = false;
    private boolean humiditySupported = false;
    private boolean windDirectionSupported = false;
    private boolean precipitationIntensitySupported = false;
    private boolean precipitationTypeSupported = false;
    private boolean fogSupported = false;
    private boolean thunderSupported = false;
    private boolean tornadoSupported = false;

    public boolean isTemperatureSupported() {
        return temperatureSupported;
    }

    public void setTemperatureSupported(boolean temperatureSupported) {
        this.temperatureSupported = temperatureSupported;
    }

    public boolean isCloudsCoverSupported() {
        return cloudsCoverSupported;
    }

    public void setCloudsCoverSupported(boolean cloudsCoverSupported) {
        this.cloudsCoverSupported = cloudsCoverSupported;
    }

    public boolean isWindSpeedSupported() {
        return windSpeedSupported;
    }

    public void setWindSpeedSupported(boolean windSpeedSupported) {
        this.windSpeedSupported = windSpeedSupported;
    }

    public boolean isPressureSupported() {
        return pressureSupported;
    }

    public void setPressureSupported(boolean pressureSupported) {
        this.pressureSupported = pressureSupported;
    }

    public boolean isHumiditySupported() {
        return humiditySupported;
    }

    public void setHumiditySupported(boolean humiditySupported) {
        this.humiditySupported = humiditySupported;
    }

    public boolean isWindDirectionSupported() {
        return windDirectionSupported;
    }

    public void setWindDirectionSupported(boolean windDirectionSupported) {
        this.windDirectionSupported = windDirectionSupported;
    }

    public boolean isPrecipitationIntensitySupported() {
        return precipitationIntensitySupported;
    }

    public void setPrecipitationIntensitySupported(boolean precipitationIntensitySupported) {
        this.precipitationIntensitySupported = precipitationIntensitySupported;
    }

    public boolean isPrecipitationTypeSupported() {
        return precipitationTypeSupported;
    }

    public void setPrecipitationTypeSupported(boolean precipitationTypeSupported) {
        this.precipitationTypeSupported = precipitationTypeSupported;
    }

    public boolean isFogSupported() {
        return fogSupported;
    }

    public void setFogSupported(boolean fogSupported) {
        this.fogSupported = fogSupported;
    }

    public boolean isThunderSupported() {
        return thunderSupported;
    }

    public void setThunderSupported(boolean thunderSupported) {
        this.thunderSupported = thunderSupported;
    }

    public boolean isTornadoSupported() {
        return tornadoSupported;
    }

    public void setTornadoSupported(boolean tornadoSupported) {
        this.tornadoSupported = tornadoSupported;
    }

    /**
     * Requires a non-null condition whose sub-condition getters return non-null objects. Example:
     * an enabled condition with fog and wind on, fog supported and wind speed unsupported, gives
     * {WIND_SPEED}; a disabled condition gives null whatever its sub-conditions say.
     */
    public Set conditionsFor(WeatherCondition condition) {
        Set set = new HashSet();
        if (condition.isEnabled()) {
            if (condition.getFog().isEnabled() && !isFogSupported()) {
                set.add(Condition.FOG);
            }
            if (condition.getTornado().isEnabled() && !isTornadoSupported()) {
                set.add(Condition.TORNADO);
            }
            if (condition.getThunder().isEnabled() && !isThunderSupported()) {
                set.add(Condition.THUNDER);
            }
            if (condition.getHumidity().isEnabled() && !isHumiditySupported()) {
                set.add(Condition.HUMIDITY);
            }
            // The precipitation toggle maps to PRECIPITATION_TYPE; intensity has its own toggle
            // and flag below.
            if (condition.getPrecipitation().isEnabled() && !isPrecipitationTypeSupported()) {
                set.add(Condition.PRECIPITATION_TYPE);
            }
            if (condition.getPrecipIntensity().isEnabled() && !isPrecipitationIntensitySupported()) {
                set.add(Condition.PRECIPITATION_INTENSITY);
            }
            if (condition.getPressure().isEnabled() && !isPressureSupported()) {
                set.add(Condition.PRESSURE);
            }
            if (condition.getTemperature().isEnabled() && !isTemperatureSupported()) {
                set.add(Condition.TEMPERATURE);
            }
            if (condition.getWindDirection().isEnabled() && !isWindDirectionSupported()) {
                set.add(Condition.WIND_DIRECTION);
            }
            // getWind drives WIND_SPEED. There is no cloud-cover check, so CLOUDS_COVER never
            // appears in the result and cloudsCoverSupported has no effect here.
            if (condition.getWind().isEnabled() && !isWindSpeedSupported()) {
                set.add(Condition.WIND_SPEED);
            }
        }
        if (set.size() <= 0) {
            return null;
        }
        return set;
    }

    /**
     * Each Condition is looked up by ordinal in the weather_conditions string array, so that array
     * must list names in Condition declaration order and have an entry for every constant used.
     * The set must hold only Condition values, or the loop throws ClassCastException; the list
     * follows the set's iteration order, not enum order.
     */
    public static List conditionNames(Context context, Set enabled) {
        if (enabled == null) {
            return null;
        }
        List conditions = new ArrayList();
        String[] names = context.getResources().getStringArray(StringResources.weather_conditions);
        for (Condition condition : (Set<Condition>) enabled) {
            conditions.add(names[condition.ordinal()]);
        }
        // Reached with an empty input set; it returns null like conditionsFor does.
        if (conditions.size() <= 0) {
            return null;
        }
        return conditions;
    }
}
