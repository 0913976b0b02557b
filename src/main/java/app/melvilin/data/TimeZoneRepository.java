/*
 * Keeps a list of time zones as JSON, preferring the copy saved in default shared preferences
 * under a fixed key and falling back to a raw resource bundled with the app. Parsing and
 * serializing go through the inherited parseJson and toJson. addZone inserts a new zone, re-sorts
 * and saves, so the stored list replaces the bundled one on the next load.
 */
package app.melvilin.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Raw;

public class TimeZoneRepository extends TimeZoneList {

	/**
	 * The context is not used here; load must be called to fill the list.
	 */
	public TimeZoneRepository(Context context) {
	}
	
	public void load(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String json = sharedPref.getString("KEY_TIMEZONES_LIST", null);
		if (json == null)
			json = readRawTimeZones(context);
		
		if (json != null)
			parseJson(json);
	}

	/**
	 * Copies the raw resource one byte at a time. On an IOException it logs and returns whatever
	 * was read so far, possibly an empty string. toString decodes the bytes with the platform
	 * default charset.
	 */
	public String readRawTimeZones(Context context) {
		Resources r = context.getResources();
		InputStream is = r.openRawResource(Raw.timezones);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			int i = is.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = is.read();
			}


			is.close();
		} catch (IOException e) {
			AnalyticsApplication.logError("Error TZM118273428JRE");
		}
		return byteArrayOutputStream.toString();
	}
	
	public void save(Context context) {
		String json = toJson();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("KEY_TIMEZONES_LIST", json);
        // commit writes synchronously on the calling thread.
        editor.commit();
	}
	
	/**
	 * Looks up the zone object by id, then returns its position in the zone list as reported by
	 * indexOf.
	 */
	public int indexOfZone(String zoneName) {
		int index = -1;
		TimeZoneZone foundZone = getZonesById().get(zoneName);
		index = getZones().indexOf(foundZone);
		
		return index;
	}

	public TimeZoneZone getZone(String name) {
		return getZonesById().get(name);
	}

	/**
	 * Returns false for a null zone or an empty id, and true when a zone with that id already
	 * exists. Otherwise it adds the zone, sorts, saves, logs the id and returns false.
	 */
	public boolean addZone(ZoneInfo zone, Context context){
		if (zone == null || TextUtils.isEmpty(zone.zoneId)) {
			return false;
		}
		if (this.getZone(zone.zoneId) != null) {
			return true;
		}
		this.addZoneInfo(zone);
		this.sortZones();
		this.save(context);
		
		AnalyticsApplication.logError("Error TZM3788822768ID: " + zone.zoneId);	
		return false;
	}
}
