/*
 * Compares an observed number with a target using a comparison operator; equality and the
 * inclusive operators accept a difference up to the tolerance, while GREATER and LESS are strict.
 * Interval search is delegated to the solver, and of its own fields only the target value is
 * written to JSON.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;

/**
 * Implements a criterion comparing an observed value with a target value. Equality is checked within a tolerance.
 */
public class DecimalCondition extends OperatorCriterion implements IntervalProvider
{
	/**
	 * Absolute tolerance, 0.1 unless changed with setTolerance.
	 */
	private float	tolerance		= 0.1f;
	private float	currentValue	= 0.0f;
	private float	targetValue		= 0.0f;
	
	public DecimalCondition()
	{
	// Empty.
	}
	public DecimalCondition(DecimalCondition source)
	{
		super(source);
		this.tolerance = source.tolerance;
		this.currentValue = source.currentValue;
		this.targetValue = source.targetValue;
	}
	public void setTolerance(float tolerance)
	{
		this.tolerance = tolerance;
	}
	public float getTargetValue()
	{
		return this.targetValue;
	}
	public void setTargetValue(float value)
	{
		this.targetValue = value;
	}
	@Override
	protected boolean evaluate()
	{
		boolean satisfied = true;
		switch (getOperator())
		{
			case EQUAL :
				// Example with tolerance 0.1: current 10.05 against target 10 differs by 0.05, so
				// EQUAL holds and GREATER does not.
				satisfied = (Math.abs(this.currentValue - this.targetValue) <= this.tolerance);
				break;
			case NOTEQUAL :
				satisfied = (Math.abs(this.currentValue - this.targetValue) > this.tolerance);
				break;
			case GREATER :
				satisfied = ((this.currentValue) > this.targetValue);
				break;
			case LESS :
				satisfied = ((this.currentValue) < this.targetValue);
				break;
			case GREATEROREQUAL :
				// Inclusive operators add the tolerance band: current 9.95 against target 10
				// satisfies GREATEROREQUAL although it is smaller.
				satisfied = ((Math.abs(this.currentValue - this.targetValue) <= this.tolerance)
						|| ((this.currentValue) > this.targetValue));
				break;
			case LESSOREQUAL :
				satisfied = ((Math.abs(this.currentValue - this.targetValue) <= this.tolerance)
						|| ((this.currentValue) < this.targetValue));
				break;
			default :
				satisfied = false;
				break;
		}
		return satisfied;
	}
	@Override
	public void applyValue(Object value)
	{
		// Observed values must arrive as Double; they are narrowed to float.
		this.currentValue = ((Double) value).floatValue();
	}
	@Override
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		// The target is stored under the key "current", which fromJson reads back into the target.
		json.put("current", this.targetValue);
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		super.fromJson(json);
		this.targetValue = (float) json.getDouble("current");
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
		return Float.toString(this.targetValue);
	}
}
