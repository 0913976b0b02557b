/*
 * Base for conditions: holds an enabled flag and a solver, treats a disabled condition as
 * satisfied, and writes the flag to JSON. Subclasses supply evaluate, appendDescription and
 * addEvaluators; searchInterval gathers the evaluators and intersects their spans, restarting
 * whenever two spans fail to meet.
 */
package app.condition;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.AbstractSolver;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.melvilin.data.TimeFormats;

/**
 * Abstract base class for conditions that can be evaluated and searched for matching time intervals.
 */
public abstract class Condition implements ValueUpdater
{
	private boolean			enabled	= false;
	private AbstractSolver	calculator;
	
	public Condition()
	{
	// Empty.
	}
	public Condition(Condition source)
	{
		this.calculator = source.calculator;
		this.enabled = source.enabled;
	}
	public AbstractSolver getCalculator()
	{
		return this.calculator;
	}
	public void setCalculator(AbstractSolver calculator)
	{
		this.calculator = calculator;
	}
	public boolean isEnabled()
	{
		return this.enabled;
	}
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	public boolean isSatisfied()
	{
		// A disabled condition never blocks a match: isSatisfied returns true without evaluating
		// it.
		return (this.enabled) ? evaluate() : true;
	}
	protected abstract boolean evaluate();
	public String describe()
	{
		final StringBuilder msg = new StringBuilder();
		appendDescription(msg);
		return msg.toString();
	}
	protected abstract void appendDescription(StringBuilder msg);
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = new JSONObject();
		json.put("enabled", this.enabled);
		return json;
	}
	public void fromJson(JSONObject json)
		throws JSONException
	{
		this.enabled = json.getBoolean("enabled");
	}
	/**
	 * Subclasses add whatever takes part in interval search: themselves, their enabled sub-ranges,
	 * or nothing when disabled.
	 */
	protected List collectEvaluators()
	{
		final List evaluators = new ArrayList();
		addEvaluators(evaluators);
		return evaluators;
	}
	protected abstract void addEvaluators(List evaluators);
	public Span searchInterval(long startTime)
		throws SolverException
	{
		final Stack next = new Stack();
		next.push(startTime);
		// The search gives up once a restart point would reach one year past the start time.
		long searchTo = new DateTime(startTime).plusYears(1).getMillis();
		final List evaluators = collectEvaluators();
		Span interval = null;
		int count = 0;
		while (!next.empty()) {
			final long search = (Long) next.pop();
			// No enabled evaluators means there is no span to find, so the result is null.
			if (evaluators.size() == 0) {
				interval = null;
				break;
			} else if (evaluators.size() == 1) {
				// A lone evaluator is solved directly: a provider asks the solver, a compound
				// condition recurses into its own search.
				if (evaluators.get(0) instanceof IntervalProvider) {
					interval = ((IntervalProvider) evaluators.get(0)).findInterval(search);
				} else {
					interval = ((Condition) evaluators.get(0)).searchInterval(search);
				}
				break;
			}
			interval = ((Condition) evaluators.get(0)).searchInterval(search);
			if (interval != null) {
				for (int i = 1; i < evaluators.size(); i++) {
					final Condition current = (Condition) evaluators.get(i);
					final Span intermediate = current.searchInterval(interval.getStart());
					if (intermediate != null) {
						// Spans agree when they overlap or share a start or an end; the latter
						// also covers zero-length spans. Example: [10,20] and [15,30] narrow the
						// candidate to [15,20].
						if (((intermediate.getStart() < interval.getEnd()) && (intermediate.getEnd() > interval.getStart()))
								|| (intermediate.getStart() == interval.getStart())
								|| (intermediate.getEnd() == interval.getEnd())) {
							interval.setStart(Math.max(intermediate.getStart(), interval.getStart()));
							interval.setEnd(Math.min(intermediate.getEnd(), interval.getEnd()));
							if (interval.getStart() > interval.getEnd()) {
								final String msg = "Error CND0012155333NT B: "
													+ TimeFormats.formatMillis(interval.getStart())
													+ "; E: "
													+ TimeFormats.formatMillis(interval.getEnd());
								Log.e("Lumen", msg);
								throw new SolverException(msg);
							}
							// Goes on to narrow against the next evaluator; after the last one the
							// stack is empty and the loop ends with the intersection.
							continue;
						}
						// Example: candidate [10,20] and next span [25,35] do not meet, so the
						// search restarts at 25 with the first evaluator.
						long restartAt = Math.max(intermediate.getStart(), interval.getStart());
						// No overlap: search again from the later start while it is before the search limit.
						if (restartAt < searchTo) {
							next.push(restartAt);
							break;
						}
						return null;
					} else {
						// One evaluator with no span after the candidate start means no common
						// span exists.
						return null;
					}
				}
			}
			// Bounds the number of restarts so the loop cannot run forever.
			count++;
			if (count > 1500) {
				Log.e("Lumen", "Error 1500184073");
				throw new SolverException("Error 1500184073");
			}
		}
		return interval;
	}
}
