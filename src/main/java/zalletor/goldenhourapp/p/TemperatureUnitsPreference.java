/*
 * A list preference that, when no value is restored, takes its default temperature units from
 * UnitPreferences instead of the declared default.
 */
package zalletor.goldenhourapp.p;

import app.melvilin.data.UnitPreferences;

import android.content.Context;
import android.util.AttributeSet;

public class TemperatureUnitsPreference extends ListPreferenceWithSummary {

    public TemperatureUnitsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureUnitsPreference(Context context) {
        super(context);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String defaultUnit = (String) defaultValue;

        // A restored value wins. A null from UnitPreferences keeps the declared default.
        if (!restoreValue) {
            String defaultSystem = UnitPreferences.defaultTemperatureUnits(this.getContext());

            if (defaultSystem != null) {
                defaultUnit = defaultSystem;
            }
        }

        super.onSetInitialValue(restoreValue, defaultUnit);
    }
}
