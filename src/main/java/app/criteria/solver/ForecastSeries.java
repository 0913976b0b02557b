/*
 * Solves sun-position conditions. Altitude conditions are resolved from the range that Almanac
 * gives for each day at the target altitude. Azimuth conditions are answered by an adapter that
 * reads azimuths back through azimuthAt. For altitude, solveDecimal gathers one range per day at
 * noon and merges them into a single range, searching between two days with searchCrossingBetween
 * when their point kinds call for it, and then maps the range onto a Span according to the
 * operator. Sun positions and daily ranges are memoized in two maps behind synchronized accessors,
 * and each map is emptied wholesale once it grows past 10000 entries.
 */
package app.criteria.solver;

import android.util.Log;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.HorizontalPosition;
import app.astro.TimeRange;
import app.condition.Condition;
import app.condition.DecimalCondition;
import app.condition.FilterProvider;
import app.condition.OperatorCriterion;
import app.melvilin.data.TimeFormats;
import app.solar.twilight.SunSource;
import app.solar.twilight.SunSourceAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.joda.time.DateTime;

/**
 * Solves sun ALTITUDE conditions from daily rise/set ranges and AZIMUTH conditions through
 * SunSourceAdapter, with this class acting as its SunSource.
 */
public class ForecastSeries extends AbstractSolver implements SunSource{
	
	/**
	 * The largest gap between a sampled altitude and the target that nearlyEqual still counts as a
	 * hit.
	 */
	private final float tolerance = 0.1F;
	private final float secondaryTolerance = 0.1F;
	private final int searchDays = 25;
	private final int stepMinutes = 10;
	private final int refineSteps = 3;
	private final int minSteps = 2;
	/**
	 * Maps millisecond times to HorizontalPosition; it is cleared completely once it holds more
	 * than 10000 entries.
	 */
	private final Map cachedPositions;
	/**
	 * Maps day-noon millis to an inner map from target value to TimeRange, so one day can hold
	 * ranges for several altitudes.
	 */
	private final Map cachedRanges;
	
	public ForecastSeries(FilterProvider settings) {
		super(settings);
		cachedPositions = new HashMap();
		cachedRanges = new HashMap();
	}

	@Override
	protected Span solveInto(Condition condition, long startTime, Span tempSpan) throws SolverException {
		Span result = null;
		// Conditions that are not OperatorCriterion, or that have any other type, return null; the
		// casts assume ALTITUDE and AZIMUTH conditions are DecimalCondition.
		if (condition instanceof OperatorCriterion) {
			switch(((OperatorCriterion)condition).getType()) {
				case ALTITUDE:
					result = solveDecimal((DecimalCondition)condition, startTime, tempSpan);
				break;
				case AZIMUTH:
					result = new SunSourceAdapter(this).calculate((DecimalCondition)condition, startTime, tempSpan);
				break;
			}
		}
		return result;
	}
	
	private Span solveDecimal(DecimalCondition condition, long startTime, Span tempSpan) throws SolverException {
		// Anchoring at noon in the solver's zone gives each day the same key in cachedRange.
		DateTime noon = (new DateTime(startTime, getZone()))
				.withHourOfDay(12)
				.withMinuteOfHour(0)
				.withSecondOfMinute(0)
				.withMillisOfSecond(0);
		
		// The day scan stops once both ends are found, or at this bound, one year after the first
		// noon, like the other solvers' search limit.
		long forwardLooking = noon.plusYears(1).getMillis();
		float value = condition.getTargetValue();
		ArrayList rangesForDays = new ArrayList();
		
		// point state 1 marks a point whose time is known
		boolean searchingStart = true;
		boolean searchingEnd = true;
		while ((searchingStart || searchingEnd) && forwardLooking > noon.getMillis()) {
			TimeRange currRange = cachedRange(noon, value);
			// When the range is ordered, a known start that follows a day whose end had kind 3 is
			// set to kind 3, so the start checks below handle it as kind 3.
			if (currRange != null && currRange.getStart().getKind() == 1 && 
				rangesForDays.size() > 0 && currRange.isOrdered() &&
				((TimeRange)rangesForDays.get(rangesForDays.size() - 1)).getEnd().getKind() == 3) {
				
				currRange.getStart().setKind(3);
			}
			if (currRange != null) {
				if (searchingStart) {
					// The start search ends at the first day whose start is known and not before
					// startTime, or when the start kind goes from 2 on the previous day to 3
					// today. That 2-then-3 pair is the one the merge later searches between.
					searchingStart = !(currRange.getStart().getKind() == 1 && 
									currRange.getStart().getMillis() >= startTime);
					if (searchingStart && rangesForDays.size() > 0) {
						searchingStart = !(((TimeRange)rangesForDays.get(rangesForDays.size() - 1)).getStart().getKind() == 2 &&
										currRange.getStart().getKind() == 3);
					}
				}
				if (searchingEnd) {
					// The end search mirrors this with the kinds reversed: 3 on the previous day
					// followed by 2 today.
					searchingEnd = !(currRange.getEnd().getKind() == 1 && 
									currRange.getEnd().getMillis() >= startTime);
					if (searchingEnd && rangesForDays.size() > 0) {
						searchingEnd = (((TimeRange)rangesForDays.get(rangesForDays.size() - 1)).getEnd().getKind() == 3 &&
										currRange.getEnd().getKind() == 2)?false:true;
					}
				}
				
				// Unknown points are pinned to this day's noon, so searchCrossingBetween has a day
				// to widen into its midnight-to-23:59:59 window.
				if (currRange.getStart().getKind() != 1)
					currRange.getStart().setDateTime(noon);
				if (currRange.getEnd().getKind() != 1)
					currRange.getEnd().setDateTime(noon);
				rangesForDays.add(currRange);
			}
			noon = noon.plusHours(24);
		}
		
		// The merged start and end are overwritten by each later day's point that is either
		// unknown or known after startTime, and they stop changing once their kind is 1.
		TimeRange range = new TimeRange(getZone());
		
		for (int i = 0; i < rangesForDays.size(); i++) {
			TimeRange nextRange = (TimeRange)rangesForDays.get(i);
			if (range.getStart().getKind() != 1 &&
				(nextRange.getStart().getKind() == 1 &&
				nextRange.getStart().getMillis() > startTime ||
				nextRange.getStart().getKind() != 1)) {
				// A kind 2 start followed by a kind 3 day triggers a search between the two days.
				// If no time is found, the start keeps its kind 2 and the next day is tried.
				if (range.getStart().getKind() == 2 &&
						nextRange.getStart().getKind() == 3) {
					DateTime startPoint = searchCrossingBetween(range.getStart().getDateTime(), 
							nextRange.getStart().getDateTime(), value);
					
					if (startPoint != null) {
						range.getStart().setDateTime(startPoint);
						range.getStart().setKind(1);
					}
				} else {
					range.getStart().copyFrom(nextRange.getStart());
				}
			}
			
			if (range.getEnd().getKind() != 1 &&
				(nextRange.getEnd().getKind() == 1 &&
				nextRange.getEnd().getMillis() > startTime ||
				nextRange.getEnd().getKind() != 1)) {
				// Ends use the opposite pairing, 3 then 2, for the same search.
				if (range.getEnd().getKind() == 3 &&
						nextRange.getEnd().getKind() == 2) {
					DateTime endPoint = searchCrossingBetween(range.getEnd().getDateTime(), 
							nextRange.getEnd().getDateTime(), value);
					
					if (endPoint != null) {
						range.getEnd().setDateTime(endPoint);
						range.getEnd().setKind(1);
					}
				} else {
					range.getEnd().copyFrom(nextRange.getEnd());
				}
			}
		}
		
		// Example for GREATER: an ordered range from 07:00 to 19:00 gives a span from 07:00 to
		// 19:00. An unordered range ending at 19:00 gives a span from startTime to 19:00.
		switch (condition.getOperator()) {
			case EQUAL:
				// EQUAL yields a zero-length span at the start when the range is ordered, and at
				// the end otherwise.
				if (range.isOrdered()) {
					tempSpan.setStart(range.getStart().getMillis());
					tempSpan.setEnd(range.getStart().getMillis());
				} else {
					tempSpan.setStart(range.getEnd().getMillis());
					tempSpan.setEnd(range.getEnd().getMillis());
				}
				break;
			case GREATER:
			case GREATEROREQUAL:
				if (range.isOrdered()) {
					tempSpan.setStart(range.getStart().getMillis());
					tempSpan.setEnd(range.getEnd().getMillis());
				} else {
					tempSpan.setStart(startTime);
					tempSpan.setEnd(range.getEnd().getMillis());
				}
				break;
			case LESS:
			case LESSOREQUAL:
				if (range.isOrdered()) {
					tempSpan.setStart(startTime);
					tempSpan.setEnd(range.getStart().getMillis());
				} else {
					tempSpan.setStart(range.getEnd().getMillis());
					tempSpan.setEnd(range.getStart().getMillis());
				}
				break;
			case NOTEQUAL:
				tempSpan.setStart(startTime);
				if (range.isOrdered()) {
					tempSpan.setEnd(range.getStart().getMillis());
				} else {
					tempSpan.setEnd(range.getEnd().getMillis());
				}
			break;
			default:
				tempSpan = null;
				return tempSpan;
		}
		
		// Any operator mapping whose start lies after its end is logged and raised as
		// SolverException instead of being returned.
		if (tempSpan.getStart() > tempSpan.getEnd()) {
			String message = "Error CND001215533SDT B: " + TimeFormats.formatMillisDateTime(tempSpan.getStart()) +
					"; E: " + TimeFormats.formatMillisDateTime(tempSpan.getEnd());
			Log.e("Zalletor", message);
			
			throw new SolverException(message);
		}
		
		return tempSpan;
	}
	
	private DateTime searchCrossingBetween(DateTime startPoint, DateTime endPoint, float value) {
		// The window runs from midnight of the first day to 23:59:59 of the last, so every hour of
		// both days lies inside it.
		DateTime rangeStart = startPoint.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
		DateTime rangeEnd = endPoint.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).withMillisOfSecond(0);
		DateTime resultPoint = null;
		float startAltitude = cachedPosition(rangeStart).getAltitude();
		float endAltitude = cachedPosition(rangeEnd).getAltitude();
		
		// An endpoint already within tolerance is returned without searching.
		if (nearlyEqual(startAltitude, value)) {
			return rangeStart;
		}
		if (nearlyEqual(endAltitude, value)) {
			return rangeEnd;
		}
		Stack crossings = new Stack();
		crossings.push(new Crossing(this, rangeStart, startAltitude, rangeEnd, endAltitude));
		
		// Caps the loop at 1500 passes, so a target that is never reached still ends the search.
		int count = 0, maxCount = 500 * 3;
		while (!crossings.isEmpty() && count < maxCount) {
			Crossing currCrossing = (Crossing)crossings.pop();
			// interpolate the crossing time linearly, falling back to the middle
			long newTime = currCrossing.startPoint.getMillis() + (long)((value - currCrossing.startValue) * (currCrossing.endPoint.getMillis() - currCrossing.startPoint.getMillis()) / (currCrossing.endValue - currCrossing.startValue));
			DateTime newPoint = new DateTime(newTime, getZone());
			// Example: an altitude of -2 at 00:00 and 4 at 06:00 with target 0 gives 00:00 plus
			// 2/6 of six hours, which is 02:00. A target outside the two end values lands outside
			// the interval, so the midpoint is used instead.
			if (newPoint.getMillis() < currCrossing.startPoint.getMillis() || newPoint.getMillis() > currCrossing.endPoint.getMillis()) {
				newPoint = new DateTime(currCrossing.startPoint.getMillis() + (currCrossing.endPoint.getMillis() - currCrossing.startPoint.getMillis()) / 2, getZone());
			}
			float newAltitude = cachedPosition(newPoint).getAltitude();
			// On a miss, the interval from findCrossing is pushed for the next pass and the
			// earlier result is kept. As a result, resultPoint only ever takes a sample that was
			// within tolerance, and null is returned if no sample was.
			if (!nearlyEqual(newAltitude, value)) {
				crossings.push(findCrossing(currCrossing.startPoint, 
								currCrossing.startValue, currCrossing.endPoint, 
								currCrossing.endValue, newPoint, newAltitude, value));
				newPoint = resultPoint;
			}
			// An interval narrower than one second ends the search with the current result.
			if (Math.abs(currCrossing.startPoint.getMillis() - currCrossing.endPoint.getMillis()) < 1000) {
				resultPoint = newPoint;
				break;
			}
			
			count++;
			resultPoint = newPoint;
		}
		return resultPoint;
	}

	/**
	 * Computes a position by loading the time into the record from settings.getFilter() and asking
	 * Almanac; synchronized keeps the record load and the map update under one lock.
	 */
	private synchronized HorizontalPosition cachedPosition(DateTime time) {
		Long key = time.getMillis();
		HorizontalPosition result = (HorizontalPosition)cachedPositions.get(key);
		
		if (result == null) {
			if (cachedPositions.size() > 10000) {
				cachedPositions.clear();
			}
			DateTimeRecord record = settings.getFilter();
			
			record.setFromDateTime(time);
			result = Almanac.sunPosition(record);
			
			cachedPositions.put(key, result);
		}
				
		return result;
	}
	
	/**
	 * Looks up by day, then by target value. A computed range is stored even when it is null, but
	 * a stored null reads as a miss, so null days are recomputed on every call.
	 */
	private synchronized TimeRange cachedRange(DateTime day, float value) {
		Long dayKey = day.getMillis();
		Float valueKey = value;
		Map byValue = (Map)cachedRanges.get(dayKey);
		TimeRange result = byValue != null ? (TimeRange)byValue.get(valueKey) : null;
		
		if (result == null) {
			DateTimeRecord record = settings.getFilter();
			
			record.setFromDateTime(day);
			result = Almanac.riseSetAt(record, value, getZone());
			
			if (byValue == null) {
				byValue = new HashMap();
			}
			// The inner map and the outer map are each emptied whole once they pass 10000 entries.
			if (byValue.size() > 10000) {
				byValue.clear();
			}
			
			byValue.put(valueKey, result);		
			if (cachedRanges.size() > 10000) {
				cachedRanges.clear();
			}
			
			cachedRanges.put(dayKey, byValue);
		}
				
		// Callers get a new TimeRange built from the cached one, which solveDecimal then relabels
		// and re-times.
		return result == null ? null : new TimeRange(result);
	}
	
	private boolean nearlyEqual(float d1, float d2) {
		return Math.abs(d1 - d2) <= tolerance;
	}
	
	@Override
	public void reset() {
		super.reset();
	}

	/////////////////////////////////////////////
	// Implementation of SunSource
	/////////////////////////////////////////////
	@Override
	public float azimuthAt(Calendar calendar) {
		// Azimuth samples share the position cache with the altitude search.
		return (float)cachedPosition(new DateTime(calendar, getZone())).getAzimuth();
	}

	@Override
	public int getAzimuthOffsetMinutes() {
		// These fixed values are read through SunSource; 1500 minutes is 25 hours.
		return 60;
	}

	@Override
	public int getAzimuthSampleCount() {
		return 10;
	}

	@Override
	public int getAzimuthStepMinutes() {
		return 1500;
	}

	@Override
	public float getAzimuthTolerance() {
		return .1f;
	}
}
