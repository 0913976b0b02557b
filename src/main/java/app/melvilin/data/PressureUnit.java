/*
 * Pressure units, stored and parsed by constant name.
 */
package app.melvilin.data;

public enum PressureUnit {
	
	PA,
	HG;
		
}
