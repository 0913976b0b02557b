/*
 * Elevation by time plus the search settings that SunSourceAltAdapter passes through.
 */
package app.solar.twilight;

import java.util.Calendar;

public interface SunSourceAlt {
	float elevationAt(Calendar time);
	int getOffsetMinutes();
	int getStepMinutes();
	int getSampleCount();
	float getTolerance();

}
