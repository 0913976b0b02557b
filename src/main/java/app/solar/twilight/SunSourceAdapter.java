/*
 * Feeds a SunSource's azimuth and settings into the SunTimeCalculator crossing search, treating
 * azimuth as a value cycling from 0 to 360 degrees.
 */
package app.solar.twilight;

import java.util.Calendar;

public class SunSourceAdapter extends SunTimeCalculator{

	private SunSource source = null;
	public SunSourceAdapter(SunSource sunSource) {
		super();
		source = sunSource;
	}
	
	@Override
	protected float getCycleDegrees() {
		return 360F;
	}

	@Override
	protected float getMinElevation() {
		return 0F;
	}

	/**
	 * The searched value is the azimuth, so targets passed to calculate are azimuth degrees.
	 */
	@Override
	protected float elevationAt(Calendar time) {
		return source.azimuthAt(time);
	}

	@Override
	protected int getOffsetMinutes() {
		return source.getAzimuthOffsetMinutes();
	}
	
	@Override
	protected int getSampleCount() {
		return source.getAzimuthSampleCount();
	}

	@Override
	protected int getStepMinutes() {
		return source.getAzimuthStepMinutes();
	}

	@Override
	protected float getTolerance() {
		return source.getAzimuthTolerance();
	}
	
	/**
	 * Search slices one minute long or shorter are no longer narrowed.
	 */
	@Override
	protected float getMaxGapMinutes() {
		return 1F;
	}
}
