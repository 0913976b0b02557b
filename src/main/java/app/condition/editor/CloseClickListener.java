package app.condition.editor;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener
{
    final ConditionEditorFragment owner;

    CloseClickListener(ConditionEditorFragment conditioneditorfragment)
    {
        owner = conditioneditorfragment;
    }

    public void onClick(View view)
    {
        // Only calls owner.dismiss(). Nothing from the editor is saved here.
        owner.dismiss();
    }
}
