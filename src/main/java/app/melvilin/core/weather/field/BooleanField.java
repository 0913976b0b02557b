/*
 * Yes/no weather value that blends like the numeric fields: interpolate and combine set it from
 * other BooleanFields, and get and set move the raw, possibly unset, value between copies.
 */
package app.melvilin.core.weather.field;

import java.util.Arrays;
import java.util.List;

/**
 * A weather flag: false until set. When anyTrue, interpolating and combining give true as soon as
 * one set input is true; otherwise all set inputs must be true.
 */
public class BooleanField {
    private final int labelId;
    private final boolean anyTrue;
    /**
     * Null is the unset state that hasValue tests; getValue reads it as false.
     */
    private Boolean value = null;

    public BooleanField(int labelId, boolean anyTrue) {
        this.labelId = labelId;
        this.anyTrue = anyTrue;
    }

    public int getLabelId() {
        return labelId;
    }

    public boolean hasValue() {
        return value != null;
    }

    public boolean getValue() {
        return value != null && value;
    }

    public boolean isTrue() {
        return getValue();
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }

    public void set(Object value) {
        // A non-Boolean throws ClassCastException; null makes the field unset.
        this.value = (Boolean) value;
    }

    public void interpolate(BooleanField a, BooleanField b, int total, int index) {
        // total and index are ignored, so every step between two readings gets the same flag as
        // combining a and b.
        combine(Arrays.asList(a, b));
    }

    public void combine(List fields) {
        Boolean result = null;
        for (Object item : fields) {
            BooleanField field = (BooleanField) item;
            if (field.hasValue()) {
                // Unset inputs are skipped, and if none is set this field becomes unset. Example
                // with anyTrue false: true, unset, false gives true, then true && false = false.
                result = result == null ? field.value : anyTrue ? result || field.value : result && field.value;
            }
        }
        value = result;
    }
}
