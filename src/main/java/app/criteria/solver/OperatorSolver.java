package app.criteria.solver;

import app.condition.Condition;
import app.condition.DateCondition;
import app.condition.FilterProvider;
import app.melvilin.data.AppUtils;

import org.a.a.b_2;
import org.a.a.u;

public class OperatorSolver extends AbstractSolver {
    public OperatorSolver(final FilterProvider settings) {
        super(settings);
    }

    @Override
    protected Span solveInto(Condition cd, long from, Span into) {
        // The condition must be a DateCondition; any other type throws ClassCastException.
        final DateCondition dateCondition = (DateCondition) cd;

        // Every point here is built against the solver's frame, so setFrame must be called before
        // solving.
        final b_2 start = new b_2(from, this.getFrame());
        final u date = new u(start, this.getFrame());
        date.a(dateCondition.getMonth());
        date.b(dateCondition.getDay());
        date.c(0);
        date.d(0);
        date.e(0);
        date.f(0);

        // Each case fills and returns the given span. An operator without a case returns null
        // instead, so callers must check for it.
        switch (dateCondition.getOperator()) {
            case EQUAL: {
                b_2 startPoint = date.a();
                b_2 endPoint = startPoint.c(1);

                // If from is at or past the window's end, the whole window moves by a(1). If from
                // falls inside the window, the start is raised to from.
                if (start.c() >= endPoint.c()) {
                    startPoint = startPoint.a(1);
                    endPoint = endPoint.a(1);
                } else if (start.c() >= startPoint.c()) {
                    startPoint = new b_2(start.c(), this.getFrame());
                }

                endPoint = endPoint.i(1);

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            case NOTEQUAL: {
                b_2 startPoint = new b_2(from, this.getFrame());
                b_2 endPoint = null;

                // The start stays at from unless from falls on the target day; in that case it
                // moves to just after that day.
                if (AppUtils.isSameDayInstant(date.a(), start)) {
                    startPoint = date.a().c(1);
                    endPoint = date.a().a(1).i(1);
                } else if (start.c() > date.c()) {
                    endPoint = date.a().a(1).i(1);
                } else {
                    endPoint = date.a().i(1);
                }

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            case GREATER: {
                b_2 startPoint = date.a().c(1);
                b_2 endPoint = null;

                if (start.c() > startPoint.c()) {
                    startPoint = new b_2(start.c(), this.getFrame());
                }

                // The end does not depend on from; it is always shiftForward of the target date.
                endPoint = this.shiftForward(date.a()).i(1);

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            case LESS: {
                b_2 startPoint = start;
                b_2 endPoint = date.a();

                // Once from is past the target, the end moves by a(1), and the start becomes
                // clampPoint of that new end.
                if (start.c() > endPoint.c()) {
                    endPoint = date.a().a(1);

                    startPoint = this.clampPoint(endPoint);
                }

                endPoint = endPoint.i(1);

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            case GREATEROREQUAL: {
                b_2 startPoint = date.a();
                b_2 endPoint = null;

                if (start.c() > startPoint.c()) {
                    startPoint = new b_2(start.c(), this.getFrame());
                }

                endPoint = this.shiftForward(date.a()).i(1);

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            case LESSOREQUAL: {
                b_2 startPoint = start;
                // This case differs from LESS only in starting the end at c(1) of the target.
                b_2 endPoint = date.a().c(1);

                if (start.c() > endPoint.c()) {
                    endPoint = date.a().a(1);

                    startPoint = this.clampPoint(endPoint);
                }

                endPoint = endPoint.i(1);

                into.setStart(startPoint.c());
                into.setEnd(endPoint.c());
            }
            break;
            default:
                return null;
        }

        return into;
    }

    /**
     * Clamps the point first, then applies a(1) to the clamped result.
     */
    private b_2 shiftForward(final b_2 point) {
        return this.clampPoint(point).a(1);
    }

    private b_2 clampPoint(final b_2 point) {
        u date = new u(point, this.getFrame());
        date.a(1); // First month, first day, midnight
        date.b(1);
        date.c(0);
        date.d(0);
        date.e(0);
        date.f(0);

        return date.a();
    }
}
