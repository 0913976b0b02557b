/*
 * Pairs a sample's time with its value; findCrossing groups these around a threshold by reading
 * the package-private fields.
 */
package app.criteria.solver;

import org.joda.time.DateTime;

public class Candidate {
    final AbstractSolver owner;

    DateTime point;
    float value;

    public Candidate(AbstractSolver owner, DateTime point, float value) {
        this.owner = owner;
        this.point = point;
        this.value = value;
    }
}
