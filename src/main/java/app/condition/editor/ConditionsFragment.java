/*
 * Shows the conditions from the main activity's ConditionCache as a full-screen dialog list. The
 * add button opens the info dialog. Tapping a row opens ConditionEditorFragment for that position
 * through ConditionClickListener, and a long press offers a delete item handled by
 * DeleteMenuListener. refreshList rebuilds the adapter from the cache; it runs when the view is
 * created and again after each delete.
 */
package app.condition.editor;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;

public class ConditionsFragment extends BaseDialogFragment {
    private View rootView;
    private ListView conditionsList;

    @Override
    protected String getLogTag() {
        return "Porotur Gika";
    }

    @Override
    protected int getLayoutId() {
        return Layout.conditions_dialog;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        setButtons(0, 0, StringIds.label_add);
        buttonNeutral.setOnClickListener(new AddClickListener(this));
        conditionsList = (ListView)rootView.findViewById(Id.conditionsListView);
        conditionsList.setOnItemClickListener(new ConditionClickListener(this));

        refreshList();

        return rootView;
    }

    /**
     * Needs conditionsList, so it can only run after onCreateView. A new adapter is built on each
     * call, so the list shows the cache as it is now.
     */
    public void refreshList() {
        MainActivity mainActivity = getMainActivity();
        ConditionAdapter adapter = new ConditionAdapter(this, mainActivity, mainActivity.conditions);
        conditionsList.setAdapter(adapter);
        registerForContextMenu(conditionsList);
        // The fragment itself builds the context menu, in onCreateContextMenu below.
        conditionsList.setOnCreateContextMenuListener(this);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo menuItemInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        MenuItem menuItem = menu.add(0, 1, 0, StringIds.label_delete);
        // The listener keeps menuItemInfo, which identifies the long-pressed row.
        menuItem.setOnMenuItemClickListener(new DeleteMenuListener(this, menuItemInfo));
    }

    public void scrollToLast() {
        // With 5 rows this selects index 4, which positions the last row in view.
        conditionsList.setSelection(conditionsList.getCount() - 1);
    }

}
