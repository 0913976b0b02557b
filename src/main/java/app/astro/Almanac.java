/*
 * Computes sun and moon positions and rise, set and twilight times for an observer described by a
 * DateTimeRecord. Every public method that takes a record first passes it through negateZone. The
 * private helpers then turn the date into a Julian day and Julian centuries since J2000. Planet
 * positions come from the cubic coefficient tables, and the moon from a 60-term periodic series;
 * both are rotated into right ascension and declination, then into altitude and azimuth via local
 * sidereal time. Sun and twilight events solve once at noon for the hour angle at a threshold
 * altitude, while moon events search hourly altitudes by bisection and interpolate.
 */
package app.astro;

import app.melvilin.data.SolarTime;

import org.joda.time.DateTimeZone;

public class Almanac
{
    /**
     * Six rows of four coefficients per planet. heliocentricPosition evaluates each row as c0 +
     * c1*T + c2*T^2 + c3*T^3, with T in Julian centuries, and takes the rows returned by
     * getFirstRow through getSixthRow as L, a, e, i, node and M in that order.
     */
    private static final double[][] mercuryTerms = {{252.250906, 149474.0722491, 0.00030397, 0.000000018}, {0.38709831, 0.0, 0.0, 0.0}, {0.20563175, 0.000020406, -0.0000000284, -0.00000000017}, {7.004986, 0.0018215, -0.00001809, 0.000000053}, {48.330893, 1.186189, 0.00017587, 0.000000211}, {77.456119, 1.5564775, 0.00029589, 0.000000056}};
    private static final double[][] venusTerms = {{181.979801, 58519.2130302, 0.00031060, 0.000000015}, {0.72332982, 0.0, 0.0, 0.0}, {0.00677188, -0.000047766, 0.000000097500, 0.00000000044}, {3.394662, 0.0010037, -0.00000088, -0.000000007}, {76.679920, 0.901119, 0.00040665, -0.00000008}, {131.563707, 1.4022188, -0.00107337, -0.000005315}};
    private static final double[][] earthTerms = {{100.466449, 36000.7698231, 0.00030368, 0.000000021}, {1.000001018, 0.0, 0.0, 0.0}, {0.01670862, -0.000042037, -0.0000001236, 0.00000000004}, {0.0, 0.0, 0.0, 0.0}, {0.0, 0.0, 0.0, 0.0}, {102.937348, 1.7195269, 0.00045962, 0.000000499}};
    private static final double[][] marsTerms = {{355.433275, 19141.6964746, 0.00031097, 0.000000015}, {1.523679342, 0.0, 0.0, 0.0}, {0.09340062, 0.000090483, -0.00000008060, -0.00000000035}, {1.849726, -0.000601, 0.00001276, -0.000000006}, {49.558093, 0.7720923, 0.00001605, 0.000002325}, {336.060234, 1.8410331, 0.00013515, 0.00000031800}};
    private static final double[][] jupiterTerms = {{34.351484, 3036.3027889, 0.00022374, 0.000000025}, {5.202603191, 0.000000191300, 0.0, 0.0}, {0.04849485, 0.000163244, -0.0000004719, -0.00000000197}, {1.303270, -0.0054966, 0.00000465, -0.000000004}, {100.464441, 1.0209550, 0.00040117, 0.000000569}, {14.331309, 1.6126668, 0.00103127, -0.000004569}};
    private static final double[][] saturnTerms = {{50.077471, 1223.5110141, 0.00051952, -0.000000003}, {9.554909596, -0.0000021389, 0.0, 0.0}, {0.05550862, -0.000346818, -0.0000006456, 0.00000000338}, {2.488878, -0.0037363, -0.00001516, 0.000000089}, {113.665524, 0.8770979, -0.00012067, -0.00000238}, {93.056787, 1.9637694, 0.00083757, 0.000004899}};
    private static final double[][] uranusTerms = {{314.055005, 429.8640561, 0.00030434, 0.000000026}, {19.218446062, -0.00000003720, 0.00000000098, 0.0}, {0.0462959, -0.000027337, 0.000000079, 0.00000000025}, {0.773196, 0.0007744, 0.00003749, -0.000000092}, {74.005947, 0.5211258, 0.00133982, 0.000018516}, {173.005159, 1.4863784, 0.00021450, 0.000000433}};
    private static final double[][] neptuneTerms = {{304.348665, 219.8833092, 0.00030926, 0.000000018}, {30.110386869, -0.000000166300, 0.00000000069, 0.0}, {0.00898809, 0.0000064080, -0.00000000080, -0.000000000050}, {1.769952, -0.0093082, -0.00000708, 0.000000028}, {131.784057, 1.1022057, 0.00026006, -0.00000063600}, {48.123691, 1.4262677, 0.00037918, -0.000000003}};
    /**
     * Order matters: the Earth series is reached only as planets[2], in sunPosition and
     * riseSetHours.
     */
    private static final CoefficientSeries[] planets = {new CoefficientSeries("Mercury", mercuryTerms), new CoefficientSeries("Venus", venusTerms), new CoefficientSeries("Earth", earthTerms), new CoefficientSeries("Mars", marsTerms), new CoefficientSeries("Jupiter", jupiterTerms), new CoefficientSeries("Saturn", saturnTerms), new CoefficientSeries("Uranus", uranusTerms), new CoefficientSeries("Neptune", neptuneTerms)};
    private static double cosDeg(double theta)
    {
        return Math.cos(Math.PI * theta / 180D);
    }
    /**
     * Maps any angle into [0, 360) using floor, so negative inputs work too: -30 gives -30 - 360 *
     * floor(-0.083) = -30 + 360 = 330, and 720 gives 0.
     */
    private static double wrapDegrees(double theta)
    {
        theta -= 360D * Math.floor(theta / 360D);
        return theta;
    }
    private static double sinDeg(double theta)
    {
        return Math.sin(Math.PI * theta / 180D);
    }
    private static double tanDeg(double theta)
    {
        return Math.tan(Math.PI * theta / 180D);
    }
    private static double asinDeg(double x)
    {
        // 57.29577951308232 is 180/pi and converts the radian result to degrees; acosDeg and
        // atan2Deg use the same factor.
        return 57.29577951308232D * Math.asin(x);
    }
    private static double acosDeg(double x)
    {
        return 57.29577951308232D * Math.acos(x);
    }
    /**
     * Quadrant-aware arctangent built on Math.atan. When x < 0 it subtracts 180, so results fall
     * in (-270, 90] and callers wrap them. Example: y = 1, x = -1 gives -45 - 180 = -225, which
     * wrapDegrees turns into 135. With x = 0, y / x is an infinity and atan yields plus or minus
     * 90.
     */
    private static double atan2Deg(double y, double x)
    {
        double theta = 57.29577951308232D * Math.atan(y / x);
        if(x < 0D)
            theta -= 180D;
        return theta;
    }
    /**
     * Julian day at 0h of a Gregorian date. January and February count as months 13 and 14 of the
     * previous year, so the leap day falls at the end of the counted year. Example 2000-01-01:
     * year 1999, month 13, A = 19, B = -13, floor(365.25 * 6715) = 2452653, floor(30.6001 * 14) =
     * 428, total 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
     */
    private static double calendarToJulianDay(int year, int month, int day)
    {
        if(month < 3)
        {
            month += 12;
            year--;
        }
        // year / 100 is integer division, so floor here only converts the result to double; B is
        // the Gregorian century correction.
        double A = Math.floor(year / 100);
        double B = (double)(2 - A) + Math.floor(A / 4D);
        return Math.floor(365.25D * (year + 4716)) + Math.floor(30.6001D * (month + 1)) + (double)day + B - 1524.5D;
    }
    /**
     * Mean sidereal time from a cubic in T, the Julian centuries since JD 2451545.0. The degrees
     * are wrapped to [0, 360) and divided by 15, so the result is in hours within [0, 24).
     */
    private static double meanSiderealHours(double JD0h)
    {
        double T = (JD0h - 2451545D) / 36525D;
        double theta0 = 100.46061837D + 36000.770053608D * T + 0.000387933D * T * T - (T * T * T) / 38710000D;
        theta0 = wrapDegrees(theta0);
        return theta0 / 15D;
    }
    private static double localSiderealTime(DateTimeRecord date)
    {
        // Sidereal time at 0h of the record's date; the time of day is added below.
        double theta0 = meanSiderealHours(calendarToJulianDay(date.getYear(), date.getMonth(), date.getDay()));
        // offset is added to the minutes, so it is in minutes; longitude is in degrees and dividing by
        // 15 turns it into hours.
        double UT = (double)date.getHour() + (double)(date.getMinute() + date.getOffset() + date.getSecond() / 60D) / 60D;
        // 1.00273790935 sidereal hours elapse per solar hour. Every public entry point runs
        // negateZone first, so subtracting longitude / 15 here adds the caller's longitude in
        // hours, and adding offset subtracts the caller's offset minutes.
        double siderealTime = theta0 + 1.00273790935D * UT - date.getLongitude() / 15D;
        // These loops bring the result into [0, 24], leaving an exact 24 as is; they step by 24
        // once per pass.
        for(; siderealTime < 0.0D; siderealTime += 24D);
        for(; siderealTime > 24D; siderealTime -= 24D);
        return siderealTime;
    }
    /**
     * alpha is in hours and delta in degrees; date.getLatitude() is used as the observer latitude in
     * degrees.
     */
    private static HorizontalPosition equatorialToHorizontal(double alpha, double delta, DateTimeRecord date)
    {
        // H is the hour angle in hours and is multiplied by 15 below to work in degrees. x and y
        // give the object's direction in the equatorial frame, turned by H.
        double siderealTime = localSiderealTime(date);
        double H = siderealTime - alpha;
        double cosDelta = cosDeg(delta);
        double sinDelta = sinDeg(delta);
        double latitude = date.getLatitude();
        double x = cosDeg(15D * H) * cosDelta;
        double y = sinDeg(15D * H) * cosDelta;
        // These two lines rotate that direction by the observer latitude into the horizon frame,
        // leaving y unchanged; zPrime is the sine of the altitude.
        double xPrime = sinDeg(latitude) * x - cosDeg(latitude) * sinDelta;
        double zPrime = cosDeg(latitude) * x + sinDelta * sinDeg(latitude);
        HorizontalPosition position = new HorizontalPosition();
        // atan2Deg can return values down to -270, so 180 is added and the sum is wrapped into [0,
        // 360).
        position.setAzimuth((float)wrapDegrees(atan2Deg(y, xPrime) + 180D));
        // The second argument is a square root and never negative, so atan2Deg never subtracts 180
        // here and the altitude stays within [-90, 90].
        position.setAltitude((float)atan2Deg(zPrime, Math.sqrt(y * y + xPrime * xPrime)));
        return position;
    }
    private static double julianDayOf(DateTimeRecord date)
    {
        double dateJD0h = calendarToJulianDay(date.getYear(), date.getMonth(), date.getDay());
        // Adds the time of day as a fraction of a day, counting offset as minutes: 18:00:00 with
        // offset 0 adds 18 / 24 = 0.75 to the 0h Julian day. An hour of 24 lands on the next day's
        // 0h.
        return dateJD0h + ((double) date.getHour() + (double)(date.getMinute()+date.getOffset())/60D + (double) date.getSecond()/3600D)/24D;
    }
    /**
     * Turns two heliocentric ecliptic x, y, z triples, carried in EquatorialPosition fields as
     * heliocentricPosition stores them, into the planet as seen from Earth. alpha is right
     * ascension in hours within [0, 24), beta is declination in degrees, and gamma is distance in
     * the same length unit as a.
     */
    private static Vector3 geocentricPosition(EquatorialPosition planetEquatorial, EquatorialPosition earthEquatorial, DateTimeRecord date)
    {
        double planetX = planetEquatorial.getRightAscension();
        double planetY = planetEquatorial.getDeclination();
        double planetZ = planetEquatorial.getDistance();
        double datetimeJD = julianDayOf(date);
        // epsilon is the obliquity of the ecliptic in degrees, falling linearly with elapsed days;
        // it is the tilt between the ecliptic and equatorial frames.
        double epsilon = 23.4393D - 3.563E-007D * (datetimeJD - 2451543.5D);
        double geocentricX = planetX - earthEquatorial.getRightAscension();
        // Subtracts Earth's coordinates and rotates about the x axis by epsilon; x is shared by
        // both frames, so geocentricX needs no rotation.
        double geocentricYPrime = (planetY - earthEquatorial.getDeclination()) * cosDeg(epsilon) - (planetZ - earthEquatorial.getDistance()) * sinDeg(epsilon);
        double geocentricZPrime = (planetY - earthEquatorial.getDeclination()) * sinDeg(epsilon) + (planetZ - earthEquatorial.getDistance()) * cosDeg(epsilon);
        Vector3 vector = new Vector3();
        vector.setAlpha(wrapDegrees(atan2Deg(geocentricYPrime, geocentricX)) / 15D);
        vector.setBeta(atan2Deg(geocentricZPrime, Math.sqrt(geocentricX * geocentricX + geocentricYPrime * geocentricYPrime)));
        vector.setGamma(Math.sqrt(geocentricX * geocentricX + geocentricYPrime * geocentricYPrime + geocentricZPrime * geocentricZPrime));
        return vector;
    }
    /**
     * Heliocentric ecliptic position of one planet at the record's instant. It evaluates the six
     * cubic series in T and solves Kepler's equation for the eccentric anomaly E. It then places
     * the planet in its orbital plane and rotates it by node, inclination i and omega into
     * ecliptic x, y, z. Angles are in degrees and distances in a's units.
     */
    private static EquatorialPosition heliocentricPosition(CoefficientSeries coeff, DateTimeRecord date)
    {
        double datetimeJD = julianDayOf(date);
        double T = (datetimeJD - 2451545D) / 36525D;
        double[] term = coeff.getFifthRow();
        // For Earth the fourth and fifth rows are zero, so node and i are 0 and its orbit is the
        // reference plane.
        double node = wrapDegrees(term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T);
        term = coeff.getThirdRow();
        double e = term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T;
        term = coeff.getSecondRow();
        double a = term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T;
        term = coeff.getFourthRow();
        double i = term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T;
        term = coeff.getFirstRow();
        double L = wrapDegrees(term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T);
        term = coeff.getSixthRow();
        double M = wrapDegrees(term[0] + term[1] * T + term[2] * T * T + term[3] * T * T * T);
        // After this line M is the first-row value minus the sixth-row value, and omega below works
        // out to the sixth-row value minus the fifth-row value, both in [0, 360).
        M = wrapDegrees(L - M);
        double omega = wrapDegrees(L - node - M);
        // Solve Kepler's equation by Newton iteration
        double E = M + 57.29577951308232D * e * sinDeg(M) * (1.0D + e * cosDeg(M));
        // diff keeps the previous iterate; one Newton step runs before the loop so the first test
        // compares two iterates.
        double diff = E;
        // Newton step on E - e*(180/pi)*sin E - M = 0 in degrees. The 57.29... factor puts the
        // e*sin E term in degrees, while the derivative 1 - e cos E is dimensionless.
        E = E - (E - 57.29577951308232D * e * sinDeg(E) - M) / (1.0D - e * cosDeg(E));
        do
        {
            // Stops once a step changes E by at most 0.0005 degrees; there is no iteration cap.
            // For e = 0 the first step returns M exactly, and the loop breaks at once.
            if(Math.abs(E - diff) <= 0.0005D)
                break;
            diff = E;
            E = E - (E - 57.29577951308232D * e * sinDeg(E) - M) / (1.0D - e * cosDeg(E));
        } while(true);
        // Position in the orbital plane with the sun at the origin: r is its distance, and v,
        // wrapped to [0, 360), is the true anomaly.
        double xPrime = a * (cosDeg(E) - e);
        double yPrime = a * (Math.sqrt(1.0D - e * e) * sinDeg(E));
        double r = Math.sqrt(xPrime * xPrime + yPrime * yPrime);
        double v = wrapDegrees(atan2Deg(yPrime, xPrime));
        // Rotation by node, by the argument v + omega and by inclination i into the ecliptic
        // frame. With Earth's zero node and i, it reduces to r*cos(v + omega), r*sin(v + omega),
        // 0.
        double xEcliptic = r * (cosDeg(node) * cosDeg(v + omega) - sinDeg(node) * sinDeg(v + omega) * cosDeg(i));
        double yEcliptic = r * (cosDeg(node) * sinDeg(v + omega) * cosDeg(i) + sinDeg(node) * cosDeg(v + omega));
        double zEcliptic = r * (sinDeg(v + omega) * sinDeg(i));
        EquatorialPosition position = new EquatorialPosition();
        // The ecliptic x, y, z go into the rightAscension, declination and distance fields;
        // geocentricPosition reads them back in that order.
        position.setRightAscension(xEcliptic);
        position.setDeclination(yEcliptic);
        position.setDistance(zEcliptic);
        return position;
    }
    /**
     * Builds a new record from date and sets the negated longitude and offset on it rather than on
     * the argument. The sidereal-time and Julian-day helpers depend on these flipped signs.
     */
    private static DateTimeRecord negateZone(DateTimeRecord date)
    {
        DateTimeRecord record = new DateTimeRecord(date);
        record.setLongitude(-record.getLongitude());
        record.setOffset(-record.getOffset());
        return record;
    }
    public static HorizontalPosition sunPosition(DateTimeRecord date)
    {
        date = negateZone(date);
        EquatorialPosition earthHelioPos = heliocentricPosition(planets[2], date);
        // The sun sits at the heliocentric origin, so its geocentric vector is minus Earth's
        // position.
        EquatorialPosition sunHelioPos = new EquatorialPosition(0.0D, 0.0D, 0.0D);
        Vector3 geoPos = geocentricPosition(sunHelioPos, earthHelioPos, date);
        return equatorialToHorizontal(geoPos.getAlpha(), geoPos.getBeta(), date);
    }
    public static EclipticPosition moonPosition(DateTimeRecord date)
    {
        date = negateZone(date);
        return lunarPosition(date);
    }
    /**
     * Moon position from a periodic series. The mean arguments Lprime, D, M, F and the sun's
     * anomaly Ms are polynomials in T. Sixty sine terms each give longitude and latitude, and
     * sixty cosine terms give distance. The results are then converted to right ascension,
     * declination and altitude/azimuth. Every LunarTerms array read here needs at least 60
     * entries.
     */
    private static EclipticPosition lunarPosition(DateTimeRecord date)
    {
        double datetimeJD = julianDayOf(date);
        double T = (datetimeJD - 2451545D) / 36525D;
        double Lprime = 218.3164477D + 481267.88123421D * T - 0.0015786D * T * T + (T * T * T) / 538841D - (T * T * T * T) / 65194000D;
        double D = 297.8501921D + 445267.1114034D * T - 0.0018819D * T * T + (T * T * T) / 545868D - (T * T * T * T) / 113065000D;
        double M = 134.9633964D + 477198.8675055D * T + 0.0087414D * T * T + (T * T * T) / 69699D - (T * T * T * T) / 14712000D;
        double F = 93.272095D + 483202.0175233D * T - 0.0036539D * T * T - (T * T * T) / 3526000D + (T * T * T * T) / 863310000D;
        double Ms = 357.5291092D + 35999.0502909D * T - 0.0001536D * T * T + (T * T * T) / 24490000D;
        double a1 = 119.75D + 131.849D * T;
        double a2 = 53.09D + 479264.29D * T;
        double a3 = 313.45D + 481266.484D * T;
        // E scales the terms involving the sun's anomaly Ms and changes linearly and quadratically
        // with T.
        double E = 1.0D - 0.002516D * T - 0.0000074D * T * T;
        double E2 = E * E;
        double SigmaL = 0.0D;
        double SigmaR = 0.0D;
        for(int i = 0; i < 60; i++)
        {
            double eFactor = 1.0D;
            // A term whose Ms multiplier is plus or minus 1 is scaled by E, plus or minus 2 by E
            // squared, and any other by 1.
            if(Math.abs(LunarTerms.sunAnomalyMultipliers[i]) == 1)
                eFactor = E;
            if(Math.abs(LunarTerms.sunAnomalyMultipliers[i]) == 2)
                eFactor = E2;
            double theta = (double)LunarTerms.dMultipliers[i] * D + (double)LunarTerms.sunAnomalyMultipliers[i] * Ms + (double)LunarTerms.moonAnomalyMultipliers[i] * M + (double)LunarTerms.latitudeArgMultipliers[i] * F;
            theta = wrapDegrees(theta);
            SigmaL += eFactor * (double)LunarTerms.longitudeTerms[i] * sinDeg(theta);
            SigmaR += eFactor * (double)LunarTerms.distanceTerms[i] * cosDeg(theta);
        }

        double SigmaB = 0.0D;
        // The latitude series applies the same E rule, keyed on latitudeSunAnomalyMultipliers.
        for(int i = 0; i < 60; i++)
        {
            double eFactor = 1.0D;
            if(Math.abs(LunarTerms.latitudeSunAnomalyMultipliers[i]) == 1)
                eFactor = E;
            if(Math.abs(LunarTerms.latitudeSunAnomalyMultipliers[i]) == 2)
                eFactor = E2;
            double theta = (double)LunarTerms.latitudeDMultipliers[i] * D + (double)LunarTerms.latitudeSunAnomalyMultipliers[i] * Ms + (double)LunarTerms.latitudeMoonAnomalyMultipliers[i] * M + (double)LunarTerms.latitudeFMultipliers[i] * F;
            theta = wrapDegrees(theta);
            SigmaB = SigmaB + eFactor * (double)LunarTerms.latitudeTerms[i] * sinDeg(theta);
        }

        // Extra additive terms on a1, a2, a3, Lprime, F and M, in the same millionths-of-a-degree
        // units as the table sums.
        SigmaL = ((SigmaL + 3958D * sinDeg(wrapDegrees(a1))) + 1962D * sinDeg(wrapDegrees(Lprime - F))) + 318D * sinDeg(wrapDegrees(a2));
        SigmaB = ((((((SigmaB - 2235D * sinDeg(wrapDegrees(Lprime))) + 382D * sinDeg(wrapDegrees(a3))) + 175D * sinDeg(wrapDegrees(a1 - F))) + 175D * sinDeg(wrapDegrees(a1 + F))) + 127D * sinDeg(wrapDegrees(Lprime - M))) - 115D * sinDeg(wrapDegrees(Lprime + M)));
        // The sums are in millionths of a degree, so dividing by 1000000 gives degrees.
        double Lambda = Lprime + SigmaL / 1000000D;
        Lambda = wrapDegrees(Lambda);
        double Beta = SigmaB / 1000000D;
        // Wrapping and then subtracting 360 from values above 180 maps Beta into (-180, 180], so
        // small negative latitudes stay negative; delta below is treated the same way.
        Beta = wrapDegrees(Beta);
        if(Beta > 180D)
            Beta = Beta - 360D;
        // SigmaR / 1000 is added to the constant, and Math.round makes the distance a whole
        // number.
        double distance = Math.round(385000.56D + SigmaR / 1000D);
        double epsilon = 23.4393D - 3.563E-007D * (datetimeJD - 2451543.5D);
        // Ecliptic to equatorial: alpha comes from atan2 over cos(Lambda) and is wrapped and
        // divided by 15 into hours within [0, 24). delta comes from asin and so already lies
        // within [-90, 90].
        double alpha = atan2Deg(sinDeg(Lambda) * cosDeg(epsilon) - tanDeg(Beta) * sinDeg(epsilon), cosDeg(Lambda));
        alpha = wrapDegrees(alpha) / 15D;
        double delta = asinDeg(sinDeg(Beta) * cosDeg(epsilon) + cosDeg(Beta) * sinDeg(epsilon) * sinDeg(Lambda));
        delta = wrapDegrees(delta);
        if(delta > 180D)
            delta = delta - 360D;
        // phi is stored through setPhaseAngle after wrapping to [0, 360).
        double phi = 180D - D - 6.289D * sinDeg(M) + 2.1D * sinDeg(Ms) - 1.274D * sinDeg(2D * D - M) - 0.658D * sinDeg(2D * D) - 0.214D * sinDeg(2D * M) - 0.11D * sinDeg(D);
        HorizontalPosition horizontalPosition = equatorialToHorizontal(alpha, delta, date);
        EclipticPosition eclipticPosition = new EclipticPosition();
        eclipticPosition.setHorizontal(horizontalPosition);
        // setLongitude receives the right ascension in hours, and setLatitude the declination in
        // degrees.
        eclipticPosition.setLongitude((float)alpha);
        eclipticPosition.setLatitude((float)delta);
        eclipticPosition.setDistance((float)distance);
        eclipticPosition.setPhaseAngle((float)wrapDegrees(phi));
        return eclipticPosition;
    }
    /**
     * Sun event hours from a single hour-angle solve at 12:00 of the record's date. h estimates
     * the hour when the sun's hour angle is 0, and H0 is the half-arc in hours from then to
     * altitude lowerLimb. Start and end are h - H0 and h + H0, wrapped into [0, 24]. Statuses 2
     * and 3 mark days when that altitude is never crossed.
     */
    private static AngleRange riseSetHours(DateTimeRecord date, float lowerLimb)
    {
        AngleRange startAndEnd = new AngleRange();
        // Works on a new record, so setting the time to noon leaves the argument untouched.
        date = new DateTimeRecord(date);
        date.setHour(12);
        date.setMinute(0);
        date.setSecond(0);
        double theta0 = localSiderealTime(date);
        EquatorialPosition earthHelioPos = heliocentricPosition(planets[2], date);
        EquatorialPosition sunHelioPos = new EquatorialPosition(0.0D, 0.0D, 0.0D);
        Vector3 geoPos = geocentricPosition(sunHelioPos, earthHelioPos, date);
        // Sidereal time advances with right ascension, so alpha - theta0 is how long after noon
        // the sun's hour angle reaches 0; the checks below wrap h once into [0, 24].
        double h = 12D + geoPos.getAlpha() - theta0;
        if(h < 0.0D)
            h += 24D;
        if(h > 24D)
            h -= 24D;
        // Cosine of the hour angle at which altitude equals lowerLimb, solved from sin(alt) =
        // sin(lat) sin(dec) + cos(lat) cos(dec) cos(H).
        double cosH0 = (sinDeg(lowerLimb) - sinDeg(date.getLatitude()) * sinDeg(geoPos.getBeta())) / (cosDeg(date.getLatitude()) * cosDeg(geoPos.getBeta()));
        // Above 1, the sun stays below lowerLimb even at its highest, and both ends get status 2.
        // Below -1, it stays above lowerLimb all day, and both ends get status 3.
        if(cosH0 > 1.0D)
        {
            startAndEnd.getStart().setStatus(2);
            startAndEnd.getEnd().setStatus(2);
        } else
        if(cosH0 < -1D)
        {
            startAndEnd.getStart().setStatus(3);
            startAndEnd.getEnd().setStatus(3);
        } else
        {
            // Example: h = 12.2 and H0 = 6 give start 6.2 and end 18.2, while h = 2 and H0 = 5
            // give start 21 after wrapping and end 7. setTotalDegrees is given these hour values.
            double H0 = acosDeg(cosH0) / 15D;
            if(h - H0 < 0.0D)
                startAndEnd.getStart().setTotalDegrees((float)(h + 24D - H0));
            else
                startAndEnd.getStart().setTotalDegrees((float)(h - H0));
            if(h + H0 > 24D)
                startAndEnd.getEnd().setTotalDegrees((float)((h + H0) - 24D));
            else
                startAndEnd.getEnd().setTotalDegrees((float)(h + H0));
        }
        return startAndEnd;
    }
    /**
     * Turns riseSetHours into instants in timeZone on the record's date. Each end's status is
     * copied into its kind, and only an end with status 1 gets an instant.
     */
    private static TimeRange riseSetEvents(DateTimeRecord date, float lowerLimb, DateTimeZone timeZone)
    {
        TimeRange events = new TimeRange(timeZone);
        AngleRange startAndEnd = riseSetHours(date, lowerLimb);
        boolean backwards = false;
        // An end hour below the start hour means the end wrapped past 24 in riseSetHours, so the
        // end instant is shifted with plusHours(24) below.
        if(startAndEnd.getEnd().getHours() < startAndEnd.getStart().getHours())
            backwards = true;
        events.getStart().setKind(startAndEnd.getStart().getStatus());
        if(startAndEnd.getStart().getStatus() == 1)
            events.getStart().setFieldsWithZone(date.getYear(), date.getMonth(), date.getDay(), startAndEnd.getStart().getHours(), startAndEnd.getStart().getMinutes(), startAndEnd.getStart().getSeconds(), timeZone);
        events.getEnd().setKind(startAndEnd.getEnd().getStatus());
        if(startAndEnd.getEnd().getStatus() == 1)
        {
            events.getEnd().setFieldsWithZone(date.getYear(), date.getMonth(), date.getDay(), startAndEnd.getEnd().getHours(), startAndEnd.getEnd().getMinutes(), startAndEnd.getEnd().getSeconds(), timeZone);
            // With start 21 and end 7 as in riseSetHours, the end instant moves to 07:00 of the
            // following day.
            if(backwards)
                events.getEnd().setInstant(events.getEnd().getInstant().plusHours(24));
        }
        return events;
    }
    /**
     * Moon rise and set against altitude 0.
     */
    private static AngleRange horizonRiseSetHours(DateTimeRecord date)
    {
        return moonRiseSetHours(date, 0.0F);
    }
    /**
     * Moon rise and set hours for the record's date. It samples the moon's altitude at whole hours
     * from 0 to 24 and finds the hour where it crosses lowerLimb, by bisection and then a linear
     * scan. It then refines to half an hour and interpolates. An end left unfound keeps status -2
     * if the moon is at or above lowerLimb at 0h, and -1 if below.
     */
    private static AngleRange moonRiseSetHours(DateTimeRecord date, float lowerLimb)
    {
        date = new DateTimeRecord(date);
        date.setHour(0);
        date.setMinute(0);
        date.setSecond(0);
        AngleRange startAndEnd = new AngleRange();
        // Hourly moon altitudes for the day; hP marks the ones already computed
        float[] h = new float[25];
        // Each hour's altitude is computed at most once across both the rise and the set searches,
        // since lunarPosition evaluates the full series.
        boolean[] hP = new boolean[25];
        for(int i = 0; i <= 24; i++)
            hP[i] = false;

        h[0] = lunarPosition(date).getHorizontal().getAltitude();
        hP[0] = true;
        if(h[0] >= lowerLimb)
        {
            startAndEnd.getStart().setStatus(-2);
            startAndEnd.getEnd().setStatus(-2);
        } else
        {
            startAndEnd.getStart().setStatus(-1);
            startAndEnd.getEnd().setStatus(-1);
        }
        // Hour 24 is the next day's 0h through julianDayOf; h[0] and h[24] are the fixed ends of
        // the first bracket.
        date.setHour(24);
        h[24] = lunarPosition(date).getHorizontal().getAltitude();
        hP[24] = true;
        // q == 0 searches for the rise, q == 1 for the set
        for(int q = 0; q < 2; q++)
        {
            boolean foundHour = false;
            float m = 0.0F;
            float n = 24F;
            float rise = 0.0F;
            float set = 0.0F;
            // Reset because refining the rise leaves minute at 30.
            date.setMinute(0);
            date.setSecond(0);
            // Bisection continues while n - m > 2. Each pass keeps the half whose ends bracket a
            // crossing in the sought direction and breaks when neither does, for instance when the
            // moon crosses twice in the interval. For a rise at 9.5, m and n go 0-24, 0-12, 6-12,
            // 9-12, 9-11.
            for(; Math.ceil((n - m) / 2.0F) > 1.0D;)
            {
                // Rounded midpoint hour: for m = 9 and n = 12 it is round(1.5) + 9 = 11.
                int hourPrime = (int)(Math.round((n - m) / 2.0F) + m);
                if(!hP[hourPrime])
                {
                    date.setHour(hourPrime);
                    h[hourPrime] = lunarPosition(date).getHorizontal().getAltitude();
                    hP[hourPrime] = true;
                }
                if(((q == 0) && (h[(int)m] <= lowerLimb) && (h[hourPrime] >= lowerLimb)) || ((q == 1) && (h[(int)m] >= lowerLimb) && (h[hourPrime] <= lowerLimb)))
                {
                    n = hourPrime;
                    foundHour = true;
                } else
                if(((q == 0) && (h[hourPrime] <= lowerLimb) && (h[(int)n] >= lowerLimb)) || ((q == 1) && (h[hourPrime] >= lowerLimb) && (h[(int)n] <= lowerLimb)))
                {
                    m = hourPrime;
                    foundHour = true;
                } else
                {
                    break;
                }
            }

            // While the bracket is still wider than one hour, it is scanned hour by hour for the
            // first crossing, and foundHour ends false if none is found. In the example, 9-11
            // narrows to 9-10.
            if(n - m > 1.0F)
            {
                for(int hourPrime = (int)m; hourPrime < n; hourPrime++)
                {
                    if(!hP[hourPrime + 1])
                    {
                        date.setHour(hourPrime + 1);
                        h[hourPrime + 1] = lunarPosition(date).getHorizontal().getAltitude();
                        hP[hourPrime + 1] = true;
                    }
                    if(((q == 0) && (h[hourPrime] <= lowerLimb) && (h[hourPrime + 1] >= lowerLimb)) || ((q == 1) && (h[hourPrime] >= lowerLimb) && (h[hourPrime + 1] <= lowerLimb)))
                    {
                        m = hourPrime;
                        foundHour = true;
                        n = hourPrime + 1;
                        break;
                    }
                    foundHour = false;
                }

            }
            // Here m and n are one hour apart, with altitudes m2 and n2. The altitude at m:30
            // decides which half holds the crossing, and m or n moves to that half hour.
            if(foundHour)
            {
                float m2 = h[(int)m];
                float n2 = h[(int)n];
                date.setHour((int)m);
                date.setMinute(30);
                EclipticPosition position = lunarPosition(date);
                if((q == 0) && (position.getHorizontal().getAltitude() <= lowerLimb))
                {
                    m += 0.5F;
                    m2 = position.getHorizontal().getAltitude();
                }
                if((q == 0) && (position.getHorizontal().getAltitude() > lowerLimb))
                {
                    n = m + 0.5F;
                    n2 = position.getHorizontal().getAltitude();
                }
                if((q == 1) && (position.getHorizontal().getAltitude() <= lowerLimb))
                {
                    n = m + 0.5F;
                    n2 = position.getHorizontal().getAltitude();
                }
                if((q == 1) && (position.getHorizontal().getAltitude() > lowerLimb))
                {
                    m += 0.5F;
                    m2 = position.getHorizontal().getAltitude();
                }
                // Linear interpolation between the two bracketing samples
                float h_n_abs = Math.abs(m2) + Math.abs(n2);
                // Interpolates on absolute altitudes, placing the crossing where altitude is 0,
                // the threshold horizonRiseSetHours passes. Example: m = 9.5, n = 10, m2 = -1, n2
                // = 3 give 9.5 + 0.5 * 1 / 4 = 9.625.
                if(q == 0)
                    rise = (m + ((n - m) * Math.abs(m2)) / h_n_abs);
                else
                    set = m + ((n - m) * Math.abs(m2)) / h_n_abs;
                if(q == 0)
                    startAndEnd.getStart().setTotalDegrees(rise);
                else
                    startAndEnd.getEnd().setTotalDegrees(set);
            }
        }

        return startAndEnd;
    }
    /**
     * Rise and set for a caller-chosen threshold altitude in degrees, using the same noon
     * hour-angle solve as sunRiseSet.
     */
    public static TimeRange riseSetAt(DateTimeRecord date, float lowerLimb, DateTimeZone timeZone)
    {
        date = negateZone(date);
        return riseSetEvents(date, lowerLimb, timeZone);
    }
    public static TimeRange sunRiseSet(DateTimeRecord date, DateTimeZone timeZone)
    {
        date = negateZone(date);
        // -0.83 degrees is the threshold altitude passed for sunrise and sunset; the three
        // twilight methods below pass -6, -12 and -18.
        return riseSetEvents(date, -0.83F, timeZone);
    }
    public static TimeRange civilTwilight(DateTimeRecord date, DateTimeZone timeZone)
    {
        date = negateZone(date);
        return riseSetEvents(date, -6F, timeZone);
    }
    public static TimeRange nauticalTwilight(DateTimeRecord date, DateTimeZone timeZone)
    {
        date = negateZone(date);
        return riseSetEvents(date, -12F, timeZone);
    }
    public static TimeRange astronomicalTwilight(DateTimeRecord date, DateTimeZone timeZone)
    {
        date = negateZone(date);
        return riseSetEvents(date, -18F, timeZone);
    }
    public static TimeRange moonRiseSet(DateTimeRecord date, DateTimeZone timeZone)
    {
        date = negateZone(date);
        TimeRange times = new TimeRange(timeZone);
        AngleRange startAndEnd = horizonRiseSetHours(date);
        // A start status of -2 puts the start at local midnight of the date; an end status of -2
        // sets the end to that midnight shifted with plusHours(24).
        times.getStart().setKind(startAndEnd.getStart().getStatus());
        if(startAndEnd.getStart().getStatus() == 1)
            times.getStart().setFieldsWithZone(date.getYear(), date.getMonth(), date.getDay(), startAndEnd.getStart().getHours(), startAndEnd.getStart().getMinutes(), startAndEnd.getStart().getSeconds(), timeZone);
        else
        if(startAndEnd.getStart().getStatus() == -2)
            times.getStart().setFieldsWithZone(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0, timeZone);
        times.getEnd().setKind(startAndEnd.getEnd().getStatus());
        if(startAndEnd.getEnd().getStatus() == 1)
            times.getEnd().setFieldsWithZone(date.getYear(), date.getMonth(), date.getDay(), startAndEnd.getEnd().getHours(), startAndEnd.getEnd().getMinutes(), startAndEnd.getEnd().getSeconds(), timeZone);
        if(startAndEnd.getEnd().getStatus() == -2)
        {
            // SolarTime builds local midnight of the date in timeZone, and adding 24 hours gives
            // the end of that day for a moon that is up at 0h with no set found.
            SolarTime newDate = new SolarTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0, timeZone);
            times.getEnd().setInstant(newDate.getInstant().plusHours(24));
        }
        return times;
    }
    /**
     * Percentage from (1 + cos phaseAngle) / 2: 0 gives 100, 90 gives 50 and 180 gives 0.
     */
    public static float percentIlluminated(float phaseAngle)
    {
        return (float)(100D * (1.0D + cosDeg(phaseAngle)) / 2D);
    }
}
