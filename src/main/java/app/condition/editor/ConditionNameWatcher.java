/*
 * Watches the condition name field and makes the editor fragment recheck its OK button whenever
 * the text changes.
 */
package app.condition.editor;

import android.widget.TextView;

import app.melvilin.data.StringTextWatcher;

class ConditionNameWatcher extends StringTextWatcher
{
    /**
     * Editor fragment told of every change; set once by the constructor.
     */
    final ConditionEditorFragment owner;

    ConditionNameWatcher(ConditionEditorFragment conditioneditorfragment, TextView textview)
    {
    	super(textview);
        owner = conditioneditorfragment;
    }

    public void onValueChanged(TextView textview, String s)
    {
        // Any text change calls owner.updateOkButton(). The new string s is not passed on.
        owner.updateOkButton();
    }
}
