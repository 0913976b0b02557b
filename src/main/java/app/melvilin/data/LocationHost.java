package app.melvilin.data;

import android.support.v4.app.LoaderManager;

import app.loader.CoordinatesCallbacks;
import app.loader.GeoDataCallbacks;

/** LocationModel host */
public interface LocationHost {
	/** Get loader manager */
	LoaderManager getLoaders();
	
	/** Get location callback interface */
	CoordinatesCallbacks getLocationController();
	
	/** Get time callback interface */
	GeoDataCallbacks getTimeController();
}
