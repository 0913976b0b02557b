/*
 * Fills ChartPoint objects with sun and moon positions, an optional weather snapshot and
 * per-scenario flags. computeSunData does the work for one point and keeps any positions already
 * present. run applies it to an inclusive index range of a shared point array, so a range can be
 * split across several workers. Each worker writes only its own copy of the DateTimeRecord.
 */
package app.solvitix.view;

import app.astro.DateTimeRecord;
import app.condition.ConditionSnapshot;
import app.condition.Scenario;
import app.melvilin.data.SolarTime;
import app.weather.BatchMap;
import app.weather.WeatherData;

import org.joda.time.DateTime;

public class SunDataWorker implements Runnable
{
    /**
     * Computes and stores the sun position for a given time.
     * 
     * @param point
     *            Chart data point are stored the information.
     * @param params
     *            parameter object for the position-algorithm.
     */
    final static public void computeSunData( final ChartPoint point, final DateTimeRecord params, final boolean useSun, final boolean useMoon, final Scenario[] scenarios, final boolean recordFlags, final BatchMap batchWeatherData )
    {
        // get the sun time and transform to parameters
        final SolarTime sunTime = point.getTime();
        // The weather lookup runs on every call, even when both positions are cached.
        if( batchWeatherData != null )
        {
            final DateTime instant = sunTime.getInstant();
            // For an offset of 330 minutes, minute is 30, so local 14:37 becomes 14:30; whole-hour
            // offsets give 0 and 14:37 becomes 14:00. Java's % keeps the sign, so an offset of
            // -210 gives -30 and 14:37 becomes 13:30.
            final int minute = sunTime.getOffsetMinutes() % 60;
            final DateTime moment = instant.withMillisOfSecond( 0 ).withSecondOfMinute( 0 ).withMinuteOfHour( 0 ).plusMinutes( minute );
            // The resulting millis value is the key into the batch map.
            final long timeToUse = moment.getMillis();
            // Map values are cast to WeatherData; a missing key leaves any earlier snapshot on the
            // point unchanged.
            final WeatherData data = (WeatherData)batchWeatherData.get( timeToUse );
            if( data != null )
                point.setIconInfo( ConditionSnapshot.fromReading(data) );
        }
        boolean changed = false;

        // set time to parameter object
        params.setYear( sunTime.getYear() );
        params.setMonth( sunTime.getMonth() );
        params.setDay( sunTime.getDay() );
        params.setHour( sunTime.getHour() );
        params.setMinute( sunTime.getMinute() );
        params.setSecond( sunTime.getSecond() );
        params.setOffset( sunTime.getOffsetMinutes() );

        // compute non-existing data
        if( useSun && (point.getSunPosition() == null) )
        {
            point.setSunPosition( app.astro.Almanac.sunPosition( params ) );
            changed = true;
        }
        if( useMoon && (point.getMoonPosition() == null) )
        {
            point.setMoonPosition( app.astro.Almanac.moonPosition( params ) );
            changed = true;
        }
        // A newly computed position makes the cached flags out of date, so they are dropped and
        // rebuilt below.
        if( changed )
            point.renderFlags = null;

        // Flags are built only when both results exist and no flags are cached; renderFlags[c]
        // matches scenarios[c].
        if( recordFlags && (scenarios != null) && useSun && useMoon && (point.getSunPosition() != null) && (point.getMoonPosition() != null) && (point.renderFlags == null) )
        {
            point.renderFlags = new boolean[scenarios.length];
            for( int c = 0; c < scenarios.length; ++c )
            {
                final Scenario scenario = scenarios[c];
                // applyValue feeds the point into the scenario before isSatisfied reads the
                // result, so the two calls must stay in this order.
                scenario.applyValue( point );
                point.renderFlags[c] = scenario.isSatisfied();
            }
        }
    }

    final private ChartPoint[] points;
    final private int from;
    final private int to;
    final private DateTimeRecord params;
    final private boolean useSun, useMoon, fastStep;
    final private Scenario[] scenarios;
    final private boolean recordFlags;
    private final BatchMap conditionMap;

    public SunDataWorker( final ChartPoint[] points, final int from, final int to, final DateTimeRecord params, final boolean useSun, final boolean useMoon, final boolean fastStep, final Scenario[] scenarios, final boolean recordFlags, final BatchMap batchMap )
    {
        super();
        this.points = points;
        this.from = from;
        this.to = to;
        // The copy lets run overwrite its record without touching the caller's record or another
        // worker's.
        this.params = new DateTimeRecord( params );
        this.useMoon = useMoon;
        this.useSun = useSun;
        this.fastStep = fastStep;
        this.scenarios = scenarios;
        this.recordFlags = recordFlags;
        this.conditionMap = batchMap;
    }

    @Override
    public void run()
    {
        // Raises the running thread's priority, and it is not lowered again afterwards.
        Thread.currentThread().setPriority( Thread.MAX_PRIORITY );
        // With fastStep every fourth point is visited: from 0 to 10 handles 0, 4 and 8, and
        // skipped points keep what they held.
        final int s = fastStep ? 4 : 1;
        // to is inclusive and must be a valid index into points.
        for( int c = from; c <= to; c += s )
        {
            computeSunData( points[c], params, useSun, useMoon, scenarios, recordFlags, conditionMap );
        }
    }
}
