/*
 * Context-menu action that deletes one saved location. It appends the long-pressed row's id to
 * LocationContract.CONTENT_URI and deletes that URI through the host activity's ContentResolver.
 */
package app.condition.editor;

import android.content.ContentUris;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.AdapterView;

import zalletor.providers.location.LocationContract;

class DeleteLocationListener implements MenuItem.OnMenuItemClickListener {
    final LocationListFragment locationListFragment;
    private final AdapterView.AdapterContextMenuInfo info;

    DeleteLocationListener(LocationListFragment locationListFragment, AdapterView.AdapterContextMenuInfo info) {
        this.locationListFragment = locationListFragment;
        this.info = info;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // info.id is the adapter's item id for the pressed row.
        Uri selUri = ContentUris.withAppendedId(LocationContract.CONTENT_URI,info.id);
        locationListFragment.getActivity().getContentResolver().delete(selUri, null, null);
        // Returning true marks the menu click as handled.
        return true;
    }
}
