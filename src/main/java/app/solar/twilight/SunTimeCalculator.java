package app.solar.twilight;

import app.condition.ComparisonOperator;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.condition.DecimalCondition;

import android.util.Log;

import zalletor.goldenhourapp.AnalyticsApplication;

import app.melvilin.data.TimeFormats;

import java.util.Calendar;
import java.util.Stack;

/**
 * This class is used to provide services to determine times of sun events
 * like civil dawn, nautical twilight, golden hour etc.
 * <p>Subclasses supply the elevation source and the search parameters.</p>
 * @see TimeCalculatorBase
 */
public abstract class SunTimeCalculator extends TimeCalculatorBase
{
	/**
	 * Start of the scan window where the last crossing search ran. fillRange searches again from
	 * here.
	 */
	protected long currentMillis = 0L;
	/**
	 * Set by updateRising. After searchCrossing it describes the window where the crossing was
	 * found, not the caller's start time.
	 */
	protected boolean rising = false;

	/**
	 * Attempts to calculate the time that the sun is at elevation y,
	 * starting from the 'startTime'
	 * @return the time found or null otherwise.
	 * @throws SolverException when the search does not converge
	 */
	protected Calendar findCrossingTime(long startTime, float y) throws SolverException
	{
		Calendar result = null;
		SunBracket[] parts = null;
		
		// The division keeps its fraction for ceil, so 60 step minutes over 7 samples gives
		// 9-minute parts that reach the window end.
		int stepMinutes = (int)Math.ceil((float)getStepMinutes() / getSampleCount());
		
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = null;

		startCalendar.setTimeInMillis(startTime);
		endCalendar = (Calendar) startCalendar.clone();
		
		float y0 = elevationAt(endCalendar);
		// The target is shifted by whole cycles so it lies ahead of y0 in the direction of travel.
		// Rising from 350 toward 10 gives 370.
		float yn = normalizeAhead(y, y0);
		
		int samples = getSampleCount();
		parts = new SunBracket[samples];
		
		//divide into parts
		for (int i = 0; i < parts.length; i++)
		{
			SunBracket part = new SunBracket(this);
			part.start.elevation = y0;
			part.start.time = endCalendar;
			
			startCalendar.add(Calendar.MINUTE, stepMinutes);
			part.end.time = (Calendar) startCalendar.clone();
			part.end.rawElevation = elevationAt(part.end.time);
			// end.rawElevation keeps the raw reading. elevation is unwrapped against the part's start
			// so values keep rising or falling across the 360 wrap.
			part.end.elevation = alignToCycle(part.end.rawElevation, part.end.time, part.start.elevation, part.start.time); 
			y0 = part.end.elevation;

			endCalendar = (Calendar) startCalendar.clone();
			parts[i] = part;
		}
		
		//sort to find the part that has value closer to 'yn'
		for (int i = parts.length - 1; i >= 0; i--)
			for (int j = 0; j < i; j++)
			{
				// Orders parts by midpoint distance from yn, farthest first, so the closest part
				// ends up last and is popped first.
				float p0 = Math.abs((parts[j].start.elevation + parts[j].end.elevation) / 2 - yn);
				float p1 = Math.abs((parts[j+1].start.elevation + parts[j+1].end.elevation) / 2 - yn);
				if (p0 < p1)
				{
					SunBracket part = parts[j + 1];
					parts[j  + 1] = parts[j];
					parts[j] = part;
				}
			}
		
		// Only the closer half of the sorted parts is searched. With one sample, samples / 2 is 0,
		// so that part is still pushed.
		Stack<SunBracket> stack = new Stack<SunBracket>();
		
		//search in half-parts only
		for (int i = samples / 2; i < parts.length; i++) 
			stack.push(parts[i]);

		int counter = 0;
		
		SunBracket lastPart = null;
		while(!stack.isEmpty()) //divide into parts
		{
			//get the part, skipping parts that repeat the last one
			SunBracket part = stack.pop();
			// Brackets that repeat the last one are skipped. If the one left still repeats, the
			// search cannot narrow and gives up with null.
			while (!stack.isEmpty() && lastPart != null && part.start.elevation == lastPart.start.elevation && part.end.elevation == lastPart.end.elevation)
				part = stack.pop();

			if ((lastPart != null && (part.start.elevation == lastPart.start.elevation && part.end.elevation == lastPart.end.elevation)))
			{
				Log.e("Brightleaf", "Error W098583267");
				return null;
			}
			
			if (withinTolerance(part.start.elevation, yn))
			{
				return part.start.time;
			}

			if (withinTolerance(part.end.elevation, yn))
			{
				return part.end.time;
			}
			
			//Try the proposed time first.
			long millisRange = part.end.time.getTimeInMillis() - part.start.time.getTimeInMillis();
			// Linear interpolation. A 600000 ms part going from 10 to 20 degrees with target 13
			// proposes 180000 ms after its start.
			long proposed = (long) (millisRange / (part.end.elevation - part.start.elevation) * (yn - part.start.elevation));
			
			//result
			result = (Calendar) part.start.time.clone();
			result.setTimeInMillis(proposed + part.start.time.getTimeInMillis());
			
			// A target outside the part's elevations puts the proposal outside the part, so the
			// midpoint is probed instead.
			if (result.getTimeInMillis() > part.end.time.getTimeInMillis() || result.getTimeInMillis() < part.start.time.getTimeInMillis())
			{
				result = (Calendar) part.start.time.clone();
				result.add(Calendar.MILLISECOND, (int) ((part.end.time.getTimeInMillis() - part.start.time.getTimeInMillis()) / 2));
			}
			
			float proposedY = elevationAt(result);
			proposedY = alignToCycle(proposedY, result, part.start.elevation, part.start.time); 
			//check if correct
			if (withinTolerance(proposedY, yn))
				return result;
			
			// getMaxGapMinutes is compared in milliseconds, so 1 minute gives 60000.
			long partRange = Math.abs(part.start.time.getTimeInMillis() - part.end.time.getTimeInMillis());
			//we have a gap in the elevation
			if (partRange > getMaxGapMinutes() * 1000 * 60)
			{
				// Wide parts are narrowed around the probe and searched again. Narrow ones either
				// yield the probe or are dropped.
				SunBracket newPart = buildBracket(part.start.time, part.start.elevation, part.end.time, part.end.elevation, result, proposedY, yn);
				stack.push(newPart);
			}
			else
				//the part is small enough: accept the time if the target lies inside it
				if (((isRising() && part.start.elevation < yn) && part.end.elevation > yn) || 
						(!isRising() && part.start.elevation > yn && part.end.elevation < yn))
					return result;

			counter++;
	    
			// Caps the loop at 1500 narrowing steps so a source that never converges ends in
			// SolverException.
			if (counter > 1500)
			{
				Log.e("Brightleaf", "Error 1500649676 s: " + stack.size());
				throw new SolverException("Error 1500649676");
			}

			lastPart = part;
		}
		
		return null;
	}

	@Override
	protected Calendar searchCrossing(long startTime, float elevation) throws SolverException 
	{
		Calendar result = null;
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		Calendar endCalendar = (Calendar) startCalendar.clone();
		// Scans at most one year ahead, window by window. null means no crossing was found in that
		// year.
		endCalendar.add(Calendar.YEAR, 1);
		
		while (startCalendar.getTimeInMillis() < endCalendar.getTimeInMillis())
		{
			currentMillis = startCalendar.getTimeInMillis();
			// Direction is re-read for each window. getStepMinutes must be positive or the loop
			// never advances.
			updateRising(currentMillis);
			
			result = findCrossingTime(currentMillis, elevation);
			if (result == null)
				startCalendar.add(Calendar.MINUTE, getStepMinutes());
			else
				break;
		}
		return result;
	}
	
	private boolean withinTolerance(float value, float ref) 
	{
		// Inclusive: a difference exactly equal to the tolerance counts as a match.
		if (Math.abs(value - ref) <= getTolerance())
			return true;
		return false;
	}
		
	protected boolean isRising()
	{
		return rising;
	}
	
	@Override
	protected Span fillRange(ComparisonOperator operator, float y,
			Calendar time, long startTime, Span span) throws SolverException 
	{
		// No crossing within the year searched gives no span.
		if (time == null)
			return null;

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		float yNow = elevationAt(startCalendar);

		boolean rising = isRising();
		
		// Zero while falling is treated as the top of the cycle, so it is not read as the lowest
		// value when compared with y.
		if (withinTolerance(yNow, 0F) && !rising)
				yNow = getCycleDegrees();
		
		// The limit the sun moves toward next: the minimum when falling, the full cycle when
		// rising.
		float limitY = getMinElevation();
		if (rising)
			limitY = getCycleDegrees();
		
		switch(operator)
		{
			case EQUAL:
			{
				span.setStart(time.getTimeInMillis());
				span.setEnd(time.getTimeInMillis());
				break;
			}
			
			case LESS:
			case LESSOREQUAL:
			{
				// Every elevation is at most the full cycle, so the span runs from the start to
				// ten years past the crossing.
				if (withinTolerance(y, getCycleDegrees()))
				{
					span.setStart(startTime);
					Calendar after = (Calendar) time.clone();
					after.add(Calendar.YEAR, 10);
					span.setEnd(after.getTimeInMillis());
				}
				else
				if (withinTolerance(y, getMinElevation()))
				{
					// Nothing lies below the minimum, so there is no span.
					span = null;
				}
				else
				//if it is now below degrees
				if ((yNow < y))
				{
					//if we are rising.
					if (rising)
					{
						span.setStart(startTime);
						span.setEnd(time.getTimeInMillis());
						//we are valid already.
						
					}
					//if we are not rising then the end degrees is as calculated in the search.
					else
					{
						span.setStart(startTime);
						//calculate the degrees until the end of cycle and get the time.
						Calendar endTime = findCrossingTime(startTime, limitY);
						if (endTime == null)
						{
							span.setEnd(startTime);
							Log.e("Brightleaf", "Error CCN3980052064917");
						}
						else
							span.setEnd(endTime.getTimeInMillis());
					}
				}
				else
				{
					if (rising)
					{
						// Searches from the window where the crossing was found rather than from
						// the caller's start time.
						startTime = currentMillis;
						Calendar beforeTime = findCrossingTime(startTime, limitY);
						if (beforeTime == null)
							span.setStart(time.getTimeInMillis());
						else
							span.setStart(beforeTime.getTimeInMillis());
		
		
						span.setEnd(time.getTimeInMillis());
					}
					else
					{
						span.setStart(time.getTimeInMillis());
						//calculate the degrees until the end of cycle and get the time.
						Calendar endTime = findCrossingTime(time.getTimeInMillis(), limitY);
						if (endTime == null)
							span.setEnd(time.getTimeInMillis());
						else
							span.setEnd(endTime.getTimeInMillis());
					}
				}
				break;
			}
			
			case GREATER:
			case GREATEROREQUAL:
			{
				// Every elevation is at least the minimum, so the span stays open until ten years
				// past the crossing.
				if (withinTolerance(y, getMinElevation()))
				{
					span.setStart(startTime);
					Calendar after = (Calendar) time.clone();
					after.add(Calendar.YEAR, 10);
					span.setEnd(after.getTimeInMillis());
				}
				else
				if (withinTolerance(y, getCycleDegrees()))
				{
					// Nothing lies above the full cycle, so there is no span.
					span = null;
				}
				else
				if (yNow > y)
				{
					//if we are rising
					if (rising)
					{
						//if we are rising the start time is the time now
						span.setStart(startTime);
						//we have the end time as the time at which the sun is below.
						
						Calendar endTime = findCrossingTime(currentMillis, limitY);
						if (endTime == null)
							span.setEnd(startTime);
						else
							span.setEnd(Math.min(time.getTimeInMillis(), endTime.getTimeInMillis()));
					}
					else
					{
						//if we are not rising
						span.setStart(startTime);
						span.setEnd(time.getTimeInMillis());
					}
				}
				else
				{
					//we are actually asking for start degrees which are less than yNow.
					if (rising)
					{
						span.setStart(time.getTimeInMillis());
						Calendar endTime = findCrossingTime(currentMillis, limitY);
						if (endTime == null)
							span.setEnd(time.getTimeInMillis());
						else
							span.setEnd(endTime.getTimeInMillis());
					}
					else
					{
						Calendar foundCalendar = findCrossingTime(currentMillis, limitY);
						if (foundCalendar == null)
							span.setStart(time.getTimeInMillis());
						else
							span.setStart(foundCalendar.getTimeInMillis());
						span.setEnd(time.getTimeInMillis());
					}
				}
				break;
			}
			case NOTEQUAL:
			{
				span.setStart(startTime);
				span.setEnd(time.getTimeInMillis());
				break;
			}
			
			default:
			{
				span = null;
			}
		}
		
		// A span that ends before it starts is logged and replaced by null.
		if (span != null)
			if (span.getStart() > span.getEnd())
			{
				Log.e("Brightleaf", "CE - Begin: " + TimeFormats.formatMillisDateTime(span.getStart()) + "; End: " + TimeFormats.formatMillisDateTime(span.getEnd()));
				AnalyticsApplication.logError("Error GRE000000528761");
				span = null;
			}
			
		return span;
	}

	/**
	 * Update the value passed to be within the range of the cycle degrees.
	 */
	protected float normalizeUp(float y, float ref) 
	{
		// Adds ref, then wraps into the min to cycle range. 270 with ref 180 gives 450, then 90.
		// Exactly 360 is kept as is.
		y = y + ref;
		while (y > getCycleDegrees())
			y -= getCycleDegrees();
		while (y < getMinElevation())
			y += getCycleDegrees();
		return y;
	}

	/**
	 * Moves y by whole cycles until it is at or beyond ref in the direction of travel. When
	 * rising, 10 against 350 becomes 370.
	 */
	protected float normalizeAhead(float y, float ref) 
	{
		if (isRising())
		{
			while(y < ref)
				y += getCycleDegrees();
		}
		else
		{
			while (y > ref)
				y -= getCycleDegrees();
		}

		return y;
	}

	/**
	 * Unwraps reading y0 against the previous value y. A cycle is added, or taken away when
	 * falling, only while one or two cycles would bring y0 within 240 degrees of y. Rising, 2
	 * after 355 becomes 362.
	 */
	private float alignToCycle(float y0, Calendar time0, float y, Calendar time) 
	{
		if (rising)
		{
			while(y0 < y)
				if (Math.abs(y0 + getCycleDegrees() - y) < getCycleDegrees() / 1.5 ||
					Math.abs(y0 + 2 * getCycleDegrees() - y) < getCycleDegrees() / 1.5)
					y0 += getCycleDegrees();
				else
					return y0;
		}
		else
		{
			while(y0 > y)
				if (Math.abs(y0 - getCycleDegrees() - y) < getCycleDegrees() / 1.5 ||
					Math.abs(y0 - 2 * getCycleDegrees() - y) < getCycleDegrees() / 1.5)
					y0 -= getCycleDegrees();
				else
					return y0;
		}
	
		return y0;
	}
	
	/**
	 * Sets up the pre requisite information of a calculation.
	 */
	@Override
	protected void prepare(DecimalCondition condition, long time, Span span)
	{
		updateRising(time);
	}
	
	/**
	 * Attempts to update the rising value to be true if the sun is rising.
	 * compares the current solar degrees with the solar degrees at time + X minutes
	 */
	private void updateRising(long time)
	{
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		float currentY = elevationAt(now);
		
		Calendar later = (Calendar) now.clone();
		later.add(Calendar.MINUTE, getOffsetMinutes());
		float y1 = elevationAt(later);
		
		float shiftedY = normalizeUp(currentY, getCycleDegrees() / 2);
		
		// Rising when the reading getOffsetMinutes later lies in the half cycle ahead of currentY.
		// At 350, shiftedY is 170, so a later 5 counts as rising and a later 300 does not.
		if (((shiftedY >= 180F) && (y1 < shiftedY && y1 > currentY)) || 
			((shiftedY <= 180F) && (!(y1 < currentY) || !(y1 > shiftedY))))
			rising = true;
		else
			rising = false;
	}


	/**
	 * Parameters supplied by the subclasses.
	 */
	protected abstract float getMinElevation();
	protected abstract float elevationAt(Calendar time);
	protected abstract float getCycleDegrees();
	protected abstract int getOffsetMinutes();
	protected abstract int getSampleCount();
	protected abstract int getStepMinutes();
	protected abstract float getTolerance();
	protected abstract float getMaxGapMinutes();
	

}
