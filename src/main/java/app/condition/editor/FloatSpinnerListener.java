/*
 * Keeps a numeric text field in step with its spinner. On every selection the editor fragment
 * updates whether the field is enabled. Choosing the first entry also resets the text to baseValue
 * and clears any error; for example, 0.5f becomes "0.5".
 */
package app.condition.editor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

class FloatSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Spinner spinner;
    private final EditText text;
    private final float baseValue;
    final ConditionEditorFragment owner;

    FloatSpinnerListener(ConditionEditorFragment conditioneditorfragment, Spinner spinner, EditText text, float baseValue) {
    	this.spinner = spinner;
    	this.text = text;
        owner = conditioneditorfragment;
        this.baseValue = baseValue;
    }

    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        owner.updateTextEnabled(spinner, text);
        if(spinner.getSelectedItemPosition() == 0) {
            text.setText(Float.toString(baseValue));
            text.setError(null);
        }
    }

    public void onNothingSelected(AdapterView<?> adapterview) {
    }
}
