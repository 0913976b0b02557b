/*
 * Holds three doubles named right ascension, declination and distance; one constructor sets all
 * three and the empty one leaves them 0. In Almanac, heliocentricPosition stores ecliptic x, y and
 * z in these fields in that order, and geocentricPosition reads them back as such.
 */
package app.astro;

public class EquatorialPosition
{
    private double rightAscension;
    private double declination;
    private double distance;

    public EquatorialPosition(double rightAscension, double declination, double distance)
    {
        this.rightAscension = rightAscension;
        this.declination = declination;
        this.distance = distance;
    }

    public EquatorialPosition()
    {
    }

    public double getRightAscension() {
        return rightAscension;
    }

    public void setRightAscension(double rightAscension) {
        this.rightAscension = rightAscension;
    }

    public double getDeclination() {
        return declination;
    }

    public void setDeclination(double declination) {
        this.declination = declination;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
