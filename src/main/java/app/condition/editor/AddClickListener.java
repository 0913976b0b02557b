/*
 * Opens the main activity's info dialog whenever the view this listener is attached to is clicked.
 */
package app.condition.editor;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final ConditionsFragment owner;


    AddClickListener(ConditionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.getMainActivity().showInfoDialog();
    }
}
