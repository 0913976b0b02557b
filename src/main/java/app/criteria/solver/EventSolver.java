/*
 * Finds when the moon's altitude meets a numeric condition within one year of a search date. It
 * also gives the twilight adapters the moon's azimuth and phase angle for azimuth and visibility
 * conditions. solveInto picks the path by condition type. Altitude conditions go through
 * searchWindow, which steps through 26-hour windows and asks cachedCrossings for each window's
 * rising and falling crossings of the target. findCrossings samples altitude, narrows intervals
 * that straddle the target by interpolation, and marks a window with no located crossing by
 * whether both its ends lie above (-2) or below (-1). Both caches are guarded by this object's
 * monitor.
 */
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

   /**
    * Moon positions keyed by exact epoch millis. The whole map is emptied once it holds more than
    * 10000 entries.
    */
   private final Map positionCache = new HashMap();
   /**
    * Two levels: window-start millis maps to a map from target altitude to that window's
    * TimeRange.
    */
   private final Map crossingCache = new HashMap();


   public EventSolver(FilterProvider filter) {
      super(filter);
   }


   /**
    * Fills result with the span, from searchDate up to one year later, where the moon's altitude
    * satisfies the criterion, or returns null when nothing fits. Windows are scanned until a
    * located (kind 1) start and end at or after searchDate have both been seen, or the year runs
    * out.
    */
   private Span searchWindow(DecimalCondition criterion,
                             long searchDate, Span result) throws SolverException {

      // Dropping millis makes search dates within the same second share window starts, and so
      // cache keys.
      DateTime cursor =
         new DateTime(searchDate, getZone()).withMillisOfSecond(0);

      // The scan stops one year on, and a whole-window result ends exactly there.
      long endDate = cursor.plusYears(1).getMillis();

      float targetElevation = criterion.getTargetValue();

      ArrayList windowRanges = new ArrayList();

      boolean searchingStart = true;
      boolean searchingEnd = true;

      while ((searchingStart || searchingEnd)
         && endDate > cursor.getMillis()) {

         TimeRange crossings = cachedCrossings(cursor, targetElevation);

         if (crossings != null) {
            if (searchingStart) {
               // Kind 1 marks a located crossing. The start search ends at the first rising
               // crossing not before searchDate.
               searchingStart = !(crossings.getStart().getKind() == 1
                  && crossings.getStart().getMillis() >= searchDate);

               if (searchingStart && windowRanges.size() > 0)
                  searchingStart = !(((TimeRange)(windowRanges.get(windowRanges.size() - 1)))
                     .getStart().getKind() == -1 && crossings.getStart().getKind() == -2);
            }

            if (searchingEnd) {
               searchingEnd = !(crossings.getEnd().getKind() == 1
                  && crossings.getEnd().getMillis() >= searchDate);

               if (searchingEnd && windowRanges.size() > 0)
                  searchingEnd = !(((TimeRange)(windowRanges.get(windowRanges.size() - 1))).getEnd()
                     .getKind() == -2 && crossings.getEnd().getKind() == -1);
            }

            // An endpoint with no located crossing is stamped with the window start, so it still
            // carries a time when copied into the merged range below.
            if (crossings.getStart().getKind() != 1)
               crossings.getStart().setDateTime(cursor);

            if (crossings.getEnd().getKind() != 1)
               crossings.getEnd().setDateTime(cursor);

            windowRanges.add(crossings);
         }

         // The step equals the 26 hours findCrossings covers, so each window begins where the
         // previous one ended.
         cursor = cursor.plusHours(26);
      }

      TimeRange range = new TimeRange(getZone());

      // Takes the first located start and the first located end across windows, each on its own.
      // An endpoint never located keeps the last window's value.
      for (int y = 0; y < windowRanges.size(); y++) {
         TimeRange crossings = (TimeRange)windowRanges.get(y);

         if (range.getStart().getKind() != 1)
            range.getStart().copyFrom(crossings.getStart());

         if (range.getEnd().getKind() != 1)
            range.getEnd().copyFrom(crossings.getEnd());

         if (range.getStart().getKind() == 1 && range.getEnd().getKind() == 1)
            break;

      }

      long startMillis = range.getStart().getMillis();
      long endMillis = range.getEnd().getMillis();

      boolean hasResult = false;

      if (range.getStart().getKind() != 1
         && range.getEnd().getKind() != 1) {

         // no crossing found: the whole window matches if the sun stays on the wanted side
         if (windowRanges.size() > 0) {
            hasResult = false;

            KindedDateTime first = ((TimeRange)windowRanges.get(0)).getStart();
            KindedDateTime last = ((TimeRange)windowRanges.get(windowRanges.size() - 1)).getEnd();

            // The first window's start and the last window's end must share a nonzero kind: -2
            // means both were above the target, and -1 means both were below.
            if (first.getKind() == last.getKind() && first.getKind() != 0) {

               boolean gt = (criterion.getOperator() == ComparisonOperator.GREATER
                  || criterion.getOperator() == ComparisonOperator.GREATEROREQUAL);
               boolean lt = (criterion.getOperator() == ComparisonOperator.LESS
                  || criterion.getOperator() == ComparisonOperator.LESSOREQUAL);

               // Above suits greater-than operators and below suits less-than operators. EQUAL,
               // NOTEQUAL or a mismatch gives no result.
               if ((first.getKind() == -2 && gt) || (first.getKind() == -1 && lt)) {
                  result.setStart(searchDate);
                  result.setEnd(endDate);
                  hasResult = true;
               }
            }
         }
      } else {

         // With only one side located, the other collapses onto it. For example, a rise at 10:00
         // with no set makes both startMillis and endMillis 10:00.
         if (range.getStart().getKind() != 1)
            startMillis = endMillis;
         else if (range.getEnd().getKind() != 1)
            endMillis = startMillis;

         // Start is the rising crossing and end is the falling one. Ordered ranges give
         // rise-to-set for greater-than and searchDate-to-rise for less-than. Otherwise less-than
         // gets set-to-rise and greater-than gets searchDate-to-set. EQUAL is the single instant,
         // and NOTEQUAL runs from searchDate up to it.
         switch (criterion.getOperator()) {
            case EQUAL:
               if (range.isOrdered()) {
                  result.setStart(startMillis);
                  result.setEnd(startMillis);
               } else {
                  result.setStart(endMillis);
                  result.setEnd(endMillis);
               }
               hasResult = true;
               break;
            case NOTEQUAL:
               result.setStart(searchDate);
               if (range.isOrdered()) {
                  result.setEnd(startMillis);
               } else {
                  result.setEnd(endMillis);
               }
               hasResult = true;
               break;
            case LESS:
            case LESSOREQUAL:
               if (!range.isOrdered()) {
                  result.setStart(endMillis);
                  result.setEnd(startMillis);
               } else {
                  result.setStart(searchDate);
                  result.setEnd(startMillis);
               }
               hasResult = true;
               break;
            case GREATEROREQUAL:
            case GREATER:
               if (range.isOrdered()) {
                  result.setStart(startMillis);
                  result.setEnd(endMillis);
               } else {
                  result.setStart(searchDate);
                  result.setEnd(endMillis);
               }
               hasResult = true;
               break;
         }

         if (hasResult) {
            // A start after its end is logged and raised instead of being returned.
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

      return (hasResult ? result : null);
   }



   /**
    * Returns the earliest rising (start) and falling (end) crossings of the target in the 26 hours
    * from cursor as kind 1, or side kinds when neither is found. An outer stack holds intervals to
    * sample, and each is cut into ten pieces. The four pieces whose mean altitude is nearest the
    * target go to an inner stack, where they are refined by interpolation or sent back out for
    * resampling.
    */
   private TimeRange findCrossings(DateTime cursor,
                                   float target) throws SolverException {

      TimeRange results = new TimeRange(getZone());

      long searchDate = cursor.getMillis();

      DateTime end = cursor.plusHours(26);

      final int SERIES_COUNT = 10;

      // The -9999F values are placeholders, since the first pass replaces them with sampled
      // altitudes.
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
         // Integer division already truncates, so ceil changes nothing. The first 26-hour window
         // gives 9,360,000 ms, which is 156-minute samples.
         long step = (long)(Math.ceil(ivlSpan / SERIES_COUNT));

         // This drops any interval shorter than 156 seconds.
         if (step < 15600) {
            continue;
         }

         int len = SERIES_COUNT;
         Candidate[] candidates = new Candidate[len + 1];

         // samples start at the beginning of the popped interval
         DateTime sampleTime = item.startPoint;
         // Eleven samples bound ten consecutive pieces, with the last sample at the interval's end
         // up to truncation.
         for (int r = 0; r <= len; r++) {
            candidates[r] =
               new Candidate(this, sampleTime,
                  cachedMoonPosition(sampleTime).getHorizontal().getAltitude());
            sampleTime = sampleTime.plusMillis((int)step);
         }


         Crossing[] intervals = new Crossing[len];
         for (int b = 1; b <= len; b++) {
            intervals[b - 1] = new Crossing(this);

            intervals[b - 1].startPoint = candidates[b - 1].point;
            intervals[b - 1].startValue = candidates[b - 1].value;
            intervals[b - 1].endPoint = candidates[b].point;
            intervals[b - 1].endValue = candidates[b].value;
         }


         //sort the interval array so that the intervals whose mean
         //altitude is nearest the target end up last
         for (int pass = 0; pass < intervals.length - 1; pass++) {
            // The order ends up running from farthest to nearest mean. For example, means of 2, 9
            // and 5 against a target of 5 end as 9, 2, 5.
            for (int q = 0; q < (intervals.length - 1) - pass; q++) {
               float startMiddle = ((intervals[q].startValue +
                  intervals[q].endValue) / 2F);

               float endMiddle = ((intervals[q + 1].startValue +
                  intervals[q + 1].endValue) / 2F);

               if (Math.abs(startMiddle - target) < Math.abs(endMiddle - target)) {
                  Crossing tmp = intervals[q + 1];
                  intervals[q + 1] = intervals[q];
                  intervals[q] = tmp;
               }
            }
         }


         //bisect by adding candidate-intervals to the stack.

         Stack nearest = new Stack();

         // Only the four nearest pieces (indexes 6 to 9) are refined, and the other six are not
         // looked at again. The nearest is pushed last, so it pops first.
         for (int sidx = 6; sidx < intervals.length; sidx++) {
            nearest.push(intervals[sidx]);
         }

         final int MAX_PHASE2_ITERATIONS = 1500;

         // The check runs after sampling, so the solve stops once more than 1500 outer intervals
         // have been sampled.
         if (phase1_iterations > MAX_PHASE1_ITERATIONS) {
            final String msg = "Error 1500D6936254097";
            Log.e("Zalletor", msg);

            throw new SolverException(msg);
         }

         int phase2_iterations = 0;

         boolean startFound = false;
         boolean endFound = false;

         while (!nearest.isEmpty()) {

            item = (Crossing)nearest.pop();
            // The tests are inclusive, so a piece with an end exactly on the target counts as
            // crossing.
            boolean risesThroughTarget =
               (item.startValue <= target && item.endValue >= target);

            boolean fallsThroughTarget =
               (item.startValue >= target && item.endValue <= target);

            boolean ivlCrossesElevation = (risesThroughTarget || fallsThroughTarget);

            if (ivlCrossesElevation) {

               long duration =
                  Math.abs(item.startPoint.getMillis()
                     - item.endPoint.getMillis());

               // A piece under one second is abandoned, and so is the rest of the inner stack for
               // this outer interval.
               if (duration < 1000) {
                  Log.e("Zalletor", "Error 1500D6936254039");
                  break;
               } else if (phase2_iterations > MAX_PHASE2_ITERATIONS) {
                  final String msg = "Error 1500D6936254096";
                  Log.e("Zalletor", msg);

                  throw new SolverException(msg);
               }

               // This is linear interpolation. For example, start 0, end 10, span 9,360,000 ms and
               // target 5 give 4,680,000 ms, the midpoint.
               long lerp =
                  (long)(((target - item.startValue)
                     * (item.endPoint.getMillis()
                     - item.startPoint.getMillis()))
                     / (item.endValue - item.startValue));

               DateTime divider =
                  new DateTime(item.startPoint.getMillis() + lerp, getZone());

               if (divider.getMillis() >= item.startPoint.getMillis()
                  && divider.getMillis() <= item.endPoint.getMillis()) {

                  float dividerAltitude = cachedMoonPosition(divider).getHorizontal().getAltitude();

                  // Coming within 0.1 of the target counts as a hit.
                  if (nearlyEqual(dividerAltitude, target)) {

                     KindedDateTime crossing = new KindedDateTime(getZone());
                     crossing.setDateTime(divider);

                     crossing.setKind(1);

                     boolean startAtOrBelow =
                        atOrBelow(item.startValue, dividerAltitude);

                     boolean endAtOrAbove =
                        atOrAbove(item.endValue, dividerAltitude);

                     boolean startAtOrAbove =
                        atOrAbove(item.startValue, dividerAltitude);

                     boolean endAtOrBelow =
                        atOrBelow(item.endValue, dividerAltitude);

                     // begin
                     if (startAtOrBelow && endAtOrAbove) {
                        // Rising tests come first, so a piece with both ends within 0.1 of the
                        // divider altitude counts as a rise. The first rise is taken, and a later
                        // one replaces it only if it is not before the window start and is
                        // earlier, so the earliest wins.
                        if (!startFound) {
                           startFound = true;

                           results.setStart(crossing);
                        } else {
                           if (divider.getMillis() >= searchDate) {
                              if (results.getStart().getMillis()
                                 > divider.getMillis()) {

                                 results.setStart(crossing);
                                 startFound = true;
                              }
                           }
                        }
                     }

                     // end
                     else if (startAtOrAbove && endAtOrBelow) {
                        // Falling crossings follow the same earliest-wins rule for the end.
                        if (!endFound) {
                           endFound = true;
                           results.setEnd(crossing);
                        } else {
                           if (divider.getMillis() >= searchDate) {
                              if (results.getEnd().getMillis()
                                 > divider.getMillis()) {

                                 results.setEnd(crossing);
                                 endFound = true;
                              }
                           }
                        }
                     } else {
                        // A hit whose ends are neither rising nor falling cannot be classed, so it
                        // stops the solve.
                        final String msg = "Error INTP6788991UNXPR";
                        Log.e("Zalletor", msg);

                        throw new SolverException(msg);
                     }
                  } else {

                     // does the interval cross the altitude found at the divider
                     boolean risesThroughDivider =
                        (item.startValue <= dividerAltitude && item.endValue >= dividerAltitude);

                     boolean fallsThroughDivider =
                        (item.startValue >= dividerAltitude && item.endValue <= dividerAltitude);

                     if (risesThroughDivider || fallsThroughDivider) {

                        // if big enough part...
                        long minSplitMillis = 2 * 60 * 1000L;
                        // A straddling piece of two minutes or less is dropped. A longer one is
                        // replaced by what findCrossing builds from the divider and the target.
                        if (Math.abs(item.startPoint.getMillis() - item.endPoint.getMillis())
                           > minSplitMillis)
                           nearest.push(findCrossing(item.startPoint,
                              item.startValue, item.endPoint, item.endValue,
                              divider, dividerAltitude, target));
                     } else {
                        // An interval that does not straddle the divider's altitude goes back to
                        // the outer stack, which resamples it.
                        stack.push(new Crossing(this, item.startPoint, item.startValue, item.endPoint, item.endValue));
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
                  item.startPoint, item.startValue,
                  item.endPoint, item.endValue));
            }

            phase2_iterations++;
         }

         phase1_iterations++;
      }


      // Ends are compared only when neither side was located, so a single located side leaves the
      // other kind unchanged. A pair with one end above and one below is only logged.
      if (results.getStart().getKind() != 1
         && results.getEnd().getKind() != 1) {

         float startAltitude = cachedMoonPosition(cursor).getHorizontal().getAltitude();

         float endAltitude = cachedMoonPosition(end).getHorizontal().getAltitude();

         if (startAltitude > target && endAltitude > target) {
            results.getStart().setKind(-2);
            results.getEnd().setKind(-2);

         } else if (startAltitude < target && endAltitude < target) {
            results.getStart().setKind(-1);
            results.getEnd().setKind(-1);
         } else {
            Log.e("Zalletor", "WARN MOOST000674UNXP");
         }
      }

      return results;

   }

   /**
    * The 0.1 tolerance is shared by the hit test and the rise/fall classification.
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
    * Looks up the window by its start millis, then by target. A miss runs findCrossings and stores
    * the result, clearing the outer map past 10000 windows and a target map past 10000 targets.
    * findCrossings re-enters cachedMoonPosition while this object's lock is held.
    */
   private synchronized TimeRange cachedCrossings(DateTime cursor,
                                                  float target) throws SolverException {

      Long cursorKey = cursor.getMillis();

      Float targetKey = target;

      Map byTarget = (Map)crossingCache.get(cursorKey);
      TimeRange result = null;


      if (byTarget != null) {
         result =
            (TimeRange)byTarget.get(targetKey);
      }

      if (result == null) {

         if (crossingCache.size() > 10000)
            crossingCache.clear();

         result = findCrossings(cursor, target);

         if (byTarget == null) {
            byTarget = new HashMap();
         }

         if (byTarget.size() > 10000)
            byTarget.clear();

         byTarget.put(targetKey, result);

         crossingCache.put(cursorKey, byTarget);
      }

      // searchWindow rewrites endpoint times of the range it receives, so it gets a new TimeRange
      // built from the stored one rather than the stored object.
      return (result == null ? null : new TimeRange(result));
   }


   /**
    * Computes the moon's position through Almanac, using the settings' filter record set to the
    * given time. Keys are exact millis, so only repeated instants hit, such as window edges and
    * the starts of resampled intervals.
    */
   private synchronized EclipticPosition cachedMoonPosition(DateTime time) {

      Long key = time.getMillis();

      EclipticPosition position = (EclipticPosition)positionCache.get(key);

      if (position == null) {

         if (positionCache.size() > 10000)
            positionCache.clear();

         DateTimeRecord record = settings.getFilter();
         record.setFromDateTime(time);

         position =
            Almanac.moonPosition(record);

         positionCache.put(key, position);
      }

      return position;
   }


   @Override
   protected Span solveInto(Condition condition,
                            long searchDate, Span result) throws SolverException {

      Span span = null;

      // A condition that is not an OperatorCriterion, or has another type, yields null.
      if (condition instanceof OperatorCriterion) {

         switch (((OperatorCriterion)condition).getType()) {
            case ALTITUDE:
               span = searchWindow((DecimalCondition)condition, searchDate,
                  result);
               break;
            // Azimuth and visibility searches go to the twilight adapters, with this object as
            // their source.
            case AZIMUTH:
               SunSourceAdapter saa = new SunSourceAdapter(this);
               span = saa.calculate((DecimalCondition)condition, searchDate,
                  result);
               break;
            case VISIBILITY:
               SunSourceAltAdapter saalt = new SunSourceAltAdapter(this);
               span = saalt.calculate((DecimalCondition)condition, searchDate,
                  result);
               break;
         }
      }

      return span;
   }


   @Override
   public float azimuthAt(Calendar time) {

      // Azimuth is read from the horizontal coordinates of the cached position.
      return (float)cachedMoonPosition(new DateTime(time, getZone()))
         .getHorizontal().getAzimuth();
   }

   @Override
   public int getAzimuthOffsetMinutes() {
      return 60;
   }

   @Override
   public int getAzimuthSampleCount() {
      // Ten parts of a 1560-minute (26-hour) window.
      return 10;
   }

   @Override
   public int getAzimuthStepMinutes() {
      // 1560 minutes is 26 hours, the same span findCrossings covers per window.
      return 1560;
   }

   @Override
   public float getAzimuthTolerance() {
      return 0.1F;
   }

   @Override
   public int getOffsetMinutes() {
      // 96 hours is 5760 minutes.
      return 96 * 60;
   }

   @Override
   public int getSampleCount() {
      // Ten parts of a 43200-minute (30-day) window, about one lunar cycle.
      return 10;
   }

   @Override
   public int getStepMinutes() {
      // 12 * 60 * 60 is 43200 minutes, the 30 days noted in getSampleCount.
      return 12 * 60 * 60;
   }

   @Override
   public float getTolerance() {
      // This is tighter than the 0.1 used for azimuth.
      return 0.01F;
   }

   @Override
   public float elevationAt(Calendar time) {

      // The value returned is the phase angle of the cached position.
      return cachedMoonPosition(new DateTime(time, getZone())).getPhaseAngle();
   }
}
