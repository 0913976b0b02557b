/*
 * Day or night for a record; NOT_SET until setDaytime is called.
 */
package app.weather;

public enum DayPhase {
    NOT_SET,
    DAY,
    NIGHT
}
