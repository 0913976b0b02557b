package app.astro;

/**
 * Longitude and latitude can only be written here. Distance, speed and frame can be read back, and
 * frame is stored as the reference passed in.
 */
public class EclipticPosition {
    private float longitude;
    private float latitude;
    private float distance;
    private HorizontalPosition frame;
    private float speed;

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

    public HorizontalPosition getFrame() {
        return this.frame;
    }

    public void setFrame(HorizontalPosition horizontalPosition) {
        this.frame = horizontalPosition;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setSpeed(float f) {
        this.speed = f;
    }
}
