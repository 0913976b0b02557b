/*
 * Desired boolean setting: switched off, required true, or required false.
 */
package app.condition;

public enum TriState
{
	OFF,
	YES,
	NO
}
