package unnamed;

import java.util.Date;

/**
 * Helps calculate sunrise, sunset, twilight and similar times for a location and a date.
 * <p>
 * Example usage:
 *
 * <pre>
 * SunEventCalculator sunEvents = new SunEventCalculator(new Date(), 30.2500, -97.7500);
 * if (sunEvents.hasSunrise() &amp;&amp; sunEvents.hasSunset()) {
 *   System.out.println(&quot;sunrise= &quot; + sunEvents.getSunriseTime());
 *   System.out.println(&quot;sunset = &quot; + sunEvents.getSunsetTime());
 * }
 * </pre>
 */
public class SunEventCalculator extends AstronomicalCalculator {
    /**
     * The solar events.
     */
    private SunEvents events;

    /**
     * The sun position details for this location/date
     */
    private SunPosition position;

    /**
     * Construct a SunEventCalculator object for the given Date, latitude,
     * and longitude.
     *
     * @param day       The Date to calculate events for
     * @param latitude  The latitude of the point on Earth
     * @param longitude The longitude of the point on Earth
     */
    public SunEventCalculator(Date day, double latitude, double longitude) {
        // Both are computed once here; the getters below only read stored results.
        this.events = new SunEvents(day, latitude, longitude);
        this.position = new SunPosition(day, latitude, longitude);
    }

    /**
     * Checks if solar transit occurred.
     *
     * @return true if a solar transit occurred, false otherwise
     */
    public boolean hasTransit() {
        return events.transit != null;
    }

    /**
     * Checks if sunrise occurred.
     *
     * @return true if a sunrise occurred, false otherwise
     */
    public boolean hasSunrise() {
        return events.sunrise != null;
    }

    /**
     * Checks if sunset occurred.
     *
     * @return true if a sunset occurred, false otherwise
     */
    public boolean hasSunset() {
        return events.sunset != null;
    }

    /**
     * Gets the time of civil dawn.
     *
     * @return civil dawn
     */
    public long getCivilDawnTime() {
        // Call hasCivilDawn first: with no civil dawn the field is null and this throws
        // NullPointerException.
        return events.civilDawn.getTime();
    }

    /**
     * Gets the time of civil dusk.
     *
     * @return civil dusk
     */
    public long getCivilDuskTime() {
        // Call hasCivilDusk first, or a missing civil dusk throws NullPointerException.
        return events.civilDusk.getTime();
    }

    /**
     * Gets the time of solar transit in milliseconds.
     *
     * @return solar transit
     */
    public long getTransitTime() {
        // Call hasTransit first, or a missing transit throws NullPointerException.
        return events.transit.getTime();
    }

    /**
     * Gets the time of sunrise in milliseconds.
     *
     * @return sunrise
     */
    public long getSunriseTime() {
        // Call hasSunrise first, or a missing sunrise throws NullPointerException.
        return events.sunrise.getTime();
    }

    /**
     * Gets the time of sunset in milliseconds.
     *
     * @return sunset
     */
    public long getSunsetTime() {
        // Call hasSunset first, or a missing sunset throws NullPointerException.
        return events.sunset.getTime();
    }

    /**
     * Checks if civil dawn occurred.
     *
     * @return true if a civil dawn occurred, false otherwise
     */
    public boolean hasCivilDawn() {
        return events.civilDawn != null;
    }

    /**
     * Checks if civil dusk occurred.
     *
     * @return true if a civil dusk occurred, false otherwise
     */
    public boolean hasCivilDusk() {
        return events.civilDusk != null;
    }

    /*
     * Calculate and store all of the solar events for the day.
     */
    private class SunEvents {
        /**
         * The solar transit.
         */
        Date transit = null;

        /**
         * Half a day before the solar transit.
         */
        Date transitEarlier = null;

        /**
         * Morning event at -0.833 degrees.
         */
        Date sunrise = null;

        /**
         * Evening event at -0.833 degrees.
         */
        Date sunset = null;

        /**
         * Morning event at -0.3 degrees.
         */
        Date upperLimbDawn = null;

        /**
         * Evening event at -0.3 degrees.
         */
        Date upperLimbDusk = null;

        /**
         * Morning event at -6 degrees.
         */
        Date civilDawn = null;

        /**
         * Evening event at -6 degrees.
         */
        Date civilDusk = null;

        /**
         * Morning event at -12 degrees.
         */
        Date nauticalDawn = null;

        /**
         * Evening event at -12 degrees.
         */
        Date nauticalDusk = null;

        /**
         * Morning event at -18 degrees.
         */
        Date astronomicalDawn = null;

        /**
         * Evening event at -18 degrees.
         */
        Date astronomicalDusk = null;

        /**
         * Morning event at 6 degrees.
         */
        Date goldenHourDawn = null;

        /**
         * Evening event at 6 degrees.
         */
        Date goldenHourDusk = null;

        /**
         * Constructs and computes the sun events.
         *
         * @param day       The date to act as the reference for calculations
         * @param latitude  The latitude of the location
         * @param longitude The longitude of the location
         */
        public SunEvents(Date day, double latitude, double longitude) {
            // Longitude is negated, so east-positive input becomes west-positive; e.g. -97.75
            // becomes about 1.706 radians.
            double longitudeWest = AstroMath.toRadians(-longitude);
            double latitudeRadians = AstroMath.toRadians(latitude);

            // Every event below derives from this one date, and each step uses the values computed
            // before it.
            double julianDate = JulianDates.toJulian(day);
            double julianCentury = toJulianCentury(julianDate, longitudeWest);
            double meanSolarTime = toMeanSolarTime(0, longitudeWest, julianCentury);

            double equationTimeDegrees = equationOfTime(meanSolarTime);

            double sunDeclinationRadians = sunDeclination(equationTimeDegrees);
            double sunHourAngleRadians = AstroMath.hourAngle(sunDeclinationRadians, 0);

            // Every morning time is mirrored around tempTransit, so an invalid transit leaves all
            // of them unset while evening times may still be set.
            double tempTransit = transitTime(meanSolarTime, equationTimeDegrees, sunDeclinationRadians);
            if (isValid(tempTransit)) {
                transit = JulianDates.fromJulian(tempTransit);
            }

            if (isValid(tempTransit)) {
                // Half a Julian day, that is 12 hours, before the transit.
                transitEarlier = JulianDates.fromJulian(tempTransit - 0.5);
            }

            // Each morning event mirrors its evening event around the transit
            double standardHourAngleRadians = AstroMath.toRadians(-0.833);
            double sunsetTime = eventTime(standardHourAngleRadians, longitudeWest, latitudeRadians,
                    sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);
            // This equals 2*transit - sunset; e.g. transit 2460000.75 and sunset 2460001.0 give
            // sunrise 2460000.5. A NaN or infinite sunset leaves both fields null.
            double sunriseTime = tempTransit - (sunsetTime - tempTransit);

            if (isValid(sunriseTime)) {
                sunrise = JulianDates.fromJulian(sunriseTime);
            }

            if (isValid(sunsetTime)) {
                sunset = JulianDates.fromJulian(sunsetTime);
            }

            double upperLimbHourAngleRadians = AstroMath.toRadians(-0.3);
            double upperLimbDuskTime = eventTime(upperLimbHourAngleRadians, longitudeWest, latitudeRadians,
                    sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);
            // Same mirroring as sunrise; only the angle passed to eventTime differs.
            double upperLimbDawnTime = tempTransit - (upperLimbDuskTime - tempTransit);

            if (isValid(upperLimbDawnTime)) {
                upperLimbDawn = JulianDates.fromJulian(upperLimbDawnTime);
            }

            if (isValid(upperLimbDuskTime)) {
                upperLimbDusk = JulianDates.fromJulian(upperLimbDuskTime);
            }

            // Civil dawn and dusk, 6 degrees below the horizon
            double civilTwilightHourAngleRadians = AstroMath.toRadians(-6);
            // Same pattern at -6 degrees; a dusk time that is not finite leaves both civil fields
            // null.
            double civilTwilightAngleDuskRadians = eventTime(civilTwilightHourAngleRadians, longitudeWest,
                    latitudeRadians, sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);
            double civilTwilightAngleDawnRadians = tempTransit - (civilTwilightAngleDuskRadians - tempTransit);

            if (isValid(civilTwilightAngleDawnRadians)) {
                civilDawn = JulianDates.fromJulian(civilTwilightAngleDawnRadians);
            }

            if (isValid(civilTwilightAngleDuskRadians)) {
                civilDusk = JulianDates.fromJulian(civilTwilightAngleDuskRadians);
            }

            // Nautical dawn and dusk, 12 degrees below the horizon
            double nauticalTwilightHourAngleRadians = AstroMath.toRadians(-12.0);
            double nauticalTwilightAngleDuskRadians = eventTime(nauticalTwilightHourAngleRadians, longitudeWest,
                    latitudeRadians, sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);
            double nauticalTwilightAngleDawnRadians = tempTransit
                    - (nauticalTwilightAngleDuskRadians - tempTransit);

            if (isValid(nauticalTwilightAngleDawnRadians)) {
                nauticalDawn = JulianDates.fromJulian(nauticalTwilightAngleDawnRadians);
            }

            if (isValid(nauticalTwilightAngleDuskRadians)) {
                nauticalDusk = JulianDates.fromJulian(nauticalTwilightAngleDuskRadians);
            }

            // Astronomical dawn and dusk, 18 degrees below the horizon
            double astronomicalTwilightHourAngleRadians = AstroMath.toRadians(-18.0);
            double astronomicalTwilightAngleDuskRadians = eventTime(astronomicalTwilightHourAngleRadians, longitudeWest,
                    latitudeRadians, sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);

            double astronomicalTwilightAngleDawnRadians = tempTransit
                    - (astronomicalTwilightAngleDuskRadians - tempTransit);

            if (isValid(astronomicalTwilightAngleDawnRadians)) {
                astronomicalDawn = JulianDates.fromJulian(astronomicalTwilightAngleDawnRadians);
            }

            if (isValid(astronomicalTwilightAngleDuskRadians)) {
                astronomicalDusk = JulianDates.fromJulian(astronomicalTwilightAngleDuskRadians);
            }

            // Golden hour dawn and dusk (6 degrees above horizon)
            double goldenHourAngleRadians = AstroMath.toRadians(6.0);
            double goldenHourAngleDuskRadians = eventTime(goldenHourAngleRadians, longitudeWest, latitudeRadians,
                    sunHourAngleRadians, julianCentury, equationTimeDegrees, sunDeclinationRadians);
            double goldenHourAngleDawnRadians = tempTransit - (goldenHourAngleDuskRadians - tempTransit);

            if (isValid(goldenHourAngleDawnRadians)) {
                goldenHourDawn = JulianDates.fromJulian(goldenHourAngleDawnRadians);
            }

            if (isValid(goldenHourAngleDuskRadians)) {
                goldenHourDusk = JulianDates.fromJulian(goldenHourAngleDuskRadians);
            }
        }

        /**
         * Checks if this time is valid (not NaN or +/- infinity).
         *
         * @param time The time as a julian value
         * @return true if time is valid, false if time is not valid
         */
        private boolean isValid(double time) {
            // Rejects NaN and both infinities; fields for rejected times stay null.
            return !(Double.isNaN(time) || Double.isInfinite(time));
        }
    }

    /**
     * Represents a sun position at a point in time.
     */
    public class SunPosition {
        /**
         * The azimuth of the sun.
         */
        private double azimuth;

        /**
         * The altitude of the sun.
         */
        private double altitude;

        /**
         * The negated longitude of the location in radians.
         */
        private double longitude;

        /**
         * The latitude of the location in radians.
         */
        private double latitude;

        /**
         * The Julian day.
         */
        private double julianDay;

        /**
         * The coordinates of the sun based on the Julian day.
         */
        private SunCoordinates sunCoordinates;

        /**
         * The hour angle of the sun.
         */
        private double hourAngle;

        /**
         * Calculate sun altitude and azimuth for given date and place.
         *
         * @param date      The date to compute the sun position for
         * @param latitude  The latitude of the location to compute the sun position for
         * @param longitude The longitude of the location to compute the sun position for
         */
        public SunPosition(Date date, double latitude, double longitude) {
            // Same negated, west-positive longitude as SunEvents.
            this.longitude = Math.toRadians(-longitude);
            this.latitude = Math.toRadians(latitude);

            this.julianDay = JulianDates.toJulian(date);
            this.sunCoordinates = new SunCoordinates(this.julianDay);

            // Azimuth and altitude both come from this one hour angle and the sun's declination.
            hourAngle = (AstroMath.siderealTime(julianDay, this.longitude) - sunCoordinates.rightAscension());
            setAzimuth(AstroMath.azimuth(hourAngle, this.latitude, sunCoordinates.declination()));
            setAltitude(AstroMath.altitude(hourAngle, this.latitude, sunCoordinates.declination()));
        }

        /**
         * Set the altitude of the sun.
         *
         * @param altitude The altitude.
         */
        private void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        /**
         * Set the azimuth of the sun.
         *
         * @param azimuth The azimuth.
         */
        private void setAzimuth(double azimuth) {
            this.azimuth = azimuth;
        }
    }
}
