/*
 * Holds a set of time-zone ids together with an offset, aliases and a display label built from
 * city names in the ids. Zones sort by the offset that Joda-Time reports for their first id at the
 * moment of comparison, not by the stored offset. toJson and fromJson round-trip the offset, label
 * and ids, and equality is identity.
 */
package app.melvilin.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zalletor.goldenhourapp.AnalyticsApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneZone implements Comparable {

	/**
	 * The cast makes a comparison with any other type throw ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByOffset((TimeZoneZone)another);
	}

	/**
	 * Serialized and used by toZoneInfo; sorting ignores it.
	 */
	private int offset;
	private Set aliases = new HashSet();

	/**
	 * fromJson fills this directly without classifying, so zones loaded from JSON keep an empty
	 * city set and rely on the stored label.
	 */
	Set timeZoneIds = new HashSet();

	private Set cities = new HashSet();

	/**
	 * Null until computed by getLabel or set explicitly; cached afterwards.
	 */
	private String label = null;

	private Set unlistedIds = new HashSet();

	public TimeZoneZone() {
	}

	public TimeZoneZone(int offset, String alias) {
		this.offset = offset;
		addAlias(alias);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject tzObj = new JSONObject();

		// This key must match the one read in fromJson, or saved offsets will load as 0.
		tzObj.put("offcet", offset);

		tzObj.put("label", getLabel());
		JSONArray idsJson = new JSONArray();
		
		for (Iterator iterator = timeZoneIds.iterator(); iterator.hasNext();) {
			String id = (String) iterator.next();
			idsJson.put(id);
		}			

		tzObj.put("tz_ids", idsJson);

		return tzObj;
	}

	/**
	 * Ids are added to any already present rather than replacing them. A missing label becomes an
	 * empty string through optString, which getLabel then keeps instead of rebuilding. A missing
	 * id array stops before the ids are read.
	 */
	public void fromJson(JSONObject object) {
		offset = object.optInt("offcet");
		label = object.optString("label");
		JSONArray idsJson = object.optJSONArray("tz_ids");
		if(idsJson == null)
			return;
		for (int i = 0; i < idsJson.length(); i++) {
			String id = idsJson.optString(i);
			timeZoneIds.add(id);
		}		
	}

	/**
	 * The last path segment, with underscores turned into spaces, counts as a city when the first
	 * segment is a listed region. For example "America/New_York" adds "New York", while "Etc/GMT"
	 * goes to unlistedIds.
	 */
	private void classifyId(String id) {
		String[] parts = id.split("/");
		if (parts.length > 0) {
			String city = parts[parts.length - 1].replace("_", " ");
			if (parts[0].equals("Africa") ||
					parts[0].equals("America") ||
					parts[0].equals("Antarctica") ||
					parts[0].equals("Asia") ||
					parts[0].equals("Atlantic") || 
					parts[0].equals("Australia") ||
					parts[0].equals("Europe") ||
					parts[0].equals("Indian") ||
					parts[0].equals("Pacific")) {
				cities.add(city);
			} else {
				unlistedIds.add(id);
			}


		} else {
			unlistedIds.add(id);
		}
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Joins the sorted city names with ", ", so {"Paris", "Berlin"} gives "Berlin, Paris". The
	 * result is cached, so ids added later change it only after setLabel(null).
	 */
	public String getLabel() {
		if (label == null) {
			ArrayList<String> cityList = new ArrayList<String>(cities);
			Collections.sort(cityList);
			StringBuffer buff = new StringBuffer();
			for (String city : cityList) {
				if (buff.length() > 0)
					buff.append(", ");
				buff.append(city);
			}
			label = buff.toString();
		}
		return label;
	}

	public ZoneInfo toZoneInfo(String tzId) {
		// The offset is divided by 1000 with integer division.
		return new ZoneInfo(offset/1000, 0.0, tzId, "");
	}


	public void addAlias(String alias) {
		aliases.add(alias);
	}

	public void addTimeZoneId(String id) {
		timeZoneIds.add(id);
		classifyId(id);
	}

	/**
	 * Offsets are taken for the current instant, so a daylight-saving change can reorder zones
	 * between calls. Which id is "first" depends on HashSet iteration order.
	 */
	public int compareByOffset (TimeZoneZone another) {

		if (another == this)
			return 0;


		long now = System.currentTimeMillis();
		org.joda.time.DateTimeZone thisTz = org.joda.time.DateTimeZone.forID(this.getFirstId());
		int thisOffset = thisTz.getOffset(now);
		org.joda.time.DateTimeZone otherTz = org.joda.time.DateTimeZone.forID(another.getFirstId());
		int otherOffset = otherTz.getOffset(now);		
		
		if (thisOffset < otherOffset)
			return -1;
		else if (thisOffset > otherOffset)
			return 1;
		else
			return 0;
	}

	@Override
	public boolean equals(Object o) {
		return (this == o);
	}

	public void setLabel (String label) {
		this.label = label;
	}

	/**
	 * Returns an arbitrary member of the id set in HashSet iteration order; when the set is empty
	 * it logs and returns null.
	 */
	public String getFirstId () {
		String result = null;
		
		Iterator iterator = this.timeZoneIds.iterator();
		if (iterator.hasNext())
			result = (String) iterator.next();
		else
			AnalyticsApplication.logError("Error ZN00217497000ID");
		return result;
	}


}
