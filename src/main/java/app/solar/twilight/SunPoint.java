/*
 * Holds one time and elevation reading; rawElevation keeps the unadjusted reading, and the
 * one-argument constructor leaves time null and both elevations zero.
 */
package app.solar.twilight;

import java.util.Calendar;

public class SunPoint 
{
	public float rawElevation;
	public float elevation;
	public Calendar time;
	final TimeCalculatorBase owner;
	public SunPoint(TimeCalculatorBase owner_, Calendar time_, float elevation_) 
	{
		owner = owner_;
		time = time_;
		elevation = elevation_;
	}

	public SunPoint(TimeCalculatorBase owner_) 
	{
		owner = owner_;
	}
}
