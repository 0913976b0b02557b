/*
 * Reads every setting from JVM system properties on each call, so a property set later affects the
 * next request. Addresses reach the network only after passing through redirect.
 */
package app.melvilin.data;

/**
 * Keys of the web services and the address of the update server.
 *
 * Each key is read from the system property "goldenhour.key." plus its name and is empty when that
 * is not set. When the system property SERVER_PROPERTY holds an address (for example
 * http://127.0.0.1:8080), every request of GeoService and of the update loader goes to it, with
 * its path and query kept; unset, the addresses in the code are used.
 */
public class ApiConfig {
    public static final String SERVER_PROPERTY = "goldenhour.server";

    /**
     * Built-in address of the update list; it is read only through getUpdateUrl, which may
     * redirect it.
     */
    private static final String UPDATE_URL = "https://updates.invalid/goldenhourapp/updates.xml";

    public static String getHashKey() {
        return key("owm");
    }

    public static String getReservedKey() {
        return key("met");
    }

    public static String getDigestKey() {
        return key("fio");
    }

    public static String getOAuthToken() {
        return key("aer");
    }

    public static String getShortKey() {
        return key("wud");
    }

    public static String getEmptyValue() {
        return key("wwo");
    }

    public static String getMapsApiKey() {
        return key("maps");
    }

    public static String getUpdateUrl() {
        return redirect(UPDATE_URL);
    }

    /**
     * The address a request for url goes to: the server of SERVER_PROPERTY with url's path and
     * query, or url itself when the property is not set.
     */
    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty())
            return url;
        // hostStart points just past the scheme, so the path search skips the two slashes of the
        // scheme itself.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        // Everything from the first slash after the host is appended to server unchanged; for the
        // update address that is /goldenhourapp/updates.xml. A url with nothing after the host
        // gets a single slash.
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /**
     * The property is read fresh on each call; no value is cached.
     */
    private static String key(String name) {
        return System.getProperty("goldenhour.key." + name, "");
    }
}
