/*
 * Handles a pick in the weather-source list. A choice different from the one selected when the
 * dialog opened is saved to the weatherSource preference and logged with the old and new values.
 * The dialog closes either way.
 */
package app.condition.editor;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.melvilin.data.AppUtils;

import java.util.List;

class WeatherSourceClickListener
    implements android.content.DialogInterface.OnClickListener
{
	private final SharedPreferences preferences;
	private final int selectedIndex;
	private final List sources;
    final WeatherSourceDialog owner;

    WeatherSourceClickListener(WeatherSourceDialog weathersourcedialog, int selectedIndex, List sources, SharedPreferences preferences)
    {
    	this.selectedIndex = selectedIndex;
    	this.sources = sources;
    	this.preferences = preferences;
        owner = weathersourcedialog;
    }

    public void onClick(DialogInterface dialoginterface, int newIndex)
    {
        if(selectedIndex != newIndex)
        {
        	String newSource = (String)sources.get(newIndex);
        	android.content.SharedPreferences.Editor editor = preferences.edit();
        	editor.putString("weatherSource", newSource);
        	// commit writes synchronously, so the stored value is in place before the dialog
        	// closes.
        	editor.commit();
        	AppUtils.logEvent((String)sources.get(selectedIndex), newSource);
        }
        owner.dismiss();
    }
}
