package app.astro;

/**
 * Longitude and latitude can only be written here. Distance, phase angle and horizontal position can
 * be read back, and the horizontal position is stored as the reference passed in.
 */
public class EclipticPosition {
    private float longitude;
    private float latitude;
    private float distance;
    private HorizontalPosition horizontal;
    private float phaseAngle;

    public void setLongitude(float f) {
        this.longitude = f;
    }

    public void setLatitude(float f) {
        this.latitude = f;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float f) {
        this.distance = f;
    }

    public HorizontalPosition getHorizontal() {
        return this.horizontal;
    }

    public void setHorizontal(HorizontalPosition horizontalPosition) {
        this.horizontal = horizontalPosition;
    }

    public float getPhaseAngle() {
        return this.phaseAngle;
    }

    public void setPhaseAngle(float f) {
        this.phaseAngle = f;
    }
}
