/*
 * Turns a float value into whole hours, minutes and rounded seconds, and keeps the total in
 * seconds alongside. setTotalDegrees is the only way in, and each call recomputes every output and
 * sets status to 1.
 */
package app.astro;

public class Angle {
    private int status = 0;
    private int hours;
    private int minutes;
    private int seconds;
    private float totalDegrees;
    private float totalSeconds;

    // Splits the value into whole units, minutes and rounded seconds, carrying overflow and wrapping at 24.
    private void splitComponents() {
        totalSeconds = totalDegrees * 60.0f * 60.0f;
        // Set on every split; setStatus lets a caller clear it.
        status = 1;
        // The sign is dropped here, so -1.5 gives 1, 30 and 0, while getTotalSeconds stays -5400.
        float abs = Math.abs(totalDegrees);
        float minutesValue = 60.0f * (abs - (float) Math.floor(abs));
        float wholeDegrees = (float) Math.floor(abs);
        float roundedSeconds = Math.round(60.0 * (minutesValue - Math.floor(minutesValue)));
        float wholeMinutes = (float) Math.floor(minutesValue);
        // Rounding can reach 60. For 23.9999 the minutes are 59.994 and the seconds are
        // round(59.64) = 60, which carries into 60 minutes, then into 24 hours, and the wrap below
        // turns that into 0.
        if (roundedSeconds >= 60.0f) {
            wholeMinutes += 1.0f;
            roundedSeconds -= 60.0f;
        }
        if (wholeMinutes >= 60.0f) {
            wholeDegrees += 1.0f;
            wholeMinutes -= 60.0f;
        }
        // Only one subtraction is applied, so an input of 50 gives 26.
        float roundedDegrees = wholeDegrees >= 24.0f ? wholeDegrees - 24.0f : wholeDegrees;
        seconds = Math.round(roundedSeconds);
        minutes = Math.round(wholeMinutes);
        hours = Math.round(roundedDegrees);
    }

    public void setTotalDegrees(float f) {
        this.totalDegrees = f;
        this.splitComponents();
    }

    public float getTotalSeconds() {
        return totalSeconds;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int i) {
        this.status = i;
    }
}
