package app.melvilin.data;

import android.support.v4.app.LoaderManager;

import app.loader.PlaceNameCallbacks;
import app.loader.TimeZoneLookupCallbacks;

/** LocationModel host */
public interface LocationHost {
	/** Get loader manager */
	LoaderManager getLoaders();
	
	/** Get location callback interface */
	PlaceNameCallbacks getLocationController();
	
	/** Get time callback interface */
	TimeZoneLookupCallbacks getTimeController();
}
