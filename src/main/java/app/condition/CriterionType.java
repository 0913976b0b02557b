/*
 * Names the kind of value that a typed criterion tests.
 */
package app.condition;

public enum CriterionType {
	ALTITUDE,
	AZIMUTH,
	VISIBILITY,
	DATE,
	TIME,
	TEMP,
	CLOUDS,
	WIND_SPEED,
	PRESS,
	PRECIP_INT,
	HUM,
	WIND_DIR,
	FOG,
	THUNDER,
	TORNADO
}
