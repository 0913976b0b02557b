/*
 * Opens the about dialog when the settings screen's about preference is clicked. Any dialog
 * already shown under the same tag is removed in the same transaction before a new AboutDialog is
 * shown. The transaction goes on the back stack, so Back closes the dialog, and returning true
 * marks the click handled.
 */
package app.condition.editor;

import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

class AboutClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    AboutClickListener(SettingsFragment fragment) {
        owner = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        FragmentManager fragmentmanager = owner.getFragmentManager();
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        Fragment fragment = fragmentmanager.findFragmentByTag("gashashagskjdlashdgpsdjfh");
        if (fragment != null)
            fragmenttransaction.remove(fragment);
        fragmenttransaction.addToBackStack(null);
        (new AboutDialog()).show(fragmenttransaction, "gashashagskjdlashdgpsdjfh");
        return true;
    }
}
