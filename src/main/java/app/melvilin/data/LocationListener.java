package app.melvilin.data;

import java.util.EventObject;

/** Location or time listener */
public interface LocationListener {
	/** Position changed */
	public void onPositionChanged(java.util.EventObject o);

	/** Time zone has changed */
	public void onTimeZoneChanged(java.util.EventObject o);
	
	/** Name has changed */
	public void onNameChanged(java.util.EventObject o);
	/** Settings have changed */
	public void onSettingsChanged(EventObject o);
}
