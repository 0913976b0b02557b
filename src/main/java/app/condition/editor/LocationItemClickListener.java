package app.condition.editor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import app.melvilin.data.LocationModel;
import zalletor.goldenhourapp.MainActivity;
import zalletor.providers.location.LocationContract;

/**
 * Listener for when list item is clicked
 */
class LocationItemClickListener implements OnItemClickListener {

	/**
	 * The fragment to whom this listener is added
	 */
	final LocationListFragment listFragment;

	
	/**
	 * Constructor
	 * 
	 * @param	listFragment	List fragment
	 */
	LocationItemClickListener
		(final LocationListFragment listFragment) {
		this.listFragment = listFragment;
	}
	
	@Override
	public void onItemClick
		(final AdapterView<?> parent, 
		 final View           view,
		 int                  position, 
		 final long           id) {
	
		// Query the fragment manager to see if the dialog is still displayed.
		final FragmentManager fm = listFragment.getActivity().getSupportFragmentManager();
		// A fragment found under this tag must be a DialogFragment, or the cast throws.
		final DialogFragment dialogFragment = 
			(DialogFragment)fm.findFragmentByTag("kdsjfhsdgffffdfafagffd");
		if (   (dialogFragment != null)
			&& (dialogFragment.isAdded())) {
			
			// Dismiss the dialog
			if (dialogFragment.isResumed()) {
				dialogFragment.dismiss();
			}
		}

		// With location disabled the list has no row for the location dialog. Positions are
		// shifted up by one to match the cases, so tapping row 0 runs case 1.
		if (!LocationListFragment.locationEnabled) {
			position++;
		}
		
		// Determine which item is selected
		switch (position) {
		
		// Show the location dialog
		case 0:
			
			// Create a FragmentTransaction
	      	final FragmentTransaction locationTransaction = fm.beginTransaction();
 
	      	// If the fragment is already in the container, remove it
	      	Fragment prev = fm.findFragmentByTag
		      	("kjhjhjkjaffffffflklhdg");
	      	// Only one fragment stays under this tag. The back stack entry lets Back undo both the
	      	// removal and the new dialog.
	      	if (prev != null) {
	      		locationTransaction.remove(prev);
	      	}
	      	
	      	// Add the transaction to the back stack
	      	locationTransaction.addToBackStack(null);
	       
	      	// Create the dialog fragment
	      	final LocationDialogFragment locationDialog = 
		      	LocationDialogFragment.newInstance(true);
	      	
	      	locationDialog.setCancelable(true);
	            
	      	// Show it.
	      	locationDialog.show(locationTransaction, "kjhjhjkjaffffffflklhdg");
			break;
			
			
		// Enter the position directly
		case 1:
			
	      	// Create a FragmentTransaction
	      	final FragmentTransaction editTransaction = fm.beginTransaction();
    	 
	      	// If the fragment is already in the container, remove it
	      	prev = fm.findFragmentByTag("position");
	      	if (prev != null) {
	      		editTransaction.remove(prev);
	      	}
	      	
	      	// Add the transaction to the back stack
	      	editTransaction.addToBackStack(null);
    	           
	      	// Create the dialog fragment
	      	final PositionDialog editDialog = 
      			PositionDialog.newInstance(0);
	            
	      	// Show it.
	      	editDialog.show(editTransaction, "position");
	      	break;
			
			
		// Use current location
		case 2:
			
			// Attempt to save the currently selected position
			final MainActivity activity = (MainActivity) listFragment.getActivity();
			// A name that is empty after trimming opens the position dialog instead of saving. Any
			// other name saves the current location directly.
			final LocationModel locationHelper = activity.locationHelper;
			if (locationHelper.getLocationName().trim().
				length() == 0) {
				
				// Create a FragmentTransaction
		      	final FragmentTransaction addTransaction = fm.beginTransaction();
	    	 
		      	// If the fragment is already in the container, remove it
		      	prev = fm.findFragmentByTag("position");
		      	if (prev != null) {
		      		addTransaction.remove(prev);
		      	}
		      	
		      	// Add the transaction to the back stack
		      	addTransaction.addToBackStack(null);
	    	           
		      	// Create the dialog fragment
		      	final PositionDialog addDialog = PositionDialog.newInstance
		      		(1);
		            
		      	// Show it.
		      	addDialog.show(addTransaction, "position");
			}
			
			// Otherwise save the current location
			else {
				listFragment.saveLocation(locationHelper);
			}
			break;
			
			
		// A location in the list
		default:
					
			// Get the index of the selected item and adjust for the possible location
			// menu item
			final int index = 
				(int) parent.getItemIdAtPosition
				(!LocationListFragment.locationEnabled ? position - 1 : position);
			
			// Get the location for the selected item
			final Uri          uri    = 
				ContentUris.withAppendedId(LocationContract.CONTENT_URI, index);
			// The shift is undone before looking up the id, so the id comes from the row actually
			// tapped. For example, with location disabled, tapping row 2 gives position 3 here and
			// reads the id at 2. That id, narrowed to int, selects the row read below.
			final ContentResolver cr     =	
				listFragment.getActivity().getContentResolver();
			final Cursor          cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();
	
			// Get the data for the selected row
			int    rIndex = 
				cursor.getColumnIndexOrThrow
					("name");
			final String name    = cursor.getString(rIndex);
			rIndex = cursor.getColumnIndexOrThrow("lat");
			final float  lat     = cursor.getFloat(rIndex);
			rIndex = cursor.getColumnIndexOrThrow("lon");
			final float  lon     = cursor.getFloat(rIndex);
			rIndex = cursor.getColumnIndexOrThrow
				("tzname");
			final String zone    =	cursor.getString(rIndex); 
			cursor.close();
			
			// Update the location
			final MainActivity mainActivity = (MainActivity) listFragment.getActivity();
			// The location model is updated only while the fragment still has an activity.
			if (mainActivity != null) {
				mainActivity.locationHelper.setLocation
					(name, lat, lon, zone);
				
				// If the zone has not been set, then store the index of the location
				if (TextUtils.isEmpty(zone)) {
					mainActivity.locationHelper.setRowId(index);
				}
			}
			
			break;		
		}
	}
}
