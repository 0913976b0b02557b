/*
 * Checked exception that solve and solveInto declare for a failed solve.
 */
package app.criteria.solver;

public class SolverException extends Exception {
    public SolverException(String message) {
        super(message);
    }
}
