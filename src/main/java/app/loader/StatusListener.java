package app.loader;

/**
 * The message is null when no data arrived; pending echoes the WeatherSourceCallbacks flag.
 */
public interface StatusListener {
    public void onStatusChanged(String message, boolean pending);
}
