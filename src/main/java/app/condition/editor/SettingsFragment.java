/*
 * Builds the settings screen from XmlIds.setup and attaches click handlers to the about and update
 * preferences. Both keys must exist in that resource, since findPreference results are used
 * without a null check.
 */
package app.condition.editor;

import android.os.Bundle;

import zalletor.goldenhourapp.XmlIds;

public class SettingsFragment extends BasePreferenceFragment {

    protected int getPreferencesResId() {
        return XmlIds.setup;
    }

    protected String getLogTag() {
        return "Nagrika";
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceScreen().findPreference("dialog_about").setOnPreferenceClickListener(new AboutClickListener(this));
        getPreferenceScreen().findPreference("check_app_update").setOnPreferenceClickListener(new UpdateClickListener(this));
    }


}
