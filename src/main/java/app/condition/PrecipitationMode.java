/*
 * OFF switches PrecipitationCondition off; each other constant selects its test in evaluate.
 */
package app.condition;

public enum PrecipitationMode {
    OFF,
    NO,
    ANY,
    RAIN,
    SNOW,
    SLEET,
    HAIL;
}
