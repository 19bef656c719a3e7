/*
 * Computes the moon's position for one instant in the constructor, from the days since
 * JulianDates.J2000. Five mean angles grow linearly with those days, and truncated sine series
 * turn them into ecliptic longitude and latitude. AstroMath then converts the longitude and
 * latitude to right ascension and declination, and a cosine series gives the distance. The getters
 * only return the stored results.
 */
package unnamed;

/**
 * Moon's geocentric equatorial coordinates and distance at a Julian date, from the largest
 * periodic terms of Meeus, "Astronomical Algorithms", chapter 47 (about 0.2° in position).
 */
public class MoonCoordinates {

    private final double rightAscension;
    private final double declination;
    private final double distance;

    public MoonCoordinates(double julianDay) {
        double d = julianDay - JulianDates.J2000;

        // The angles are not reduced to 0–360° first; sine and cosine are periodic, so the large
        // values for distant dates still work.
        double meanLongitude = Math.toRadians(218.3164477 + 13.17639648 * d); // L'
        double elongation = Math.toRadians(297.8501921 + 12.19074912 * d);    // D
        double sunAnomaly = Math.toRadians(357.5291092 + 0.98560028 * d);     // M
        double moonAnomaly = Math.toRadians(134.9633964 + 13.06499295 * d);   // M'
        double latitudeArg = Math.toRadians(93.2720950 + 13.22935024 * d);    // F

        // The amplitudes are in degrees. At d = 0 the mean anomaly M' is about 134.96°, so the
        // first term adds about 6.289 × 0.708 ≈ 4.45°.
        double longitude = meanLongitude + Math.toRadians(
                6.289 * Math.sin(moonAnomaly)
                + 1.274 * Math.sin(2 * elongation - moonAnomaly)
                + 0.658 * Math.sin(2 * elongation)
                + 0.214 * Math.sin(2 * moonAnomaly)
                - 0.186 * Math.sin(sunAnomaly)
                - 0.114 * Math.sin(2 * latitudeArg));

        // Latitude has no mean term; its amplitudes sum to 5.86°, which bounds it to about ±5.9°.
        double latitude = Math.toRadians(
                5.128 * Math.sin(latitudeArg)
                + 0.281 * Math.sin(moonAnomaly + latitudeArg)
                + 0.278 * Math.sin(moonAnomaly - latitudeArg)
                + 0.173 * Math.sin(2 * elongation - latitudeArg));

        rightAscension = AstroMath.rightAscension(longitude, latitude);
        declination = AstroMath.declination(longitude, latitude);
        // The cosine amplitudes sum to about 28130 km, so the result stays between roughly 356870
        // and 413131 km.
        distance = 385000.56
                - 20905.355 * Math.cos(moonAnomaly)
                - 3699.111 * Math.cos(2 * elongation - moonAnomaly)
                - 2955.968 * Math.cos(2 * elongation)
                - 569.925 * Math.cos(2 * moonAnomaly);
    }

    public double rightAscension() {
        return rightAscension;
    }

    public double declination() {
        return declination;
    }

    /** Distance from the Earth's centre in kilometres. */
    public double distance() {
        return distance;
    }
}
