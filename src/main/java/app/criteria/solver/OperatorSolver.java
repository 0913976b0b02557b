package app.criteria.solver;

import app.condition.Condition;
import app.condition.DateCondition;
import app.condition.FilterProvider;
import app.melvilin.data.AppUtils;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class OperatorSolver extends AbstractSolver {
    public OperatorSolver(final FilterProvider settings) {
        super(settings);
    }

    @Override
    protected Span solveInto(Condition cd, long from, Span into) {
        // The condition must be a DateCondition; any other type throws ClassCastException.
        final DateCondition dateCondition = (DateCondition) cd;

        // Every point here is built against the solver's zone, so setZone must be called before
        // solving.
        final DateTime start = new DateTime(from, this.getZone());
        final MutableDateTime date = new MutableDateTime(start, this.getZone());
        date.setMonthOfYear(dateCondition.getMonth());
        date.setDayOfMonth(dateCondition.getDay());
        date.setHourOfDay(0);
        date.setMinuteOfHour(0);
        date.setSecondOfMinute(0);
        date.setMillisOfSecond(0);

        // Each case fills and returns the given span. An operator without a case returns null
        // instead, so callers must check for it.
        switch (dateCondition.getOperator()) {
            case EQUAL: {
                DateTime startPoint = date.toDateTime();
                DateTime endPoint = startPoint.plusDays(1);

                // If from is at or past the window's end, the whole window moves by plusYears(1).
                // If from falls inside the window, the start is raised to from.
                if (start.getMillis() >= endPoint.getMillis()) {
                    startPoint = startPoint.plusYears(1);
                    endPoint = endPoint.plusYears(1);
                } else if (start.getMillis() >= startPoint.getMillis()) {
                    startPoint = new DateTime(start.getMillis(), this.getZone());
                }

                endPoint = endPoint.minusMillis(1);

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            case NOTEQUAL: {
                DateTime startPoint = new DateTime(from, this.getZone());
                DateTime endPoint = null;

                // The start stays at from unless from falls on the target day; in that case it
                // moves to just after that day.
                if (AppUtils.isSameDayInstant(date.toDateTime(), start)) {
                    startPoint = date.toDateTime().plusDays(1);
                    endPoint = date.toDateTime().plusYears(1).minusMillis(1);
                } else if (start.getMillis() > date.getMillis()) {
                    endPoint = date.toDateTime().plusYears(1).minusMillis(1);
                } else {
                    endPoint = date.toDateTime().minusMillis(1);
                }

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            case GREATER: {
                DateTime startPoint = date.toDateTime().plusDays(1);
                DateTime endPoint = null;

                if (start.getMillis() > startPoint.getMillis()) {
                    startPoint = new DateTime(start.getMillis(), this.getZone());
                }

                // The end does not depend on from; it is always startOfNextYear of the target date.
                endPoint = this.startOfNextYear(date.toDateTime()).minusMillis(1);

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            case LESS: {
                DateTime startPoint = start;
                DateTime endPoint = date.toDateTime();

                // Once from is past the target, the end moves by plusYears(1), and the start becomes
                // startOfYear of that new end.
                if (start.getMillis() > endPoint.getMillis()) {
                    endPoint = date.toDateTime().plusYears(1);

                    startPoint = this.startOfYear(endPoint);
                }

                endPoint = endPoint.minusMillis(1);

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            case GREATEROREQUAL: {
                DateTime startPoint = date.toDateTime();
                DateTime endPoint = null;

                if (start.getMillis() > startPoint.getMillis()) {
                    startPoint = new DateTime(start.getMillis(), this.getZone());
                }

                endPoint = this.startOfNextYear(date.toDateTime()).minusMillis(1);

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            case LESSOREQUAL: {
                DateTime startPoint = start;
                // This case differs from LESS only in starting the end at plusDays(1) of the target.
                DateTime endPoint = date.toDateTime().plusDays(1);

                if (start.getMillis() > endPoint.getMillis()) {
                    endPoint = endPoint.plusYears(1);

                    startPoint = this.startOfYear(endPoint);
                }

                endPoint = endPoint.minusMillis(1);

                into.setStart(startPoint.getMillis());
                into.setEnd(endPoint.getMillis());
            }
            break;
            default:
                return null;
        }

        return into;
    }

    /**
     * Takes startOfYear of the point first, then applies plusYears(1) to that result.
     */
    private DateTime startOfNextYear(final DateTime point) {
        return this.startOfYear(point).plusYears(1);
    }

    private DateTime startOfYear(final DateTime point) {
        MutableDateTime date = new MutableDateTime(point, this.getZone());
        date.setMonthOfYear(1); // First month, first day, midnight
        date.setDayOfMonth(1);
        date.setHourOfDay(0);
        date.setMinuteOfHour(0);
        date.setSecondOfMinute(0);
        date.setMillisOfSecond(0);

        return date.toDateTime();
    }
}
