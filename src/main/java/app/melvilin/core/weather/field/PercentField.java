/*
 * DoubleField fixed to a default of 0.0 that adds nothing else.
 */
package app.melvilin.core.weather.field;

/**
 * A value that reads 0 while unset; it is not clamped, since pressure is held in one too.
 */
public class PercentField extends DoubleField {

    public PercentField(int labelId) {
        super(labelId, 0.0);
    }
}
