package app.solvitix.view;

import app.astro.EclipticPosition;
import app.astro.HorizontalPosition;
import app.condition.ConditionSnapshot;
import app.melvilin.data.SolarTime;

/**
 * Per-sample chart data. The positions are filled lazily and the scenario flags are cached
 * alongside them.
 */
public class ChartPoint
{
    /**
     * Holds Almanac.sunPosition's result, and twilight holds moonPosition's. Null means not
     * computed yet.
     */
    private HorizontalPosition dayInfo;
    private EclipticPosition twilight;
    private SolarTime sunTimes;
    /**
     * -400000 is the unset marker that resetPositions restores.
     */
    private float riseY = -400000.0f;
    private float setY = -400000.0f;
    private int xPos;
    private int yPos;
    private ConditionSnapshot iconInfo;

    public boolean riseFlag = false;
    public boolean setFlag = false;
    public boolean dawnFlag = false;
    public boolean duskFlag = false;
    public boolean blueHourFlag = false;
    public boolean goldenFlag = false;
    public boolean highlightFlag = false;

    public SolarTime sunriseTime = null;
    public SolarTime sunsetTime = null;
    public SolarTime dawnTime = null;
    public SolarTime duskTime = null;
    public SolarTime goldenStart = null;
    public SolarTime goldenEnd = null;
    public SolarTime blueStart = null;
    public SolarTime blueEnd = null;
    public SolarTime noonTime = null;
    public SolarTime midnightTime = null;
    /**
     * One entry per scenario, in renderer order. Null means the flags must be recomputed;
     * SunDataWorker clears this whenever it sets new positions.
     */
    public boolean[] renderFlags = null;

    public HorizontalPosition getDayInfo()
    {
        return dayInfo;
    }

    public void setDayInfo( final HorizontalPosition dayInfo )
    {
        this.dayInfo = dayInfo;
    }

    public void setIconInfo( final ConditionSnapshot snapshot )
    {
        iconInfo = snapshot;
    }

    public EclipticPosition getTwilight()
    {
        return twilight;
    }

    public void setTwilight( final EclipticPosition twilight )
    {
        this.twilight = twilight;
    }

    public SolarTime getSunTimes()
    {
        return sunTimes;
    }

    public void setSunTimes( final SolarTime sunTimes )
    {
        this.sunTimes = sunTimes;
    }

    public float getRiseY()
    {
        return riseY;
    }

    public void setRiseY( final float riseY )
    {
        this.riseY = riseY;
    }

    public float getSetY()
    {
        return setY;
    }

    public void setSetY( final float setY )
    {
        this.setY = setY;
    }

    public void resetPositions()
    {
        riseY = -400000.0f;
        setY = -400000.0f;
    }

    public int getXPos()
    {
        return xPos;
    }

    public void setXPos( final int xPos )
    {
        this.xPos = xPos;
    }

    public int getYPos()
    {
        return yPos;
    }

    public void setYPos( final int yPos )
    {
        this.yPos = yPos;
    }

    public ConditionSnapshot getIconInfo()
    {
        return iconInfo;
    }
}
