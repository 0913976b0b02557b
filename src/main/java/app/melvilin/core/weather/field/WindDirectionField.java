/*
 * Replaces both blending steps of DoubleField with circular ones; handling of unset inputs stays
 * as in DoubleField.
 */
package app.melvilin.core.weather.field;

import java.util.List;

/**
 * A direction in degrees, 0 to below 360, interpolated and averaged the short way round the
 * circle.
 */
public class WindDirectionField extends DoubleField {

    public WindDirectionField(int labelId) {
        super(labelId, 0.0);
    }

    @Override
    protected double between(double a, double b, double fraction) {
        // turn is the signed shortest rotation, from -180 to below 180: a=350, b=10 gives ((20 +
        // 540) % 360) - 180 = 20, and fraction 0.5 then gives 360 % 360 = 0.
        double turn = ((b - a) % 360 + 540) % 360 - 180;
        return ((a + turn * fraction) % 360 + 360) % 360;
    }

    @Override
    public void combine(List<Field> fields) {
        double x = 0;
        double y = 0;
        boolean any = false;
        for (Field field : fields) {
            if (field.hasValue()) {
                x += Math.cos(Math.toRadians(field.getValue()));
                y += Math.sin(Math.toRadians(field.getValue()));
                any = true;
            }
        }
        if (any) {
            // Mean of unit vectors: 350 and 10 give y near 0 and x positive, so 0. The +360 lifts
            // atan2's negative results into range.
            setValue((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
        } else {
            set(null);
        }
    }
}
