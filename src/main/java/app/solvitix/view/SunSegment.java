package app.solvitix.view;

/**
 * Index range of a run of samples. An index of -1 means unset, and a time of 0 means the edge was
 * not refined.
 */
public class SunSegment
{
    private int startIndex = -1;
    private int endIndex = -1;

    private long startTime = 0;
    private long endTime = 0;

    public int getStartIndex()
    {
        return startIndex;
    }

    public void setStartIndex( final int startIndex )
    {
        this.startIndex = startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public void setEndIndex( final int endIndex )
    {
        this.endIndex = endIndex;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime( final long startTime )
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime( final long endTime )
    {
        this.endTime = endTime;
    }
}
