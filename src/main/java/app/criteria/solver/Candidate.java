package app.criteria.solver;

import org.a.a.b_2;

/**
 * One sampled point together with the value compared against a threshold.
 */
public class Candidate {
    final AbstractSolver owner;

    b_2 point;
    float distance;

    public Candidate(AbstractSolver owner, b_2 point, float distance) {
        this.owner = owner;
        this.point = point;
        this.distance = distance;
    }
}
