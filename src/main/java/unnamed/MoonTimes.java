package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The MoonTimes class performs Moon calculations
 * for Moon rise and set times, position and phase.
 */
public class MoonTimes extends AstroMath {

    public MoonPhase mMoonPhase;
    public MoonPosition mMoonPosition;
    public RiseSet mRiseSet;

    /**
     * A null timezone falls back to the device default. Rise and set are computed for the calendar
     * day that contains baseDate in that zone, while position and phase are taken at baseDate
     * itself.
     */
    public MoonTimes(Date baseDate, TimeZone timezone, double latitude, double longitude) {
        if (timezone == null)
            timezone = TimeZone.getDefault();
        mRiseSet = new RiseSet(baseDate, timezone, latitude, longitude);
        mMoonPosition = new MoonPosition(baseDate, latitude, longitude);
        mMoonPhase = new MoonPhase(baseDate);
    }

    /**
     * Leaves all three fields null, so only timeline() and getBrightnessCurve() can be called on
     * an instance made this way.
     */
    public MoonTimes() {}

    /**
     * Samples run from baseDate over 24 hours and exclude the end point. For example, a step of 60
     * gives 24 positions at hours 0 to 23. timeDeltaMinutes must be positive or the loop never
     * ends.
     */
    public Timeline timeline(Date baseDate, int timeDeltaMinutes, double latitude, double longitude) {
        List<MoonPosition> positions = new ArrayList<MoonPosition>();
        int length = 24*60;

        for (int i=0; i<length; i+=timeDeltaMinutes) {
            // 60000*i is int arithmetic. The largest value is 60000*1440 = 86,400,000, which fits.
            Date date = new Date(baseDate.getTime()+(60000*i));
            positions.add(new MoonPosition(date, latitude, longitude));
        }

        return new Timeline(positions, baseDate, timeDeltaMinutes);
    }

    /**
     * Returns 0, not -1, when no rise falls in the day. This is the raw crossing time, unlike
     * getRiseMillis().
     */
    public long getRiseTime() {
        if (mRiseSet.getRiseDate() == null)
            return 0;
        else
            return mRiseSet.getRiseDate().getTime();
    }

    /**
     * Returns 0 when no set falls in the day.
     */
    public long getSetTime() {
        if (mRiseSet.getSetDate() == null)
            return 0;
        else
            return mRiseSet.getSetDate().getTime();
    }

    public double getMoonDistance() {
        return mMoonPosition.getDistance();
    }

    public boolean hasRise() {
        return mRiseSet.isRiseFound();
    }
    public boolean hasSet() {
        return mRiseSet.isSetFound();
    }
    /**
     * Returns the midpoint from findRise(), not the rise instant, or -1 when there is none. Each
     * call rebuilds the RiseSet for a neighbouring day.
     */
    public long getRiseMillis() {
        Date dateRise = mRiseSet.findRise();
        return (dateRise != null) ? dateRise.getTime() : -1;
    }
    /**
     * Returns the midpoint from findSet(), or -1 when there is none. Each call rebuilds the
     * RiseSet for a neighbouring day.
     */
    public long getSetMillis() {
        Date dateSet = mRiseSet.findSet();
        return (dateSet != null) ? dateSet.getTime() : -1;
    }
    /**
     * Each angle is truncated to whole degrees before subtracting. Both come from atan2, so the
     * result lies within -360..360.
     */
    public int getAngleDifference() {
        return (int) Math.toDegrees(mMoonPhase.getPhaseAngle()) - (int) Math.toDegrees(mMoonPosition.getAzimuth());
    }

    /**
     * Main purpose of this method is to calculate X-values for drawing chart of Moon brightness during the day
     * @param baseDate input base date for which to calculate X-values
     * @param timeDeltaMinutes input required resolution of brightness values
     * @return array of brightness values from 0 to 1
     */
    public float[] getBrightnessCurve(Date baseDate, int timeDeltaMinutes) {
        // Both ends of the day are included, giving length/timeDeltaMinutes+1 values. For example,
        // a step of 60 gives 25 values.
        int length = 24*60;

        float[] phases = new float[(length/timeDeltaMinutes)+1];

        Date date;
        float fraction;
        // When the step does not divide 1440, the last i is below 1440 but i/timeDeltaMinutes
        // still fits the array. For example, with step 7 the last i is 1435 and the index is 205
        // in an array of 206.
        for (int i=0; i<=length; i+=timeDeltaMinutes) {
            date = new Date(baseDate.getTime()+(60000*i));

            MoonPhase phase = new MoonPhase(date);
            fraction = (float) phase.getPhaseFraction();
            // Folds the second half onto the first, so fractions 0.6 and 0.1 give the same value.
            if (fraction > 0.5f)
                fraction = fraction - 0.5f;

            // Maps 0 to 1, 0.25 to 0 and 0.5 to 1. For example, 0.1 gives 1-0.4 = 0.6, and 0.375
            // gives |0.25-0.375|*4 = 0.5.
            if (fraction <= 0.25f)
                fraction = 1f - (fraction * 4);
            else
                fraction = Math.abs((0.25f - fraction)*4);

            phases[i/timeDeltaMinutes] = fraction;
        }
        return phases;
    }

    /**
     * This is an inner class, so it needs an enclosing MoonTimes. RiseSet creates it through
     * MoonTimes.this.
     */
    public class MoonPosition {

        private MoonCoordinates mMoonCoordinates;
        private Date mBaseDate;
        private double mLongitude, mLatitude;
        private double mJulianDay;
        private double mHourAngle;
        private double mRawAltitude, mAzimuth; // not refraction corrected
        private double mParallacticAngle, mAltitude;
        private double mDistance;

        public MoonPosition(Date date, double latitude, double longitude) {

            mBaseDate = date;
            // The longitude sign is flipped before use. Callers pass the ordinary sign, and
            // localSiderealTime receives the negated value.
            mLongitude = toRadians(-longitude);
            mLatitude = toRadians(latitude);
            mJulianDay = JulianDates.julianDay(date);

            mMoonCoordinates = new MoonCoordinates(mJulianDay);
            mHourAngle = localSiderealTime(mJulianDay, mLongitude) - mMoonCoordinates.rightAscension();
            mRawAltitude = altitudeOf(mHourAngle, mLatitude, mMoonCoordinates.declination());
            // Uses only hour angle, latitude and declination, so the refraction added below does
            // not change it.
            mAzimuth = atan2(sin(mHourAngle),
                    tan(mLatitude)*cos(mMoonCoordinates.declination())-sin(mMoonCoordinates.declination())*cos(mHourAngle));
            // add in refraction to altitude
            mRawAltitude += refraction(mRawAltitude);

            mParallacticAngle = AstroMath.parallacticAngle(mHourAngle, mLatitude, mMoonCoordinates.declination());
            // mRawAltitude already includes refraction at this point, so both fields hold the
            // corrected altitude.
            mAltitude = mRawAltitude;
            mDistance = mMoonCoordinates.distance();
        }

        /**
         * Atmospheric refraction correction for the given altitude.
         */
        private double refraction(double altitude) {
            // negative altitudes are treated as the horizon
            if (altitude < 0.0)
                altitude = 0.0;
            // Works in radians. At altitude 0, arg is about 0.03511, tan(arg) is about 0.03512,
            // and the result is about 0.00845 rad (0.484°). Every altitude below the horizon gets
            // this same value.
            double arg = altitude+(0.00312536/(0.08901179+altitude));
            return 0.0002967 / AstroMath.tan(arg);
        }

        /** @return altitude, refraction corrected, in radians */
        public double getAltitude() {
            return mAltitude;
        }

        /** @return altitude, refraction corrected, in degrees */
        public double getAltitudeDegrees() {
            return Math.toDegrees(getAltitude());
        }

        /** @return distance to the Moon */
        public double getDistance() {
            return mDistance;
        }

        /** @return azimuth in radians. */
        public double getAzimuth() {
            return mAzimuth;
        }
    }


    /**
     * A static nested class, so it can be built without a MoonTimes. getBrightnessCurve() creates
     * one per sample.
     */
    public static class MoonPhase {

        private String phaseName = "";
        private double julianDay;
        private SunCoordinates sun;
        private MoonCoordinates moon;
        private double elongation, phi, phaseAngle;
        private double illumination;		// 0..1, Fraction illuminated

        private double phaseFraction;	// 0..1, Fraction into phase
        /**
         * moon.distance() must be in kilometres as well, or phi is computed from mismatched units.
         */
        private final long astroUnit = 149598000;	// km
        private final double SynodicMonth = 29.53058868;

        public MoonPhase(Date date) {
            julianDay = JulianDates.julianDay(date);

            sun = new SunCoordinates(julianDay);
            moon = new MoonCoordinates(julianDay);

            // Elongation of the moon from sun
            elongation = acos(sin(sun.declination())*sin(moon.declination())+
                    cos(sun.declination())*cos(moon.declination())*cos(sun.rightAscension()-moon.rightAscension()));

            // Angle at the Moon between the Sun and the Earth. Its range is 0..π: 0 when the Moon
            // is opposite the Sun, π when it lies between them.
            phi = atan2(sin(elongation)*astroUnit, moon.distance()-cos(elongation)*astroUnit);

            // this is the phase angle
            phaseAngle = atan2(cos(sun.declination())*sin(sun.rightAscension()-moon.rightAscension()),
                    sin(sun.declination())*cos(moon.declination())
                            -cos(sun.declination())*sin(moon.declination())*cos(sun.rightAscension()-moon.rightAscension()));

            // phi 0 gives 1, π/2 gives 0.5, and π gives 0.
            illumination = (1+cos(phi))/2.0;

            // The sign of phaseAngle picks the half of the cycle. phi 0 gives 0.5. phi π gives 1
            // for a positive phaseAngle and 0 for a negative one. phi π/2 with a negative
            // phaseAngle gives 0.25.
            phaseFraction = 0.5*phi*((phaseAngle < 0) ? -1 : +1)/Math.PI + 0.5;
        }

        public double getPhaseAngle() {
            return phaseAngle;
        }

        /** illuminatedFraction 0..1 */
        public double getIllumination() {
            return illumination;
        }

        /** phaseFraction 0..1 */
        public double getPhaseFraction() {
            return phaseFraction;
        }

        /** double age in days */
        public double getAgeDays() {
            // For example, phaseFraction 0.25 gives about 7.38 days.
            return phaseFraction*SynodicMonth;
        }
    }

    /**
     * Static bridge to the private shiftDate(), called by RiseSet with MoonTimes.this.
     */
    static Date shiftDateFor(MoonTimes moonTimes, Date currentDate, double hours) {
        return moonTimes.shiftDate(currentDate, hours);
    }

    private Date shiftDate(Date datum, double hours) {
        // Fractional hours are kept down to the millisecond, then truncated toward zero by the
        // cast.
        return new Date((long) (datum.getTime() + (hours*JulianDates.MILLIS_PER_DAY)/24.0));
    }

    /**
     * RiseSet Class
     * Incrementally performs Moon rise and set calculation for every two hours of baseline date
     */
    private class RiseSet {

        private double mLat, mLong;
        private Date mDate;     // date you want to get rise and set times for
        private TimeZone timeZone;
        private Calendar mCalendar;
        private double altitudeOffset;
        private boolean riseFound;
        private boolean setFound;
        private boolean alwaysUp;
        private boolean alwaysDown;
        private double prevAlt;
        private double nextAlt;
        private double a, b, c;
        private double halfHourAltitude;
        private double dis, xe, ye, z1, z2, rootCount;
        private Double mRiseTime, mSetTime;  // decimal hours when moon rises and sets, null if it doesn't that day
        private Date mRiseDate, mSetDate;

        public RiseSet(Date date, TimeZone timeZone, double latitude, double longitude) {
            // Every sample is lowered by 0.133°, so a root of the parabola marks the Moon at
            // +0.133° altitude, not at 0.
            this.altitudeOffset = AstroMath.toRadians(0.133);
            this.riseFound = false;
            this.setFound = false;
            this.alwaysUp = false;
            this.alwaysDown = false;
            if (timeZone == null)
                timeZone = TimeZone.getDefault();

            mLat = latitude;
            mLong = longitude;
            mDate = date;

            this.timeZone = timeZone;
            this.mCalendar = Calendar.getInstance(this.timeZone);
            mCalendar.setTime(date);
            // Set calendar to beginning (midnight) of day the caller asked for
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);

            // get moon's altitude at start of day (midnight)
            MoonPosition moonPosition = new MoonPosition(mCalendar.getTime(), mLat, mLong);
            prevAlt = moonPosition.getAltitude() - altitudeOffset;  // initially set previous altitude to current altitude at midnight

            // p takes the values 1, 3, …, 23. Each window fits a parabola through the samples at
            // hours p-1, p and p+1, with x in -1..1 relative to p. Twelve windows cover 0..24.
            for (int p = 1; p <= 24; p += 2) {
                moonPosition = new MoonPosition(shiftDateFor(MoonTimes.this, mCalendar.getTime(), p), mLat, mLong);       // moon alt in the middle of the current two hours
                halfHourAltitude = moonPosition.getAltitude() - altitudeOffset;
                moonPosition = new MoonPosition(shiftDateFor(MoonTimes.this, mCalendar.getTime(), p + 1), mLat, mLong);     // altitude at next hour
                nextAlt = moonPosition.getAltitude() - altitudeOffset;

                // calculate parabola parameters with these three altitudes
                a = (prevAlt + nextAlt) / 2 - halfHourAltitude;
                b = (nextAlt - prevAlt) / 2;
                c = halfHourAltitude;
                // When a is 0 the three samples lie on a line. xe and the roots become infinite or
                // NaN, and no root is counted.
                xe = -b / (2 * a);      // x-coordinate of moon peak altitude
                ye = (a * xe + b) * xe + c;     // moon's peak altitude when parabola is fit to 3 samples
                rootCount = 0;
                dis = b * b - 4.0 * a * c;      // discriminant of parabola

                //
                // roots (if any) is time(s), in hours, when parabola evaluates as 0 (meaning moon is on horizon - rising or setting)
                //
                if (dis >= 0) {
                    dis = Math.sqrt(dis);
                    // Dividing by |a| keeps z1 <= z2 whatever the sign of a.
                    z1 = (xe - dis / (2 * Math.abs(a)));     // first root
                    z2 = (xe + dis / (2 * Math.abs(a)));     // second root
                    // A root counts only if it lies within one hour of p, that is, inside this
                    // window.
                    if (Math.abs(z1) <= 1.0) rootCount++;            // count roots inside the interval
                    if (Math.abs(z2) <= 1.0) rootCount++;
                    // With a single root in range, this ensures z1 holds it before the rootCount == 1
                    // branch uses z1.
                    if (z1 < -1.0) z1 = z2;                  // first root out of range, use the second
                }

                //
                // Based on number of roots found evaluating this parabola, deduce whether moon rose, set, both, or none
                // and for cases where it doesn't rise or set, is it always up or always down for this 2 hour period
                //

                if (rootCount == 1) {             // moon rose or set in this time

                    // A window that starts below the offset altitude and crosses once is a rise;
                    // otherwise it is a set.
                    if (prevAlt < 0.0)
                        mRiseTime = p + z1;     // rise time found
                    else
                        mSetTime = p + z1;      // set time found

                } else if (rootCount == 2) {      //   both rise and set in this time period

                    // A negative ye means the turning point is a minimum below the horizon, so the
                    // Moon sets at z1 and rises at z2. Otherwise it rises at z1 and sets at z2.
                    mRiseTime = p + ((ye < 0) ? z2 : z1);
                    mSetTime = p + ((ye < 0) ? z1 : z2);
                }

                // After the break, later windows are not sampled and ye keeps the value from this
                // window.
                if ((mRiseTime != null) && (mSetTime != null))
                    break;         // stop calculating when both rise and set have been found

                // The end sample of this window becomes the start of the next, so each hour is
                // computed once.
                prevAlt = nextAlt;      // put next altitude in previous variable

            }       // end for-loop

            // put rise and set times into instance variables.
            if (mRiseTime != null) {
                // mRiseTime is in decimal hours from midnight. For example, 13.25 gives midnight
                // plus 13 h 15 min of elapsed time.
                mRiseDate = shiftDateFor(MoonTimes.this, mCalendar.getTime(), mRiseTime);
                riseFound = true;
            }
            if (mSetTime != null) {
                mSetDate = shiftDateFor(MoonTimes.this, mCalendar.getTime(), mSetTime);
                setFound = true;
            }

            // if moon neither rose or set this date, figure out if always up or always down
            if ((mRiseTime == null) && (mSetTime == null)) {
                // Only ye from the last window (22 to 24 h) decides this. A ye of exactly 0 counts
                // as always down.
                if (ye > 0)
                    alwaysUp = true;
                else
                    alwaysDown = true;
            }

        }       // end RiseSet constructor method

        boolean isRiseFound() {
            return riseFound;
        }

        boolean isSetFound() {
            return setFound;
        }
        Date getRiseDate() {
            return mRiseDate;
        }
        Date getSetDate() {
            return mSetDate;
        }
        /**
         * Both rise and set dates must be non-null.
         */
        private Date getMidpoint() {return midpoint( mRiseDate, mSetDate);}

        /**
         * The result does not depend on argument order. Halving the difference avoids overflowing
         * the sum. For example, 10:00 and 14:00 give 12:00.
         */
        private Date midpoint(Date date1, Date date2) {
            long midpointMilli;

            long date1Milli = date1.getTime();
            long date2Milli = date2.getTime();

            if (date1Milli > date2Milli) {
                midpointMilli = date2Milli + (date1Milli - date2Milli) / 2;
                return new Date(midpointMilli);
            } else {
                midpointMilli = date1Milli + (date2Milli - date1Milli) / 2;
            }
            return new Date(midpointMilli);
        }

        /**
         * @return midpoint between the Moon's set and the following rise that falls on the base date, or null.
         */
        public Date findRise() {

            // When the set comes before the rise on this day, both events pair up within the day
            // and no neighbouring day is computed.
            if (riseFound == true && (setFound == true) && (getSetDate().getTime() < getRiseDate().getTime())) {  // moon was already risen when day/date started (midnight)
                return getMidpoint();
            }

            // otherwise pair today's events with the neighbouring days' events
            Calendar current = Calendar.getInstance(timeZone);     // current date/day we want rise info for
            Calendar yesterday = Calendar.getInstance(timeZone);  // date/day of the midpoint with yesterday's set
            Date dateResult;
            current.setTime(mDate);

            dateResult = null;
            // Only the constructor runs for the neighbouring day, not findRise(), so there is no
            // recursion.
            if (riseFound == true) {      // moon rises this day/date; pair it with the previous day's set
                try {
                    RiseSet riseSetYesterday = new RiseSet( new Date(getRiseDate().getTime() - 86400000L), timeZone, mLat, mLong);
                    Date midpointYesterday = midpoint(getRiseDate(), riseSetYesterday.getSetDate());
                    // check that midpoint does not cross over midnight boundary
                    yesterday.setTime(midpointYesterday);

                    // Only DAY_OF_MONTH is compared, not month or year.
                    if (yesterday.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH))
                        dateResult = midpointYesterday;

                } catch (NullPointerException e) {
                    // neighbouring day has no matching event
                }
            }

            Calendar tomorrow = Calendar.getInstance(timeZone);
            // If both pairings land on the base date, this one overwrites the result from
            // yesterday's pairing.
            if (setFound == true) {     // moon sets this day/date; pair it with the next day's rise
                try {
                    RiseSet riseSetTomorrow = new RiseSet( new Date(getSetDate().getTime() + 86400000L), timeZone, mLat, mLong);
                    Date midpointTomorrow = midpoint(getSetDate(), riseSetTomorrow.getRiseDate());
                    // check that midpoint does not cross over midnight boundary
                    tomorrow.setTime(midpointTomorrow);
                    if (tomorrow.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH))
                        dateResult = midpointTomorrow;
                } catch (NullPointerException e) {
                    // neighbouring day has no matching event
                }
            }

            // Null when neither pairing has a midpoint on the base date.
            return dateResult;

        }

        /**
         * @return midpoint between the Moon's rise and the following set that falls on the base date, or null.
         */
        public Date findSet() {

            // When the rise comes before the set on this day, both events pair up within the day.
            if ((riseFound == true) && (setFound == true) && (getRiseDate().getTime() < getSetDate().getTime())) {
                return getMidpoint();

            }

            Calendar current = Calendar.getInstance(timeZone);     // current date/day we want set info for
            Calendar yesterday = Calendar.getInstance(timeZone);  // date/day of the midpoint with tomorrow's set
            Date dateResult;
            current.setTime(mDate);


            dateResult = null;
            if (riseFound == true) {      // moon rises this day/date; pair it with the next day's set
                try {
                    RiseSet riseSetTomorrow = new RiseSet( new Date(getRiseDate().getTime()
                            + 86400000L), timeZone, mLat, mLong);
                    Date midpointTomorrow = midpoint(getRiseDate(), riseSetTomorrow.getSetDate());
                    // check that midpoint does not cross over midnight boundary
                    yesterday.setTime(midpointTomorrow);
                    if (yesterday.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH))
                        dateResult = midpointTomorrow;

                } catch (NullPointerException e) {
                    // neighbouring day has no matching event
                }
            }

            Calendar tomorrow = Calendar.getInstance(timeZone);
            // If both pairings land on the base date, this one overwrites the result from the
            // pairing above.
            if (setFound == true) {     // moon sets this day/date; pair it with the previous day's rise
                try {
                    RiseSet riseSetYesterday = new RiseSet( new Date(getSetDate().getTime()
                            - 86400000L), timeZone, mLat, mLong);
                    Date midpointYesterday = midpoint(getSetDate(), riseSetYesterday.getRiseDate());
                    // check that midpoint does not cross over midnight boundary
                    tomorrow.setTime(midpointYesterday);
                    if (tomorrow.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH))
                        dateResult = midpointYesterday;

                } catch (NullPointerException e) {
                    // neighbouring day has no matching event
                }
            }

            // Null when neither pairing has a midpoint on the base date.
            return dateResult;
        }
    }

    /**
     * An inner class, so it needs an enclosing MoonTimes.
     */
    public class Timeline {

        int stepMinutes;
        List<MoonPosition> positions;
        Date start;

        public Timeline(List<MoonPosition> positions, Date start, int stepMinutes) {
            this.positions = new ArrayList<MoonPosition>();

            // The caller's list is stored by reference, so later changes to it show through
            // getPositions(). The list created above is discarded.
            this.positions = positions;
            this.stepMinutes = stepMinutes;
            this.start = start;
        }

        public List<MoonPosition> getPositions() {
            return positions;
        }

        public int getStepMinutes() {
            return stepMinutes;
        }
    }


}
