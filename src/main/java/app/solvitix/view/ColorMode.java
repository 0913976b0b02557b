/*
 * Enumerates three coloring modes: COLOR_NO, COLOR_BY_AZIMUTH and COLOR_BY_DISTANCE.
 */
package app.solvitix.view;

public enum ColorMode
{
    COLOR_NO, COLOR_BY_AZIMUTH, COLOR_BY_DISTANCE
}
