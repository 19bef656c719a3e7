/*
 * Converter for String inputs, keyed to String through getKeyClass. Both conversions parse the
 * string to a millisecond instant with parseMillis. toPartialValues uses the caller's parser and
 * then splits that instant into the partial's field values through the chronology.
 */
package unnamed;

import org.joda.time.format.DateTimeFormatter;

/**
 * Converts Strings to a millisecond instant or to partial field values by parsing them.
 */
class StringDateConverter extends BaseConverter implements InstantMillisConverter, PartialValuesConverter, TypeKeyed {

    /**
     * Singleton instance.
     */
    static final StringDateConverter instance = new StringDateConverter();

    protected StringDateConverter() {
        super();
    }

    @Override
    public Class<?> getKeyClass() {
        return String.class;
    }

    @Override
    public long toMillis(Object object, CalendarSystem chrono) {
        return DateFormats.parser().r(chrono).parseMillis((String) object);
    }

    @Override
    public int[] toPartialValues(PartialDate partial, Object object, CalendarSystem chrono,
            DateTimeFormatter dateTimeParser) {
        // When dateTimeParser.e() is non-null, the chronology is moved to it with withZone before
        // parsing and splitting.
        if (dateTimeParser.e() != null) {
            chrono = chrono.withZone(dateTimeParser.e());
        }
        return chrono.getValues(partial, dateTimeParser.r(chrono).parseMillis((String) object));
    }
}
