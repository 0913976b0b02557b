package app.criteria.solver;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.EclipticPosition;
import app.astro.KindedDateTime;
import app.astro.TimeRange;
import app.condition.ComparisonOperator;
import app.condition.Condition;
import app.condition.DecimalCondition;
import app.condition.FilterProvider;
import app.condition.OperatorCriterion;
import app.melvilin.data.TimeFormats;
import app.solar.twilight.SunSource;
import app.solar.twilight.SunSourceAdapter;
import app.solar.twilight.SunSourceAlt;
import app.solar.twilight.SunSourceAltAdapter;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.joda.time.DateTime;

// Uses bisection to identify 1 of possible 2 intervals;
// Then, uses Bisection to isolate (think LERP/interpolation)
// the elevation, and get the time
public class EventSolver extends AbstractSolver implements SunSource, SunSourceAlt {

   private final Map dayInfoCache = new HashMap();
   private final Map crossingCache = new HashMap();


   public EventSolver(FilterProvider filter) {
      super(filter);
   }


   private Span searchWindow(DecimalCondition criterion,
                             long searchDate, Span result) throws SolverException {

      DateTime cursor =
         new DateTime(searchDate, getZone()).withMillisOfSecond(0);

      long endDate = cursor.plusYears(1).getMillis();

      float targetElevation = criterion.getTargetValue();

      ArrayList values = new ArrayList();

      boolean findOutdateStartTime = true;
      boolean findOutdateEndTime = true;

      while ((findOutdateStartTime || findOutdateEndTime)
         && endDate > cursor.getMillis()) {

         TimeRange crossings = cachedCrossings(cursor, targetElevation);

         if (crossings != null) {
            if (findOutdateStartTime) {
               // A range whose start is kind 1 at or after the search date ends the search for a
               // start; kinds -2 and -1 come from findCrossings and mean the whole window stayed
               // above or below the target.
               findOutdateStartTime = !(crossings.getStart().getKind() == 1
                  && crossings.getStart().getMillis() >= searchDate);

               // A window that stayed below (-1) followed by one that stayed above (-2) means the
               // rise fell between two windows, so the search for a start stops there too.
               if (findOutdateStartTime && values.size() > 0)
                  findOutdateStartTime = !(((TimeRange)(values.get(values.size() - 1)))
                     .getStart().getKind() == -1 && crossings.getStart().getKind() == -2);
            }

            if (findOutdateEndTime) {
               findOutdateEndTime = !(crossings.getEnd().getKind() == 1
                  && crossings.getEnd().getMillis() >= searchDate);

               // The reverse change, from above (-2) to below (-1), likewise ends the search for
               // an end.
               if (findOutdateEndTime && values.size() > 0)
                  findOutdateEndTime = !(((TimeRange)(values.get(values.size() - 1))).getEnd()
                     .getKind() == -2 && crossings.getEnd().getKind() == -1);
            }

            // Ends with no crossing get the window's own time, so the merge below still has a time
            // for them.
            if (crossings.getStart().getKind() != 1)
               crossings.getStart().setDateTime(cursor);

            if (crossings.getEnd().getKind() != 1)
               crossings.getEnd().setDateTime(cursor);

            values.add(crossings);
         }

         cursor = cursor.plusHours(26);
      }

      TimeRange rlts = new TimeRange(getZone());

      // For each side, the first kind-1 entry wins; entries before it only fill the slot until
      // then.
      for (int y = 0; y < values.size(); y++) {
         TimeRange crossings = (TimeRange)values.get(y);

         if (rlts.getStart().getKind() != 1)
            rlts.getStart().copyFrom(crossings.getStart());

         if (rlts.getEnd().getKind() != 1)
            rlts.getEnd().copyFrom(crossings.getEnd());

         if (rlts.getStart().getKind() == 1 && rlts.getEnd().getKind() == 1)
            break;

      }

      long ctm = rlts.getStart().getMillis();
      long etm = rlts.getEnd().getMillis();

      boolean itregrlt = false;

      // Neither side was crossed, so the span depends only on which side of the target the sun
      // stayed.
      if (rlts.getStart().getKind() != 1
         && rlts.getEnd().getKind() != 1) {

         // no crossing found: the whole window matches if the sun stays on the wanted side
         if (values.size() > 0) {
            itregrlt = false;

            KindedDateTime az = ((TimeRange)values.get(0)).getStart();
            KindedDateTime am = ((TimeRange)values.get(values.size() - 1)).getEnd();

            // The first and last windows must agree on a side; kind 0 means no side was set.
            if (az.getKind() == am.getKind() && az.getKind() != 0) {

               boolean gt = (criterion.getOperator() == ComparisonOperator.GREATER
                  || criterion.getOperator() == ComparisonOperator.GREATEROREQUAL);
               boolean lt = (criterion.getOperator() == ComparisonOperator.LESS
                  || criterion.getOperator() == ComparisonOperator.LESSOREQUAL);

               if ((az.getKind() == -2 && gt) || (az.getKind() == -1 && lt)) {
                  result.setStart(searchDate);
                  result.setEnd(endDate);
                  itregrlt = true;
               }
            }
         }
      } else {

         // With only one side found, both times take that value, so every operator below still
         // gets a valid pair.
         if (rlts.getStart().getKind() != 1)
            ctm = etm;
         else if (rlts.getEnd().getKind() != 1)
            etm = ctm;

         switch (criterion.getOperator()) {
            // EQUAL yields a zero-length span at the crossing.
            case EQUAL:
               if (rlts.isOrdered()) {
                  result.setStart(ctm);
                  result.setEnd(ctm);
               } else {
                  result.setStart(etm);
                  result.setEnd(etm);
               }
               itregrlt = true;
               break;
            case NOTEQUAL:
               result.setStart(searchDate);
               if (rlts.isOrdered()) {
                  result.setEnd(ctm);
               } else {
                  result.setEnd(etm);
               }
               itregrlt = true;
               break;
            case LESS:
            case LESSOREQUAL:
               if (!rlts.isOrdered()) {
                  result.setStart(etm);
                  result.setEnd(ctm);
               } else {
                  result.setStart(searchDate);
                  result.setEnd(ctm);
               }
               itregrlt = true;
               break;
            case GREATEROREQUAL:
            case GREATER:
               if (rlts.isOrdered()) {
                  result.setStart(ctm);
                  result.setEnd(etm);
               } else {
                  result.setStart(searchDate);
                  result.setEnd(etm);
               }
               itregrlt = true;
               break;
         }

         if (itregrlt) {
            // A start after the end cannot form a span and is raised as an error.
            if (result.getStart() > result.getEnd()) {
               String msg =
                  "Error CND001215533MDT B: "
                     + TimeFormats.formatMillisDateTime(result.getStart())
                     + "; E: "
                     + TimeFormats.formatMillisDateTime(result.getEnd());
               Log.e("Zalletor", msg);
               throw new SolverException(msg);
            }
         }
      }

      // A null return means the window yielded no matching span.
      return (itregrlt ? result : null);
   }



   private TimeRange findCrossings(DateTime cursor,
                                   float target) throws SolverException {

      TimeRange results = new TimeRange(getZone());

      long searchDate = cursor.getMillis();

      DateTime end = cursor.plusHours(26);

      final int SERIES_COUNT = 10;

      // -9999F only fills the altitude slots; the first pass resamples and never reads them.
      Crossing item = new Crossing(this, cursor, -9999F, end, -9999F);

      Stack stack = new Stack();
      stack.push(item);

      final int MAX_PHASE1_ITERATIONS = 1500;
      int phase1_iterations = 0;

      while (!stack.isEmpty()) {

         item = (Crossing)stack.pop();

         // an interval whose sampling step drops below 15.6 seconds is not sampled again
         int ivlSpan = (int)(item.endPoint.getMillis()
            - item.startPoint.getMillis());
         long tm = (long)(Math.ceil(ivlSpan / SERIES_COUNT));

         if (tm < 15600) {
            continue;
         }

         int len = SERIES_COUNT;
         Candidate[] candidates = new Candidate[len + 1];

         // samples start at the beginning of the popped interval
         DateTime stime = item.startPoint;
         for (int r = 0; r <= len; r++) {
            candidates[r] =
               new Candidate(this, stime,
                  cachedDayInfo(stime).getHorizontal().getAltitude());
            stime = stime.plusMillis((int)tm);
         }


         Crossing[] intervals = new Crossing[len];
         for (int b = 1; b <= len; b++) {
            intervals[b - 1] = new Crossing(this);

            intervals[b - 1].startPoint = candidates[b - 1].point;
            intervals[b - 1].startDistance = candidates[b - 1].distance;
            intervals[b - 1].endPoint = candidates[b].point;
            intervals[b - 1].endDistance = candidates[b].distance;
         }


         //sort the interval array so that the intervals whose mean
         //altitude is nearest the target end up last
         for (int sorterWarmUp = 0; sorterWarmUp < intervals.length - 1; sorterWarmUp++) {
            for (int q = 0; q < (intervals.length - 1) - sorterWarmUp; q++) {
               float startMiddle = ((intervals[q].startDistance +
                  intervals[q].endDistance) / 2F);

               float endMiddle = ((intervals[q + 1].startDistance +
                  intervals[q + 1].endDistance) / 2F);

               if (Math.abs(startMiddle - target) < Math.abs(endMiddle - target)) {
                  Crossing tmp = intervals[q + 1];
                  intervals[q + 1] = intervals[q];
                  intervals[q] = tmp;
               }
            }
         }


         //bisect by adding candidate-intervals to the stack.

         Stack n = new Stack();

         // After the sort only indexes 6 to 9 are tried, the four intervals whose mean altitude is
         // nearest the target, and the nearest is popped first.
         for (int sidx = 6; sidx < intervals.length; sidx++) {
            n.push(intervals[sidx]);
         }

         final int MAX_PHASE2_ITERATIONS = 1500;

         // Outer passes are capped at 1500; inner steps are counted, but the cap is checked only
         // when an interval crosses the target.
         if (phase1_iterations > MAX_PHASE1_ITERATIONS) {
            final String msg = "Error 1500D6936254097";
            Log.e("Zalletor", msg);

            throw new SolverException(msg);
         }

         int phase2_iterations = 0;

         boolean strtFound = false;
         boolean endFound = false;

         while (!n.isEmpty()) {

            item = (Crossing)n.pop();
            boolean strtPtCross =
               (item.startDistance <= target && item.endDistance >= target);

            boolean endPtCross =
               (item.startDistance >= target && item.endDistance <= target);

            boolean ivlCrossesElevation = (strtPtCross || endPtCross);

            if (ivlCrossesElevation) {

               long duration =
                  Math.abs(item.startPoint.getMillis()
                     - item.endPoint.getMillis());

               // Leaves only the inner loop; the outer loop then pops its next item.
               if (duration < 1000) {
                  Log.e("Zalletor", "Error 1500D6936254039");
                  break;
               } else if (phase2_iterations > MAX_PHASE2_ITERATIONS) {
                  final String msg = "Error 1500D6936254096";
                  Log.e("Zalletor", msg);

                  throw new SolverException(msg);
               }

               // Linear interpolation of the target's time; altitudes -2 and 2, target 0 and a
               // 600000 ms interval give an offset of 300000 ms.
               long lerp =
                  (long)(((target - item.startDistance)
                     * (item.endPoint.getMillis()
                     - item.startPoint.getMillis()))
                     / (item.endDistance - item.startDistance));

               DateTime divider =
                  new DateTime(item.startPoint.getMillis() + lerp, getZone());

               // A divider outside its interval is treated as a hard error, not skipped.
               if (divider.getMillis() >= item.startPoint.getMillis()
                  && divider.getMillis() <= item.endPoint.getMillis()) {

                  float pc = cachedDayInfo(divider).getHorizontal().getAltitude();

                  if (nearlyEqual(pc, target)) {

                     KindedDateTime bnd = new KindedDateTime(getZone());
                     bnd.setDateTime(divider);

                     bnd.setKind(1);

                     boolean startbl =
                        atOrBelow(item.startDistance, pc);

                     boolean gb =
                        atOrAbove(item.endDistance, pc);

                     boolean startie =
                        atOrAbove(item.startDistance, pc);

                     boolean ltge =
                        atOrBelow(item.endDistance, pc);

                     // begin
                     if (startbl && gb) {
                        // The first crossing is kept even if it lies before the search date; later
                        // ones replace it only if they are at or after the search date and
                        // earlier.
                        if (!strtFound) {
                           strtFound = true;

                           results.setStart(bnd);
                        } else {
                           if (divider.getMillis() >= searchDate) {
                              if (results.getStart().getMillis()
                                 > divider.getMillis()) {

                                 results.setStart(bnd);
                                 strtFound = true;
                              }
                           }
                        }
                     }

                     // end
                     else if (startie && ltge) {
                        if (!endFound) {
                           endFound = true;
                           results.setEnd(bnd);
                        } else {
                           if (divider.getMillis() >= searchDate) {
                              if (results.getEnd().getMillis()
                                 > divider.getMillis()) {

                                 results.setEnd(bnd);
                                 endFound = true;
                              }
                           }
                        }
                     } else {
                        final String msg = "Error INTP6788991UNXPR";
                        Log.e("Zalletor", msg);

                        throw new SolverException(msg);
                     }
                  } else {

                     // does the interval cross the altitude found at the divider
                     boolean parent_a =
                        (item.startDistance <= pc && item.endDistance >= pc);

                     boolean parent_b =
                        (item.startDistance >= pc && item.endDistance <= pc);

                     if (parent_a || parent_b) {

                        // if big enough part...
                        long minhrs = 2 * 60 * 1000L;
                        // Only intervals longer than 120000 ms (two minutes) are split further;
                        // shorter ones are dropped.
                        if (Math.abs(item.startPoint.getMillis() - item.endPoint.getMillis())
                           > minhrs)
                           n.push(findCrossing(item.startPoint,
                              item.startDistance, item.endPoint, item.endDistance,
                              divider, pc, target));
                     } else {
                        // An interval that does not straddle the divider's altitude goes back to
                        // the outer stack, which resamples it.
                        stack.push(new Crossing(this, item.startPoint, item.startDistance, item.endPoint, item.endDistance));
                     }
                  }

               } else {
                  Log.e("Zalletor", "WARN TTDS678899117SPL div: "
                     + TimeFormats.formatMillisDateTime(divider.getMillis()));
                  throw new SolverException("Error TTDS678899117SPL");
               }


            } else {
               // does not cross the target elevation
               stack.push(new Crossing(this,
                  item.startPoint, item.startDistance,
                  item.endPoint, item.endDistance));
            }

            phase2_iterations++;
         }

         phase1_iterations++;
      }


      // With no crossing, both ends get the same kind only when both window edges lie on the same
      // side; a mixed result keeps the old kinds.
      if (results.getStart().getKind() != 1
         && results.getEnd().getKind() != 1) {

         float k = cachedDayInfo(cursor).getHorizontal().getAltitude();

         float w = cachedDayInfo(end).getHorizontal().getAltitude();

         if (k > target && w > target) {
            results.getStart().setKind(-2);
            results.getEnd().setKind(-2);

         } else if (k < target && w < target) {
            results.getStart().setKind(-1);
            results.getEnd().setKind(-1);
         } else {
            Log.e("Zalletor", "WARN MOOST000674UNXP");
         }
      }

      return results;

   }

   /**
    * Altitudes within 0.1 of each other count as equal, both for hitting the target and for the
    * direction tests.
    */
   private boolean nearlyEqual(float topArg, float bottomArg) {

      return Math.abs(topArg - bottomArg) <= 0.1F;
   }


   private boolean atOrAbove(float a, float b) {

      return (a > b || nearlyEqual(a, b));
   }

   private boolean atOrBelow(float a, float b) {

      return (a < b || nearlyEqual(a, b));
   }


   /**
    * Cached by the cursor time, then by target altitude.
    */
   private synchronized TimeRange cachedCrossings(DateTime dum,
                                                  float target) throws SolverException {

      Long x = dum.getMillis();

      Float y = target;

      Map value = (Map)crossingCache.get(x);
      TimeRange rite = null;


      if (value != null) {
         rite =
            (TimeRange)value.get(y);
      }

      if (rite == null) {

         // Both cache levels are cleared whole once past 10000 entries, not trimmed.
         if (crossingCache.size() > 10000)
            crossingCache.clear();

         rite = findCrossings(dum, target);

         if (value == null) {
            value = new HashMap();
         }

         if (value.size() > 10000)
            value.clear();

         value.put(y, rite);

         crossingCache.put(x, value);
      }

      // searchWindow stamps times onto the returned ends, so it gets a new TimeRange and not the
      // cached one.
      return (rite == null ? null : new TimeRange(rite));
   }


   /**
    * Positions are cached by the cursor time alone; one position per time point.
    */
   private synchronized EclipticPosition cachedDayInfo(DateTime dum) {

      Long x = dum.getMillis();

      EclipticPosition rite = (EclipticPosition)dayInfoCache.get(x);

      if (rite == null) {

         if (dayInfoCache.size() > 10000)
            dayInfoCache.clear();

         DateTimeRecord temporaryRecord = settings.getFilter();
         temporaryRecord.setFromDateTime(dum);

         rite =
            Almanac.moonPosition(temporaryRecord);

         dayInfoCache.put(x, rite);
      }

      return rite;
   }


   @Override
   protected Span solveInto(Condition condition,
                            long searchDate, Span result) throws SolverException {

      Span nu = null;

      // Only OperatorCriterion conditions of the three listed types produce a span; anything else
      // returns null.
      if (condition instanceof OperatorCriterion) {

         switch (((OperatorCriterion)condition).getType()) {
            // Altitude is solved here; the other two types go through the adapters with this
            // solver as their source.
            case ALTITUDE:
               nu = searchWindow((DecimalCondition)condition, searchDate,
                  result);
               break;
            case AZIMUTH:
               SunSourceAdapter saa = new SunSourceAdapter(this);
               nu = saa.calculate((DecimalCondition)condition, searchDate,
                  result);
               break;
            case VISIBILITY:
               SunSourceAltAdapter saalt = new SunSourceAltAdapter(this);
               nu = saalt.calculate((DecimalCondition)condition, searchDate,
                  result);
               break;
         }
      }

      return nu;
   }


   @Override
   public float elevationAt2(Calendar dum) {

      // The value returned is the azimuth of the cached position.
      return (float)cachedDayInfo(new DateTime(dum, getZone()))
         .getHorizontal().getAzimuth();
   }

   @Override
   public int getOffsetMinutes2() {
      return 60;
   }

   @Override
   public int getSampleCount2() {
      // Ten parts of a 1560-minute (26-hour) window.
      return 10;
   }

   @Override
   public int getStepMinutes2() {
      return 1560;
   }

   @Override
   public float getTolerance2() {
      return 0.1F;
   }

   @Override
   public int getOffsetMinutes() {
      // 96 * 60 is 5760 minutes.
      return 96 * 60;
   }

   @Override
   public int getSampleCount() {
      // Ten parts of a 43200-minute (30-day) window, about one lunar cycle.
      return 10;
   }

   @Override
   public int getStepMinutes() {
      return 12 * 60 * 60;
   }

   @Override
   public float getTolerance() {
      return 0.01F;
   }

   @Override
   public float elevationAt(Calendar dum) {

      // The value returned is the speed of the cached position.
      return cachedDayInfo(new DateTime(dum, getZone())).getPhaseAngle();
   }
}
