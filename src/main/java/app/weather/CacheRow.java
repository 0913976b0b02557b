/*
 * One weather-cache row read back from the database: payload text, save time in milliseconds, and
 * position.
 */
package app.weather;

class CacheRow {
    String data;
    long timestamp;
    float lat;
    float lon;

    public CacheRow(String data, long timestamp, float lat, float lon) {
        this.data = data;
        this.timestamp = timestamp;
        this.lat = lat;
        this.lon = lon;
    }
}
