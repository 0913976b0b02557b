/*
 * Holds a float and a flag that are set separately; a new ValueFlag has value 0 and is not enabled
 * until setEnabled(true) is called.
 */
package app.melvilin.data;

/**
 * A parsed coordinate: the value, and whether the text parsed into a valid one.
 */
public class ValueFlag {

	private float value = 0;

	private boolean enabled = false;

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
