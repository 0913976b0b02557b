/*
 * Base numeric weather field: a nullable Double plus a label id and a fallback. Subclasses add
 * interpolation and averaging on top of hasValue, get and set.
 */
package app.melvilin.core.weather.field;

/**
 * One numeric weather value with its label: unset until a value is given, and reading the default
 * while unset.
 */
public class Field {
    private final int labelId;
    private final double defaultValue;
    private Double value = null;

    public Field(int labelId, double defaultValue) {
        this.labelId = labelId;
        this.defaultValue = defaultValue;
    }

    public int getLabelId() {
        return labelId;
    }

    public boolean hasValue() {
        return value != null;
    }

    public double getValue() {
        return value != null ? value : defaultValue;
    }

    /**
     * The raw value, null while unset; set takes it back, so a copy keeps the unset state too.
     */
    public Object get() {
        return value;
    }

    public void set(Object value) {
        // Any Number is stored as a double, so an Integer 5 reads back as 5.0; a non-Number throws
        // ClassCastException.
        this.value = value == null ? null : ((Number) value).doubleValue();
    }
}
