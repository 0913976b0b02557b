/*
 * Deletes the long-pressed condition from the main activity's cache, rebuilds the list, notifies
 * the cache's listeners and saves the cache to preferences.
 */
package app.condition.editor;

import android.view.MenuItem;
import android.widget.AdapterView;

import zalletor.goldenhourapp.MainActivity;

class DeleteMenuListener implements MenuItem.OnMenuItemClickListener {
    final ConditionsFragment owner;
    private final AdapterView.AdapterContextMenuInfo menuInfo;

    DeleteMenuListener(ConditionsFragment owner, AdapterView.AdapterContextMenuInfo menuItemInfo) {
        this.owner = owner;
        this.menuInfo = menuItemInfo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = owner.getMainActivity();

        // For an ArrayAdapter the item id equals the row position, so the id indexes the cache
        // directly.
        activity.conditions.removeCondition(activity.conditions.getCondition((int)menuInfo.id));
        owner.refreshList();
        activity.conditions.notifyListeners();
        activity.conditions.saveToPrefs(activity);

        return true;
    }
}
