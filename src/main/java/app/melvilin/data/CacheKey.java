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
    private final boolean nightMode;
    private final boolean metric;
    final boolean highAccuracy;

    CacheKey(float latitude, float longitude, long millis, int offsetMinutes, boolean nightMode,
            boolean metric, boolean highAccuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.millis = millis;
        this.offsetMinutes = offsetMinutes;
        this.nightMode = nightMode;
        this.metric = metric;
        this.highAccuracy = highAccuracy;
    }

    /** The sun's wedges, bearings and marker are drawn. */
    boolean isNightMode() {
        return nightMode;
    }

    /** The moon's bearings and marker are drawn. */
    boolean isMetric() {
        return metric;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey k = (CacheKey) o;
        return latitude == k.latitude && longitude == k.longitude && millis == k.millis
                && offsetMinutes == k.offsetMinutes && nightMode == k.nightMode
                && metric == k.metric && highAccuracy == k.highAccuracy;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, millis, offsetMinutes, nightMode, metric,
                highAccuracy);
    }
}
