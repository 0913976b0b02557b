/*
 * Holds one place (name, latitude, longitude, time zone id) together with a SolarTime date and
 * time, and tells listeners about changes through five separate lists: change, position, name,
 * time zone and settings. New coordinates reach refreshState, which compares them with the
 * coordinates the current name and zone were obtained for. When they differ, it restarts loaders
 * through the host, and their results come back through onPlaceNameLoaded and onTimeZoneLoaded.
 * Zone ids resolve to Joda zones, falling back to a stored offset or the device default. State is
 * kept in SharedPreferences, in an instance Bundle and, once setRowId has been called, in a
 * content-provider row; lookups run only after setHost and before release.
 */
package app.melvilin.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.loader.CoordinatesListener;
import app.loader.GeoDataListener;
import app.model.events.NamedItem;
import app.model.events.TimedItem;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;
import zalletor.providers.location.LocationContract;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** Location model -- stores longitude, latitude, name and time 
 */
public class LocationModel implements CoordinatesListener, GeoDataListener {
	/**
	 * Field initializers run before this body, so timeModel already exists in the default zone
	 * when the formatters are re-zoned here. Without a context both formatters stay null, and
	 * getFormattedDateTime then falls back to the instant's own text.
	 */
	public LocationModel(Context context) {
		this.context = context;
		if (context != null) {
			this.dateFormat = TimeFormats.getSystemDateFormat(context);
			this.timeFormat = TimeFormats.getSystemTimeFormat(context);
			this.updateFormatTimeZones();
		}
		else {
			this.dateFormat = null;
			this.timeFormat = null;
		}
	}
	
	/**
	 * Keeps both formatters in the model's current zone so the date and time text matches the
	 * offset printed beside it; every path that replaces the model's zone calls this afterwards.
	 */
	private void updateFormatTimeZones() {
		if (dateFormat != null) {
			dateFormat.setTimeZone(timeModel.getZone().toTimeZone());
		}
		if (timeFormat != null) {
			timeFormat.setTimeZone(timeModel.getZone().toTimeZone());
		}
	}
	
	private String locationName = "Paris, France";
	private float latitude = 48.8581f; // Paris, France
	/**
	 * nameLatitude/nameLongitude and tzLatitude/tzLongitude record the coordinates at which the
	 * current name and zone were obtained; refreshState compares the live position against them,
	 * and starting them equal to the default position means no lookup is due at first.
	 */
	private float nameLatitude = latitude, longitude = 2.2947f, nameLongitude = longitude,
			tzLatitude = latitude, tzLongitude = longitude;
	/**
	 * formatCoordinate treats entry 2 as decimal and entry 1 as degrees-minutes, so this default,
	 * entry 0, falls through to degrees-minutes-seconds.
	 */
	private String coordinateFormat = Labels.coordinateUnits[0];
	/**
	 * Must stay declared above timeModel, whose initializer reads it; instance initializers run in
	 * textual order.
	 */
	private String timeZoneId = "CET";
	private LocationHost host;
	/**
	 * Final and null when the model is built without a context.
	 */
	private final DateFormat dateFormat, timeFormat;
	/**
	 * resolveTimeZone and onTimeZoneLoaded cast this to MainActivity, so any non-null context
	 * reaching those methods must be that activity.
	 */
	private Context context; // application context reference
	
	
	/** Get time model */
    public SolarTime getTimeModel() {
    	return(this.timeModel);
    }
    /**
     * Starts in the zone for the default id; loadFromPreferences, restoreState, setLocation and
     * applyTimeZone replace the zone later.
     */
    private final SolarTime timeModel = new SolarTime(org.joda.time.DateTimeZone.forID(timeZoneId));
    
    /** Registered listeners */
    private List changeListeners = new ArrayList<>(), positionListeners = new ArrayList<>(),
    	timeZoneListeners = new ArrayList<>(), nameListeners = new ArrayList<>(),
    	settingsListeners = new ArrayList<>();
    
    /** Register a change listener */
    public synchronized void addChangeListener(ChangeListener l) {
    	// A duplicate registration is ignored, so each listener gets one callback per event.
    	if (!this.changeListeners.contains(l))
    		this.changeListeners.add(l);
    }
    
    /** Unregister a change listener */
    public synchronized void removeChangeListener(ChangeListener l) {
    	this.changeListeners.remove(l);
    }
    
    /** Notify all listeners */
    private synchronized void notifyChanged() {
    	// One EventObject with this model as source goes to every listener, and the lock on the
    	// model is held for the whole loop. A listener that adds or removes on the same list
    	// during its callback can make the ArrayList iterator throw
    	// ConcurrentModificationException.
    	EventObject e = new EventObject(this);
    	Iterator it = changeListeners.iterator();
    	while (it.hasNext()) {
    		((ChangeListener)it.next()).onChange(e);
    	}
    }
    
    
    /** Register a position listener */
    public synchronized void addPositionListener(LocationListener l) {
    	if (!this.positionListeners.contains(l))
    		this.positionListeners.add(l);
    }
    
    /** Unregister a position listener */
    public synchronized void removePositionListener(LocationListener l) {
    	this.positionListeners.remove(l);
    }
    
    /** Notify all listeners */
    private synchronized void notifyPositionChanged() {
    	// Only setCoordinates and setLocation fire this, and only when latitude or longitude
    	// actually differ.
    	EventObject e = new EventObject(this);
    	Iterator it = positionListeners.iterator();
    	while (it.hasNext()) {
    		((LocationListener)it.next()).onPositionChanged(e);
    	}
    }
    
    /** Notify all listeners */
    private synchronized void notifySettingsChanged() {
    	// Fired after each individual name, position or zone change; setLocation batches its
    	// changes into a single call at its end.
    	EventObject e = new EventObject(this);
    	Iterator it = settingsListeners.iterator();
    	while (it.hasNext()) {
    		((LocationListener)it.next()).onSettingsChanged(e);
    	}
    }
    
    
    /** Register a settings change listener */
    public synchronized void addSettingsListener(LocationListener l) {
    	if (!this.settingsListeners.contains(l))
    		this.settingsListeners.add(l);
    }
    
    /** Unregister a settings change listener */
    public synchronized void removeSettingsListener(LocationListener l) {
    	this.settingsListeners.remove(l);
    }
    
    /** Register a name listener */
    public synchronized void addNameListener(LocationListener l) {
    	if (!this.nameListeners.contains(l))
    		this.nameListeners.add(l);
    }
    
    /** Unregister a name listener */
    public synchronized void removeNameListener(LocationListener l) {
    	this.nameListeners.remove(l);
    }
    
    /** Notify all listeners */
    private synchronized void notifyNameChanged() {
    	EventObject e = new EventObject(this);
    	Iterator it = this.nameListeners.iterator();
    	while (it.hasNext()) {
    		((LocationListener)it.next()).onNameChanged(e);
    	}
    }
    
    
    /** Register a time zone change listener */
    public synchronized void addTimeZoneListener(LocationListener l) {
    	if (!this.timeZoneListeners.contains(l))
    		this.timeZoneListeners.add(l);
    }
    
    /** Unregister a time zone listener */
    public synchronized void removeTimeZoneListener(LocationListener l) {
    	this.timeZoneListeners.remove(l);
    }
    
    /** Notify all listeners */
    private synchronized void notifyTimeZoneChanged() {
    	EventObject e = new EventObject(this);
    	Iterator it = this.timeZoneListeners.iterator();
    	while (it.hasNext()) {
    		((LocationListener)it.next()).onTimeZoneChanged(e);
    	}
    }

    /** Get location name */
    public String getLocationName() {
    	return(this.locationName);
    }
    
    /** Set the location name */
    private void setLocationName(String name) {
    	beforeChange();
    	// The comparison is by reference, so an equal string held in a different object still
    	// counts as a change and notifies name listeners, then settings listeners.
    	if (locationName != name) {
    		locationName = name;
    		notifyNameChanged();
    		notifySettingsChanged();
    	}
    }
    
    /** Get latitude */
    public float getLatitude() {
    	return(this.latitude);
    }

    /** Get longitude */
    public float getLongitude() {
    	return(this.longitude);
    }
    
    /** Set coordinates */
    private void setCoordinates(float latitude, float longitude) {
    	beforeChange();
    	// Exact float comparison. Any move clears rowId so a later saveToDatabase cannot overwrite
    	// the row that was being edited. The name and zone check coordinates are left alone, so
    	// refreshState will see the gap.
    	if (this.longitude != longitude || this.latitude != latitude) {
    		this.latitude = latitude; this.longitude = longitude;
    		this.rowId = -1;
    		notifyPositionChanged();
    		notifySettingsChanged();
    	}
    }
    
    /** Format a real coordinate with a given type */
    public static String formatCoordinate(float value, String coordinateFormat) {
    	// Matching is case-insensitive; a null format or any unmatched text gives degrees, minutes
    	// and seconds.
    	if (coordinateFormat != null) {
    		if (coordinateFormat.equalsIgnoreCase(Labels.coordinateUnits[2])) {
    			return(formatDecimal(value));
    		} else if (coordinateFormat.equalsIgnoreCase(Labels.coordinateUnits[1])) {
    			return(formatDegreesMinutes(value));
    		}
    	}
    	return(formatDegreesMinutesSeconds(value));
    }
    
    /** Format a real coordinate as decimal degrees */
    public static String formatDecimal(float value) {
    	// Locale.ENGLISH keeps a dot as the decimal separator; 2.5 becomes "2.500000".
    	return(String.format(Locale.ENGLISH, "%.6f", value));
    }

    /** Format a real coordinate as degrees, minutes */
    public static String formatDegreesMinutes(float value) {
    	// The int cast truncates toward zero. For 2.5, degrees is 2 and the remainder 0.5 times 60
    	// gives "2°30.0000'".
    	int degrees = (int) value;
    	value = (value - degrees) * 60;
    	return(String.format(Locale.ENGLISH, "%d\u00b0%.4f'", 
    			degrees, value));
    }
    
    /** Format a real coordinate as degrees, minute, seconds */
    public static String formatDegreesMinutesSeconds(float value) {
    	// For 2.2947: degrees 2, remainder times 60 is about 17.682 so minutes 17, then about
    	// 0.682 times 60 gives seconds near 40.92, printed as 2°17'40.92".
    	int degrees = (int) value;
    	value = (value - degrees) * 60;
    	int minutes = (int) value;
    	float seconds = (value - minutes) * 60;
    	return(String.format(Locale.ENGLISH, "%d\u00b0%d'%.2f\"", 
    				degrees, minutes, seconds));
    }
    
    /** Format a lat/lon with hemisphere */
    public static String formatWithHemisphere(float value, 
    		String north, String south, String format) {
    	// The sign moves into the hemisphere label and only the magnitude is formatted; -33.5 with
    	// labels N and S gives "S " followed by 33°30'0.00".
    	String hemisphere = north;
    	if (value < 0) {
    		value = -value;
    		hemisphere = south;
    	}
    	return(String.format(Locale.ENGLISH, "%s %s", hemisphere, formatCoordinate(value, format)));
    }
    
    
    /** Parse a string into lat/lon degrees, minutes and seconds */
    public static ValueFlag parseDegreesMinutesSeconds(String value) {
    	// Degrees and minutes must be integers and seconds may be fractional, in the order °, ',
    	// ", with only whitespace after the seconds mark. Any exception, from a null input, a bad
    	// number or a missing piece after a split, returns the flag still disabled.
    	// "48°51'29.16\"" gives 48 + 51/60 + 29.16/3600, about 48.8581.
    	ValueFlag v = new ValueFlag();
    	v.setEnabled(false);
    	float a, b, c;
    	try {
    		value = value.trim();
    		int i = value.indexOf("\u00b0");
    		if (i < 0)
    			return(v);
    		String[] s = value.split("\u00b0");
    		a = Integer.parseInt(s[0]);
    		value = s[1];
    		i = value.indexOf("'");
    		if (i < 0)
    			return(v);
    		s = value.split("'");
    		b = Integer.parseInt(s[0]);
    		value = s[1];
    		i = value.indexOf("\"");
    		if (i < 0)
    			return(v);
    		s = value.split("\"");
    		c = Float.parseFloat(s[0]);
    		// String.split drops trailing empty strings, so a value ending at the mark yields one
    		// element; the ±180 bound is applied only here, after summing.
    		if (s.length == 1 || s[1].trim().length() == 0) {
    			a += b / 60 + c / 60 / 60;
    			if (Math.abs(a) <= 180) {
    				v.setValue(a);
    				v.setEnabled(true);
    			}
    		}
    	} catch (Exception ex) { }
    	return(v);
    }
    
    /** Parse a string into lat/lon degrees and minutes */
    public static ValueFlag parseDegreesMinutes(String value) {
    	// Same rules as parseDegreesMinutesSeconds without seconds, and the minutes may be
    	// fractional: "2°17.682'" gives about 2.2947.
    	ValueFlag v = new ValueFlag();
    	v.setEnabled(false);
    	float a, b;
    	try {
    		value = value.trim();
    		int i = value.indexOf("\u00b0");
    		if (i < 0)
    			return(v);
    		String[] s = value.split("\u00b0");
    		a = Integer.parseInt(s[0]);
    		value = s[1];
    		i = value.indexOf("'");
    		if (i < 0)
    			return(v);
    		s = value.split("'");
    		b = Float.parseFloat(s[0]);
    		if (s.length == 1 || s[1].trim().length() == 0) {
    			a += b / 60;
    			if (Math.abs(a) <= 180) {
    				v.setValue(a);
    				v.setEnabled(true);
    			}
    		}
    	} catch (Exception ex) { }
    	return(v);
    }
    
    /** Parse a string into decimal degrees */
    public static ValueFlag parseDecimal(String value) {
    	// An optional trailing degree sign is accepted. Any text after it blanks the value, so
    	// parseFloat throws and the flag stays disabled, as it also does for magnitudes above 180.
    	ValueFlag v = new ValueFlag();
    	v.setEnabled(false);
    	try {
    		value = value.trim();
    		int i = value.indexOf("\u00b0");
    		if (i >= 0) {
    			String[] s = value.split("\u00b0");
    			value = s[0].trim();
    			if (s.length != 1 && s[1].trim().length() != 0)
    				value = ""; // Invalid
    		}
    		float z = Float.parseFloat(value);
    		if (Math.abs(z) <= 180) {
    			v.setValue(z);
    			v.setEnabled(true);
    		}
    	} catch (Exception ex) { }
    	return(v);
    }
    
    /** Get time offset in minutes */
	public int getOffsetMinutes(long millis) {
		// Joda returns the offset in milliseconds; integer division gives minutes, so 3,600,000
		// becomes 60 and -12,600,000 becomes -210.
		return(this.getZone().getOffset(millis)
				/ 1000 / 60);
	}
    
    /** Row Id */
    private int rowId = -1;
    
    /** Save position to database if editing */
    private void saveToDatabase() {
    	// Writes only while a row is set and a context exists, then clears rowId, so each setRowId
    	// leads to at most one update. In this class it runs only from applyTimeZone.
    	if (rowId != -1 && context != null) {
        	Uri locationUri = ContentUris.withAppendedId(
        			LocationContract.CONTENT_URI, rowId);
        	ContentValues values = new ContentValues();
        	values.put("name", this.locationName);
        	values.put("lat", this.latitude);
        	values.put("lon", this.longitude);
        	values.put("tzname", this.timeZoneId);
        	context.getContentResolver().update(locationUri, 
            	values, null, null);
        	rowId = -1;
    	}
    }
    
    /** Resolve the time zone */
    private org.joda.time.DateTimeZone resolveTimeZone() {
    	// Resolution order: an id Joda knows gives that zone; otherwise a zone stored under this
    	// id in the activity's timezoneStore gives a fixed-offset zone and leaves timeZoneId
    	// unchanged; otherwise the error is logged and the device default is used.
    	org.joda.time.DateTimeZone timeZone;
    	// Determine whether the time zone id is known
    	if (org.joda.time.DateTimeZone.getAvailableIDs() != null && 
    			this.timeZoneId != null && 
    			org.joda.time.DateTimeZone.getAvailableIDs()
    			.contains(this.timeZoneId)) {
    		timeZone = org.joda.time.DateTimeZone.forID(this.timeZoneId);
    	}
    	else {
    		if (context != null && 
    				((MainActivity)context).timezoneStore != null) {
    			// Search for id
    			TimeZoneZone zoneOffset = 
    					((MainActivity)context)
    					.timezoneStore
    					.getZone(timeZoneId);
    			if (zoneOffset != null) {
    				// Make a zone from a standard offset
    				return(org.joda.time.DateTimeZone.forOffsetMillis(zoneOffset.getOffset()));
    			}
    		}
    		AnalyticsApplication.logError("Error UNXP0825364DTZ: " 
    				+ timeZoneId);
    		// This fallback replaces timeZoneId and notifies listeners before the caller has
    		// installed the returned zone in timeModel.
    		timeZone = org.joda.time.DateTimeZone.getDefault();
    		this.timeZoneId = timeZone.getID();
    		this.updateFormatTimeZones();
    		notifyTimeZoneChanged();
    		notifySettingsChanged();
    	}
    	return(timeZone);
    }
    
    /** Get time zone from model */
    public org.joda.time.DateTimeZone getZone() {
    	// Read from timeModel rather than timeZoneId; after the fixed-offset path the two no
    	// longer name the same zone.
    	return(this.timeModel.getZone());
    }
    
    /** Get the display name */
    public String getDisplayName(Context context) {
        // A null or blank name is replaced by both coordinates in the current coordinate format.
        // Entry 0 of each hemisphere array labels non-negative values and entry 1 labels negative
        // ones.
        String locationName = getLocationName();
        if (locationName == null || locationName.trim().length() == 0) {
        	Resources res = context.getResources();
        	String[] latHemispheres = res.getStringArray(
        			StringResources.type_lat);
        	String[] lonHemispheres = res.getStringArray(
        			StringResources.type_lon);
        	locationName = formatWithHemisphere(getLatitude(), 
        			latHemispheres[0], latHemispheres[1],
        			getCoordinateFormat()) 
        			+ ", " + formatWithHemisphere(getLongitude(), 
        			lonHemispheres[0], lonHemispheres[1],
        			getCoordinateFormat());
        }
        return(locationName);
    }
    	
    /** Before settings changed */
    private void beforeChange() {
    }
    
    /** Refresh name and time zone */
    public void refreshState() {
    	// A lookup is due when either axis has moved more than 0.01 degrees from where that value
    	// was obtained. From 48.8581, moving to 48.8700 (0.0119) triggers one; moving to 48.8650
    	// (0.0069) does not.
    	boolean nameDiff = isDifferent(this.latitude, nameLatitude) 
    			|| isDifferent(this.longitude, nameLongitude);
    		boolean tzDiff = isDifferent(this.latitude, tzLatitude) 
    			|| isDifferent(this.longitude, tzLongitude);

    		if (nameDiff || tzDiff) {
    			// The name is cleared only when it is looked up again.
    			if (nameDiff)
    				setLocationName("");
    			sendUpdates(nameDiff, tzDiff);
    		}
    }
    
    /** Send updates to location or time zone */
    private void sendUpdates(boolean updateName, boolean updateTimeZone) {
    	// Does nothing without both a context and a host, as before setHost or after release.
    	if (context != null && this.host != null) {
    		beforeChange();
        	
    		// Both lookups get the same coordinates. Each kind has a fixed loader id, so
    		// restartLoader replaces an older request of the same kind instead of running two.
    		Bundle args = new Bundle();
    		args.putFloat("KEY_LAT", getLatitude());
    		args.putFloat("KEY_LON", getLongitude());
    		if (updateName) {
    			this.host.getLoaders().restartLoader(
    					257892564, args, this.host.getLocationController()
    					);
    		}
    		if (updateTimeZone) {
    			this.host.getLoaders().restartLoader(
    					647834654, args, this.host.getTimeController()
    					);
    		}
    	}
    }
    
    /** Return true if there is more than 1E-2 difference */
    private boolean isDifferent(float a, float b) {
   		// Strictly greater, so a gap of exactly 0.01 is not a difference.
   		return(Math.abs(a - b) > 0.01f);
    }
    

    /** Location name preference key */
    protected static final String LOCATION_PREF_KEY_NAME = "LOCATION_PREF_KEY_NAME";
    /** Latitude preference key */
    protected static final String LOCATION_PREF_KEY_LAT = "LOCATION_PREF_KEY_LAT";
    /** Longitude preference key */
    protected static final String LOCATION_PREF_KEY_LON = "LOCATION_PREF_KEY_LON";
    /** Coordinates the location name was looked up for */
    protected static final String LOCATION_PREF_KEY_CHECK_NAMELAT = "LOCATION_PREF_KEY_CHECK_NAMELAT";
    protected static final String LOCATION_PREF_KEY_CHECK_NAMELON = "LOCATION_PREF_KEY_CHECK_NAMELON";
    
    /**
     * Coordinates the zone was looked up for; these key constants also serve as Bundle keys in
     * saveState and restoreState.
     */
    protected static final String LOCATION_PREF_KEY_CHECK_TZLAT = "LOCATION_PREF_KEY_CHECK_TZLAT";
    protected static final String LOCATION_PREF_KEY_CHECK_TZLON = "LOCATION_PREF_KEY_CHECK_TZLON";
    
    /** Time zone name */
    public static final String LOCATION_PREF_KEY_TZ_ID = "LOCATION_PREF_KEY_TZ_ID";
    
    /** Save location to preferences */
    public void saveToPreferences(Context context) {
    	// commit writes synchronously on the calling thread; its boolean result is not checked.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(LOCATION_PREF_KEY_NAME, locationName);
    	editor.putFloat(LOCATION_PREF_KEY_LAT, latitude);
    	editor.putFloat(LOCATION_PREF_KEY_LON, longitude);
    	editor.putFloat(LOCATION_PREF_KEY_CHECK_NAMELAT, nameLatitude);
    	editor.putFloat(LOCATION_PREF_KEY_CHECK_NAMELON, nameLongitude);
    	editor.putFloat(LOCATION_PREF_KEY_CHECK_TZLAT, tzLatitude);
    	editor.putFloat(LOCATION_PREF_KEY_CHECK_TZLON, tzLongitude);
    	editor.putString(LOCATION_PREF_KEY_TZ_ID, timeZoneId);
    	editor.commit();
    }
    
    /** Load location from preferences */
    public void loadFromPreferences(Context context) {
    	// Current values serve as defaults, so missing keys keep what the model already holds.
    	// Fields are assigned directly and no listener is notified.
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	locationName = prefs.getString(LOCATION_PREF_KEY_NAME, locationName);
    	latitude = prefs.getFloat(LOCATION_PREF_KEY_LAT, latitude);
    	longitude = prefs.getFloat(LOCATION_PREF_KEY_LON, longitude);
    	nameLatitude = prefs.getFloat(LOCATION_PREF_KEY_CHECK_NAMELAT, nameLatitude);
    	nameLongitude = prefs.getFloat(LOCATION_PREF_KEY_CHECK_NAMELON, nameLongitude);
    	tzLatitude = prefs.getFloat(LOCATION_PREF_KEY_CHECK_TZLAT, tzLatitude);
    	tzLongitude = prefs.getFloat(LOCATION_PREF_KEY_CHECK_TZLON, tzLongitude);
    	timeZoneId = prefs.getString(LOCATION_PREF_KEY_TZ_ID, timeZoneId);
    	// With no id, a zone lookup is requested; resolveTimeZone below still installs a zone for
    	// the meantime.
    	if (timeZoneId == null)
    		sendUpdates(false, true);
    	timeModel.setZone(resolveTimeZone());
    	this.updateFormatTimeZones();
    }

    /** Get time zone id */
    public String getTimeZoneId() {
    	return(timeZoneId);
    }

	/** Change time zone internally */
    private void applyTimeZone(org.joda.time.DateTimeZone timeZone) {
    	// The id comparison ignores case, so a zone whose id matches the current one changes
    	// nothing. A null zone instead asks the loaders again.
    	if (timeZone != null && !timeZone.getID()
    			.equalsIgnoreCase(timeZoneId)) {
    		timeZoneId = timeZone.getID();
    		timeModel.setZone(timeZone);
    		this.updateFormatTimeZones();
    		// The row, if one is being edited, is written before listeners hear of the new zone.
    		saveToDatabase();
    		notifyTimeZoneChanged();
    		notifySettingsChanged();
    	} else if (timeZone == null) {
    		sendUpdates(false, true);
    	}
    }

    /** Get year */
    public int getYear() {
        return (timeModel.getYear());
    }

    /** Get month */
    public int getMonth() {
        return (timeModel.getMonth());
    }

    /** Get day */
    public int getDay() {
        return (timeModel.getDay());
    }

    /** Get hour */
    public int getHour() {
        return (timeModel.getHour());
    }

    /** Get minute */
    public int getMinute() {
        return (timeModel.getMinute());
    }

    /** Get seconds */
    public int getSecond() {
        return (timeModel.getSecond());
    }

    /** Get date/time in milliseconds */
    public long getDateTimeMillis() {
        return (timeModel.getInstantMillis());
    }

    /** Update date/time in milliseconds */
    public void setDateTimeMillis(long millis) {
        // Listeners are notified only when the instant actually changes.
        if (getDateTimeMillis() != millis) {
            timeModel.setMillis(millis);
            notifyChanged();
        }
    }

    /** Get formatted date/time string */
    public String getFormattedDateTime() {
    	String formattedDateTime;
        if (dateFormat != null && timeFormat != null 
        		&& timeModel != null) {
            Date date = timeModel.getDate();
            
            // Format the offset
            long timeZoneOffset = getOffsetMinutes(timeModel.getInstantMillis());
            String timeZoneStr = String.format(Locale.US, " (UTC%+d:%02d)", 
            		(int) Math.floor(timeZoneOffset / 60),
            				Math.abs(timeZoneOffset % 60));
            
            formattedDateTime = dateFormat.format(date) + " "
                    + timeFormat.format(date) + timeZoneStr;
        }
        else {
        	// Without formatters the instant's own string is used.
        	formattedDateTime = timeModel != null
        			? timeModel.getInstant().toString() // Default
        			: "";
        }
        return (formattedDateTime);
    }

    /**
     * Update date by day, month, year
     *
     * @param year  Year
     * @param month Month (1..12)
     * @param day   Day of month (1..[28..31])
     */
    public void setDate(int year, int month, int day) {
        // Year, month and day are set in that order, and listeners are notified once for all
        // three.
        if (year != timeModel.getYear() || month != timeModel.getMonth() || day != timeModel.getDay()) {
            timeModel.setYear(year);
            timeModel.setMonth(month);
            timeModel.setDay(day);
            notifyChanged();
        }
    }


    /** Set the database row being edited */
    public void setRowId(int rowId) {
    	// Marks which database row the next saveToDatabase writes; any position change clears it
    	// again.
    	this.rowId = rowId;
    }

	/**
	 * isSelected marks a result as already applied, so the same item delivered again is ignored. A
	 * result records the current coordinates as the zone's source and is added to timezoneStore,
	 * where resolveTimeZone can later find its id. A null item leaves the zone coordinates
	 * unchanged, so the next refreshState asks again.
	 */
	@Override
	public void onTimeZoneLoaded(TimedItem item) {
		if (item == null || !item.isSelected()) {
			if (item != null) {
				item.setSelected(true);
				// This coordinate did come from the time zone label
				tzLatitude = latitude;
				tzLongitude = longitude;
			}
			if (context != null && item != null 
					&& item.getTimeZone() != null
					&& ((MainActivity)context).timezoneStore
					!= null) {
				ZoneInfo zoneInfo = new ZoneInfo(item
						.getTimeZone());
				((MainActivity)context).timezoneStore
					.addZone(zoneInfo, context);
			}
			
			boolean hasNoTimeZone = item == null || item.getTimeZone() == null;
				if (!hasNoTimeZone)
					applyTimeZone(item.getTimeZone());
				else if (context != null) {
					Toast.makeText(context, StringIds.message_cannot_set_tz, 
						Toast.LENGTH_LONG).show();
				}
		}
	}

	/**
	 * Same guard as onTimeZoneLoaded. An empty result still records the coordinates, so the name
	 * stays empty and is not requested again until the position moves more than 0.01 degrees.
	 */
	@Override
	public void onPlaceNameLoaded(NamedItem item) {
		if (item == null || !item.isSelected()) {
			if (item != null) {
				item.setSelected(true);
				// This name did come from the location label
				nameLatitude = latitude;
				nameLongitude = longitude;
			}
			boolean hasNoName = item == null || TextUtils.isEmpty(item.getName());
			if (hasNoName) { 
				setLocationName("");
				if (context != null) {
					Toast.makeText(context, StringIds.message_cannot_set_name, 
							Toast.LENGTH_LONG).show();
				}
			}
			else {
				setLocationName(item.getName());
			}
		}
	}
	
	/** Set location host */
	public void setHost(LocationHost host) {
		this.host = host;
	}	

	public String getCoordinateFormat() {
		return coordinateFormat;
	}

	/**
	 * Name listeners are told because getDisplayName formats coordinates with this setting;
	 * settings listeners are not told.
	 */
	public void setCoordinateFormat(String coordinateFormat) {
		if (coordinateFormat != null && !coordinateFormat.equalsIgnoreCase(this.coordinateFormat)) {
			this.coordinateFormat = coordinateFormat;
			this.notifyNameChanged();
		}
	}

	/**
	 * Requires a host from setHost. Afterwards sendUpdates and saveToDatabase do nothing until a
	 * new context and host are supplied.
	 */
	public void release() {
		this.context = null;
		this.host.getLocationController().release();
		this.host.getTimeController().release();
		this.host = null;
	}

	/**
	 * LOC_NAME has no default, so a Bundle without it leaves the name null, which getDisplayName
	 * treats as empty. Fields are assigned without notifying anyone. The zone is re-resolved only
	 * when the saved id differs, and a missing date falls back to the current time.
	 */
	public void restoreState(Bundle savedInstanceState) {
        locationName = savedInstanceState.getString("LOC_NAME");
        latitude = savedInstanceState.getFloat("LOC_LAT", latitude);
        longitude = savedInstanceState.getFloat("LOC_LON", longitude);
    	nameLatitude = savedInstanceState.getFloat(LOCATION_PREF_KEY_CHECK_NAMELAT, nameLatitude);
    	nameLongitude = savedInstanceState.getFloat(LOCATION_PREF_KEY_CHECK_NAMELON, nameLongitude);
    	tzLatitude = savedInstanceState.getFloat(LOCATION_PREF_KEY_CHECK_TZLAT, tzLatitude);
    	tzLongitude = savedInstanceState.getFloat(LOCATION_PREF_KEY_CHECK_TZLON, tzLongitude);
        String savedZoneId = savedInstanceState.getString(
        		"LOC_TZ_ID");
        if (savedZoneId != null && !savedZoneId.equalsIgnoreCase(timeZoneId)) {
        	timeZoneId = savedZoneId;
        	timeModel.setZone(resolveTimeZone());
        	this.updateFormatTimeZones();
        }
        else if (savedZoneId == null) {
        	sendUpdates(false, true);
        }
        long dateTime = savedInstanceState.getLong(
        		"DATE_TIME", System.currentTimeMillis());
        if (getDateTimeMillis() != dateTime) {
        	timeModel.setMillis(dateTime);
        }
	}

	/**
	 * Keys here must match those read in restoreState.
	 */
	public void saveState(Bundle outState) {
	    // Save user location
        outState.putString("LOC_NAME", getLocationName());
        outState.putFloat("LOC_LAT", getLatitude());
        outState.putFloat("LOC_LON", getLongitude());
        outState.putFloat(LOCATION_PREF_KEY_CHECK_NAMELAT, nameLatitude);
        outState.putFloat(LOCATION_PREF_KEY_CHECK_NAMELON, nameLongitude);
        outState.putFloat(LOCATION_PREF_KEY_CHECK_TZLAT, tzLatitude);
        outState.putFloat(LOCATION_PREF_KEY_CHECK_TZLON, tzLongitude);
        outState.putString("LOC_TZ_ID", getTimeZoneId());
	    // Save user date and time
        outState.putLong("DATE_TIME", getDateTimeMillis());
	}
	
	/** Set coordinates and refresh model */
	public void setCoordinatesAndRefresh(float latitude, float longitude) {
		// Coordinates must be stored first so refreshState compares the new position with the
		// lookup positions.
		setCoordinates(latitude, longitude);
		refreshState();
	}

	/** Set location name, coordinates and time zone */
	public void setLocation(String locationName, float latitude, float longitude, 
			String timeZoneId) {
    	// An empty name or zone id is not applied but requests that lookup. A given name or zone
    	// records the coordinates as its source. Position, name and zone listeners hear of each
    	// change as it happens, and settings listeners hear once at the end.
    	beforeChange();
    	boolean positionChanged = false, nameChanged = false, tzChanged = false;
    	if (this.longitude != longitude || this.latitude != latitude) {
    		// Set the position
    		this.latitude = latitude; this.longitude = longitude;
    		this.rowId = -1;
    		notifyPositionChanged();
    		positionChanged = true;
    	}
    	boolean isLocationUndefined = TextUtils.isEmpty(locationName);
    	if (!isLocationUndefined) {
    		if (this.locationName != locationName) {
    			// Set name
		    	this.locationName = locationName;
		    	this.nameLatitude = latitude; this.nameLongitude = longitude;
		    	notifyNameChanged();
		    	nameChanged = true;
    		}
    	}
    	boolean isZoneUndefined = TextUtils.isEmpty(timeZoneId);
		if (!isZoneUndefined) {
			if (!timeZoneId.equalsIgnoreCase(this.timeZoneId)) {
				this.timeZoneId = timeZoneId;
				// If the id is unknown, resolveTimeZone may swap in the device zone and notify
				// before this line stores its result.
				timeModel.setZone(resolveTimeZone());
				this.updateFormatTimeZones();
				this.tzLatitude = latitude;
				this.tzLongitude = longitude;
				notifyTimeZoneChanged();
				tzChanged = true;
			}
		}
		if (isLocationUndefined || isZoneUndefined) {
			sendUpdates(isLocationUndefined, isZoneUndefined);
		}
		
		if (positionChanged || nameChanged || tzChanged) {
			notifySettingsChanged();
		}
	}
}
