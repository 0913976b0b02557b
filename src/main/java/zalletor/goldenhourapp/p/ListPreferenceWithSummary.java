package zalletor.goldenhourapp.p;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceWithSummary extends ListPreference {

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        // The value must be stored first, since setSummary ignores its argument and reads getEntry
        // for the current value.
        super.setValue(value);
        this.setSummary(value);
    }

    @Override
    public void setSummary(CharSequence unused) {
        // We will always set the summary to the value shown (not the actual value)
        super.setSummary(this.getEntry());
    }
}
