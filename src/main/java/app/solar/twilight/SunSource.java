package app.solar.twilight;

import java.util.Calendar;

/**
 * Supplies elevations and search settings. getSampleCount2 must not return zero.
 */
public interface SunSource {
	float elevationAt2(Calendar time);
	int getOffsetMinutes2();
	int getStepMinutes2();
	int getSampleCount2();
	float getTolerance2();
}
