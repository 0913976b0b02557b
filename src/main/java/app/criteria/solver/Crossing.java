package app.criteria.solver;

import org.joda.time.DateTime;

/**
 * Two points bracketing a threshold, each with its sampled value. The one-argument constructor
 * leaves these null and zero for the caller to fill.
 */
public class Crossing {
    final AbstractSolver owner;

    DateTime startPoint;
    float startDistance;

    DateTime endPoint;
    float endDistance;

    public Crossing(AbstractSolver owner,
                    DateTime startPoint,
                    float startDistance,
                    DateTime endPoint,
                    float endDistance) {

        this.owner = owner;

        this.startPoint = startPoint;
        this.startDistance = startDistance;

        this.endPoint = endPoint;
        this.endDistance = endDistance;
    }

    public Crossing(AbstractSolver owner) {
        this.owner = owner;
    }
}
