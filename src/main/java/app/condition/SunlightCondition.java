/*
 * Prefixes the parent sun-position description with "Sl: ", writing nothing when disabled or when
 * the parent wrote nothing.
 */
package app.condition;

public class SunlightCondition extends app.condition.SunPositionCondition {

    public SunlightCondition() {
    }

    public SunlightCondition(SunlightCondition source) {
        super(source);
    }

    @Override
    protected void appendDescription(StringBuilder builder) {
        if(isEnabled()) {
            StringBuilder sb = new StringBuilder();
            super.appendDescription(sb);
            java.lang.String s = sb.toString();
            if(s != null && s.length() > 0) {
                builder.append("Sl: " + s);
            }
        }
    }
}
