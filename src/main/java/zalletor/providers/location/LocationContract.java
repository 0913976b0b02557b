/*
 * CONTENT_URI is built once, when the class loads, from whatever
 * WeatherContentProvider.getAuthority() returns at that moment.
 */
package zalletor.providers.location;

import android.net.Uri;

import app.db.WeatherContentProvider;

/**
 * The saved places: table "location" (_id, name, lat, lon, tzname) of WeatherContentProvider.
 */
public final class LocationContract {

	/**
	 * Also the last path segment of CONTENT_URI.
	 */
	public static final String PATH = "location";

	/** All places; append a row id for one place */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ WeatherContentProvider.getAuthority() + "/" + PATH);
}
