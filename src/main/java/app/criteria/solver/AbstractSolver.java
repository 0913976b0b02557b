/*
 * Base for solvers that turn a condition and a start time into a Span, with each subclass
 * supplying solveInto. solve allocates a new Span on every call. The time zone is mutable state
 * that stays null until setZone is called. findCrossing is a shared helper that takes three timed
 * samples and returns, ordered by time, the pair that brackets a threshold.
 */
package app.criteria.solver;

import app.condition.Condition;
import app.condition.FilterProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public abstract class AbstractSolver {
    protected final FilterProvider settings;
    /**
     * Stays null until setZone is called; reset does not clear it.
     */
    private DateTimeZone zone;

    public AbstractSolver(final FilterProvider settings) {
        this.settings = settings;
    }

    public void reset() {
    }

    public Span solve(Condition cd, long time) throws SolverException {
        return solveInto(cd, time, new Span());
    }

    protected abstract Span solveInto(Condition cd, long from, Span into)
            throws SolverException;

    /**
     * Each sample goes into one of two groups: values strictly above threshold, or values at or
     * below it.
     */
    protected Crossing findCrossing(DateTime p0, float v0,
                                    DateTime p1, float v1,
                                    DateTime p2, float v2,
                                    float threshold) {
        final Crossing ret = new Crossing(this);
        final List<Candidate> above = new ArrayList<>();
        final List<Candidate> below = new ArrayList<>();

        Candidate c0 = new Candidate(this, p0, v0);
        if (v0 > threshold) {
            above.add(c0);
        } else {
            below.add(c0);
        }

        Candidate c1 = new Candidate(this, p1, v1);
        if (v1 > threshold) {
            above.add(c1);
        } else {
            below.add(c1);
        }

        Candidate c2 = new Candidate(this, p2, v2);
        if (v2 > threshold) {
            above.add(c2);
        } else {
            below.add(c2);
        }

        // When both groups are non-empty, each holds at most two samples. The start is the lowest
        // value above the threshold and the end is the highest value at or below it, giving the
        // pair nearest the threshold from each side. With threshold 10 and values 5, 12, 8, the
        // start is 12 and the end is 8.
        if (above.size() > 0 && below.size() > 0) {
            if (above.size() > 1) {
                if (above.get(0).value < above.get(1).value) {
                    ret.startValue = above.get(0).value;
                    ret.startPoint = above.get(0).point;
                } else {
                    ret.startValue = above.get(1).value;
                    ret.startPoint = above.get(1).point;
                }
            } else {
                ret.startValue = above.get(0).value;
                ret.startPoint = above.get(0).point;
            }

            if (below.size() > 1) {
                if (below.get(0).value > below.get(1).value) {
                    ret.endValue = below.get(0).value;
                    ret.endPoint = below.get(0).point;
                } else {
                    ret.endValue = below.get(1).value;
                    ret.endPoint = below.get(1).point;
                }
            } else {
                ret.endValue = below.get(0).value;
                ret.endPoint = below.get(0).point;
            }
        } else {
            // When all three samples lie on one side, the start is the last sample and the end is
            // whichever of the first two is closer to the threshold, with ties going to p1.
            ret.startValue = v2;
            ret.startPoint = p2;

            float d0 = Math.abs(v0 - threshold);
            float d1 = Math.abs(v1 - threshold);

            if (d0 < d1) {
                ret.endValue = v0;
                ret.endPoint = p0;
            } else {
                ret.endValue = v1;
                ret.endPoint = p1;
            }
        }

        // The result is ordered so that start.getMillis() is strictly below end.getMillis(); equal values are
        // swapped too.
        if (ret.startPoint.getMillis() >= ret.endPoint.getMillis()) {
            // A new Crossing is built with the two ends exchanged; ret itself is left unchanged.
            final Crossing swapped = new Crossing(this);
            swapped.startValue = ret.endValue;
            swapped.startPoint = ret.endPoint;
            swapped.endValue = ret.startValue;
            swapped.endPoint = ret.startPoint;
            return swapped;
        } else {
            return ret;
        }
    }

    public DateTimeZone getZone() {
        return zone;
    }

    public void setZone(DateTimeZone zone) {
        this.zone = zone;
    }
}
