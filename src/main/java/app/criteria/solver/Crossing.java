package app.criteria.solver;

import org.a.a.b_2;

/**
 * Two points bracketing a threshold, each with its sampled value. The one-argument constructor
 * leaves these null and zero for the caller to fill.
 */
public class Crossing {
    final AbstractSolver owner;

    b_2 startPoint;
    float startDistance;

    b_2 endPoint;
    float endDistance;

    public Crossing(AbstractSolver owner,
                    b_2 startPoint,
                    float startDistance,
                    b_2 endPoint,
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
