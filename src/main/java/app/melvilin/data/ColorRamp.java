/*
 * Maps a number or an angle onto an opaque color by linear blending between fixed color stops.
 * colorForValue clamps its input to two limits and blends between two colors, while colorForHue
 * picks one of four 90-degree segments. Both pass the offset within the segment and the segment
 * length to interpolateRgb, which blends each RGB channel separately through interpolate.
 */
package app.melvilin.data;

import android.graphics.Color;

public class ColorRamp {

	public static final int GREEN = Color.parseColor("#FF00FF00");
	public static final int BLUE = Color.parseColor("#FF0000FF");

	private static final int LIGHT_BLUE = Color.parseColor("#FF00AAFF");
	private static final int GREEN_LOW = Color.parseColor("#FF00FF00");

	private static int LOW_LIMIT = 363104;
	private static int HIGH_LIMIT = 405696;

	public static final int RED = Color.parseColor("#FFFF0000");

	public static final int YELLOW = Color.parseColor("#FFFFFF00");

	/**
	 * Returns leftValue plus the fraction d/range of the gap to rightValue, rounded; for example
	 * d=45, range=90, left 0, right 255 gives round(127.5) = 128. Equal ends skip the arithmetic
	 * and return leftValue.
	 */
	private static int interpolate(float d, int leftValue, int rightValue, float range) {
		int result = leftValue;
		if (leftValue != rightValue) {
			int diff = rightValue - leftValue;
			result = Math.round(100f * d / range * diff / 100f + leftValue);
		}
		return result;
	}

	/**
	 * Alpha is dropped: Color.rgb always builds a fully opaque color from the three blended
	 * channels.
	 */
	private static int interpolateRgb(float d, int leftColor, int rightColor, float range) {
		int red = interpolate(d, Color.red(leftColor), Color.red(rightColor), range);
		int green = interpolate(d, Color.green(leftColor), Color.green(rightColor), range);
		int blue = interpolate(d, Color.blue(leftColor), Color.blue(rightColor), range);
		return Color.rgb(red, green, blue);
	}

	/**
	 * Inputs at or above HIGH_LIMIT and at or below LOW_LIMIT return the end colors; anything
	 * between is blended by its offset from LOW_LIMIT over the gap between the two limits.
	 */
	public static int colorForValue(float d) {

		if (d >= HIGH_LIMIT) {
			return LIGHT_BLUE;
		} else if (d <= LOW_LIMIT) {
			return GREEN_LOW;
		} else {
			return interpolateRgb(d - LOW_LIMIT, GREEN_LOW, LIGHT_BLUE, HIGH_LIMIT - LOW_LIMIT);
		}
	}

	/**
	 * Exact quarter angles return the stop colors directly. Angles between them are blended within
	 * their segment, e.g. 45 gives halfway from BLUE to RED. Anything outside 0 to 360, or NaN,
	 * returns 0, which as a color int is fully transparent black.
	 */
	public static int colorForHue(float deg) {
		if (deg == 0f || deg == 360f)
			return BLUE;
		else if (deg == 90f)
			return RED;
		else if (deg == 180f)
			return YELLOW;
		else if (deg == 270f)
			return GREEN;
		else if (deg > 0f && deg < 90f)
			return interpolateRgb(deg, BLUE, RED, 90f);
		else if (deg > 90f && deg < 180f)
			return interpolateRgb(deg - 90f, RED, YELLOW, 90f);
		else if (deg > 180f && deg < 270f)
			return interpolateRgb(deg - 180f, YELLOW, GREEN, 90f);
		else if (deg > 270f && deg < 360f)
			return interpolateRgb(deg - 270f, GREEN, BLUE, 90f);
		else
			return 0;
	}

}
