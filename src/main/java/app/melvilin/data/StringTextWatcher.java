/*
 * Adapts TextWatcher so a subclass gets one callback per edit: the two earlier hooks are final
 * no-ops, and after every change the watched view's whole text is passed as a String to
 * onValueChanged.
 */
package app.melvilin.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class StringTextWatcher implements TextWatcher {

    private TextView view;

    public StringTextWatcher(TextView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads from the stored view rather than from s, so the subclass receives the view's full
        // current text.
        String value = view.getText().toString();
        onValueChanged(this.view, value);
    }

    public abstract void onValueChanged(TextView view, String value);

}
