package app.melvilin.data;

import java.util.EventObject;

/** Change listener */
public interface ChangeListener {
	/** Date or time has changed */
	public void onChange(EventObject o);
}
