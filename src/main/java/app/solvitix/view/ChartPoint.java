/*
 * Carries the state of one chart sample: its time, lazily computed sun and moon positions, screen
 * y values, colors, weather snapshot and per-scenario flags. SunDataWorker fills the positions,
 * snapshot and flags. The public event times and change flags have no logic here and are read and
 * written directly by other code.
 */
package app.solvitix.view;

import app.astro.EclipticPosition;
import app.astro.HorizontalPosition;
import app.condition.ConditionSnapshot;
import app.melvilin.data.SolarTime;

public class ChartPoint
{
    /**
     * Holds Almanac.sunPosition's result, and moonPosition holds moonPosition's. Null means not
     * computed yet.
     */
    private HorizontalPosition sunPosition;
    private EclipticPosition moonPosition;
    /**
     * computeSunData reads this as the moment for every calculation, so it must be set before that
     * call.
     */
    private SolarTime time;
    /**
     * -400000 is the unset marker that resetCoordinates restores.
     */
    private float sunY = -400000.0f;
    private float moonY = -400000.0f;
    private int sunColor;
    private int moonColor;
    /**
     * Weather snapshot filled by computeSunData when the batch map holds data for this moment;
     * otherwise it stays null.
     */
    private ConditionSnapshot iconInfo;

    public boolean timesValid = false;
    public boolean hourChanged = false;
    public boolean dayChanged = false;
    public boolean monthChanged = false;
    public boolean yearChanged = false;
    public boolean crossingsFixed = false;
    public boolean moonPeak = false;

    /**
     * Event times start null, and nothing in this class sets them.
     */
    public SolarTime sunRise = null;
    public SolarTime sunSet = null;
    public SolarTime civilDawn = null;
    public SolarTime civilDusk = null;
    public SolarTime nauticalDawn = null;
    public SolarTime nauticalDusk = null;
    public SolarTime astroDawn = null;
    public SolarTime astroDusk = null;
    public SolarTime moonRise = null;
    public SolarTime moonSet = null;
    /**
     * Holds one entry per scenario, in the order of the array given to computeSunData; it is set
     * back to null whenever a position is recomputed, so stale flags get rebuilt.
     */
    public boolean[] renderFlags = null;

    public HorizontalPosition getSunPosition()
    {
        return sunPosition;
    }

    public void setSunPosition( final HorizontalPosition sunPosition )
    {
        // Setting null makes the next computeSunData call compute the sun position again.
        this.sunPosition = sunPosition;
    }

    public void setIconInfo( final ConditionSnapshot snapshot )
    {
        iconInfo = snapshot;
    }

    public EclipticPosition getMoonPosition()
    {
        return moonPosition;
    }

    public void setMoonPosition( final EclipticPosition moonPosition )
    {
        // Setting null likewise makes the moon position be recomputed.
        this.moonPosition = moonPosition;
    }

    public SolarTime getTime()
    {
        return time;
    }

    public void setTime( final SolarTime time )
    {
        this.time = time;
    }

    public float getSunY()
    {
        return sunY;
    }

    public void setSunY( final float sunY )
    {
        this.sunY = sunY;
    }

    public float getMoonY()
    {
        return moonY;
    }

    public void setMoonY( final float moonY )
    {
        this.moonY = moonY;
    }

    /**
     * Only the y values go back to the unset marker; positions, colors and flags are kept, so a
     * redraw can reuse the computed positions.
     */
    public void resetCoordinates()
    {
        sunY = -400000.0f;
        moonY = -400000.0f;
    }

    public int getSunColor()
    {
        return sunColor;
    }

    public void setSunColor( final int sunColor )
    {
        this.sunColor = sunColor;
    }

    public int getMoonColor()
    {
        return moonColor;
    }

    public void setMoonColor( final int moonColor )
    {
        this.moonColor = moonColor;
    }

    public ConditionSnapshot getIconInfo()
    {
        return iconInfo;
    }
}
