/*
 * Turns a stream of per-sample booleans into segments. A false-to-true change opens a SunSegment
 * at that index, a true-to-false change closes it at the previous index, and finish closes one
 * still open at the end. Indexes are expected in increasing order; reset clears everything for
 * reuse.
 */
package app.solvitix.view;

import java.util.ArrayList;
import java.util.List;

public class SunSegmentTracker
{
    private final List/*SunSegment*/ segments = new ArrayList/*SunSegment*/();

    private boolean last = false;
    private int lastIndex = -1;

    private SunSegment current = null;
    private boolean enabled;

    public void updateState( final boolean state, final int index )
    {
        // Remembered so that finish can close an open segment at the last index seen.
        lastIndex = index;

        if( last != state )
        {
            if( state )
            {
                current = new SunSegment();
                current.setStartX( index );
                segments.add( current );
            }
            else
            {
                // With states false, true, true, false at indexes 0 to 3, the segment opened at 1
                // is closed here at 2.
                current.setEndX( index - 1 );
            }
            last = state;
        }
    }

    public void finish()
    {
        // A stream ending on true, e.g. false, true, true at indexes 0 to 2, gets its end set to 2
        // here.
        if( last && (current != null) )
        {
            current.setEndX( lastIndex );
        }
    }

    public List getSegments()
    {
        // The live list is returned, so SunEdgeRefiner's edits to its segments show through this
        // tracker.
        return segments;
    }

    public void reset()
    {
        segments.clear();
        last = false;
        lastIndex = -1;
        current = null;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
