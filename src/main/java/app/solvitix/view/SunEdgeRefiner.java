/*
 * Turns one scenario's per-sample flags into time segments and can sharpen segment edges to about
 * a minute. run first feeds each sample's flag at scenarioIndex into the tracker, which records
 * runs of true values as SunSegment index ranges. If adjustEdges is set, it then re-evaluates the
 * scenario at moments between samples and stores edge times on those segments. Results are written
 * into the tracker's own segment list, so it should not be reset while run is working.
 */
package app.solvitix.view;

import app.astro.DateTimeRecord;
import app.condition.Scenario;
import app.melvilin.data.SolarTime;
import app.weather.BatchMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SunEdgeRefiner implements Runnable
{
    final private SunSegmentTracker tracker;
    final private ChartPoint[] samples;
    final private int scenarioIndex;
    /**
     * Index gap below which an edge is left unrefined: edges within tolerance/2 of either array
     * end, or within tolerance of a neighbouring segment, keep no refined time.
     */
    final private float tolerance;

    /**
     * A segment must span more than this many indexes to be refined at all.
     */
    final private float maxGap;
    final private boolean adjustEdges;
    /**
     * Passed unchanged to computeSunData, which overwrites it on each probe.
     */
    final private DateTimeRecord solarParams;
    final private Scenario scenario;
    private final BatchMap conditionMap;

    public SunEdgeRefiner( final SunSegmentTracker tracker, final ChartPoint[] samples, final int scenarioIndex, final Scenario scenario, final float tolerance, final DateTimeRecord solarParams, final float maxGap, final boolean adjustEdges, final BatchMap conditionMap )
    {
        this.tracker = tracker;
        this.samples = samples;
        this.scenarioIndex = scenarioIndex;
        this.scenario = scenario;
        this.tolerance = tolerance;
        this.solarParams = solarParams;
        this.maxGap = maxGap;
        this.adjustEdges = adjustEdges;
        this.conditionMap = conditionMap;
    }

    private void applySamples()
    {
        for( int c = 0; c < samples.length; ++c )
        {
            // Every sample's renderFlags must already be filled and hold an entry at scenarioIndex.
            tracker.updateState( samples[c].renderFlags[scenarioIndex], c );
        }
        // finish closes a segment still open at the last sample.
        tracker.finish();
    }

    private void adjustSegmentEdges()
    {
        final int segments = tracker.getSegments().size();
        final int lastIndex = this.samples.length - 1;
        for( int e = 0; e < segments; ++e )
        {
            final SunSegment segment = (SunSegment)tracker.getSegments().get( e );
            SunSegment prev = null;
            if( e > 0 )
                prev = (SunSegment)tracker.getSegments().get( e - 1 );

            SunSegment next = null;
            if( e < (segments - 1) )
                next = (SunSegment)tracker.getSegments().get( e + 1 );

            // Example with tolerance 4 and 100 samples: a first segment starting at index 1 keeps
            // its start, since 1 is not above 2, but one starting at index 10 is refined; a
            // segment's end is refined when the next one starts more than 4 indexes later.
            final boolean bigEnough = (segment.getEndX() - segment.getStartX()) > maxGap;

            if( bigEnough && (((prev == null) && (segment.getStartX() > (tolerance / 2)))
                    || ((prev != null) && ((segment.getStartX() - prev.getEndX()) > tolerance))) )
            {
                // Refined times go into the millis fields while the index fields stay as the
                // tracker set them; 0 means no boundary was found.
                segment.setStartMillis( findBoundary( segment.getStartX(), -1 ) );
            }

            if( bigEnough && (((next == null) && (segment.getEndX() < (lastIndex - (tolerance / 2))))
                    || ((next != null) && ((next.getStartX() - segment.getEndX()) > tolerance))) )
            {
                segment.setEndMillis( findBoundary( segment.getEndX(), 1 ) );
            }
        }
    }

    /**
     * Each probe runs a full sun and moon computation, so the search below costs one computation
     * per probe.
     */
    private boolean isSatisfiedAt( final DateTime moment )
    {
        // A fresh point, so nothing cached is reused. Both positions are computed, and without
        // scenarios no flags are stored.
        final ChartPoint p = new ChartPoint();
        p.setTime( new SolarTime( moment ) );
        SunDataWorker.computeSunData( p, this.solarParams, true, true, null, false, conditionMap );
        scenario.applyValue( p );
        return scenario.isSatisfied();
    }

    /**
     * Works only when index has two samples on each side, i.e. 2 ≤ index ≤ length - 3; otherwise
     * it returns 0. direction -1 searches earlier, for a start edge, and +1 searches later, for an
     * end edge.
     */
    private long findBoundary( final int index, final int direction )
    {
        if( (index > 1) && (index < (samples.length - 2)) )
        {
            final DateTimeZone zone = samples[index].getTime().getZone();
            // Each probe is pinned to second 59 when searching back and second 0 when searching
            // forward, so all compared moments share one second value.
            final int seconds = direction < 0 ? 59 : 0;
            DateTime amIRight = samples[index].getTime().getInstant().withMillisOfSecond( 0 ).withSecondOfMinute( seconds );
            final DateTime amIClose = samples[index + direction].getTime().getInstant().withMillisOfSecond( 0 ).withSecondOfMinute( seconds );
            int c = direction;
            DateTime tooFar = amIClose;
            // step over the samples until the condition no longer holds
            while( isSatisfiedAt( tooFar ) )
            {
                c += direction;
                final DateTime following = samples[index + c].getTime().getInstant().withMillisOfSecond( 0 ).withSecondOfMinute( seconds );
                amIRight = tooFar;
                tooFar = following;
            }
            // bisect between the last matching and the first non-matching moment down to one minute
            DateTime first = amIRight;
            DateTime second = tooFar;
            long boundary = first.getMillis();
            boolean didLoop = true;
            int count = 0;
            while( didLoop )
            {
                // Midpoint of the two moments in the sample's zone, snapped to the pinned second;
                // e.g. 10:00:00 and 10:30:00 give 10:15:00.
                final DateTime middle = new DateTime( (long)(((first.getMillis() / 2.0) + (second.getMillis() / 2.0))), zone ).withMillisOfSecond( 0 ).withSecondOfMinute( seconds );
                if( isSatisfiedAt( middle ) )
                {
                    // boundary follows the latest satisfied probe, so the edge returned is on the
                    // satisfied side.
                    boundary = middle.getMillis();
                    first = middle;
                }
                else
                {
                    second = middle;
                }
                // Stops once the bracket is within one minute; a 30-minute bracket halves to 15,
                // 7.5, 3.75, 1.9 and then 0.9 minutes, about five probes.
                didLoop = Math.abs( first.getMillis() - second.getMillis() ) > 60000;
                // After 100 probes the search gives up, logs a warning and returns 0, the same
                // value returned for an index too near the ends.
                if( count >= 100 )
                {
                    zalletor.goldenhourapp.AnalyticsApplication.logError( "Warning CT0001728913663" );
                    return 0L;
                }
                count++;
            }
            return boundary;
        }
        return 0L;
    }

    @Override
    public void run()
    {
        // Segments must exist before their edges can be adjusted, so this order is required.
        applySamples();
        if( adjustEdges )
            adjustSegmentEdges();
    }
}
