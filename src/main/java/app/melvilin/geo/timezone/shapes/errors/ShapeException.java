/*
 * A checked exception, so TimeZoneFinder's constructor must declare it; its message names the bad
 * zone id or corner.
 */
package app.melvilin.geo.timezone.shapes.errors;

/**
 * Thrown when the time zone shape data is malformed.
 */
public class ShapeException extends Exception {

	public ShapeException(String message) {
		super(message);
	}
}
