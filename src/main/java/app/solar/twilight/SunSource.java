package app.solar.twilight;

import java.util.Calendar;

/**
 * Supplies azimuths and search settings. getAzimuthSampleCount must not return zero.
 */
public interface SunSource {
	float azimuthAt(Calendar time);
	int getAzimuthOffsetMinutes();
	int getAzimuthStepMinutes();
	int getAzimuthSampleCount();
	float getAzimuthTolerance();
}
