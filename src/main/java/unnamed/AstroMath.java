package unnamed;

/**
 * Spherical astronomy shared by the sun and moon calculators. Angles are in radians, dates are
 * Julian dates; formulas after Meeus, "Astronomical Algorithms", chapters 12, 13 and 25.
 */
public class AstroMath {

    /** Obliquity of the ecliptic at J2000.0. */
    static final double OBLIQUITY = Math.toRadians(23.4397);

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    public static double sin(double a) {
        return Math.sin(a);
    }

    public static double cos(double a) {
        return Math.cos(a);
    }

    public static double tan(double a) {
        return Math.tan(a);
    }

    public static double acos(double a) {
        return Math.acos(a);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Right ascension of the ecliptic point (l, b): atan2(sin l·cos ε − tan b·sin ε, cos l). */
    static double rightAscension(double l, double b) {
        return atan2(sin(l) * cos(OBLIQUITY) - tan(b) * sin(OBLIQUITY), cos(l));
    }

    /** Declination of the ecliptic point (l, b): asin(sin b·cos ε + cos b·sin ε·sin l). */
    static double declination(double l, double b) {
        return Math.asin(sin(b) * cos(OBLIQUITY) + cos(b) * sin(OBLIQUITY) * sin(l));
    }

    /**
     * Declination of the ecliptic point (l, b); SunEventCalculator keeps the sun's (b = 0) under
     * the name of an hour angle and passes it on as the declination.
     */
    public static double hourAngle(double l, double b) {
        return declination(l, b);
    }

    /** Local sidereal time θ = 280.16° + 360.9856235°·d − lw, d days from J2000, lw west-positive. */
    public static double siderealTime(double julianDay, double longitudeWest) {
        return toRadians(280.16 + 360.9856235 * (julianDay - JulianDates.J2000)) - longitudeWest;
    }

    public static double localSiderealTime(double julianDay, double longitudeWest) {
        return siderealTime(julianDay, longitudeWest);
    }

    /** Azimuth measured from south, westward positive, for hour angle H. */
    public static double azimuth(double hourAngle, double latitude, double declination) {
        return atan2(sin(hourAngle), cos(hourAngle) * sin(latitude) - tan(declination) * cos(latitude));
    }

    /** Altitude: asin(sin φ·sin δ + cos φ·cos δ·cos H). */
    public static double altitude(double hourAngle, double latitude, double declination) {
        return Math.asin(sin(latitude) * sin(declination) + cos(latitude) * cos(declination) * cos(hourAngle));
    }

    public static double altitudeOf(double hourAngle, double latitude, double declination) {
        return altitude(hourAngle, latitude, declination);
    }

    /** Parallactic angle q = atan2(sin H, tan φ·cos δ − sin δ·cos H) (Meeus 14.1). */
    public static double parallacticAngle(double hourAngle, double latitude, double declination) {
        return atan2(sin(hourAngle), tan(latitude) * cos(declination) - sin(declination) * cos(hourAngle));
    }

    /** Sun's mean anomaly M = 357.5291° + 0.98560028°·d, d days from J2000. */
    static double solarMeanAnomaly(double daysSinceJ2000) {
        return toRadians(357.5291 + 0.98560028 * daysSinceJ2000);
    }

    /**
     * Sun's ecliptic longitude from its mean anomaly: M + equation of centre
     * (1.9148° sin M + 0.02° sin 2M + 0.0003° sin 3M) + perihelion 102.9372° + 180°.
     */
    static double eclipticLongitude(double meanAnomaly) {
        double center = toRadians(1.9148 * sin(meanAnomaly) + 0.02 * sin(2 * meanAnomaly)
                + 0.0003 * sin(3 * meanAnomaly));
        return meanAnomaly + center + toRadians(102.9372) + Math.PI;
    }
}
