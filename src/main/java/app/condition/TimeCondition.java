/*
 * Compares a current time of day with a configured hour, minute and second by reducing both to
 * seconds since midnight and applying the chosen comparison operator. The current time arrives
 * through applyValue, interval search is delegated to the solver, and of its own fields only the
 * configured time is written to JSON.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.melvilin.data.SolarTime;

public class TimeCondition extends OperatorCriterion implements IntervalProvider
{
	private int	hour			= 0;
	private int	minute			= 0;
	private int	second			= 0;
	private int	currentHour		= 0;
	private int	currentMinute	= 0;
	private int	currentSecond	= 0;
	
	public TimeCondition()
	{
	// Empty.
	}
	/**
	 * Copies both the configured and the last applied time.
	 */
	public TimeCondition(TimeCondition source)
	{
		super(source);
		this.currentHour = source.currentHour;
		this.currentMinute = source.currentMinute;
		this.currentSecond = source.currentSecond;
		this.hour = source.hour;
		this.minute = source.minute;
		this.second = source.second;
	}
	public int getHour()
	{
		return this.hour;
	}
	public void setHour(int hour)
	{
		this.hour = hour;
	}
	public int getMinute()
	{
		return this.minute;
	}
	public void setMinute(int minute)
	{
		this.minute = minute;
	}
	public int getSecond()
	{
		return this.second;
	}
	public void setSecond(int second)
	{
		this.second = second;
	}
	public void setCurrentHour(int hour)
	{
		this.currentHour = hour;
	}
	public void setCurrentMinute(int minute)
	{
		this.currentMinute = minute;
	}
	public void setCurrentSecond(int second)
	{
		this.currentSecond = second;
	}
	@Override
	public void applyValue(Object value)
	{
		final SolarTime t = (SolarTime) value;
		// Only hour, minute and second of the supplied time are kept; its date parts are ignored.
		setCurrentHour(t.getHour());
		setCurrentMinute(t.getMinute());
		setCurrentSecond(t.getSecond());
	}
	/**
	 * Example: 06:30:15 gives 6 * 3600 + 30 * 60 + 15 = 23415 seconds.
	 */
	private int currentSeconds()
	{
		return this.currentHour * 60 * 60 + this.currentMinute * 60 + this.currentSecond;
	}
	private int conditionSeconds()
	{
		return this.hour * 60 * 60 + this.minute * 60 + this.second;
	}
	@Override
	protected boolean evaluate()
	{
		boolean satisfied = true;
		// Both sides are widened to long before comparing; each is at most 86399 for in-range
		// fields.
		long now = currentSeconds();
		long at = conditionSeconds();
		// Example with LESS: current 06:30:15 (23415) against 07:00:00 (25200) is satisfied; an
		// unhandled operator yields false.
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
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		json.put("hour", this.hour);
		json.put("minute", this.minute);
		json.put("second", this.second);
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		super.fromJson(json);
		// Reads back the three keys written by toJson; a missing key makes getInt throw
		// JSONException.
		this.hour = json.getInt("hour");
		this.minute = json.getInt("minute");
		this.second = json.getInt("second");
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
	@Override
	protected String describeValue()
	{
		// Fields are joined without zero padding, so 06:05:00 is shown as "6:5:0".
		return new StringBuilder(String.valueOf(this.hour)).append(":").append(this.minute).append(":")
				.append(this.second)
				.toString();
	}
}
