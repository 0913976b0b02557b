package app.loader;

/**
 * The name is null when no data arrived; pending echoes the ForecastDownloadCallbacks flag.
 */
public interface StatusListener {
    public void onStatusChanged(String name, boolean pending);
}
