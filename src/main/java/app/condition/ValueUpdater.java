/*
 * Declares applyValue, which takes one untyped value to process.
 */
package app.condition;

public interface ValueUpdater {
	void applyValue(Object value);
}
