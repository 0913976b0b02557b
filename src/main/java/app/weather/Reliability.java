/*
 * Ordered lowest first; merging a batch keeps the lowest ordinal present.
 */
package app.weather;

public enum Reliability {
    LOW,
    MEDIUM,
    HIGH
}
