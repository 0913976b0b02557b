/*
 * A list preference that, when no value is restored, defaults to the distance units from
 * UnitPreferences instead of the declared default.
 */
package zalletor.goldenhourapp.p;

import app.melvilin.data.UnitPreferences;

import android.content.Context;
import android.util.AttributeSet;

public class DistanceUnitsPreference extends ListPreferenceWithSummary {

    public DistanceUnitsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceUnitsPreference(Context context) {
        super(context);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String defaultUnit = (String) defaultValue;

        // When restoring, the stored value is used. A null unit system keeps the declared default.
        if (!restoreValue) {
            String defaultSystem = UnitPreferences.defaultDistanceUnits(this.getContext());

            if (defaultSystem != null) {
                defaultUnit = defaultSystem;
            }
        }

        super.onSetInitialValue(restoreValue, defaultUnit);
    }
}
