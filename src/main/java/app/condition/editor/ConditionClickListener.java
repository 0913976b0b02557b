package app.condition.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.o;
import android.view.View;
import android.widget.AdapterView;

class ConditionClickListener implements AdapterView.OnItemClickListener {
    final ConditionsFragment owner;


    ConditionClickListener(ConditionsFragment owner) {
        this.owner = owner;
    }

    /**
     * Any fragment found under the tag is passed to ft.a before the new editor is shown. The
     * editor is built from the clicked position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        o fm = owner.k().e();

        aa ft = fm.a();
        Fragment prev = fm.a("zhgjsahsandfmdsh");
        if (prev != null) {
            ft.a(prev);
        }
        ft.a((String)null);

        // Create and show the dialog.
        ConditionEditorFragment editorWindow = ConditionEditorFragment.newInstance(position);

        // This tag must stay the same string as the lookup above.
        editorWindow.a(ft, "zhgjsahsandfmdsh");
    }
}
