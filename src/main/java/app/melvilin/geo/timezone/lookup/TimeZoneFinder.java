/*
 * Loads zone outlines once from a stream into two lists kept at matching indexes, then answers
 * point queries by testing the outlines in file order. The constructor either reads every line or
 * throws, and it closes the reader either way. estimateZone needs no data: it gives a whole-hour
 * fixed zone from longitude alone.
 */
package app.melvilin.geo.timezone.lookup;

import app.melvilin.geo.timezone.shapes.errors.ShapeException;

import org.joda.time.DateTimeZone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the time zone of a point from zone outlines. The data has one outline a line: the zone
 * id, then the corners as "lat,lon" pairs, all separated by blanks; lines starting with # are
 * comments.
 */
public class TimeZoneFinder {

	/**
	 * zones.get(i) is the zone of outlines.get(i). A line appends to both lists, or to neither if
	 * a ShapeException is thrown.
	 */
	private final List<DateTimeZone> zones = new ArrayList<>();

	/**
	 * Each array holds lat, lon, lat, lon, and so on, so corner k is at 2k and 2k+1.
	 */
	private final List<float[]> outlines = new ArrayList<>();

	public TimeZoneFinder(InputStream shapes) throws IOException, ShapeException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(shapes, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] parts = line.split("\\s+");
				// At least three corners must follow the id, so "Z 1,2 3,4" is rejected. parts[0]
				// always exists because empty lines were skipped above.
				if (parts.length < 4)
					throw new ShapeException("Too few corners: " + parts[0]);
				// e.g. an id and four corners give 5 parts and 8 floats; part i fills slots 2i-2
				// and 2i-1.
				float[] corners = new float[(parts.length - 1) * 2];
				for (int i = 1; i < parts.length; i++) {
					String[] latLon = parts[i].split(",");
					// A corner without a comma throws ArrayIndexOutOfBoundsException and a bad
					// number throws NumberFormatException. Both are caught below and reported as a
					// ShapeException.
					try {
						corners[2 * i - 2] = Float.parseFloat(latLon[0]);
						corners[2 * i - 1] = Float.parseFloat(latLon[1]);
					} catch (RuntimeException ex) {
						throw new ShapeException("Bad corner " + parts[i] + " of " + parts[0]);
					}
				}
				try {
					// forID throws IllegalArgumentException for an id Joda does not know.
					zones.add(DateTimeZone.forID(parts[0]));
				} catch (IllegalArgumentException ex) {
					throw new ShapeException("Unknown zone " + parts[0]);
				}
				outlines.add(corners);
			}
		} finally {
			reader.close();
		}
	}

	/** The zone of the first outline holding the point, or null when none does */
	public DateTimeZone findZone(float latitude, float longitude) {
		// Where outlines overlap, the outline from the earliest line of the data wins.
		for (int i = 0; i < outlines.size(); i++) {
			if (contains(outlines.get(i), latitude, longitude))
				return zones.get(i);
		}
		return null;
	}

	/** Even-odd rule: a ray from the point crosses the outline an odd number of times */
	private static boolean contains(float[] corners, float latitude, float longitude) {
		boolean inside = false;
		// j trails i by one corner and starts at the last one, so each step tests the edge from
		// the previous corner, and the first step closes the outline.
		for (int i = 0, j = corners.length - 2; i < corners.length; j = i, i += 2) {
			float lat1 = corners[i], lon1 = corners[i + 1], lat2 = corners[j], lon2 = corners[j + 1];
			// Only edges spanning the point's latitude count, which also makes lat2 - lat1 nonzero
			// in the division. The crossing longitude is interpolated along the edge, and the ray
			// runs toward larger longitudes.
			if ((lat1 > latitude) != (lat2 > latitude)
					&& longitude < lon1 + (latitude - lat1) * (lon2 - lon1) / (lat2 - lat1))
				inside = !inside;
		}
		return inside;
	}

	/** The nautical zone of the longitude: one hour for each 15 degrees */
	public static DateTimeZone estimateZone(float latitude, float longitude) {
		// Float division, then Math.round to an int; e.g. longitude 2.35 gives round(0.157) = 0
		// (UTC), and -74.0 gives round(-4.93) = -5.
		return DateTimeZone.forOffsetHours(Math.round(longitude / 15));
	}
}
