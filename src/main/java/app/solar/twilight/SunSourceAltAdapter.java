/*
 * Feeds a SunSourceAlt's elevation and settings into the SunTimeCalculator crossing search, over a
 * fixed cycle from 0 to 360 degrees.
 */
package app.solar.twilight;

import java.util.Calendar;

public class SunSourceAltAdapter extends SunTimeCalculator {

	private SunSourceAlt source = null;
	public SunSourceAltAdapter(SunSourceAlt sunSource) {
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

	@Override
	protected float elevationAt(Calendar time) {
		return source.elevationAt(time);
	}

	@Override
	protected int getOffsetMinutes() {
		return source.getOffsetMinutes();
	}
	
	@Override
	protected int getSampleCount() {
		return source.getSampleCount();
	}

	@Override
	protected int getStepMinutes() {
		return source.getStepMinutes();
	}

	@Override
	protected float getTolerance() {
		return source.getTolerance();
	}

	/**
	 * Slices up to two minutes long are not narrowed further; longer ones are rebuilt through
	 * buildBracket.
	 */
	@Override
	protected float getMaxGapMinutes() {
		return 2f;
	}
	
	
}
