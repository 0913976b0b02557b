/*
 * Holds a start sample and an end sample as time-value pairs, which findCrossing writes directly
 * through the package-private fields.
 */
package app.criteria.solver;

import org.joda.time.DateTime;

public class Crossing {
    final AbstractSolver owner;

    DateTime startPoint;
    float startValue;

    DateTime endPoint;
    float endValue;

    public Crossing(AbstractSolver owner,
                    DateTime startPoint,
                    float startValue,
                    DateTime endPoint,
                    float endValue) {

        this.owner = owner;

        this.startPoint = startPoint;
        this.startValue = startValue;

        this.endPoint = endPoint;
        this.endValue = endValue;
    }

    /**
     * This constructor leaves both points null and both values zero until the caller fills them.
     */
    public Crossing(AbstractSolver owner) {
        this.owner = owner;
    }
}
