package solunar;

import java.util.Date;
import java.util.TimeZone;

import unnamed.MoonTimes;

/**
 * The moon's day for the solunar forecast: minor periods around moonrise and moonset, major
 * periods around the moon's lower and upper transit, and the phase curve that weights each step.
 */
public class SolunarDay extends MoonTimes {

    public SolunarDay(Date day, TimeZone timeZone, double latitude, double longitude) {
        super(day, timeZone, latitude, longitude);
    }

    public boolean hasRangeStart() {
        return hasRise();
    }

    /** Moonrise. */
    public long getRangeStartMillis() {
        return getRiseTime();
    }

    public boolean hasRangeEnd() {
        return hasSet();
    }

    /** Moonset. */
    public long getRangeEndMillis() {
        return getSetTime();
    }

    /** Lower transit (midway from moonset to moonrise) on this day, or -1. */
    public long getMajorStart() {
        return getRiseMillis();
    }

    /** Upper transit (midway from moonrise to moonset) on this day, or -1. */
    public long getMajorEnd() {
        return getSetMillis();
    }

    /** Phase weight at each step of stepMinutes from start over 24 hours, both ends included. */
    public float[] computeScores(Date start, int stepMinutes) {
        return getBrightnessCurve(start, stepMinutes);
    }

    public static class Phase extends MoonTimes.MoonPhase {

        public Phase(Date date) {
            super(date);
        }

        /** Fraction of the lunation: 0 new moon, 0.25 first quarter, 0.5 full, 0.75 last quarter. */
        public double getPhase() {
            return getPhaseFraction();
        }
    }
}
