/*
 * Distance units, stored and parsed by constant name.
 */
package app.melvilin.data;

public enum DistanceUnit {
	
	MILES,
	METERS;

}
