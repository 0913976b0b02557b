/*
 * Turns a time-of-day condition into a single window. The condition's hour, minute and second are
 * laid onto startTime's date in the solver's zone, and the operator decides where the window sits
 * around that moment. When the moment has already passed, the window rolls to the next day for
 * EQUAL, LESS and LESSOREQUAL. Every window end sits one millisecond before its boundary, so ends
 * are inclusive.
 */
package app.criteria.solver;

import app.condition.Condition;
import app.condition.FilterProvider;
import app.condition.TimeCondition;
import app.melvilin.data.AppUtils;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Turns a time-of-day condition into a span of milliseconds in the solver's zone, starting no
 * earlier than startTime where the operator allows.
 */
public class TruncatedSeries extends AbstractSolver{
	
	public TruncatedSeries(FilterProvider settings) {
		super(settings);
	}

	@Override
	protected Span solveInto(Condition condition, long startTime, Span tempSpan) {
		TimeCondition timeCondition = (TimeCondition)condition;

		DateTime start = new DateTime(startTime, getZone());
		MutableDateTime editor = new MutableDateTime(start, getZone());
		try {
			// Joda-Time rejects hours outside 0 to 23 and local times skipped by a daylight-saving
			// gap.
			editor.setHourOfDay(timeCondition.getHour());
		}catch (Exception error) {
			// fall back to the next hour when this one cannot be set
			editor.setHourOfDay(timeCondition.getHour() + 1);
		}
		editor.setMinuteOfHour(timeCondition.getMinute());
		editor.setSecondOfMinute(timeCondition.getSecond());
		editor.setMillisOfSecond(0);
		DateTime condDate = editor.toDateTime();
		
		DateTime windowEnd = null;
		DateTime windowStart = null;
		
		switch(timeCondition.getOperator()) {
			case EQUAL:
				windowStart = condDate;
				windowEnd = windowStart.plusMinutes(1);
				// Example: condition 08:00 with startTime 08:00:30 gives 08:00:30 to 08:00:59.999.
				// With startTime 09:00 the window moves to 08:00 to 08:00:59.999 on the next day.
				if (start.getMillis() >= windowEnd.getMillis()) {
					windowStart = windowStart.plusDays(1);
					windowEnd = windowEnd.plusDays(1);
				} else if (start.getMillis() >= windowStart.getMillis()) {
					windowStart = new DateTime(startTime, getZone());
				}
				windowEnd = windowEnd.minusMillis(1);				
			break;
			case GREATER:
				windowEnd = startOfNextDay(condDate).minusMillis(1);
				// Strictly after means from the next minute through the end of condDate's day; no
				// roll to the next day happens in this case.
				windowStart = condDate.plusMinutes(1);
				if (start.getMillis() > windowStart.getMillis()) {
					windowStart = new DateTime(startTime, getZone());
				}
			break;
			case LESS:
				windowEnd = condDate;
				windowStart = start;
				// Once past the condition time, the window becomes the next day's midnight up to
				// just before the condition time.
				if (start.getMillis() > windowEnd.getMillis()) {
					windowEnd = condDate.plusDays(1);
					windowStart = startOfDay(windowEnd);
				}
				windowEnd = windowEnd.minusMillis(1);
			break;
			
			case GREATEROREQUAL:
				windowStart = condDate;
						
				windowEnd = startOfNextDay(condDate).minusMillis(1);
				if (start.getMillis() > windowStart.getMillis()) {
					windowStart = new DateTime(startTime, getZone());
				}
				break;
			case LESSOREQUAL:
				// The condition's own minute is included, so the bound is one minute later than
				// for LESS.
				windowEnd = condDate.plusMinutes(1);
				windowStart = start;
				if (start.getMillis() > windowEnd.getMillis()) {
					windowEnd = windowEnd.plusDays(1);
					windowStart = startOfDay(windowEnd);
				}
				windowEnd = windowEnd.minusMillis(1);
				break;
			case NOTEQUAL:
				// Inside the condition's minute, the window starts just after that minute and runs
				// to just before the same time next day. Otherwise it runs from startTime to just
				// before the next occurrence of the condition time.
				if (AppUtils.isSameMinute(condDate, start)) {
					windowStart = condDate.plusMinutes(1);
					windowEnd = condDate.plusDays(1).minusMillis(1);
				} else if (start.getMillis() > condDate.getMillis()) {
					windowEnd = condDate.plusDays(1).minusMillis(1);
					windowStart = start;
				} else {
					windowStart = start;
					windowEnd = condDate.minusMillis(1);
				}
			break;					
			default: windowEnd = null;
		}
		
		// Operators without a case give no span.
		if (windowEnd == null) return null;

		tempSpan.setStart(windowStart.getMillis());
		tempSpan.setEnd(windowEnd.getMillis());
		
		return tempSpan;
	}
	
	private DateTime startOfNextDay(DateTime day) {
		// Midnight after the given day, which serves as the exclusive bound of same-day windows.
		return startOfDay(day).plusDays(1);
	}
	
	/**
	 * Midnight of the given day in the solver's zone.
	 */
	private DateTime startOfDay(DateTime day) {
		MutableDateTime editor = new MutableDateTime(day, getZone());
		editor.setHourOfDay(0);
		editor.setMinuteOfHour(0);
		editor.setSecondOfMinute(0);
		editor.setMillisOfSecond(0);
		return editor.toDateTime();
	}
}
