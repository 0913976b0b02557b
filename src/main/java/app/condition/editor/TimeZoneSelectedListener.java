/*
 * Copies the zone picked in the time zone spinner into the dialog, taking the entry at the same
 * position in the main activity's zone store.
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;

import app.melvilin.data.TimeZoneZone;
import zalletor.goldenhourapp.MainActivity;

class TimeZoneSelectedListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
      MainActivity mainActivity = this.dialog.getMainActivity();
		// This is not gated by suppressCount, so a selection made by setTimeZoneId can also land
		// here and replace timeZoneId with that zone's first id. Nothing changes when the activity
		// or its store is missing.
		if (mainActivity != null && mainActivity.timezoneStore != null) {
			TimeZoneZone item = (TimeZoneZone) mainActivity.timezoneStore.getZones().get(position);

			// Updates the timezone id
			this.dialog.timeZoneId = item.getFirstId();
		}
	}

	@Override
	public void onNothingSelected (AdapterView<?> parent) {
	}

	final PositionDialog dialog;

	TimeZoneSelectedListener (PositionDialog dialog) {
		this.dialog = dialog;
	}
}
