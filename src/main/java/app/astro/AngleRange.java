/*
 * Pairs two Angle objects created with the range; the getters return them for in-place edits.
 */
package app.astro;

public class AngleRange {
    Angle start = new Angle();
    Angle end = new Angle();

    public Angle getStart() {
        return start;
    }

    public Angle getEnd() {
        return end;
    }
}
