/*
 * Ties a time spinner in the condition editor to its text field. Every new selection lets the
 * fragment enable or disable the field, and picking the first entry resets the field to the
 * condition's own time.
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.condition.TimeCondition;

class TimeSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner;
    private final EditText text;
    /**
     * Condition whose time is written back into the field; it is only read here, never changed.
     */
    private final TimeCondition time;
    final ConditionEditorFragment owner;

    TimeSpinnerListener(ConditionEditorFragment conditioneditorfragment, Spinner spinner, EditText text, TimeCondition time) {
    	this.spinner = spinner;
    	this.text = text;
        owner = conditioneditorfragment;
        this.time = time;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        owner.updateTextEnabled(spinner, text);
        // Position 0 refills the text with owner.formatTime(time) and clears any error.
        // updateTextEnabled always runs first for the new selection.
        if(spinner.getSelectedItemPosition() == 0) {
            text.setText(owner.formatTime(time));
            text.setError(null);
        }
    }

    /**
     * A cleared selection changes nothing, so the field keeps its text and enabled state.
     */
    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
