package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.condition.DateCondition;

class SpinnerFormatListener implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner;
    private final EditText text;
    private final DateCondition format;
    final ConditionEditorFragment owner;

    SpinnerFormatListener(ConditionEditorFragment conditioneditorfragment, Spinner spinner, EditText text, DateCondition format) {
    	this.spinner = spinner;
    	this.text = text;
        owner = conditioneditorfragment;
        this.format = format;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        owner.updateTextEnabled(spinner, text);
        // Position 0 refills the text with owner.formatDate(format) and clears any error.
        // updateTextEnabled always runs first for the new selection.
        if(spinner.getSelectedItemPosition() == 0) {
            text.setText(owner.formatDate(format));
            text.setError(null);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
