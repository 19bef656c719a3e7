/*
 * Abstract base for calendar-system objects that are identified by a string id. from asks a
 * temporal object for its calendar system and falls back to IsoCalendar.INSTANCE, and FROM_QUERY
 * wraps from as a Transformer7. Ordering, equality and toString all go by the id, while hashCode
 * also mixes in the runtime class.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TemporalZone implements Comparable {
    public static final Transformer7 FROM_QUERY = new Transformer7() {
        @Override
        public TemporalZone transform(TemporalSource temporal) {
            return TemporalZone.from(temporal);
        }
    };
    private static final ConcurrentHashMap idCache = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap aliasCache = new ConcurrentHashMap<>();
    private static final Method unicodeLocaleType;

    static {
        // Resolved once during class initialization; any Throwable from the lookup leaves the
        // field null.
        Method method;
        try {
            method = Locale.class.getMethod("getUnicodeLocaleType", String.class);
        } catch (Throwable ex) {
            // the method is not available on this platform
            method = null;
        }
        unicodeLocaleType = method;
    }

    protected TemporalZone() {
        // left empty
    }

    public abstract String getId();

    public abstract ZonedCalendarDate resolveDate(TimePoint date, ZoneKey resolverStyle);

    public abstract CalendarDate getRules(TemporalSource temporal);

    public static TemporalZone from(TemporalSource temporal) {
        NullChecks.requireNonNull(temporal, "temporal");
        // The query returns null when the temporal carries no calendar system, and in that case
        // ISO is used.
        TemporalZone obj = (TemporalZone) temporal.query(Queries.calendarSystem());
        if (obj != null) {
            return obj;
        } else {
            return IsoCalendar.INSTANCE;
        }
    }

    public int compareIds(TemporalZone other) {
        return this.getId().compareTo(other.getId());
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException if other is not a TemporalZone.
        return this.compareIds((TemporalZone) other);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // Two zones of different subclasses that share an id compare equal here.
            return other instanceof TemporalZone && this.compareIds((TemporalZone) other) == 0;
        }
    }

    @Override
    public int hashCode() {
        int i = this.getClass().hashCode();
        int j = this.getId().hashCode();
        return i ^ j;
    }

    @Override
    public String toString() {
        return this.getId();
    }
}
