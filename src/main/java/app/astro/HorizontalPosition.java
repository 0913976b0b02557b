package app.astro;

/*
 * This class represents a position in the sky along the horizontal
 *  (altitude, azimuth) axes.
 */


public class HorizontalPosition
{
    /**
     *  Altitude in degrees where 0 is the horizon, angles increase toward
     *   the zenith.
     */
    private float altitude;
    /**
     *  Azimuth in degrees where 0 is north, angles increase towards the east.
     */
    private float azimuth;

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * Returns the stored float widened to double, unlike getAltitude; Almanac stores azimuth
     * already wrapped to [0, 360).
     */
    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }
}
