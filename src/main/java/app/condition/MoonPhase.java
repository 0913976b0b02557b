/*
 * Lists the selectable phases, including the combined CRESCENT, GIBBOUS and QUARTER groups.
 */
package app.condition;

public enum MoonPhase {
	OFF, 
	NEW,
	WAX_CRES_T,
	WAX_CRES_W,
	FIRST_QUAR,
	WAX_GIB,
	FULL,
	WAN_GIB,
	THIRD_QUAR,
	WAN_CRES_W,
	WAN_CRES_T,
	CRESCENT,
	GIBBOUS,
	QUARTER
};
