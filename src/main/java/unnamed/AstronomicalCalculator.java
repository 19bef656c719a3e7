package unnamed;

/**
 * Steps of the sunrise equation (as in the NOAA/Wikipedia form used by suncalc): the day's solar
 * cycle, the approximate and corrected solar transit, and the time the sun's centre reaches a
 * given altitude. Times are Julian dates, or days since J2000 where noted; angles in radians.
 */
public abstract class AstronomicalCalculator {

    /** Julian cycle n: the number of the solar day since J2000 at longitude lw (west-positive). */
    protected double toJulianCentury(double julianDate, double longitudeWest) {
        return Math.round(julianDate - JulianDates.J2000 - longitudeWest / (2 * Math.PI));
    }

    /**
     * Approximate transit J* = n + (H + lw)/2π, in days since J2000; H = 0 gives mean noon. (The
     * 0.0009-day offset of some versions of this equation puts the transit 78 s late.)
     */
    protected double toMeanSolarTime(double hourAngle, double longitudeWest, double cycle) {
        return (hourAngle + longitudeWest) / (2 * Math.PI) + cycle;
    }

    /** Sun's mean anomaly at the given day (days since J2000). */
    protected double equationOfTime(double meanSolarTime) {
        return AstroMath.solarMeanAnomaly(meanSolarTime);
    }

    /** Sun's ecliptic longitude for the given mean anomaly. */
    protected double sunDeclination(double meanAnomaly) {
        return AstroMath.eclipticLongitude(meanAnomaly);
    }

    /** Solar transit J = J2000 + J* + 0.0053 sin M − 0.0069 sin 2L (equation of time), as a Julian date. */
    protected double transitTime(double meanSolarTime, double meanAnomaly, double eclipticLongitude) {
        return JulianDates.J2000 + meanSolarTime + 0.0053 * Math.sin(meanAnomaly)
                - 0.0069 * Math.sin(2 * eclipticLongitude);
    }

    /**
     * Julian date when the sun's centre sets through altitude h in the afternoon. The hour angle
     * is cos ω = (sin h − sin φ sin δ)/(cos φ cos δ); with no such hour angle (polar day or night)
     * the result is NaN.
     */
    protected double eventTime(double altitude, double longitudeWest, double latitude, double declination,
                               double cycle, double meanAnomaly, double eclipticLongitude) {
        double w = Math.acos((Math.sin(altitude) - Math.sin(latitude) * Math.sin(declination))
                / (Math.cos(latitude) * Math.cos(declination)));
        double approx = toMeanSolarTime(w, longitudeWest, cycle);
        return transitTime(approx, meanAnomaly, eclipticLongitude);
    }
}
