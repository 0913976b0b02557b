/*
 * Declares findInterval, which returns a Span for a timestamp or throws SolverException.
 */
package app.condition;

import app.criteria.solver.SolverException;
import app.criteria.solver.Span;

public interface IntervalProvider {
	Span findInterval(long timestamp) throws SolverException;
}
