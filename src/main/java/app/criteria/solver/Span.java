/*
 * Mutable start and end pair, both zero until set; OperatorSolver writes epoch milliseconds with
 * an inclusive end one millisecond before the window's limit.
 */
package app.criteria.solver;

public class Span {
    private long start;
    private long end;

    public Span() {
        this.start = 0;
        this.end = 0;
    }

    public long getStart() {
        return this.start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return this.end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
