/*
 * Order matters: merging a batch keeps the earliest-declared type other than NO.
 */
package app.weather;

public enum Precipitation {
    NO,
    RAIN,
    SNOW,
    SLEET,
    HAIL
}
