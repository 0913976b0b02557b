/*
 * Save button handler of the condition editor: one click stores the edited condition through the
 * fragment and then closes it.
 */
package app.condition.editor;

import android.view.View;

class SaveConditionClickListener implements View.OnClickListener {
	final ConditionEditorFragment owner;

	SaveConditionClickListener(ConditionEditorFragment editor) {
		owner = editor;
	}

	public void onClick(View view) {
		// saveCondition runs before owner.dismiss(), so the condition is stored first.
		owner.saveCondition();
		owner.dismiss();
	}
}
