/*
 * An array adapter for the name field's suggestion list; each getFilter call builds a new
 * SearchFilter around this adapter.
 */
package app.condition.editor;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

class PlaceSuggestionAdapter extends ArrayAdapter {

	public PlaceSuggestionAdapter (PositionDialog dialog, Context context, int resource){
		super(context, resource);
		this.dialog = dialog;
	}

	@Override
	public Filter getFilter (){
		return new SearchFilter (this);
	}

	final PositionDialog dialog;
}
