/*
 * Full-screen dialog that lists saved locations from the LocationContract provider through a
 * CursorLoader and LocationCursorAdapter. Action rows built from string arrays appear above them
 * as list headers. Row clicks go to LocationItemClickListener. Long-pressing a saved row, but not
 * an action row, offers Delete and Edit. saveLocation inserts a LocationModel into the same
 * provider.
 */
package app.condition.editor;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.melvilin.data.LocationModel;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;
import zalletor.providers.location.LocationContract;

public class LocationListFragment extends BaseDialogFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private LocationCursorAdapter  adapter;
    /**
     * Static and package-visible. It is refreshed from the system location setting each time the
     * view is built.
     */
    static boolean locationEnabled = false;

    @Override
    protected int getLayoutId() {
        return Layout.location_dialog;
    }

    @Override
    protected int getTitleResId() {
        return StringIds.title_select_location;
    }


    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected String getLogTag()
    {
        return "Lakimoki";
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader releases it.
        adapter.swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        locationEnabled = LocationDialogFragment.isLocationEnabled(getActivity());

        // Starts with a null cursor and is filled in onLoadFinished. The name, lat and lon columns
        // map in order to the three text views.
        adapter = new LocationCursorAdapter(getActivity(), Layout.item_location_list_item, null,
                new String[] { "name",  "lat",
                        "lon"},

                new int[] { Id.listNameTextView, Id.listLatTextView,
                        Id.listLonTextView }, 0, getMainActivity().locationHelper);


        ListView listView = (ListView) result.findViewById(Id.locationsListView);

        // Parallel arrays: entry i of each gives the title and subtitle of action row i.
        String[] actionNames = getResources().getStringArray(StringResources.location_action_name);
        String[] actionDescs = getResources().getStringArray(StringResources.location_action_desc);

        // actionDescs[2] holds a format placeholder that is filled with the current location's
        // display name, once.
        actionDescs[2] = String.format(actionDescs[2], ((MainActivity) getActivity()).locationHelper.getDisplayName(getActivity()));
        // When location services are off, action 0 is skipped. Example: with three actions and
        // location disabled, only rows 1 and 2 become headers.
        int firstHeader = !locationEnabled ? 1 :0;
        for (int i =  firstHeader ; i < actionNames.length ; i++) {
            View titleItem = inflater.inflate(android.R.layout.simple_list_item_2,null);
            ((TextView)titleItem.findViewById(android.R.id.text1)).setText(actionNames[i]);
            ((TextView)titleItem.findViewById(android.R.id.text2)).setText(actionDescs[i]);
            // Headers are selectable (true), so their clicks reach the item click listener with
            // their own positions.
            listView.addHeaderView(titleItem,null,true);
        }


        // Headers are added before setAdapter because older platform versions reject addHeaderView
        // after an adapter is set.
        listView.setAdapter(adapter);
        // Loader id
        getLoaderManager().initLoader(38746,
                null,
                this);

        listView.setOnItemClickListener(new LocationItemClickListener(this));
        registerForContextMenu(listView);

        // Both the registration above and this listener route long presses to onCreateContextMenu
        // below.
        listView.setOnCreateContextMenuListener(this);
        return result;
    }

    /**
     * The stored lat and lon come straight from the LocationModel getters, and tzname from its
     * time-zone id.
     */
    void saveLocation(LocationModel location)
    {
        ContentValues values = new ContentValues();
        values.put("name", location.getLocationName());
        values.put("lat", location.getLatitude());
        values.put("lon", location.getLongitude());
        values.put("tzname", location.getTimeZoneId());

        getActivity().getContentResolver().insert(LocationContract.CONTENT_URI, values);
        AnalyticsApplication.sendEvent("Openrat", "Dubalig","Solo-loko");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Positions include header rows. For example, with two headers the first saved location is
        // at position 2.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Positions count header rows. The action rows get no Delete or Edit entries.
        if(info.position >= ((ListView) v).getHeaderViewsCount()) {
            menu.add(Menu.NONE, 1, Menu.NONE, StringIds.label_delete)
                    .setOnMenuItemClickListener(new DeleteLocationListener(this, info));
            menu.add(Menu.NONE, 2, Menu.NONE, StringIds.label_edit)
                    .setOnMenuItemClickListener(new EditLocationMenuListener(this, info));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(getActivity(),
                // Table to query
                LocationContract.CONTENT_URI,
                // Projection, all columns
                null,
                // No selection clause
                null,
                // No selection arguments
                null,
                // Default sort order
                null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

}
