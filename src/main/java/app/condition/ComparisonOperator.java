/*
 * Lists the comparisons a bound can use; setting OFF disables the bound.
 */
package app.condition;

public enum ComparisonOperator {
	OFF,
	EQUAL,
	NOTEQUAL,
	GREATER,
	LESS,		
	GREATEROREQUAL,
	LESSOREQUAL 
}
