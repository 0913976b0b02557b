/*
 * Evaluates a condition on a time-varying value in three steps: prepare sets up state,
 * searchCrossing finds when the value reaches the condition's target, and fillRange turns that
 * time and the operator into a span. Subclasses supply all three, and buildBracket helps a search
 * narrow a time slice around a target.
 */
package app.solar.twilight;

import app.condition.ComparisonOperator;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.condition.DecimalCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class TimeCalculatorBase 
{
	/**
	 * prepare runs first because SunTimeCalculator sets its rising flag there, and both the search
	 * and fillRange read that flag; the returned span may be null.
	 */
	public Span calculate(DecimalCondition condition, long startTime, Span template) throws SolverException{

		prepare(condition, startTime, template);
		Calendar newCalendar = searchCrossing(startTime, condition.getTargetValue());
		template = fillRange(condition.getOperator(), condition.getTargetValue(), newCalendar, startTime, template);
		return template;
	}

	protected abstract Span fillRange(ComparisonOperator operator,
			float degrees, Calendar time, long calculationMillis, Span template) throws SolverException ;

	protected abstract void prepare(DecimalCondition condition,
			long calculationMillis, Span template);

	protected abstract Calendar searchCrossing(long calculationMillis, float y0) throws SolverException ;

	/**
	 * Sorts the slice ends and the probe into above or below yRef (equal counts as below). For
	 * start 10, end 30, probe 18 and yRef 20, the end lands above and the start and probe below,
	 * so the lowest point above (30) and the highest below (18) form the bracket.
	 */
	protected SunBracket buildBracket(Calendar start, float startY, Calendar end, float endY, Calendar yTime, float yVal, float yRef)
	{
		SunBracket newPart = new SunBracket(this);

		List<SunPoint> above = new ArrayList<SunPoint>();
		List<SunPoint> below = new ArrayList<SunPoint>();

		SunPoint startRef = new SunPoint(this, start, startY);
		if (startY > yRef)
		{
			above.add(startRef);
		}
		else
			below.add(startRef);
		
		SunPoint endRef = new SunPoint(this, end, endY);
		if (endY > yRef)
		{
			above.add(endRef);
		}
		else
			below.add(endRef);
		
		SunPoint valRef = new SunPoint(this, yTime, yVal);
		if (yVal > yRef)
		{
			above.add(valRef);
		}
		else
			below.add(valRef);

		if (above.size() > 0 && below.size() > 0)
		{
			if (above.size() > 1)
				if (above.get(0).elevation < above.get(1).elevation)
					newPart.start = above.get(0);
			else
				newPart.start = above.get(1);
		else
			newPart.start = above.get(0);
		
		if (below.size() > 1)
			if (below.get(0).elevation > below.get(1).elevation)
				newPart.end = below.get(0);
		else
			newPart.end = below.get(1);
		else
			newPart.end = below.get(0);
		}
		else
		{
			// Every point is on one side, so the bracket runs from the probe to the slice end
			// closer to yRef.
			newPart.start.elevation = yVal;
			newPart.start.time = yTime;
			if (Math.abs(startY - yRef) < Math.abs(endY - yRef))
			{
				newPart.end.elevation = startY;
				newPart.end.time = start;
			}
			else
			{
				newPart.end.elevation = endY;
				newPart.end.time = end;
			}
		}
		
		// Returned ends always run forward in time; otherwise start and end are swapped.
		if (newPart.start.time.getTimeInMillis() < newPart.end.time.getTimeInMillis())
		{
			return newPart;
		}
		else
		{
			SunBracket swappedPart = new SunBracket(this);
			swappedPart.start = newPart.end;
			swappedPart.end = newPart.start;
			return swappedPart;
		}
		
	}

}
