package unnamed;

import java.util.Date;

/**
 * Converts between Java dates and Julian dates (days since noon UT, 1 January 4713 BC). The Unix
 * epoch, 1970-01-01T00:00Z, is JD 2440587.5.
 */
public final class JulianDates {

    public static final long MILLIS_PER_DAY = 86400000L;

    /** Julian date of the Unix epoch. */
    static final double UNIX_EPOCH_JD = 2440587.5;

    /** Julian date of J2000.0 (2000-01-01T12:00 TT, taken as UT here). */
    static final double J2000 = 2451545.0;

    private JulianDates() {}

    public static double toJulian(Date date) {
        return date.getTime() / (double) MILLIS_PER_DAY + UNIX_EPOCH_JD;
    }

    public static double julianDay(Date date) {
        return toJulian(date);
    }

    public static Date fromJulian(double julianDate) {
        return new Date(Math.round((julianDate - UNIX_EPOCH_JD) * MILLIS_PER_DAY));
    }
}
