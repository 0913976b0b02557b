/*
 * Numeric field that can be blended: interpolate fills one step between two readings, combine
 * merges many, and subclasses change the blending by overriding between or combine.
 */
package app.melvilin.core.weather.field;

import java.util.List;

public class DoubleField extends Field {

    public DoubleField(int labelId, double defaultValue) {
        super(labelId, defaultValue);
    }

    public void setValue(double value) {
        set(value);
    }

    /**
     * The value index steps of total from a to b. With only one of them set this takes that one,
     * with neither it stays unset.
     */
    public void interpolate(DoubleField a, DoubleField b, int total, int index) {
        if (a.hasValue() && b.hasValue()) {
            // The double cast keeps the fraction: index 1 of total 4 gives 0.25, so a=10, b=20
            // becomes 12.5; int division would give 0 and always a.
            setValue(between(a.getValue(), b.getValue(), (double) index / total));
        } else {
            set(a.hasValue() ? a.get() : b.get());
        }
    }

    protected double between(double a, double b, double fraction) {
        return a + (b - a) * fraction;
    }

    /**
     * The mean of the set values; unset when none is set.
     */
    public void combine(List<Field> fields) {
        // Example: inputs 2, unset and 4 give (2 + 4) / 2 = 3.
        double sum = 0;
        int count = 0;
        for (Field field : fields) {
            if (field.hasValue()) {
                sum += field.getValue();
                count++;
            }
        }
        set(count > 0 ? (Object) (sum / count) : null);
    }
}
