/*
 * Compares a current calendar date with a configured day and month by turning both into a
 * day-of-year number and applying the chosen comparison operator. The current date arrives through
 * applyValue, and interval search is delegated to the solver.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.melvilin.data.SolarTime;

public class DateCondition extends OperatorCriterion implements IntervalProvider
{
	/**
	 * Month lengths without leap days, so February always counts 28 days.
	 */
	private static final int[]	daysInMonth	= { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private int					day			= 1;
	private int					month		= 1;
	private int					currentDay	= 1;
	private int					currentMonth = 0;
	
	public DateCondition()
	{
	// Empty.
	}
	public DateCondition(DateCondition source)
	{
		super(source);
		this.currentDay = source.currentDay;
		this.currentMonth = source.currentMonth;
		this.day = source.day;
		this.month = source.month;
	}
	/**
	 * Months are treated as 1-based: month 3, day 5 gives 31 + 28 + 5 = 64. With currentMonth
	 * still 0 the loop does nothing and only the day is counted.
	 */
	private int dayOfYearCurrent()
	{
		int days = 0;
		for (int i = 0; i < (this.currentMonth - 1); i++) {
			days += daysInMonth[i];
		}
		return this.currentDay + days;
	}
	private int dayOfYearCondition()
	{
		int days = 0;
		for (int i = 0; i < (this.month - 1); i++) {
			days += daysInMonth[i];
		}
		return this.day + days;
	}
	public int getDay()
	{
		return this.day;
	}
	public void setDay(int day)
	{
		this.day = day;
	}
	public int getMonth()
	{
		return this.month;
	}
	public void setMonth(int month)
	{
		this.month = month;
	}
	public void setCurrentDay(int day)
	{
		this.currentDay = day;
	}
	public void setCurrentMonth(int month)
	{
		this.currentMonth = month;
	}
	@Override
	protected boolean evaluate()
	{
		boolean satisfied = true;
		int now = dayOfYearCurrent();
		int at = dayOfYearCondition();
		// Example with GREATER: current 1 April (day 91) against condition 15 March (day 74) is
		// satisfied. An unhandled operator yields false.
		switch (getOperator())
		{
			case EQUAL :
				satisfied = (now == at);
				break;
			case NOTEQUAL :
				satisfied = (now != at);
				break;
			case GREATER :
				satisfied = (now > at);
				break;
			case LESS :
				satisfied = (now < at);
				break;
			case GREATEROREQUAL :
				satisfied = (now >= at);
				break;
			case LESSOREQUAL :
				satisfied = (now <= at);
				break;
			default :
				satisfied = false;
				break;
		}
		return satisfied;
	}
	@Override
	protected String describeValue()
	{
		// Day then month, separated by a dot, e.g. "5.3".
		return new StringBuilder(String.valueOf(this.day)).append(".").append(this.month).toString();
	}
	@Override
	public void applyValue(Object value)
	{
		final SolarTime t = (SolarTime) value;
		setCurrentMonth(t.getMonth());
		setCurrentDay(t.getDay());
	}
	@Override
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		json.put("day", this.day);
		json.put("month", this.month);
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		// Of its own fields only the configured day and month are stored; the current date comes
		// from applyValue.
		super.fromJson(json);
		this.day = json.getInt("day");
		this.month = json.getInt("month");
	}
	@Override
	protected void addEvaluators(List evaluators)
	{
		if (isEnabled()) {
			evaluators.add(this);
		}
	}
	@Override
	public Span findInterval(long startTime)
		throws SolverException
	{
		return getCalculator().solve(this, startTime);
	}
}
