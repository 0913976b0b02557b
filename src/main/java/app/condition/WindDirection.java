/*
 * Compass choices for wind: ANY or one of eight 45-degree sectors.
 */
package app.condition;

public enum WindDirection
{
	ANY,
	NORTH,
	NORTHEAST,
	EAST,
	SOUTHEAST,
	SOUTH,
	SOUTHWEST,
	WEST,
	NORTHWEST
}
