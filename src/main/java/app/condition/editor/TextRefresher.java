package app.condition.editor;

import android.widget.TextView;

import app.melvilin.data.StringTextWatcher;

/**
 * Each text change calls owner.updateOkButton(); the new text itself is ignored.
 */
class TextRefresher extends StringTextWatcher {
    final ConditionEditorFragment owner;


    TextRefresher(ConditionEditorFragment owner, TextView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public void onValueChanged(TextView view, String text) {
        owner.updateOkButton();
    }
}
