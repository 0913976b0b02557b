/*
 * Matches an observed boolean against a tri-state setting: YES wants true, NO wants false, and OFF
 * disables the condition so it counts as satisfied. Interval search is delegated to the solver,
 * and the setting is written to JSON under "val".
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;

public class BooleanCondition extends TypedCriterion implements IntervalProvider
{
	private Boolean	value	= Boolean.FALSE;
	private TriState	state	= TriState.OFF;
	
	public BooleanCondition()
	{
	// Empty.
	}
	public BooleanCondition(BooleanCondition source)
	{
		super(source);
		this.value = source.value;
		this.state = source.state;
	}
	@Override
	public void applyValue(Object value)
	{
		this.value = (Boolean) value;
	}
	@Override
	protected boolean evaluate()
	{
		// OFF never matches here, but setState(OFF) also disables the condition, so isSatisfied
		// returns true without calling this.
		return (this.value && (this.state == TriState.YES))
				|| (!this.value && (this.state == TriState.NO));
	}
	@Override
	protected void appendDescription(StringBuilder msg)
	{
		if (isEnabled()) {
			msg.append(Boolean.toString(this.state == TriState.YES));
		}
	}
	@Override
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		json.put("val", this.state);
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		super.fromJson(json);
		this.state = TriState.valueOf(json.getString("val"));
	}
	@Override
	protected void addEvaluators(List evaluators)
	{
		if (isEnabled()) {
			evaluators.add(this);
		}
	}
	public TriState getState()
	{
		return this.state;
	}
	public void setState(TriState state)
	{
		this.state = state;
		// Keeps the enabled flag in step with the setting; fromJson sets state without this and
		// relies on the stored enabled flag instead.
		setEnabled(this.state != TriState.OFF);
	}
	@Override
	public Span findInterval(long startTime)
		throws SolverException
	{
		return getCalculator().solve(this, startTime);
	}
}
