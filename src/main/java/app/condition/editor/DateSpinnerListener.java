/*
 * Ties a date spinner in the condition editor to its text field. Every new selection lets the
 * fragment enable or disable the field, and picking the first entry resets the field to the
 * condition's own date.
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.condition.DateCondition;

class DateSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner;
    private final EditText text;
    /**
     * Condition whose date is written back into the field; it is only read here, never changed.
     */
    private final DateCondition date;
    final ConditionEditorFragment owner;

    DateSpinnerListener(ConditionEditorFragment conditioneditorfragment, Spinner spinner, EditText text, DateCondition date) {
    	this.spinner = spinner;
    	this.text = text;
        owner = conditioneditorfragment;
        this.date = date;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        owner.updateTextEnabled(spinner, text);
        // Position 0 refills the text with owner.formatDate(date) and clears any error.
        // updateTextEnabled always runs first for the new selection.
        if(spinner.getSelectedItemPosition() == 0) {
            text.setText(owner.formatDate(date));
            text.setError(null);
        }
    }

    /**
     * A cleared selection changes nothing, so the field keeps its text and enabled state.
     */
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
