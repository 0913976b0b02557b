package app.condition.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

class ConditionClickListener implements AdapterView.OnItemClickListener {
    final ConditionsFragment owner;


    ConditionClickListener(ConditionsFragment owner) {
        this.owner = owner;
    }

    /**
     * Any fragment found under the tag is removed by ft before the new editor is shown. The
     * editor is built from the clicked position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentManager fm = owner.getActivity().getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("zhgjsahsandfmdsh");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ConditionEditorFragment editorWindow = ConditionEditorFragment.newInstance(position);

        // This tag must stay the same string as the lookup above.
        editorWindow.show(ft, "zhgjsahsandfmdsh");
    }
}
