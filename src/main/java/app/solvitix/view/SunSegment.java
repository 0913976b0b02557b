/*
 * Holds one run of consecutive satisfied samples as an inclusive start and end index, plus refined
 * start and end times in epoch millis. An index of -1 means unset, and a time of 0 means no
 * refined boundary.
 */
package app.solvitix.view;

public class SunSegment
{
    private int startIndex = -1;
    private int endIndex = -1;

    private long startTime = 0;
    private long endTime = 0;

    public int getStartX()
    {
        return startIndex;
    }

    public void setStartX( final int startIndex )
    {
        this.startIndex = startIndex;
    }

    public int getEndX()
    {
        return endIndex;
    }

    public void setEndX( final int endIndex )
    {
        this.endIndex = endIndex;
    }

    public long getStartMillis()
    {
        return startTime;
    }

    public void setStartMillis( final long startTime )
    {
        this.startTime = startTime;
    }

    public long getEndMillis()
    {
        return endTime;
    }

    public void setEndMillis( final long endTime )
    {
        this.endTime = endTime;
    }
}
