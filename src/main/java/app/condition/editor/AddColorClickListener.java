/*
 * Opens a ColorPickerDialog seeded with the editor's current panel color when the add-color view
 * is clicked. An older picker under the same tag is removed first, so only one exists, and the
 * transaction goes on the back stack. The chosen color returns to the editor through
 * ApplyClickListener, not through this class.
 */
package app.condition.editor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class AddColorClickListener implements android.view.View.OnClickListener
{
    final ConditionEditorFragment owner;

    AddColorClickListener(ConditionEditorFragment conditioneditorfragment)
    {
        owner = conditioneditorfragment;
    }

    public void onClick(View view)
    {
        FragmentManager fragmentmanager = owner.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        Fragment fragment = fragmentmanager.findFragmentByTag("kjdfhkjhsdfjksjdhfghahg");
        if(fragment != null)
            fragmenttransaction.remove(fragment);
        fragmenttransaction.addToBackStack(null);
        ColorPickerDialog colorpickerdialog = ColorPickerDialog.newInstance(owner.colorPanel.getColor());
        colorpickerdialog.setCancelable(true);
        colorpickerdialog.show(fragmenttransaction, "kjdfhkjhsdfjksjdhfghahg");
    }
}
