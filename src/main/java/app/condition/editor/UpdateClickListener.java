/*
 * Asks the hosting SettingsActivity to check for updates when the update preference is clicked.
 * The host must be a SettingsActivity, and nothing happens while the fragment has no activity.
 */
package app.condition.editor;

import android.preference.Preference;

import zalletor.goldenhourapp.p.SettingsActivity;

class UpdateClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    UpdateClickListener(SettingsFragment fragment) {
        owner = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity activity = (SettingsActivity) owner.getActivity();
        if (activity != null)
            activity.checkForUpdates();
        return true;
    }
}
