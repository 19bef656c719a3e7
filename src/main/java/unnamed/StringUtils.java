package unnamed;

import java.util.Locale;

/**
 * String utility functions.
 */
abstract class StringUtils {
    private static final LogSink logger = createDefaultLogger();

    /** Returns the input string as is or returns null if the input is null or empty. */
    static String nullIfEmpty(String s) {
        return isNullOrEmpty(s) ? null : s;
    }

    /** Formats a double value into a string with 4 significant digits. */
    static String formatDouble(double value) {
        // Locale.ROOT keeps '.' as the decimal separator. Examples: 3.14159265 gives "3.142" and
        // 12345.678 gives "1.235e+04".
        return String.format(Locale.ROOT, "%.4g", value);
    }

    private static LogSink createDefaultLogger() {
        return new DefaultLogSink();
    }

    /* Returns input if non-null.  Otherwise empty string. */
    static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** Returns whether or not the String is null or empty. */
    static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static final class DefaultLogSink implements LogSink {

    }

}
