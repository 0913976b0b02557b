/*
 * Feeds a dropdown with the activity's time-zone list, showing each zone's current UTC offset next
 * to its label. getView inflates a row only when no recycled view is offered, and keeps the row's
 * two TextViews in a ViewHolder stored as its tag. The offset is computed at display time from the
 * zone's first id, so it reflects daylight saving on the current date.
 */
package app.condition.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.melvilin.data.TimeZoneList;
import app.melvilin.data.TimeZoneZone;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;

import java.util.Locale;

import org.joda.time.DateTimeZone;

class TimeZoneAdapter extends BaseAdapter {
    private TimeZoneList timeZones;
    private MainActivity activity;

    public TimeZoneAdapter(MainActivity activity) {
        this.activity = activity;
        timeZones = activity.timezoneStore;
    }

    public int getCount() {
        return timeZones.getZones().size();
    }

    public Object getItem(int index) {
        return timeZones.getZones().get(index);
    }

    public long getItemId(int index) {
        return index;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(Layout.timezonelist_dropdown_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.offsetView = (TextView) convertView.findViewById(Id.textTimeZoneOffcet);
            viewHolder.labelView = (TextView) convertView.findViewById(Id.textTimeZoneLabel);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        TimeZoneZone zone = (TimeZoneZone) getItem(position);
        // Joda's forID throws IllegalArgumentException for an id it does not know.
        DateTimeZone dateTimeZone = DateTimeZone.forID(zone.getFirstId());
        int offset = dateTimeZone.getOffset(System.currentTimeMillis());
        viewHolder.offsetView.setText(formatOffset(offset));
        viewHolder.labelView.setText(zone.getLabel());
        return convertView;
    }

    private String formatOffset(int millis) {
        // Example: 19800000 ms gives 330 minutes, so hours is 5 and minutes is 30, printed as
        // +5:30. abs keeps the minutes positive for negative offsets, so -12600000 prints -3:30.
        int mins = millis / 1000 / 60;
        int hours = mins / 60;
        mins = Math.abs(mins % 60);
        return String.format(Locale.US, "%+d:%02d", hours, mins);
    }
}
