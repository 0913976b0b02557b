/*
 * Offers a single-choice list of weather sources and preselects the one stored under
 * weatherSource. Display names come from WeatherManager, while saved values come from
 * weatherSourceValues, so both must list the sources in the same order.
 */
package app.condition.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import app.weather.WeatherManager;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherSourceDialog extends DialogFragment
{

    public Dialog onCreateDialog(Bundle bundle)
    {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        List<String> list = new ArrayList<String>(Arrays.asList(getResources().getStringArray(StringResources.weatherSourceValues)));
        // An unknown stored value makes indexOf return -1 and falls back to the first entry; with
        // nothing stored, the default OWM is looked up.
        int selectedIndex = list.indexOf(sharedpreferences.getString("weatherSource", "OWM"));
        if(selectedIndex < 0)
            selectedIndex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel only closes the dialog; choices are handled by WeatherSourceClickListener.
        builder.setTitle(StringIds.label_settings_weather_source).setSingleChoiceItems(WeatherManager.getSourceNames(getResources()), selectedIndex, new WeatherSourceClickListener(this, selectedIndex, list, sharedpreferences)).setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    public void onResume()
    {
        super.onResume();
        AnalyticsApplication.trackScreen("Wender SRC");
    }
}
