/*
 * Weather categories; declaration order must match the localized condition-name array indexed by
 * ordinal.
 */
package app.weather;

public enum Condition {
    TEMPERATURE,
    CLOUDS_COVER,
    WIND_SPEED,
    PRESSURE,
    HUMIDITY,
    WIND_DIRECTION,
    PRECIPITATION_INTENSITY,
    PRECIPITATION_TYPE,
    FOG,
    THUNDER,
    TORNADO,
}
