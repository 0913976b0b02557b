/*
 * Holds one accent color, parsed once at class load from an ARGB hex string.
 */
package app.solvitix.view;

import android.graphics.Color;

public class ChartColors
{
    final static public int accentColor = Color.parseColor( "#AA38689a" );
}
