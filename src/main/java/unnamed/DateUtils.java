/*
 * Static date helpers: an epoch-millisecond timestamp from calendar fields in the default time
 * zone, a same-day test for Joda DateTimes, and first-letter capitalization, plus shared
 * invalid-id and empty-array constants.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.joda.time.DateTime;

public abstract class DateUtils {
    private static final int INVALID_ID = -1;
    private static final byte[] EMPTY_BYTES = new byte[0];

    public static final long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = (new GregorianCalendar());
        // Field 14 is Calendar.MILLISECOND; clearing it makes equal inputs give equal timestamps.
        calendar.set(14, 0);
        // month is taken 1-based, so 1 becomes Calendar's January (0).
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime().getTime();
    }

    public static final int getInvalidId() {
        return INVALID_ID;
    }

    public static final byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    /** Same calendar day in the zone of the first date. */
    public static final boolean isSameDay(DateTime date, DateTime other) {
        // 23:30 UTC and 01:30 the next day at UTC+2 are the same instant, so they count as the
        // same day when date is the UTC one.
        return date.toLocalDate().equals(other.withZone(date.getZone()).toLocalDate());
    }

    /** "monday, 3 june" → "Monday, 3 june". */
    public static final String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }
}
