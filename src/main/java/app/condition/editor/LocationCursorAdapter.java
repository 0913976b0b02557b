package app.condition.editor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;
import app.melvilin.data.Labels;
import app.melvilin.data.LocationModel;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.StringResources;

/**
 * Adapter for cursor
 */
public class LocationCursorAdapter extends SimpleCursorAdapter {

	/**
	 * A model for displaying a location
	 */
	private LocationModel  formatter;
	
	
	/**
	 * Constructor
	 * 
	 * @param	context	Context containing the view
	 * @param	layout	The layout to use for displaying the item
	 * @param	cursor	Cursor containing the items to display
	 * @param	from	Columns to map to 'to' list
	 * @param	to		List of views to map the from columns to
	 * @param	flags	Mapping flags
	 * @param	formatter	A model for formatting displays
	 */
	public LocationCursorAdapter
		(final Context       context, 
		 final int           layout,
		 final Cursor        cursor, 
		 final String[]      from, 
		 final int[]         to, 
		 final int           flags,
		 final LocationModel formatter){
		
		// formatter may be null. bindView then uses the first entry of Labels.coordinateUnits as
		// the format.
		super(context, layout, cursor, from, to, flags);
		this.formatter = formatter;
	}
	
	
	/**
	 * Binds an row in the list to the specified view
	 * 
	 * @param	view	Used for displaying the data
	 * @param	context	Context of the application
	 * @param	cursor	Cursor pointing to the data to display
	 */
	@Override
	public void bindView(final View view, final Context context, final Cursor cursor){

		// Get the values to display
		final int   nameColumnIndex = cursor.getColumnIndexOrThrow
				("name");
		// The cursor must provide "name", "lat" and "lon" columns, otherwise binding throws.
		final int   latColumnIndex  = cursor.getColumnIndexOrThrow
				("lat");			
		final int   lonColumnIndex  = cursor.getColumnIndexOrThrow
				("lon");
			
		final String name = cursor.getString(nameColumnIndex);
		final float  lat = cursor.getFloat(latColumnIndex);
		final float  lon = cursor.getFloat(lonColumnIndex);
	
		// Display the name
		((TextView) view.findViewById(Id.listNameTextView)).setText(name);

		// Display the latitude
		final String[] latInitials = context.getResources().getStringArray
				(StringResources.type_lat);
		// The array needs at least two entries: index 0 for values of zero or above, and index 1
		// for negative ones. -0.0f is not below 0.0f, so it takes index 0.
		String initials = latInitials[0];
		if (lat < 0.0f) {
			initials = latInitials[1];
		}
		String format = Labels.coordinateUnits[0];
		if (formatter != null) {
			format = formatter.getCoordinateFormat();
		}
		
		// Only the magnitude is formatted, and the sign is carried by the initial. For example,
		// lat -33.5 shows latInitials[1], a space, then 33.5 in the chosen format.
		String coordinate = initials + " " + LocationModel.formatCoordinate
				(Math.abs(lat), format);
		((TextView) view.findViewById(Id.listLatTextView)).setText(coordinate);
			
		// Display the longitude
		final String[] lonInitials = context.getResources().getStringArray
				(StringResources.type_lon);
		initials = lonInitials[0];
		if (lon < 0.0f) {
			initials = lonInitials[1];
		}
		coordinate = initials + " " + LocationModel.formatCoordinate
				(Math.abs(lon), format);
		((TextView) view.findViewById(Id.listLonTextView)).setText(coordinate);
	}
}
