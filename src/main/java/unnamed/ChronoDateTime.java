/*
 * Base for a local date-time made of a ChronoLocalDate and a LocalTime, which subclasses supply
 * through getDate and getTime; the other methods derive their results from these two. Comparisons
 * and conversions reduce the date to its epoch day and the time to nanoseconds or seconds of the
 * day, so dates from different chronologies line up on one timeline. Because it has no zone or
 * offset, it answers zone queries with null and needs a caller-supplied ZoneOffset to become an
 * instant.
 */
package unnamed;

import java.util.Comparator;

public abstract class ChronoDateTime extends TemporalAccessorBase implements Temporal, TemporalAdjuster, Comparable {
    /**
     * Orders purely on the timeline: epoch day first, then nano-of-day. Chronology is ignored,
     * unlike in compareTo, which uses chronology to break ties.
     */
    private static final Comparator DATE_TIME_ORDER = new Comparator() {
        public int compareChronoDateTime(ChronoDateTime first, ChronoDateTime second) {
            int result = DateTimeUtils.compareLongs(first.getDate().toEpochDay(), second.getDate().toEpochDay());
            return result == 0
                    ? DateTimeUtils.compareLongs(first.getTime().toNanoOfDay(), second.getTime().toNanoOfDay())
                    : result;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareChronoDateTime((ChronoDateTime) first, (ChronoDateTime) second);
        }
    };

    public abstract ChronoLocalDate getDate();

    public abstract LocalTime getTime();
    
    /**
     * Compares on the timeline only, so equal local date-times in different chronologies are
     * neither before nor after each other.
     */
    public boolean isBefore(final ChronoDateTime chronoDateTime) {
        final long toEpochDay = this.getDate().toEpochDay();
        final long toEpochDay2 = chronoDateTime.getDate().toEpochDay();
        return toEpochDay < toEpochDay2 || (toEpochDay == toEpochDay2 && this.getTime().toNanoOfDay() < chronoDateTime.getTime().toNanoOfDay());
    }
    
    public long toEpochSecond(final ZoneOffset offset) {
        DateTimeUtils.requireNonNull(offset, "offset");
        // Subtracting the offset converts local seconds to UTC. For example, epoch day 1 at 01:00
        // with offset +01:00 gives 86400 + 3600 - 3600 = 86400.
        return this.getDate().toEpochDay() * 86400L + this.getTime().toSecondOfDay() - offset.getTotalSeconds();
    }
    
    public Instant toInstant(final ZoneOffset offset) {
        // The fraction of a second comes from the time alone, because toEpochSecond already counts
        // whole seconds.
        return Instant.ofEpochSecond(this.toEpochSecond(offset), this.getTime().getNano());
    }
    
    @Override
    public Temporal adjustInto(final Temporal temporal) {
        // Sets the epoch day first and then the nano-of-day, so the target ends up with both this
        // date and this time.
        return temporal.with(ChronoField.EPOCH_DAY, this.getDate().toEpochDay()).with(ChronoField.NANO_OF_DAY, this.getTime().toNanoOfDay());
    }
    
    @Override
    public Object query(final TemporalQuery query) {
        if (query == TemporalQueries.chronology()) {
            return this.getChronology();
        }
        if (query == TemporalQueries.precision()) {
            return ChronoUnit.NANOS;
        }
        if (query == TemporalQueries.localDate()) {
            return LocalDate.ofEpochDay(this.getDate().toEpochDay());
        }
        if (query == TemporalQueries.localTime()) {
            return this.getTime();
        }
        // A local date-time has no zone or offset, so these three queries give null instead of
        // going to the superclass.
        if (query == TemporalQueries.zone() || query == TemporalQueries.zoneId() || query == TemporalQueries.offset()) {
            return null;
        }
        return super.query(query);
    }
    
    public int compareTo(final ChronoDateTime chronoDateTime) {
        // Compares date, then time, then chronology, so the result is 0 only when all three are
        // equal.
        final int compareToTimeLine = this.getDate().compareTo(chronoDateTime.getDate());
        int compareTo;
        if ((compareTo = compareToTimeLine) == 0) {
            final int compareTo2 = this.getTime().compareTo(chronoDateTime.getTime());
            if ((compareTo = compareTo2) == 0) {
                compareTo = this.getChronology().compareTo(chronoDateTime.getChronology());
            }
        }
        return compareTo;
    }
    
    public TemporalZone getChronology() {
        return this.getDate().getChronology();
    }
    
    public boolean isAfter(final ChronoDateTime chronoDateTime) {
        final long toEpochDay = this.getDate().toEpochDay();
        final long toEpochDay2 = chronoDateTime.getDate().toEpochDay();
        return toEpochDay > toEpochDay2 || (toEpochDay == toEpochDay2 && this.getTime().toNanoOfDay() > chronoDateTime.getTime().toNanoOfDay());
    }
}
