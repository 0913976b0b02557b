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
 * category switched off here. All categories start enabled.
 */
public class ConditionFilter {
    private boolean temperatureDisabled = false;
    private boolean cloudsCoverDisabled = false;
    private boolean windSpeedDisabled = false;
    private boolean pressureDisabled = false;
    private boolean humidityDisabled = false;
    private boolean windDirectionDisabled = false;
    private boolean precipitationIntensityDisabled = false;
    private boolean precipitationTypeDisabled = false;
    private boolean fogDisabled = false;
    private boolean thunderDisabled = false;
    private boolean tornadoDisabled = false;

    public boolean getTemperatureDisabled() {
        return temperatureDisabled;
    }

    public void setTemperatureDisabled(boolean temperatureDisabled) {
        this.temperatureDisabled = temperatureDisabled;
    }

    public boolean getCloudsCoverDisabled() {
        return cloudsCoverDisabled;
    }

    public void setCloudsCoverDisabled(boolean cloudsCoverDisabled) {
        this.cloudsCoverDisabled = cloudsCoverDisabled;
    }

    public boolean getWindSpeedDisabled() {
        return windSpeedDisabled;
    }

    public void setWindSpeedDisabled(boolean windSpeedDisabled) {
        this.windSpeedDisabled = windSpeedDisabled;
    }

    public boolean getPressureDisabled() {
        return pressureDisabled;
    }

    public void setPressureDisabled(boolean pressureDisabled) {
        this.pressureDisabled = pressureDisabled;
    }

    public boolean getHumidityDisabled() {
        return humidityDisabled;
    }

    public void setHumidityDisabled(boolean humidityDisabled) {
        this.humidityDisabled = humidityDisabled;
    }

    public boolean getWindDirectionDisabled() {
        return windDirectionDisabled;
    }

    public void setWindDirectionDisabled(boolean windDirectionDisabled) {
        this.windDirectionDisabled = windDirectionDisabled;
    }

    public boolean getPrecipitationIntensityDisabled() {
        return precipitationIntensityDisabled;
    }

    public void setPrecipitationIntensityDisabled(boolean precipitationIntensityDisabled) {
        this.precipitationIntensityDisabled = precipitationIntensityDisabled;
    }

    public boolean getPrecipitationTypeDisabled() {
        return precipitationTypeDisabled;
    }

    public void setPrecipitationTypeDisabled(boolean precipitationTypeDisabled) {
        this.precipitationTypeDisabled = precipitationTypeDisabled;
    }

    public boolean getFogDisabled() {
        return fogDisabled;
    }

    public void setFogDisabled(boolean fogDisabled) {
        this.fogDisabled = fogDisabled;
    }

    public boolean getThunderDisabled() {
        return thunderDisabled;
    }

    public void setThunderDisabled(boolean thunderDisabled) {
        this.thunderDisabled = thunderDisabled;
    }

    public boolean getTornadoDisabled() {
        return tornadoDisabled;
    }

    public void setTornadoDisabled(boolean tornadoDisabled) {
        this.tornadoDisabled = tornadoDisabled;
    }

    /**
     * Returns null, not an empty set, when the condition is disabled or nothing passes the filter,
     * so callers must check for null. A category is added only when the condition reports it
     * active and its flag here is still false.
     */
    public Set conditionsFor(WeatherCondition condition) {
        Set set = new HashSet();
        if (condition.isEnabled()) {
            if (condition.getFog().isEnabled() && !getFogDisabled()) {
                set.add(Condition.FOG);
            }
            if (condition.getTornado().isEnabled() && !getTornadoDisabled()) {
                set.add(Condition.TORNADO);
            }
            if (condition.getThunder().isEnabled() && !getThunderDisabled()) {
                set.add(Condition.THUNDER);
            }
            if (condition.getHumidity().isEnabled() && !getHumidityDisabled()) {
                set.add(Condition.HUMIDITY);
            }
            if (condition.getPrecipitation().isEnabled() && !getPrecipitationTypeDisabled()) {
                set.add(Condition.PRECIPITATION_TYPE);
            }
            if (condition.getPrecipIntensity().isEnabled() && !getPrecipitationIntensityDisabled()) {
                set.add(Condition.PRECIPITATION_INTENSITY);
            }
            if (condition.getPressure().isEnabled() && !getPressureDisabled()) {
                set.add(Condition.PRESSURE);
            }
            if (condition.getTemperature().isEnabled() && !getTemperatureDisabled()) {
                set.add(Condition.TEMPERATURE);
            }
            if (condition.getWindDirection().isEnabled() && !getWindDirectionDisabled()) {
                set.add(Condition.WIND_DIRECTION);
            }
            if (condition.getWind().isEnabled() && !getWindSpeedDisabled()) {
                set.add(Condition.WIND_SPEED);
            }
        }
        if (set.size() <= 0) {
            return null;
        }
        return set;
    }

    /**
     * A null set gives null, and an empty set also gives null. The names array is indexed by
     * Condition ordinal, so its order must match the enum declaration. The list follows the set's
     * iteration order, which a HashSet does not fix.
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
        if (conditions.size() <= 0) {
            return null;
        }
        return conditions;
    }
}
