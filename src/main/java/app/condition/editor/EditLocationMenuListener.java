package app.condition.editor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import zalletor.providers.location.LocationContract;

/**
 * Listener for the edit location menu item
 */
class EditLocationMenuListener implements OnMenuItemClickListener {

	/**
	 * The fragment to whom this listener is attached
	 */
	final LocationListFragment listFragment;

	/**
	 * Context menu information
	 */
	private final AdapterContextMenuInfo menuInfo;


	/**
	 * Constructor
	 * 
	 * @param	listFragment	The list fragment
	 * @param	menuInfo		Context menu information
	 */
	EditLocationMenuListener
		(final LocationListFragment	listFragment,
		 final AdapterContextMenuInfo menuInfo){
		this.listFragment = listFragment;
		this.menuInfo = menuInfo;
	}


	/**
	 * Opens the position dialog for the long-pressed row, filled with that row's name, coordinates
	 * and zone. menuInfo.id is the row id of the pressed item. It selects the row and is also
	 * handed to the dialog. The click is always reported as handled.
	 */
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		
	    // Get the location for the selected item
		final Uri          uri    = 
			ContentUris.withAppendedId(LocationContract.CONTENT_URI, menuInfo.id);
		final ContentResolver cr     = listFragment.getActivity().getContentResolver();
		// The uri addresses a single row, so only the first cursor row is read. That row must have
		// "name", "lat", "lon" and "tzname" columns or getColumnIndexOrThrow throws.
		final Cursor          cursor = cr.query(uri, null, null, null, null);
		cursor.moveToFirst();

		// Get the data for the selected row
		int    index = cursor.getColumnIndexOrThrow("name");
		final String name    = cursor.getString(index);
		index = cursor.getColumnIndexOrThrow("lat");
		final float  lat     = cursor.getFloat(index);
		index = cursor.getColumnIndexOrThrow("lon");
		final float  lon     = cursor.getFloat(index);
		index = cursor.getColumnIndexOrThrow("tzname");
		final String zone    = cursor.getString(index); 
		cursor.close();
		 
		
	  	// Get a FragmentManager
    	final FragmentManager fm = listFragment.getActivity().getSupportFragmentManager();
    	 
    	// Create a FragmentTransaction
    	final FragmentTransaction ft = fm.beginTransaction();

    	// If the fragment is already in the container, remove it
    	final Fragment prev = fm.findFragmentByTag("position");
      	// Removing an earlier "position" fragment in the same transaction leaves only one fragment
      	// under that tag. Because the transaction is on the back stack, Back reverses it.
      	if (prev != null) {
      		ft.remove(prev);
      	}
      	
      	// Add the transaction to the back stack
      	ft.addToBackStack(null);
       
      	// Create the dialog fragment
      	final PositionDialog positionDialog = PositionDialog.newLocationInstance
      		(2, name, lat, lon, menuInfo.id, zone);
            
      	// Show it.
      	positionDialog.show(ft, "position");

    	// Return true indicating that the click has been handled
		return true;
	}

}
