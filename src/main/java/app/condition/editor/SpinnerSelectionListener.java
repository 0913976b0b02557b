/*
 * Passes the position of each spinner selection to
 * ConditionEditorFragment.updatePrecipitationFields.
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final ConditionEditorFragment owner;


    SpinnerSelectionListener(ConditionEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        owner.updatePrecipitationFields(pos);
    }

    /**
     * When the selection is lost, the precipitation fields are left as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
