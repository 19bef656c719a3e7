/*
 * Computes the sun's right ascension and declination once, in the constructor: mean anomaly from
 * days since J2000, then ecliptic longitude, then equatorial coordinates.
 */
package unnamed;

/**
 * Sun's equatorial coordinates at a Julian date (low precision, about 0.01°).
 */
public class SunCoordinates {

    private final double rightAscension;
    private final double declination;

    public SunCoordinates(double julianDay) {
        double meanAnomaly = AstroMath.solarMeanAnomaly(julianDay - JulianDates.J2000);
        double longitude = AstroMath.eclipticLongitude(meanAnomaly);
        // Ecliptic latitude is 0 because the sun stays on the ecliptic.
        rightAscension = AstroMath.rightAscension(longitude, 0);
        declination = AstroMath.declination(longitude, 0);
    }

    public double rightAscension() {
        return rightAscension;
    }

    public double declination() {
        return declination;
    }
}
