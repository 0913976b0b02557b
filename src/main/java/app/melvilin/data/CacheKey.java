/*
 * Immutable value compared by all seven fields: a holder keeps the last key and compares it with a
 * freshly built one to decide whether to redraw.
 */
package app.melvilin.data;

import java.util.Objects;

/**
 * What the map overlay was last drawn for: the place, the instant and its UTC offset, and the
 * three drawing switches (sun, moon, coloured ring). An equal key means the overlay is current.
 */
class CacheKey {
    private final float latitude;
    private final float longitude;
    private final long millis;
    private final int offsetMinutes;
    private final boolean showSun;
    private final boolean showMoon;
    /**
     * Unlike the other fields, this one has package access and is read directly, with no getter.
     */
    final boolean colorized;

    CacheKey(float latitude, float longitude, long millis, int offsetMinutes, boolean showSun,
            boolean showMoon, boolean colorized) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.millis = millis;
        this.offsetMinutes = offsetMinutes;
        this.showSun = showSun;
        this.showMoon = showMoon;
        this.colorized = colorized;
    }

    /** The sun's wedges, bearings and marker are drawn. */
    boolean isSunShown() {
        return showSun;
    }

    /** The moon's bearings and marker are drawn. */
    boolean isMoonShown() {
        return showMoon;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey k = (CacheKey) o;
        // Floats and millis are compared exactly, so a position moved by the smallest step or a
        // time one millisecond later makes a new key.
        return latitude == k.latitude && longitude == k.longitude && millis == k.millis
                && offsetMinutes == k.offsetMinutes && showSun == k.showSun
                && showMoon == k.showMoon && colorized == k.colorized;
    }

    @Override
    public int hashCode() {
        // Built from the same seven fields as equals.
        return Objects.hash(latitude, longitude, millis, offsetMinutes, showSun, showMoon,
                colorized);
    }
}
